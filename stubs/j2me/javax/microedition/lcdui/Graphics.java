/*
 * Outside code, a small working replacement: the J2ME-style Graphics that the game draws with,
 * drawing on an android.graphics.Canvas. Colours are RGB as in MIDP (a non-zero top byte is
 * taken as alpha). Anchors are the MIDP flags.
 */
package javax.microedition.lcdui;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Graphics {
    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;

    private final Canvas canvas;
    private final Paint paint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 20);

    public Graphics(Canvas canvas) {
        this.canvas = canvas;
        // The canvas is saved once; every setClip restores that state and saves it again.
        canvas.save();
        paint.setAntiAlias(false);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        setColor(0);
    }

    public void setColor(int rgb) {
        color = rgb;
        int argb = (rgb >>> 24) == 0 ? 0xff000000 | rgb : rgb;
        paint.setColor(argb);
        textPaint.setColor(argb);
    }

    public int getColor() {
        return color & 0xffffff;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setClip(int x, int y, int width, int height) {
        canvas.restore();
        canvas.save();
        canvas.clipRect(x, y, x + width, y + height);
    }

    public void fillRect(int x, int y, int width, int height) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    /** Outlines a rectangle that covers width + 1 by height + 1 pixels, as in MIDP. */
    public void drawRect(int x, int y, int width, int height) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawRect(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f, paint);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        drawLine(x1, y1, x2, y2, 0);
    }

    /** A line of the given width in pixels (0 or 1 is one pixel wide), ends included. */
    public void drawLine(int x1, int y1, int x2, int y2, int width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1, width));
        canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, paint);
    }

    public void drawString(String s, int x, int y, int anchor) {
        textPaint.setTextSize(font.paint.getTextSize());
        int left = anchorX(x, font.stringWidth(s), anchor);
        int top = anchorY(y, font.getHeight(), anchor);
        canvas.drawText(s, left, top - textPaint.getFontMetrics().ascent, textPaint);
    }

    /** Draws the image with its top-left corner at (x, y). */
    public void drawImage(Image img, int x, int y) {
        drawImage(img, x, y, TOP | LEFT);
    }

    /** A missing or released image draws nothing. */
    public void drawImage(Image img, int x, int y, int anchor) {
        if (img == null || img.getBitmap() == null) {
            return;
        }
        canvas.drawBitmap(img.getBitmap(), anchorX(x, img.getWidth(), anchor), anchorY(y, img.getHeight(), anchor), null);
    }

    /** Draws the image centred at (cx, cy), turned clockwise by the given degrees. */
    public void drawRotatedImage(Image img, int cx, int cy, float degrees) {
        if (img == null || img.getBitmap() == null) {
            return;
        }
        canvas.save();
        canvas.rotate(degrees, cx, cy);
        drawImage(img, cx, cy, HCENTER | VCENTER);
        canvas.restore();
    }

    private static int anchorX(int x, int width, int anchor) {
        if ((anchor & HCENTER) != 0) {
            return x - width / 2;
        }
        return (anchor & RIGHT) != 0 ? x - width : x;
    }

    private static int anchorY(int y, int height, int anchor) {
        if ((anchor & VCENTER) != 0) {
            return y - height / 2;
        }
        return (anchor & BOTTOM) != 0 ? y - height : y;
    }
}
