package com.talritia.loong.gamefunction;

import com.talritia.loong.ui.widget.EventParam;

import javax.microedition.lcdui.Graphics;

/**
 * 关卡介绍：显示关卡的介绍，点击后进入给定的关卡。
 */
public class StageIntroFunction extends GameFunction {
    private int introStageId;

    private StageFunction toFunction;

    public StageIntroFunction(int functionId) {
        super(functionId);
    }

    public void setIntroStageId(int stageId) {
        introStageId = stageId;
    }

    public void setToFunction(StageFunction function) {
        toFunction = function;
    }

    @Override
    public void paint(Graphics g) {
        HomeFunction.paintPlain(g, this, 0x283c50, "第" + introStageId + "关  点击进入关卡");
    }

    @Override
    public void onClick(EventParam param) {
        switchToFunction(toFunction);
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
