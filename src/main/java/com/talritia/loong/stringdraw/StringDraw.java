package com.talritia.loong.stringdraw;

import com.sumsharp.loong.common.Utilities;

import java.util.ArrayList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text wrapped to a width in pixels, measured with the font it is drawn with (the game's font,
 * Utilities.font, until it is drawn). Lines break where the next character would pass the width
 * and at '\n'.
 */
public class StringDraw {
    private final String text;
    private final int width;
    private final int lineHeight;
    private Font font;
    private final ArrayList<String> lines = new ArrayList<String>();

    /** A lineHeight of -1 uses the font's height. */
    public StringDraw(String text, int width, int lineHeight) {
        this.text = text == null ? "" : text;
        this.width = width;
        this.lineHeight = lineHeight;
        wrap(Utilities.font);
    }

    private void wrap(Font f) {
        font = f;
        lines.clear();
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.add(line.toString());
                line.setLength(0);
                continue;
            }
            if (line.length() > 0 && f.stringWidth(line.toString() + c) > width) {
                lines.add(line.toString());
                line.setLength(0);
            }
            line.append(c);
        }
        lines.add(line.toString());
    }

    /** Draws the lines downward from (x, y) in the given colour with the Graphics' font. */
    public void draw(Graphics g, int x, int y, int rgb) {
        if (g.getFont() != font) {
            wrap(g.getFont());
        }
        int oldColor = g.getColor();
        g.setColor(rgb);
        for (int i = 0; i < lines.size(); i++) {
            g.drawString(lines.get(i), x, y + i * getLineHeight(), Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(oldColor);
    }

    private int getLineHeight() {
        return lineHeight < 0 ? font.getHeight() : lineHeight;
    }

    public int getTotalHeight() {
        return lines.size() * getLineHeight();
    }
}
