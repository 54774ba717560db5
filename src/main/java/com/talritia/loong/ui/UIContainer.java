package com.talritia.loong.ui;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.widget.Composite;

/**
 * A screen part with an id, pushed on the UIPanel with pushUI; its widgets are found by id.
 */
public class UIContainer extends Composite {
    UIPanel panel;
    private boolean transparent;

    /**
     * @param content the widgets, whose bounds the container takes; null for none
     */
    public UIContainer(String id, Composite content, String title) {
        this.id = id;
        this.title = title;
        if (content != null) {
            setBound(new Rectangle(content.getX(), content.getY(), content.getWidth(), content.getHeight()));
            addChild(content);
        }
    }

    /**
     * @param transparent true when the scene shows around and through it, so it is still drawn behind
     */
    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    boolean isTransparent() {
        return transparent;
    }

    /**
     * Takes the container off the panel and frees its images.
     */
    public void close() {
        if (panel != null) {
            panel.removeUI(this);
        }
        release();
    }
}
