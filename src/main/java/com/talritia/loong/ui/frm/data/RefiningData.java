/*
 * Holds one soul's values as plain fields with accessors. The three PropertyData rows are created
 * with the object and handed out by getPropertyData, so callers change a row in place rather than
 * replacing it. Names default to empty strings and numbers to 0 until set.
 */
package com.talritia.loong.ui.frm.data;

/**
 * One soul: its level, what raising it needs, and its three property rows.
 */
public class RefiningData {
    /**
     * Always three rows; getPropertyData with a row outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    private final PropertyData[] properties = { new PropertyData(), new PropertyData(), new PropertyData() };
    private int id;
    private int curLevel;
    private int itemId;
    private String name = "";
    private int count;
    private long needGuild;
    /** 1: can be raised, 2: cannot. */
    private int result;
    private int coinCount;
    private int enableNeedCoins;
    private int freeCount;

    /**
     * Returns the shared row object itself, so writes through it change this soul.
     */
    public PropertyData getPropertyData(int row) {
        return properties[row];
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCurLevel() {
        return curLevel;
    }

    public void setCurLevel(int curLevel) {
        this.curLevel = curLevel;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getNeedGuild() {
        return needGuild;
    }

    public void setNeedGuild(long needGuild) {
        this.needGuild = needGuild;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
    }

    public int getEnableNeedCoins() {
        return enableNeedCoins;
    }

    public void setEnableNeedCoins(int enableNeedCoins) {
        this.enableNeedCoins = enableNeedCoins;
    }

    public void setFreeCount(int freeCount) {
        this.freeCount = freeCount;
    }
}
