/*
 * The player's own data on top of the unit fields: money and two other balances, stage progress,
 * the pet list and item counts, all filled in by the login replies.
 */
package com.sumsharp.loong.common.data;

import com.sumsharp.loong.PlayerStageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 玩家：钱、天币、帮贡、关卡信息、宠物和物品。
 */
public class Player extends AbstractUnit {
    public long money;

    public long currency;

    public long guildDonate;

    // 待显示介绍的关卡进度，0 为没有
    public int stageIntroId;

    // 当前开放到的关卡进度
    public int openProgress;

    public PlayerStageInfo stageInfo = new PlayerStageInfo();

    public List<Pet> pets = new ArrayList<Pet>();

    // 物品编号 -> 数量
    public Map<Integer, Integer> items = new HashMap<Integer, Integer>();

    /**
     * Ids are in pet-list order.
     */
    public int[] getPetIDs() {
        int[] ids = new int[pets.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = pets.get(i).id;
        }
        return ids;
    }

    public Pet getPet(int petId) {
        for (Pet pet : pets) {
            if (pet.id == petId) {
                return pet;
            }
        }
        return null;
    }

    /**
     * An item the server never sent reads as 0 rather than null.
     */
    public int findAllItemCount(int itemId) {
        Integer count = items.get(Integer.valueOf(itemId));
        return count == null ? 0 : count.intValue();
    }
}
