/*
 * Each action starts only when the one before it finishes, so it reads the sprite's state as its
 * predecessor left it.
 */
package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.sprite.JGSprite;

/**
 * Runs its actions one after another.
 */
public class JGActionSequence extends JGAction {
    private final JGAction[] actions;
    private int current;

    public JGActionSequence(JGAction... actions) {
        this.actions = actions;
    }

    @Override
    public void startWithTarget(JGSprite target) {
        super.startWithTarget(target);
        current = 0;
        if (actions.length > 0) {
            actions[0].startWithTarget(target);
        }
    }

    @Override
    public void step(int elapsedMs) {
        if (isDone()) {
            return;
        }
        actions[current].step(elapsedMs);
        // The next action starts at once but takes its first step on the following frame, and
        // leftover time is not passed on. An empty sequence is done from the start.
        if (actions[current].isDone() && ++current < actions.length) {
            actions[current].startWithTarget(target);
        }
    }

    @Override
    public boolean isDone() {
        return current >= actions.length;
    }
}
