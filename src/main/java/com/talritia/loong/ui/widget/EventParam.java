package com.talritia.loong.ui.widget;

/**
 * What an event carries: the touch point in screen pixels (eventX/eventY and pointX/pointY), the chosen column in
 * eventX for the tab events, or the Graphics in eventParam for the draw pass.
 */
public class EventParam {
    public int eventX;
    public int eventY;
    public int pointX;
    public int pointY;
    public Object eventParam;
}
