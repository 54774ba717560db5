package com.talritia.loong.gamefunction;

import com.sumsharp.loong.net.Connection;
import com.talritia.loong.ui.widget.EventParam;

import javax.microedition.lcdui.Graphics;

/**
 * 重新登录：连接断开后显示，点击后重新连接并登录。
 */
public class ReloginFunction extends GameFunction {
    public ReloginFunction() {
        super(FUNCTION_ID_RELOGIN);
    }

    @Override
    public void paint(Graphics g) {
        HomeFunction.paintPlain(g, this, 0, "连接已断开，点击重新连接");
    }

    @Override
    public void onClick(EventParam param) {
        Connection.close();
        Connection.connect();
    }

    @Override
    public void cycle() {
    }

    @Override
    public void init() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isPrepared() {
        return true;
    }
}
