package com.talritia.loong.ui.widget;

public class GridPanel {
    /** Show mode of GridPanelItems that draws the slot frames, the icon and the count. */
    public static final int MODE_ICON = 0;
}
