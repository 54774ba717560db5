/*
 * One progress entry, created by Stage.addProgress from server data.
 */
package com.sumsharp.loong;

/**
 * 副本中的一个进度，passed 为已通关。
 */
public class StageProgress {
    public int id;

    public boolean passed;

    public StageProgress(int id, boolean passed) {
        this.id = id;
        this.passed = passed;
    }
}
