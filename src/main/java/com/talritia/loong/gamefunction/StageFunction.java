package com.talritia.loong.gamefunction;

import com.talritia.loong.ui.widget.EventParam;

import javax.microedition.lcdui.Graphics;

/**
 * 冒险关卡（普通或精英）。openStage 是要打开的关卡进度，-1 为玩家当前的进度（openProgress）。
 */
public class StageFunction extends GameFunction {
    // 1 为精英关卡
    private int type;

    private int openStage = -1;

    public StageFunction(int functionId) {
        super(functionId);
    }

    public StageFunction(int type, int functionId) {
        super(functionId);
        this.type = type;
    }

    public int getOpenStage() {
        return openStage;
    }

    public void setOpenStage(int openStage) {
        this.openStage = openStage;
    }

    @Override
    public void paint(Graphics g) {
        HomeFunction.paintPlain(g, this, type == 1 ? 0x501e1e : 0x283c50, HomeFunction.HINT_HOME);
    }

    @Override
    public void onClick(EventParam param) {
        switchToFunction(FUNCTION_ID_HOME);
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
