/*
 * Shared helpers: sends requests through Connection, looks up localized strings through the
 * activity, formats money and times, and holds four plain system fonts.
 */
package com.sumsharp.loong.common;

import com.sumsharp.loong.LoongActivity;
import com.sumsharp.loong.net.Connection;
import com.sumsharp.loong.net.UWAPSegment;

import java.io.IOException;

import javax.microedition.lcdui.Font;

/**
 * 公共工具：发请求、本地化文字、钱和时间的显示、字体。
 */
public class Utilities {
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 20);

    public static Font fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 16);

    public static Font fontBig = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 24);

    public static Font font18 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18);

    public static void sendRequest(UWAPSegment segment) {
        Connection.send(segment);
    }

    /**
     * Sends a request whose payload is the given ints in order.
     */
    public static void sendRequest(byte mainType, byte subType, int... values) {
        // Each int is written in the order given; with no values, the segment goes out with an
        // empty payload.
        UWAPSegment segment = new UWAPSegment(mainType, subType);
        try {
            for (int value : values) {
                segment.writeInt(value);
            }
        } catch (IOException e) {
            // A write failure is only printed, and the segment is still sent with whatever was
            // written before it.
            e.printStackTrace();
        }
        sendRequest(segment);
    }

    public static String getLocalizeString(int resId) {
        // Needs onCreate to have run, because instance is set there.
        return LoongActivity.instance.getString(resId);
    }

    public static String getLocalizeString(int resId, String arg) {
        return LoongActivity.instance.getString(resId, arg);
    }

    public static String getMoneyString(long money) {
        return String.valueOf(money);
    }

    /**
     * Seconds as m:ss, or h:mm:ss from an hour on.
     */
    public static String getTimeString(int seconds) {
        int h = seconds / 3600;
        int m = seconds / 60 % 60;
        int s = seconds % 60;
        // Minutes are zero-padded only when hours show: 65 s gives 1:05, and 3725 s gives 1:02:05.
        String ms = (h > 0 && m < 10 ? "0" : "") + m + ":" + (s < 10 ? "0" : "") + s;
        return h > 0 ? h + ":" + ms : ms;
    }
}
