/*
 * Handles each server segment on the main thread. Registered handlers are offered it first, in
 * registration order, and the first that returns true consumes it. Otherwise a switch on main and
 * sub type reads the fields into CommonData, the stage and pet objects, or the game functions.
 * Reads on the segment are sequential, so each case must read exactly the fields the server wrote,
 * in that order. Types with no case are ignored.
 */
package com.sumsharp.loong.common;

import com.sumsharp.loong.PlayerStageInfo;
import com.sumsharp.loong.common.data.Chat;
import com.sumsharp.loong.common.data.Pet;
import com.sumsharp.loong.common.data.Player;
import com.sumsharp.loong.net.UWAPSegment;
import com.talritia.loong.gamefunction.EverydayActivityFindGold;
import com.talritia.loong.gamefunction.EverydayActivitySelectEscort;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.gamefunction.TotalPlayerInfo;
import com.talritia.loong.image.ImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理服务器发来的数据包（在主线程）：先交给已注册的处理者，再填写公共数据。
 * Login replies (main type 1): 1 player, 2 stage progress, 3 pets, 4 items, 5 VIP entries,
 * 6 function items with the opened ids, after which home is shown, 7 the guild's refining free
 * count and costs by locked rows, 8 the five souls of the player or a pet (by id). 49/7 ends the battle, 5/1 is
 * a chat line.
 */
public class CommonProcessor {
    /**
     * Handlers are offered segments in registration order. A handler added twice is offered each
     * segment twice, and one remove drops only one entry.
     */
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
            // A true here skips all the common handling below; a handler that claims a login reply
            // therefore keeps it from updating CommonData.
            if (handler.handleSegment(segment)) {
                return;
            }
        }
        Player player = CommonData.player;
        switch (segment.mainType) {
            case 1:
                switch (segment.subType) {
                    case 1:
                        // The existing player object is overwritten in place, so screens that hold
                        // a reference to it see the new values.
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
                        // A fresh PlayerStageInfo, so a repeated reply replaces the old progress
                        // instead of adding to it. Each entry is read as stage, instance,
                        // progress, passed.
                        player.stageInfo = new PlayerStageInfo();
                        // A count of zero or less reads nothing more and leaves the stage info
                        // empty.
                        for (int i = segment.readShort(); i > 0; i--) {
                            player.stageInfo.addProgress(segment.readInt(), segment.readInt(), segment.readInt(), segment.readBoolean());
                        }
                        break;
                    case 3:
                        // Cleared first, so a repeated reply does not duplicate pets; the Pet
                        // objects are new ones.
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
                            // Item id, then count; a repeated id keeps the later count.
                            player.items.put(Integer.valueOf(segment.readInt()), Integer.valueOf(segment.readInt()));
                        }
                        break;
                    case 5:
                        CommonData.vipInfos.clear();
                        for (int i = segment.readShort(); i > 0; i--) {
                            // Each entry is read as id, pay count, pay cost, which is the order
                            // the VIPInfo constructor takes.
                            CommonData.vipInfos.add(new VIPInfo(segment.readInt(), segment.readInt(), segment.readInt()));
                        }
                        break;
                    case 6:
                        // Both byte arrays are read before the switch, so home opens with the
                        // function items already loaded.
                        GameFunction.loadFunctionItems(segment.readBytes(), segment.readBytes());
                        GameFunction.switchToFunction(GameFunction.FUNCTION_ID_HOME);
                        break;
                    case 7:
                        GameFunction.getGuild().setRefiningFreeCount(segment.readInt());
                        // The free count comes before the cost count; the costs keep the order in
                        // which they were sent.
                        int[] costs = new int[segment.readShort()];
                        for (int i = 0; i < costs.length; i++) {
                            costs[i] = segment.readInt();
                        }
                        GameFunction.getGuild().setRefiningCosts(costs);
                        break;
                    case 8:
                        // The id selects the player when it matches player.id, otherwise the pet
                        // with that id from the pets reply 1/3.
                        int unitId = segment.readInt();
                        (unitId == player.id ? player : player.getPet(unitId)).readRecruitRefingData(segment);
                        break;
                }
                break;
            case 5:
                if (segment.subType == 1) {
                    // Other sub types of main type 5 are ignored.
                    Chat.addMessage(segment.readString());
                }
                break;
            case 49:
                if (segment.subType == 7) {
                    // Only sets a flag; the switch back happens in Battle's next cycle.
                    GameFunction.getBattle().end();
                } else if (segment.subType == 5) {
                    // the server asks to enter a battle: friend id, question
                    GameFunction.getFindGold().setBattleFriendID(segment.readInt());
                    GameFunction.getFindGold().EnterBattleResponse(segment.readString());
                }
                break;
            case 62:
                // All of main type 62 goes to processFindGold.
                processFindGold(segment);
                break;
        }
    }

    // 运宝图标，按品质：福 禄 寿 喜 财
    private static final String[] ESCORT_ICONS = { "songbao_fu", "songbao_lu", "songbao_shou", "songbao_xi", "songbao_cai" };

    /**
     * Replies to find gold (62/1 -> 2: loot and send counts, then the convoys: id, run time and
     * total time in ms, quality, times it can still be looted, looted by me; 62/14 -> 15: a
     * convoy's detail; 16: the right-hand messages) and to the escort selection (62/3 -> 4:
     * quality, the rewards by quality, time in s; 62/5 -> 6: result, quality, text or "-1";
     * 62/7 -> 8: text).
     */
    private static void processFindGold(UWAPSegment segment) {
        // Fetched once for the sub types that update find gold; sub types 4, 6 and 8 go to the
        // escort selection instance instead.
        EverydayActivityFindGold findGold = GameFunction.getFindGold();
        switch (segment.subType) {
            case 2:
                findGold.setLootedtimes(segment.readInt());
                findGold.setChargetimes(segment.readInt());
                // Old convoys are cleared after the two counts and before the list, so only this
                // reply's convoys remain.
                findGold.cleanDataStream();
                for (int i = segment.readShort(); i > 0; i--) {
                    // Java evaluates arguments left to right, so the wire order is three ints,
                    // then the quality byte that picks the icon; for example, quality 2 shows
                    // songbao_shou.
                    TotalPlayerInfo info = new TotalPlayerInfo(segment.readInt(), segment.readInt(), segment.readInt(),
                            ImageManager.getImage(ESCORT_ICONS[segment.readByte()]));
                    info.canrobberytimes = segment.readInt();
                    info.lootByMyself = segment.readBoolean();
                    findGold.addSendInfo(info);
                }
                break;
            case 4:
                // Quality, then a short count of reward ints, then the time; the time is read
                // last, after the array is full.
                byte quality = segment.readByte();
                int[] value = new int[segment.readShort()];
                for (int i = 0; i < value.length; i++) {
                    value[i] = segment.readInt();
                }
                EverydayActivitySelectEscort.instance.GetChargeDartQualityResponse(quality, value, segment.readInt());
                break;
            case 6:
                // Two bytes, then a string, read in that order as the call's arguments.
                EverydayActivitySelectEscort.instance.RefreshQualityResponse(segment.readByte(), segment.readByte(), segment.readString());
                break;
            case 8:
                EverydayActivitySelectEscort.instance.StartSendResponse(segment.readString());
                break;
            case 15:
                int id = segment.readInt();
                // When the convoy is not in the list, nothing after the id is read.
                TotalPlayerInfo info = findGold.findInfo(id);
                if (info != null) {
                    // PlayerInfo is built as an inner object of this findGold. Its arguments, in
                    // order, are a byte, the id already read, a string, three ints and two longs.
                    info.detail = findGold.new PlayerInfo(segment.readByte(), id, segment.readString(), segment.readInt(),
                            segment.readInt(), segment.readInt(), segment.readLong(), segment.readLong());
                    info.setNeedUpdate(true);
                }
                break;
            case 16:
                // The whole message list is replaced each time; a count of zero sets an empty
                // array.
                String[] lines = new String[segment.readShort()];
                for (int i = 0; i < lines.length; i++) {
                    lines[i] = segment.readString();
                }
                findGold.setChatMsg(lines);
                break;
        }
    }
}
