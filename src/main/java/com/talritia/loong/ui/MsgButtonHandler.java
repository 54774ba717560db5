package com.talritia.loong.ui;

public interface MsgButtonHandler {
    /**
     * @param button the pressed button's value, e.g. MessageDialogue.MSG_BUTTON_OK
     */
    void buttonPressed(int button);
}
