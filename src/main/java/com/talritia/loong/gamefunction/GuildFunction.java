package com.talritia.loong.gamefunction;

import com.talritia.loong.ui.widget.EventParam;

import javax.microedition.lcdui.Graphics;

/**
 * 公会。Holds the soul-refining free count and the refining cost by the number of locked rows, both from the server (login reply 1/7).
 */
public class GuildFunction extends GameFunction {
    private int refiningFreeCount;

    // 按锁定条数的洗炼花费
    private int[] refiningCosts = new int[0];

    public GuildFunction(int functionId) {
        super(functionId);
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

    @Override
    public void paint(Graphics g) {
        HomeFunction.paintPlain(g, this, 0x3c2850, HomeFunction.HINT_HOME);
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
