package com.talritia.loong.ui;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The lines of a tip, each in its own font and colour.
 */
public class ShowObjectTip {
    private final List<Item> items = new ArrayList<Item>();

    private static class Item {
        String text;
        Font font;
        int color;
        int x;
        int gap;
    }

    /**
     * @param x   indent of the line in pixels
     * @param gap space below the line in pixels
     */
    public void addItem(String text, Font font, int color, int x, int gap) {
        Item it = new Item();
        it.text = text;
        it.font = font;
        it.color = color;
        it.x = x;
        it.gap = gap;
        items.add(it);
    }

    int getWidth() {
        int w = 0;
        for (Item it : items) {
            w = Math.max(w, it.x + it.font.stringWidth(it.text));
        }
        return w;
    }

    int getHeight() {
        int h = 0;
        for (Item it : items) {
            h += it.font.getHeight() + it.gap;
        }
        return h;
    }

    void paint(Graphics g, int x, int y) {
        for (Item it : items) {
            g.setFont(it.font);
            g.setColor(it.color);
            g.drawString(it.text, x + it.x, y, Graphics.TOP | Graphics.LEFT);
            y += it.font.getHeight() + it.gap;
        }
    }
}
