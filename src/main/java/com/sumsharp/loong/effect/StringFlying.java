package com.sumsharp.loong.effect;

import com.sumsharp.loong.World;
import com.sumsharp.loong.common.Tool;

import javax.microedition.lcdui.Graphics;

/**
 * Text that floats up from a height of the screen and ends after a second.
 */
public class StringFlying {
    private static final int DURATION = 1000;

    public int color = 0xffffff;
    private final String text;
    private final int startY;
    private int elapsed;

    /** A y of -1 starts at the middle of the screen. */
    public StringFlying(String text, int y) {
        this.text = text;
        this.startY = y < 0 ? World.viewHeight / 2 : y;
    }

    /** Moves on by the last frame's time; false once finished. */
    public boolean cycle() {
        elapsed += World.lastRunTime;
        return elapsed < DURATION;
    }

    /** Rises an eighth of the screen height over its second. */
    public void paint(Graphics g) {
        int y = startY - Math.min(elapsed, DURATION) * (World.viewHeight / 8) / DURATION;
        Tool.draw3DString(g, text, World.viewWidth / 2, y, color, 0x000000, Graphics.HCENTER | Graphics.VCENTER);
    }
}
