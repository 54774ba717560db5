/*
 * Holds one stage's instances. Each is found by id with a linear search and created the first time
 * a progress for it is added.
 */
package com.sumsharp.loong;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个关卡及其副本。
 */
public class Stage {
    public int id;

    private List<StageItems> instances = new ArrayList<StageItems>();

    public Stage(int id) {
        this.id = id;
    }

    public StageItems getInstance(int instanceId) {
        for (StageItems items : instances) {
            if (items.id == instanceId) {
                return items;
            }
        }
        return null;
    }

    /**
     * PlayerStageInfo adds through here. A repeated progress id is appended again, not merged, so
     * getProgress finds the first one.
     */
    void addProgress(int instanceId, int progressId, boolean passed) {
        StageItems items = getInstance(instanceId);
        if (items == null) {
            items = new StageItems(instanceId);
            instances.add(items);
        }
        items.progresses.add(new StageProgress(progressId, passed));
    }
}
