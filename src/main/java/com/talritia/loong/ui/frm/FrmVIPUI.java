package com.talritia.loong.ui.frm;

/**
 * The VIP screen, offered when currency runs short (the soul-refining issue fills it).
 */
public class FrmVIPUI {
    public FrmVIPUI() {
    }
}
