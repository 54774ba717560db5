/*
 * The constructor fills all five slots, so getRefiningData returns a soul for indexes 0 to 4; any
 * other index throws ArrayIndexOutOfBoundsException.
 */
package com.talritia.loong.ui.frm.data;

/**
 * The five souls of one unit.
 */
public class RecruitRefingData {
    private final RefiningData[] souls = new RefiningData[5];

    public RecruitRefingData() {
        for (int i = 0; i < souls.length; i++) {
            souls[i] = new RefiningData();
        }
    }

    public RefiningData getRefiningData(int index) {
        return souls[index];
    }
}
