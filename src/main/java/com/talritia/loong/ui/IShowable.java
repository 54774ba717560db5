package com.talritia.loong.ui;

import com.sumsharp.loong.common.data.AbstractUnit;

/**
 * Something whose details a ShowObjectDialog shows as a tip.
 */
public interface IShowable {
    ShowObjectTip toTip(AbstractUnit owner);

    /**
     * @return true when the tip must be built again (the dialog showing it then rebuilds it)
     */
    boolean isNeedUpdate();

    void setNeedUpdate(boolean needUpdate);
}
