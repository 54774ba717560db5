/*
 * Holds a stage id for its hint and a target stage function. A tap switches to that target rather
 * than home, so setToFunction must be called before the screen can be tapped.
 */
package com.talritia.loong.gamefunction;

import com.talritia.loong.ui.widget.EventParam;

/**
 * 关卡介绍：显示关卡的介绍，点击后进入给定的关卡。
 */
public class StageIntroFunction extends PlainFunction {
    private int introStageId;

    private StageFunction toFunction;

    public StageIntroFunction(int functionId) {
        super(functionId, 0x283c50);
    }

    public void setIntroStageId(int stageId) {
        introStageId = stageId;
    }

    public void setToFunction(StageFunction function) {
        toFunction = function;
    }

    @Override
    String getHint() {
        return "第" + introStageId + "关  点击进入关卡";
    }

    @Override
    public void onClick(EventParam param) {
        switchToFunction(toFunction);
    }
}
