package com.talritia.loong.gamefunction;

import com.sumsharp.loong.World;
import com.sumsharp.loong.common.Utilities;
import com.talritia.loong.ui.widget.EventParam;

import javax.microedition.lcdui.Graphics;

/**
 * A function that has no screen of its own here: its item name on a plain background, and a
 * hint of what a tap does. A tap goes back home.
 */
public abstract class PlainFunction extends GameFunction {
    private int color;

    public PlainFunction(int functionId, int color) {
        super(functionId);
        this.color = color;
    }

    String getHint() {
        return "点击返回主城";
    }

    @Override
    public void paint(Graphics g) {
        g.setColor(color);
        g.fillRect(0, 0, World.viewWidth, World.viewHeight);
        GameFunctionItem item = getGameFunctionItem(getFunctionId());
        g.setFont(Utilities.fontBig);
        g.setColor(0xffffff);
        int y = World.viewHeight / 2 - g.getFont().getHeight();
        g.drawString(item != null ? item.getName() : "", World.viewWidth / 2, y, Graphics.HCENTER | Graphics.TOP);
        g.setFont(Utilities.font);
        g.drawString(getHint(), World.viewWidth / 2, y + g.getFont().getHeight() * 2, Graphics.HCENTER | Graphics.TOP);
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
