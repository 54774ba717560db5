package com.sumsharp.loong;

import android.graphics.PointF;

/**
 * Converts the code's design pixels (an 800 x 480 screen) to screen pixels and back.
 */
public class ResolutionHelper {
    public static final int DESIGN_WIDTH = 800;

    public static final int DESIGN_HEIGHT = 480;

    private static ResolutionHelper instance = new ResolutionHelper();

    public static ResolutionHelper sharedResolutionHelper() {
        return instance;
    }

    /**
     * One scale for both axes, the smaller of the two, so a design rectangle fits the screen.
     */
    public float getScale() {
        return Math.min(World.viewWidth / (float) DESIGN_WIDTH, World.viewHeight / (float) DESIGN_HEIGHT);
    }

    public int toScaledPixel(int designPx) {
        return Math.round(designPx * getScale());
    }

    /**
     * Screen pixels to points (design pixels).
     */
    public PointF pixelToPointF(PointF pixel) {
        float scale = getScale();
        return new PointF(pixel.x / scale, pixel.y / scale);
    }
}
