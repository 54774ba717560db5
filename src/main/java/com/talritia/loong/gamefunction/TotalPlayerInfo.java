/*
 * Tracks one convoy's progress and its place on screen. The constructor derives the remaining time
 * from the total and elapsed times. cycle then moves elapsed and remaining by the same amount, so
 * their sum stays at totalTime. updateBound places the icon, and compareTo orders entries by the
 * top edge of that bound. The tip comes from the fetched detail, or is empty before it arrives,
 * and always carries the icon.
 */
package com.talritia.loong.gamefunction;

import com.sumsharp.loong.common.data.AbstractUnit;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.IShowable;
import com.talritia.loong.ui.ShowObjectTip;

import javax.microedition.lcdui.Image;

/**
 * 天界寻宝中的一支运宝队伍：它在路线上走过的时间、剩余时间和图标位置。Entries sort by their
 * y, so the lower icons are drawn later, on top. Its tip is the detail from the server's reply to
 * 62/14 beside its icon.
 */
public class TotalPlayerInfo implements Comparable<TotalPlayerInfo>, IShowable {
    public int myselfID;

    // 可被掠夺次数
    public int canrobberytimes;

    // 已被自己掠夺过
    public boolean lootByMyself;

    // 剩余时间（毫秒）
    public int surplusTime;

    public Image icon;

    public Rectangle bound = new Rectangle(0, 0, 0, 0);

    // 详细信息（62/14 的回复），收到前为空
    public IShowable detail;

    private boolean needUpdate;

    private int runtime;

    private int totalTime;

    public TotalPlayerInfo(int myselfID, int runtime, int totalTime, Image icon) {
        this.myselfID = myselfID;
        this.runtime = runtime;
        this.totalTime = totalTime;
        // For example, a 600000 ms route with 150000 ms already run leaves 450000 ms.
        this.surplusTime = totalTime - runtime;
        this.icon = icon;
    }

    public void cycle(int elapsed) {
        runtime += elapsed;
        // There is no clamp, so surplusTime keeps falling below zero once runtime passes
        // totalTime.
        surplusTime -= elapsed;
    }

    public int getRuntime() {
        return runtime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void updateBound(int x, int y) {
        // A null icon gives a zero-size bound that no point falls inside.
        bound = new Rectangle(x, y, icon == null ? 0 : icon.getWidth(), icon == null ? 0 : icon.getHeight());
    }

    @Override
    public int compareTo(TotalPlayerInfo other) {
        // An entry with a smaller y sorts first and so is drawn first.
        return bound.y - other.bound.y;
    }

    @Override
    public ShowObjectTip toTip(AbstractUnit owner) {
        ShowObjectTip tip = detail == null ? new ShowObjectTip() : detail.toTip(owner);
        tip.setIcon(icon);
        return tip;
    }

    @Override
    public boolean isNeedUpdate() {
        return needUpdate;
    }

    @Override
    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }
}
