package com.talritia.loong.ui.widget;

/**
 * A box that shows its image, or a blue box with its title as the word on it.
 */
public class Button extends Widget {
    public Button(String id, String title) {
        super(id, title, STYLE_NORMAL);
        bgColor = 0x4060a0;
    }
}
