/*
 * A box whose containsPoint includes the left and top edges but not the right and bottom. For
 * example, a box 10 wide at x 0 holds x 0 to 9.
 */
package com.talritia.loong.graphics.data;

/**
 * A rectangle in screen pixels.
 */
public class Rectangle {
    public int x;
    public int y;
    public int width;
    public int height;

    public Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public boolean containsPoint(int px, int py) {
        return px >= x && py >= y && px < x + width && py < y + height;
    }
}
