/*
 * Carries the stage to open, -1 by default. Type 1 picks a red background and any other type the
 * usual blue one.
 */
package com.talritia.loong.gamefunction;

/**
 * 冒险关卡（普通或精英）。openStage 是要打开的关卡进度，-1 为玩家当前的进度（openProgress）。
 */
public class StageFunction extends PlainFunction {
    private int openStage = -1;

    public StageFunction(int functionId) {
        super(functionId, 0x283c50);
    }

    // type 1 为精英关卡
    public StageFunction(int type, int functionId) {
        super(functionId, type == 1 ? 0x501e1e : 0x283c50);
    }

    public int getOpenStage() {
        return openStage;
    }

    public void setOpenStage(int openStage) {
        this.openStage = openStage;
    }
}
