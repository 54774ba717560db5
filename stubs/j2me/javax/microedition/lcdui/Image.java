/*
 * Outside code, a small working replacement: the J2ME-style Image, a named android.graphics.Bitmap.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sumsharp.loong.World;

import java.io.IOException;

public class Image {
    private final String name;
    private Bitmap bitmap;

    public Image(String name, Bitmap bitmap) {
        this.name = name;
        this.bitmap = bitmap;
    }

    /** Decodes a drawable resource and scales it to the game view's size. */
    public static Image createFullScreenImage(Context context, int resId) throws IOException {
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bmp == null) {
            throw new IOException("cannot decode resource " + resId);
        }
        return new Image(context.getResources().getResourceEntryName(resId),
                Bitmap.createScaledBitmap(bmp, World.viewWidth, World.viewHeight, true));
    }

    public String getName() {
        return name;
    }

    /** The pixels, or null once released. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Lets the pixels go; a released image draws nothing. */
    public void release() {
        bitmap = null;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
