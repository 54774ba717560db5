package com.talritia.loong.ui.widget;

/**
 * A label whose colour the screens set through setFtColor.
 */
public class ColorLabel extends Label {
    public ColorLabel(String text) {
        super(text);
    }
}
