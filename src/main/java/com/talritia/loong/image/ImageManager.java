package com.talritia.loong.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sumsharp.loong.LoongActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.microedition.lcdui.Image;

/**
 * Loads the images in assets/images/&lt;name&gt;.png once and shares them by name. Each getImage
 * counts one use and each releaseImage takes one back; the last release frees the image.
 */
public class ImageManager {
    private static final HashMap<String, Image> images = new HashMap<String, Image>();
    private static final HashMap<String, Integer> useCounts = new HashMap<String, Integer>();

    /** The named image, or null when the name is empty or no such image exists. */
    public static synchronized Image getImage(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        Image image = images.get(name);
        if (image == null || image.getBitmap() == null) {
            Bitmap bitmap;
            try {
                InputStream in = LoongActivity.instance.getAssets().open("images/" + name + ".png");
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                return null;
            }
            if (bitmap == null) {
                return null;
            }
            image = new Image(name, bitmap);
            images.put(name, image);
            useCounts.put(name, 0);
        }
        useCounts.put(name, useCounts.get(name) + 1);
        return image;
    }

    public static synchronized void releaseImage(String name) {
        Integer count = useCounts.get(name);
        if (count == null) {
            return;
        }
        if (count > 1) {
            useCounts.put(name, count - 1);
        } else {
            useCounts.remove(name);
            images.remove(name).release();
        }
    }

    /** An image that did not come from here is freed at once. */
    public static synchronized void releaseImage(Image image) {
        if (image == null) {
            return;
        }
        if (images.get(image.getName()) == image) {
            releaseImage(image.getName());
        } else {
            image.release();
        }
    }
}
