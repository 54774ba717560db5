package com.sumsharp.loong.common;

import com.sumsharp.loong.PlayerStageInfo;
import com.sumsharp.loong.common.data.Chat;
import com.sumsharp.loong.common.data.Pet;
import com.sumsharp.loong.common.data.Player;
import com.sumsharp.loong.net.UWAPSegment;
import com.talritia.loong.gamefunction.GameFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理服务器发来的数据包（在主线程）：先交给已注册的处理者，再填写公共数据。
 * Login replies (main type 1): 1 player, 2 stage progress, 3 pets, 4 items, 5 VIP entries,
 * 6 function items with the opened ids, after which home is shown, 7 the guild's refining free
 * count and costs by locked rows. 49/7 ends the battle, 5/1 is
 * a chat line.
 */
public class CommonProcessor {
    private static List<IMessageHandler> handlers = new ArrayList<IMessageHandler>();

    public static void registerMessageHandler(IMessageHandler handler) {
        handlers.add(handler);
    }

    public static void unloadMessageHandler(IMessageHandler handler) {
        handlers.remove(handler);
    }

    public static void process(UWAPSegment segment) {
        // A copy, so that a handler may unload itself while handling.
        for (IMessageHandler handler : new ArrayList<IMessageHandler>(handlers)) {
            if (handler.handleSegment(segment)) {
                return;
            }
        }
        Player player = CommonData.player;
        switch (segment.mainType) {
            case 1:
                switch (segment.subType) {
                    case 1:
                        player.id = segment.readInt();
                        player.name = segment.readString();
                        player.level = segment.readInt();
                        player.money = segment.readLong();
                        player.currency = segment.readLong();
                        player.guildDonate = segment.readLong();
                        player.stageIntroId = segment.readInt();
                        player.openProgress = segment.readInt();
                        player.readAttributes(segment);
                        break;
                    case 2:
                        player.stageInfo = new PlayerStageInfo();
                        for (int i = segment.readShort(); i > 0; i--) {
                            player.stageInfo.addProgress(segment.readInt(), segment.readInt(), segment.readInt(), segment.readBoolean());
                        }
                        break;
                    case 3:
                        player.pets.clear();
                        for (int i = segment.readShort(); i > 0; i--) {
                            Pet pet = new Pet();
                            pet.id = segment.readInt();
                            pet.name = segment.readString();
                            pet.level = segment.readInt();
                            pet.readAttributes(segment);
                            player.pets.add(pet);
                        }
                        break;
                    case 4:
                        player.items.clear();
                        for (int i = segment.readShort(); i > 0; i--) {
                            player.items.put(Integer.valueOf(segment.readInt()), Integer.valueOf(segment.readInt()));
                        }
                        break;
                    case 5:
                        CommonData.vipInfos.clear();
                        for (int i = segment.readShort(); i > 0; i--) {
                            CommonData.vipInfos.add(new VIPInfo(segment.readInt(), segment.readInt(), segment.readInt()));
                        }
                        break;
                    case 6:
                        GameFunction.loadFunctionItems(segment.readBytes(), segment.readBytes());
                        GameFunction.switchToFunction(GameFunction.FUNCTION_ID_HOME);
                        break;
                    case 7:
                        GameFunction.getGuild().setRefiningFreeCount(segment.readInt());
                        int[] costs = new int[segment.readShort()];
                        for (int i = 0; i < costs.length; i++) {
                            costs[i] = segment.readInt();
                        }
                        GameFunction.getGuild().setRefiningCosts(costs);
                        break;
                }
                break;
            case 5:
                if (segment.subType == 1) {
                    Chat.addMessage(segment.readString());
                }
                break;
            case 49:
                if (segment.subType == 7) {
                    GameFunction.getBattle().end();
                }
                break;
        }
    }
}
