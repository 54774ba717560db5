/*
 * Holds one shared list of running actions. update steps each one and removes those that are done.
 * All three methods lock on the manager, so adding from another thread cannot overlap a frame's
 * update.
 */
package com.talritia.loong.graphics.manager;

import com.talritia.loong.graphics.action.JGAction;

import java.util.ArrayList;

/**
 * Keeps the running actions and steps them once per frame; a finished action is dropped.
 */
public class JGActionManager {
    private static final JGActionManager instance = new JGActionManager();

    private final ArrayList<JGAction> actions = new ArrayList<JGAction>();

    public static JGActionManager sharedJGActionManager() {
        return instance;
    }

    public synchronized void addAction(JGAction action) {
        // The same action instance is held only once, so running it twice does not step it twice
        // per frame.
        if (!actions.contains(action)) {
            actions.add(action);
        }
    }

    public synchronized void removeAction(JGAction action) {
        actions.remove(action);
    }

    public synchronized void update(int elapsedMs) {
        // Walking backward lets remove(i) drop an entry without skipping the next one.
        for (int i = actions.size() - 1; i >= 0; i--) {
            JGAction action = actions.get(i);
            action.step(elapsedMs);
            if (action.isDone()) {
                actions.remove(i);
            }
        }
    }
}
