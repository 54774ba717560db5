/*
 * Acts as the screen between two functions. switchTo releases the old function and starts
 * preparing the new one. Each cycle then polls until the new one is prepared, and at that point
 * initialises it, makes it current and calls opened. Until then it paints a black screen with a
 * loading message.
 */
package com.talritia.loong.gamefunction;

import com.sumsharp.loong.World;
import com.sumsharp.loong.common.Utilities;

import javax.microedition.lcdui.Graphics;

/**
 * 加载：释放旧功能，准备新功能，新功能准备好后初始化并设为当前功能。
 */
public class LoadingFunction extends GameFunction {
    // 正在准备的功能
    private GameFunction to;

    public LoadingFunction(int functionId) {
        super(functionId);
    }

    /**
     * Releases from (unless it is this loading, whose pending function was never shown) and
     * prepares to.
     */
    public void switchTo(GameFunction from, GameFunction to) {
        if (from != null && from != this) {
            from.release();
        }
        this.to = to;
        // reset runs before prepare each time a function is switched to.
        to.reset();
        to.prepare();
    }

    @Override
    public void cycle() {
        if (to != null && to.isPrepared()) {
            GameFunction func = to;
            // to is cleared before init, so a switch started inside init or opened keeps its new
            // pending function instead of having it wiped.
            to = null;
            func.init();
            setCurrGameFunction(func);
            func.opened();
        }
    }

    @Override
    public void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, World.viewWidth, World.viewHeight);
        g.setFont(Utilities.font);
        g.setColor(0xffffff);
        g.drawString("加载中……", World.viewWidth / 2, World.viewHeight / 2, Graphics.HCENTER | Graphics.TOP);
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
