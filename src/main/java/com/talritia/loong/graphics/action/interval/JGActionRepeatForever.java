/*
 * Loops an action: on any step where the inner action finishes, it is restarted on the same
 * sprite. The wrapper itself never finishes, so JGActionManager keeps it until removeAction.
 */
package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.sprite.JGSprite;

/**
 * Restarts its inner action each time it ends; it is never done.
 */
public class JGActionRepeatForever extends JGAction {
    private final JGAction inner;

    public JGActionRepeatForever(JGAction inner) {
        this.inner = inner;
    }

    @Override
    public void startWithTarget(JGSprite target) {
        super.startWithTarget(target);
        inner.startWithTarget(target);
    }

    @Override
    public void step(int elapsedMs) {
        inner.step(elapsedMs);
        if (inner.isDone()) {
            // Time that ran past the inner action's end is not carried into the next round.
            inner.startWithTarget(target);
        }
    }

    @Override
    public boolean isDone() {
        return false;
    }
}
