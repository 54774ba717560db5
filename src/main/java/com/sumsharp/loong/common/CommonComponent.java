/*
 * Creates the single UIPanel on first request and hands out that same instance afterwards.
 */
package com.sumsharp.loong.common;

import com.talritia.loong.ui.UIPanel;

/**
 * 公共组件：唯一的界面面板。
 */
public class CommonComponent {
    private static UIPanel uiPanel;

    public static UIPanel getUIPanel() {
        if (uiPanel == null) {
            uiPanel = new UIPanel();
        }
        return uiPanel;
    }
}
