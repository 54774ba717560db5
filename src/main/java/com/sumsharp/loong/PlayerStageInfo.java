package com.sumsharp.loong;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩家的关卡信息。A stage-intro id (and a progress id such as openProgress) is written in
 * decimal as stage * 10000 + instance * 100 + progress, so 10203 is stage 1, instance 2,
 * progress 3.
 */
public class PlayerStageInfo {
    private List<Stage> stages = new ArrayList<Stage>();

    public static int getStageId(int id) {
        return id / 10000;
    }

    public static int getInstanceId(int id) {
        return id / 100 % 100;
    }

    public static int getProgressId(int id) {
        return id % 100;
    }

    public Stage findStage(int stageId) {
        for (Stage stage : stages) {
            if (stage.id == stageId) {
                return stage;
            }
        }
        return null;
    }

    /**
     * Adds one progress of the server's list, creating its stage and instance on first use.
     */
    public void addProgress(int stageId, int instanceId, int progressId, boolean passed) {
        Stage stage = findStage(stageId);
        if (stage == null) {
            stage = new Stage(stageId);
            stages.add(stage);
        }
        stage.addProgress(instanceId, progressId, passed);
    }
}
