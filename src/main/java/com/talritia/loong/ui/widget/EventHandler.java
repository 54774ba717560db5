package com.talritia.loong.ui.widget;

public interface EventHandler {
    /**
     * @return true when the handler took the event
     */
    boolean handleEvent(Event e);
}
