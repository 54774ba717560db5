/*
 * A black plain screen with a reconnect hint. A tap closes the connection and connects again
 * instead of going home.
 */
package com.talritia.loong.gamefunction;

import com.sumsharp.loong.net.Connection;
import com.talritia.loong.ui.widget.EventParam;

/**
 * 重新登录：连接断开后显示，点击后重新连接并登录。
 */
public class ReloginFunction extends PlainFunction {
    public ReloginFunction() {
        super(FUNCTION_ID_RELOGIN, 0);
    }

    @Override
    String getHint() {
        return "连接已断开，点击重新连接";
    }

    @Override
    public void onClick(EventParam param) {
        Connection.close();
        Connection.connect();
    }
}
