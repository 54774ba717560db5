package com.sumsharp.loong.common;

import javax.microedition.lcdui.Graphics;

/**
 * Drawing helpers and the quality colours.
 */
public class Tool {
    /** White, green, blue, purple, orange, red: quality 0 and up. */
    private static final int[] QUALITY_COLORS = {0xffffff, 0x33ff33, 0x3399ff, 0xcc66ff, 0xff9900, 0xff3333};

    /** Text in fg over a shadow in bg one pixel right and down; the colour is kept. */
    public static void draw3DString(Graphics g, String s, int x, int y, int fg, int bg, int anchor) {
        int oldColor = g.getColor();
        g.setColor(bg);
        g.drawString(s, x + 1, y + 1, anchor);
        g.setColor(fg);
        g.drawString(s, x, y, anchor);
        g.setColor(oldColor);
    }

    /**
     * A see-through rectangle in the current colour: style 1 strong, 0 faint. fill fills it,
     * border outlines it in the full colour.
     */
    public static void drawBlurRect(Graphics g, int x, int y, int w, int h, int style, boolean fill, boolean border) {
        int rgb = g.getColor();
        if (fill) {
            g.setColor((style == 1 ? 0x80000000 : 0x40000000) | rgb);
            g.fillRect(x, y, w, h);
        }
        g.setColor(rgb);
        if (border) {
            g.drawRect(x, y, w - 1, h - 1);
        }
    }

    public static int getQuanlityColor(int quality) {
        return QUALITY_COLORS[Math.max(0, Math.min(quality, QUALITY_COLORS.length - 1))];
    }

    public static int getCompNameQualityColor(int quality) {
        return getQuanlityColor(quality);
    }
}
