/*
 * One instance of a stage, with its progresses in the order the server sent them.
 */
package com.sumsharp.loong;

import java.util.ArrayList;
import java.util.List;

/**
 * 关卡中的一个副本及其进度。
 */
public class StageItems {
    public int id;

    List<StageProgress> progresses = new ArrayList<StageProgress>();

    public StageItems(int id) {
        this.id = id;
    }

    /**
     * Linear search; returns null when the id is absent, and the earliest entry wins on
     * duplicates.
     */
    public StageProgress getProgress(int progressId) {
        for (StageProgress progress : progresses) {
            if (progress.id == progressId) {
                return progress;
            }
        }
        return null;
    }
}
