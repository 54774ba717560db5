package com.talritia.loong.ui.widget;

import android.graphics.Bitmap;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.sumsharp.loong.World;
import com.sumsharp.loong.common.Utilities;
import com.sumsharp.loong.image.ImageSet;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A box on the screen: background (image or, with STYLE_NORMAL, a filled rect), its title, a border, and
 * handlers for its events. Bounds are screen pixels; inside a Composite in SIZEMODE_RELATIVE they count from
 * the parent's corner.
 */
public class Widget {
    public static final int STYLE_NONE = 0;
    /** Draws a filled, framed box where no background image is set. */
    public static final int STYLE_NORMAL = 1;
    /** Takes no touches; they go to what lies beneath. */
    public static final int STYLE_IGNORE_EVENT = 2;
    /** Greyed while disabled. */
    public static final int STYLE_GRAY = 4;
    /** Always greyed. */
    public static final int STYLE_SHOWGRAY = 8;
    public static final int STYLE_DROP_TARGET = 16;
    public static final int STYLE_ANCHOR_BOTTOM = 32;
    public static final int SIZEMODE_RELATIVE = 1;

    public String id;
    protected Composite parent;
    protected ImageSet backgroudImageSet;
    protected Image backgroudImage;
    protected boolean hasBackgroudImage;
    protected String title;
    protected int ftColor = 0xffffff;
    protected int bgColor = 0x303048;
    protected Font font;
    protected Rectangle bound = new Rectangle(0, 0, 0, 0);
    private int style;
    boolean visible = true;
    private boolean enabled = true;
    private boolean selected;
    private boolean scaled;
    private String imageName;
    private Image scaledImage;
    private final List<EventHandler> handlers = new ArrayList<EventHandler>();

    public Widget(String id) {
        this(id, "", STYLE_NORMAL);
    }

    public Widget(String id, String title, int style) {
        this.id = id;
        this.title = title;
        this.style = style;
    }

    public void paint(Graphics g) {
        if (!visible) {
            return;
        }
        g.setClip(0, 0, World.viewWidth, World.viewHeight);
        paintBackground(g);
        paintWidget(g);
        g.setClip(0, 0, World.viewWidth, World.viewHeight);
        if (!handlers.isEmpty()) {
            EventParam p = new EventParam();
            p.eventParam = g;
            handleEvent(new Event(13, p));
        }
        paintBorder(g);
        if ((!enabled && testStyleFlag(STYLE_GRAY)) || testStyleFlag(STYLE_SHOWGRAY)) {
            g.setColor(0x80808080);
            g.fillRect(getX(), getY(), getWidth(), getHeight());
        }
    }

    public void paintBackground(Graphics g) {
        if (hasBackgroudImage && backgroudImage.getBitmap() != null) {
            if (!scaled) {
                g.drawImage(backgroudImage, getX() + getWidth() / 2, getY() + getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            } else if (getWidth() > 0 && getHeight() > 0) {
                if (scaledImage == null || scaledImage.getWidth() != getWidth() || scaledImage.getHeight() != getHeight()) {
                    scaledImage = new Image(backgroudImage.getName(), Bitmap.createScaledBitmap(backgroudImage.getBitmap(), getWidth(), getHeight(), true));
                }
                g.drawImage(scaledImage, getX(), getY(), Graphics.LEFT | Graphics.TOP);
            }
        } else if (testStyleFlag(STYLE_NORMAL)) {
            // A pressed box is drawn at half brightness.
            g.setColor(selected ? (bgColor >> 1) & 0x7f7f7f : bgColor);
            g.fillRect(getX(), getY(), getWidth(), getHeight());
        }
    }

    public void paintWidget(Graphics g) {
        drawTitle(g, getX() + getWidth() / 2, Graphics.HCENTER);
    }

    void drawTitle(Graphics g, int x, int anchor) {
        if (title != null && title.length() > 0) {
            Font f = getFont();
            g.setFont(f);
            g.setColor(ftColor);
            g.drawString(title, x, getY() + (getHeight() - f.getHeight()) / 2, Graphics.TOP | anchor);
        }
    }

    public void paintBorder(Graphics g) {
        if (testStyleFlag(STYLE_NORMAL) && !hasBackgroudImage) {
            g.setColor(0xc0a060);
            g.drawRect(getX(), getY(), getWidth() - 1, getHeight() - 1);
        }
    }

    /**
     * Hands the event to every handler; a press marks the widget selected until its release.
     *
     * @return true when a handler took it
     */
    public boolean handleEvent(Event e) {
        if (e.event == 32768 || e.event == 32769) {
            selected = e.event == 32768;
        }
        boolean taken = false;
        for (EventHandler h : handlers) {
            taken |= h.handleEvent(e);
        }
        return taken;
    }

    /**
     * @return the widget that takes a touch at this screen point, or null
     */
    public Widget widgetAt(int x, int y) {
        return visible && enabled && !testStyleFlag(STYLE_IGNORE_EVENT) && containsPoint(x, y) ? this : null;
    }

    public boolean containsPoint(int x, int y) {
        return x >= getX() && y >= getY() && x < getX() + getWidth() && y < getY() + getHeight();
    }

    public void release() {
        setbackgroudImage((Image) null);
    }

    /**
     * Loads the named image through ImageManager (none for a missing name or "") and frees the one it replaces.
     */
    public void setbackgroudImage(String name) {
        if (name.equals(imageName)) {
            return;
        }
        Image img = ImageManager.getImage(name);
        setbackgroudImage(img);
        imageName = img == null ? null : name;
    }

    /**
     * The icon an item slot (GridPanelItems) shows.
     */
    public void setbackgroudImageSet(ImageSet imageSet) {
        backgroudImageSet = imageSet;
    }

    public void setbackgroudImage(Image image) {
        if (imageName != null) {
            ImageManager.releaseImage(imageName);
            imageName = null;
        }
        backgroudImage = image;
        hasBackgroudImage = image != null;
        scaledImage = null;
    }

    public int getX() {
        return bound.x + (parent != null && parent.sizeMode == SIZEMODE_RELATIVE ? parent.getX() : 0);
    }

    public int getY() {
        return bound.y + (parent != null && parent.sizeMode == SIZEMODE_RELATIVE ? parent.getY() : 0);
    }

    public int getWidth() {
        return bound.width;
    }

    public int getHeight() {
        return bound.height;
    }

    public void setBound(Rectangle bound) {
        this.bound = bound;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void addStyleFlag(int flag) {
        style |= flag;
    }

    public void removeStyleFlag(int flag) {
        style &= ~flag;
    }

    public boolean testStyleFlag(int flag) {
        return (style & flag) != 0;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Font getFont() {
        return font != null ? font : Utilities.font;
    }

    public void setFtColor(int color) {
        ftColor = color;
    }

    /**
     * @param scaled true to stretch the background image to the bounds, false to centre it at its own size
     */
    public void setScaled(boolean scaled) {
        this.scaled = scaled;
    }

    public void addEventHandler(EventHandler handler) {
        handlers.add(handler);
    }
}
