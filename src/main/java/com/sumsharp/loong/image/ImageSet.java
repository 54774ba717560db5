package com.sumsharp.loong.image;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A set of frames made from one image: the whole image is frame 0, the only frame.
 */
public class ImageSet {
    private final Image image;

    public ImageSet(Image image) {
        this.image = image;
    }

    /** Draws the frame at (x, y) by the anchor; trans 0 (as drawn) is the only transform. */
    public void drawFrame(Graphics g, int frame, int x, int y, int trans, int anchor) {
        g.drawImage(image, x, y, anchor);
    }
}
