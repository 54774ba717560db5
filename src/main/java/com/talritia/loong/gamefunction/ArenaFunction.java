package com.talritia.loong.gamefunction;

import com.talritia.loong.ui.widget.EventParam;

import javax.microedition.lcdui.Graphics;

/**
 * 竞技场。
 */
public class ArenaFunction extends GameFunction {
    public ArenaFunction(int functionId) {
        super(functionId);
    }

    @Override
    public void paint(Graphics g) {
        HomeFunction.paintPlain(g, this, 0x503020, HomeFunction.HINT_HOME);
    }

    @Override
    public void onClick(EventParam param) {
        switchToFunction(FUNCTION_ID_HOME);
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
