package com.sumsharp.loong.common.data;

import com.sumsharp.loong.ResolutionHelper;
import com.sumsharp.loong.World;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;

/**
 * 聊天消息。
 */
public class Chat {
    public static List<String> messages = new ArrayList<String>();

    public static void addMessage(String msg) {
        messages.add(msg);
    }

    /**
     * Draws the newest messages that fit in a box of the given height
     * at the bottom left, oldest on top.
     */
    public static void drawEverydayActivityMsg(Graphics g, int height) {
        int lineHeight = g.getFont().getHeight();
        int lines = Math.min(messages.size(), height / lineHeight);
        int margin = ResolutionHelper.sharedResolutionHelper().toScaledPixel(5);
        int y = World.viewHeight - margin - lines * lineHeight;
        g.setColor(0xffffff);
        for (int i = messages.size() - lines; i < messages.size(); i++) {
            g.drawString(messages.get(i), margin, y, Graphics.LEFT | Graphics.TOP);
            y += lineHeight;
        }
    }
}
