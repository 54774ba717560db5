package com.talritia.loong.ui.widget;

import javax.microedition.lcdui.Graphics;

/**
 * Text drawn from the left edge, vertically centred, in its font and ftColor; no box unless styled.
 */
public class Label extends Widget {
    public Label(String text) {
        super("", text, STYLE_NONE);
    }

    @Override
    public void paintWidget(Graphics g) {
        drawTitle(g, getX(), Graphics.LEFT);
    }
}
