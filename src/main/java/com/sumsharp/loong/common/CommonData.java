/*
 * Static data shared across functions. CommonProcessor overwrites the player's fields and replaces
 * the VIP list from the login replies.
 */
package com.sumsharp.loong.common;

import com.sumsharp.loong.common.data.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共数据：玩家和 VIP 项，由服务器的登录回复填写。
 */
public class CommonData {
    public static final int VIP_ID_TREASURE_SEND = 1;

    public static final int VIP_ID_TREASURE_LOOT = 2;

    public static final int VIP_ID_TREASURE_REFRESH = 3;

    public static final int VIP_ID_TREASURE_REFRESH_DIRECTLY = 4;

    public static Player player = new Player();

    public static List<VIPInfo> vipInfos = new ArrayList<VIPInfo>();

    /**
     * Linear search; returns null when the server sent no entry with that id, for example when
     * none of the four ids above came in.
     */
    public static VIPInfo findVipInfoById(int id) {
        for (VIPInfo info : vipInfos) {
            if (info.getId() == id) {
                return info;
            }
        }
        return null;
    }
}
