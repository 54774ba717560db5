package com.talritia.loong.ui.frm;

import com.sumsharp.loong.common.CommonComponent;
import com.talritia.loong.ui.UIPanel;

/**
 * The VIP screen (form frmVIP), offered when currency runs short; its close button closes it.
 */
public class FrmVIPUI {
    public FrmVIPUI() {
        UIPanel panel = CommonComponent.getUIPanel();
        panel.pushUI(panel.createFromFile(panel.loadForm("frmVIP"), null, null));
    }
}
