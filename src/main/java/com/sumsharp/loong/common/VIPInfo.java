/*
 * One VIP entry from the login reply 1/5, fixed once built: its id, pay count and pay cost, found
 * by id through CommonData.findVipInfoById.
 */
package com.sumsharp.loong.common;

/**
 * 一项 VIP 付费次数：剩余次数和每次花费。
 */
public class VIPInfo {
    private int id;

    private int payCount;

    private int payCost;

    public VIPInfo(int id, int payCount, int payCost) {
        this.id = id;
        this.payCount = payCount;
        this.payCost = payCost;
    }

    public int getId() {
        return id;
    }

    public int getPayCount() {
        return payCount;
    }

    public int getPayCost() {
        return payCost;
    }
}
