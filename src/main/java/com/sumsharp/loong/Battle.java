/*
 * Shows a plain busy screen while a battle runs, and switches to the function chosen by
 * setReturnFunction on the first cycle after end() is called. prepare clears a pending end, so a
 * stale flag cannot cut a new battle short.
 */
package com.sumsharp.loong;

import com.talritia.loong.gamefunction.GameFunction;

import javax.microedition.lcdui.Graphics;

/**
 * 战斗：等服务器发来战斗结束（49/7），然后回到返回功能。
 */
public class Battle extends GameFunction {
    /**
     * Home unless setReturnFunction chose another; prepare does not reset it, so the choice stays
     * across battles.
     */
    private int returnFunction = FUNCTION_ID_HOME;

    private boolean over;

    public Battle(int functionId) {
        super(functionId);
    }

    public void setReturnFunction(int functionId) {
        returnFunction = functionId;
    }

    /**
     * The server's battle-end reply; the next cycle returns to the return function.
     */
    public void end() {
        over = true;
    }

    @Override
    public void prepare() {
        over = false;
    }

    @Override
    public void cycle() {
        if (over) {
            // Cleared before switching, so each end() causes one switch.
            over = false;
            switchToFunction(returnFunction);
        }
    }

    @Override
    public void paint(Graphics g) {
        g.setColor(0x400000);
        g.fillRect(0, 0, World.viewWidth, World.viewHeight);
        g.setColor(0xffffff);
        g.drawString("战斗中……", World.viewWidth >> 1, World.viewHeight >> 1, Graphics.HCENTER | Graphics.TOP);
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
