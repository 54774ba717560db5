package com.talritia.loong.gamefunction;

import javax.microedition.lcdui.Graphics;

/**
 * 标志画面：启动后、登录回复到达前显示。
 */
public class LogoFunction extends GameFunction {
    public LogoFunction(int functionId) {
        super(functionId);
    }

    @Override
    public void paint(Graphics g) {
        HomeFunction.paintPlain(g, this, 0, "正在连接服务器……");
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
