/*
 * Outside code, a small working replacement: the J2ME-style Font, a Paint's text size in pixels.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;

public class Font {
    public static final int FACE_SYSTEM = 0;
    public static final int STYLE_PLAIN = 0;

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;

    private Font(int size) {
        this.size = size;
        paint.setTextSize(size);
    }

    /** The size is the text size in pixels; face and style are the system plain font. */
    public static Font getFont(int face, int style, int size) {
        return new Font(size);
    }

    /** The line height; the text size where the platform gives no metrics. */
    public int getHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int height = (int) Math.ceil(fm.descent - fm.ascent);
        return height > 0 ? height : size;
    }

    public int stringWidth(String s) {
        return (int) Math.ceil(paint.measureText(s));
    }
}
