package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;

/**
 * A widget holding others; they are drawn after it in the order added, and the last one added takes touches
 * first.
 */
public class Composite extends Widget {
    protected final List<Widget> children = new ArrayList<Widget>();
    int sizeMode;

    public Composite() {
        super("", "", STYLE_NONE);
    }

    public void addChild(Widget child) {
        child.parent = this;
        children.add(child);
    }

    public void addChild(Widget child, Rectangle bound) {
        child.setBound(bound);
        addChild(child);
    }

    /**
     * @param mode SIZEMODE_RELATIVE places the children from this widget's corner
     */
    public void setSizeMode(int mode) {
        sizeMode = mode;
    }

    /**
     * @param type 1 for the brown panel colour, else the default
     */
    public void setColorType(int type) {
        bgColor = type == 1 ? 0x503020 : 0x303048;
    }

    public Widget findWidget(String id) {
        for (Widget w : children) {
            if (id.equals(w.id)) {
                return w;
            }
            if (w instanceof Composite) {
                Widget found = ((Composite) w).findWidget(id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Sets the clip to the part of the rectangle that lies inside this widget.
     */
    public void clip(Graphics g, Rectangle r) {
        int x = Math.max(r.x, getX());
        int y = Math.max(r.y, getY());
        int w = Math.min(r.x + r.width, getX() + getWidth()) - x;
        int h = Math.min(r.y + r.height, getY() + getHeight()) - y;
        g.setClip(x, y, Math.max(w, 0), Math.max(h, 0));
    }

    @Override
    public void paint(Graphics g) {
        if (visible) {
            super.paint(g);
            for (Widget w : children) {
                w.paint(g);
            }
        }
    }

    @Override
    public void paintWidget(Graphics g) {
    }

    @Override
    public Widget widgetAt(int x, int y) {
        if (!visible) {
            return null;
        }
        for (int i = children.size() - 1; i >= 0; i--) {
            Widget w = children.get(i).widgetAt(x, y);
            if (w != null) {
                return w;
            }
        }
        return super.widgetAt(x, y);
    }

    @Override
    public void release() {
        super.release();
        for (Widget w : children) {
            w.release();
        }
    }
}
