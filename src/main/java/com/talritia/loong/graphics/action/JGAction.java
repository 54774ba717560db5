package com.talritia.loong.graphics.action;

import com.talritia.loong.graphics.sprite.JGSprite;

/**
 * An action that changes a sprite over time. JGActionManager steps it once per frame until it
 * is done.
 */
public abstract class JGAction {
    protected JGSprite target;

    /** (Re)starts the action on the sprite. */
    public void startWithTarget(JGSprite target) {
        this.target = target;
    }

    public abstract void step(int elapsedMs);

    public abstract boolean isDone();
}
