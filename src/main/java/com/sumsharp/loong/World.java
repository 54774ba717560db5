/*
 * Static state shared by the frame loop: the screen size, the last frame's duration, and the
 * floating texts that are cycled and painted each frame.
 */
package com.sumsharp.loong;

import com.sumsharp.loong.effect.StringFlying;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏世界：屏幕大小、帧间隔和飘字效果。
 */
public class World {
    public static int viewWidth;

    public static int viewHeight;

    // 上一帧到这一帧的毫秒数
    public static long lastRunTime;

    private static List<StringFlying> motionEffects = new ArrayList<StringFlying>();

    public static void addMotionEffect(StringFlying effect) {
        motionEffects.add(effect);
    }

    /**
     * Steps every effect and drops those that have finished.
     */
    public static void cycleMotionEffects() {
        // Walks backwards, so removing an index does not skip the next effect.
        for (int i = motionEffects.size() - 1; i >= 0; i--) {
            if (!motionEffects.get(i).cycle()) {
                motionEffects.remove(i);
            }
        }
    }

    public static void paintMotionEffects(Graphics g) {
        // Painted in the order added, so newer texts draw over older ones.
        for (StringFlying effect : motionEffects) {
            effect.paint(g);
        }
    }
}
