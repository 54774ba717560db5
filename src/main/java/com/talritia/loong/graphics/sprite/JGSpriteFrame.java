package com.talritia.loong.graphics.sprite;

import com.talritia.loong.image.ImageManager;

import javax.microedition.lcdui.Image;

/**
 * The image a sprite shows, loaded by name through ImageManager.
 */
public class JGSpriteFrame {
    private final Image image;

    private JGSpriteFrame(Image image) {
        this.image = image;
    }

    public static JGSpriteFrame create(String imageName) {
        return new JGSpriteFrame(ImageManager.getImage(imageName));
    }

    public Image getImage() {
        return image;
    }
}
