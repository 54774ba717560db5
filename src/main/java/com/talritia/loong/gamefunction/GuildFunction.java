package com.talritia.loong.gamefunction;

/**
 * 公会。Holds the soul-refining free count and the refining cost by the number of locked rows, both from the server (login reply 1/7).
 */
public class GuildFunction extends PlainFunction {
    private int refiningFreeCount;

    // 按锁定条数的洗炼花费
    private int[] refiningCosts = new int[0];

    public GuildFunction(int functionId) {
        super(functionId, 0x3c2850);
    }

    public int getRefiningFreeCount() {
        return refiningFreeCount;
    }

    public void setRefiningFreeCount(int count) {
        refiningFreeCount = count;
    }

    /**
     * The cost for this many locked rows; beyond the server's list, its last entry.
     */
    public int getRefiningCost(int lockCount) {
        if (refiningCosts.length == 0) {
            return 0;
        }
        return refiningCosts[Math.min(lockCount, refiningCosts.length - 1)];
    }

    public void setRefiningCosts(int[] costs) {
        refiningCosts = costs;
    }
}
