package com.talritia.loong.ui;

import com.sumsharp.loong.image.ImageSet;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.widget.GridPanelItems;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The lines of a tip, each in its own font and colour, and an icon in an item slot left of them.
 */
public class ShowObjectTip {
    private static final int SLOT = 48;
    private final List<Item> items = new ArrayList<Item>();
    private GridPanelItems icon;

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

    /**
     * Shows the image in an item slot left of the lines; null for none.
     */
    public void setIcon(Image image) {
        if (image != null) {
            icon = new GridPanelItems("icon");
            icon.setbackgroudImageSet(new ImageSet(image));
            // shown only: the faint slot, which keeps the icon's colour
            icon.setEnabled(false);
        }
    }

    void release() {
        if (icon != null) {
            icon.release();
        }
    }

    private int iconWidth() {
        return icon == null ? 0 : SLOT + MessageDialogue.pad();
    }

    int getWidth() {
        int w = iconWidth();
        for (Item it : items) {
            w = Math.max(w, iconWidth() + it.x + it.font.stringWidth(it.text));
        }
        return w;
    }

    int getHeight() {
        int h = 0;
        for (Item it : items) {
            h += it.font.getHeight() + it.gap;
        }
        return icon == null ? h : Math.max(h, SLOT);
    }

    void paint(Graphics g, int x, int y) {
        if (icon != null) {
            icon.setBound(new Rectangle(x, y, SLOT, SLOT));
            icon.paint(g);
            x += iconWidth();
        }
        for (Item it : items) {
            g.setFont(it.font);
            g.setColor(it.color);
            g.drawString(it.text, x + it.x, y, Graphics.TOP | Graphics.LEFT);
            y += it.font.getHeight() + it.gap;
        }
    }
}
