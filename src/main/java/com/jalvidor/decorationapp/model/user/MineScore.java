/*
 * Holds three integer score counters, each zero until its setter is called. No method relates them
 * to each other, and none checks for negative values.
 */
package com.jalvidor.decorationapp.model.user;

public class MineScore {

    private int enableScore;
    private int addScore;
    private int usedScore;

    public int getEnableScore() {
        return enableScore;
    }

    public void setEnableScore(int enableScore) {
        this.enableScore = enableScore;
    }

    public int getAddScore() {
        return addScore;
    }

    public void setAddScore(int addScore) {
        this.addScore = addScore;
    }

    public int getUsedScore() {
        return usedScore;
    }

    public void setUsedScore(int usedScore) {
        this.usedScore = usedScore;
    }
}
