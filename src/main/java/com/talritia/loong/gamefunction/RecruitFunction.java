package com.talritia.loong.gamefunction;

import com.talritia.loong.ui.frm.FrmRecruitRefining;
import com.talritia.loong.ui.widget.EventParam;

/**
 * 招募：打开元神洗炼界面 (FrmRecruitRefining) over the game; once the form closes, back home.
 */
public class RecruitFunction extends PlainFunction {
    public RecruitFunction(int functionId) {
        super(functionId, 0x402850);
    }

    @Override
    public void init() {
        new FrmRecruitRefining();
    }

    @Override
    public void cycle() {
        if (FrmRecruitRefining.instance == null) {
            switchToFunction(FUNCTION_ID_HOME);
        }
    }

    /**
     * Taps belong to the form; its close button leaves.
     */
    @Override
    public void onClick(EventParam param) {
    }
}
