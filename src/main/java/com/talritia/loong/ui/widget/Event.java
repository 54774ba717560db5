package com.talritia.loong.ui.widget;

/**
 * An event sent to a widget's handlers: 3 click, 8/9 tab chosen, 13 draw pass, 32768 press, 32769 release.
 */
public class Event {
    public int event;
    public EventParam param;

    public Event(int event, EventParam param) {
        this.event = event;
        this.param = param;
    }
}
