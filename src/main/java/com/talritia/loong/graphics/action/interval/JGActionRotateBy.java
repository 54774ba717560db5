/*
 * Each turn is relative to the sprite's angle when the action starts, so a repeated turn continues
 * from where the last one ended.
 */
package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.sprite.JGSprite;

/**
 * Turns the sprite by a number of degrees, clockwise, evenly over a duration in seconds.
 */
public class JGActionRotateBy extends JGAction {
    private final float duration;
    private final float angle;
    private float startAngle;
    private int elapsed;

    public JGActionRotateBy(float duration, float angle) {
        this.duration = duration;
        this.angle = angle;
    }

    @Override
    public void startWithTarget(JGSprite target) {
        super.startWithTarget(target);
        startAngle = target.getRotation();
        elapsed = 0;
    }

    @Override
    public void step(int elapsedMs) {
        elapsed += elapsedMs;
        // Progress t runs from 0 to 1. With duration 2 and 500 ms elapsed, t = 500/2000 = 0.25, so
        // a 360-degree turn sets startAngle + 90. A zero or negative duration jumps straight to
        // the end.
        float t = duration <= 0 ? 1 : Math.min(1, elapsed / (duration * 1000));
        target.setRotation(startAngle + angle * t);
    }

    @Override
    public boolean isDone() {
        return elapsed >= duration * 1000;
    }
}
