/*
 * Holds an average connection rate as a string together with a list of UnblockedRateItem entries.
 */
package com.meldevo.mtmews.county.model;

import java.util.List;

public class UnblockedRate {
    private String repRate; //平均信号连通率
    /**
     * Stays null until setStRepRate runs, so callers should check it before iterating.
     */
    private List<UnblockedRateItem> stRepRate;

    public List<UnblockedRateItem> getStRepRate() {
        return stRepRate;
    }

    public void setStRepRate(List<UnblockedRateItem> stRepRate) {
        this.stRepRate = stRepRate;
    }

    public String getRepRate() {
        return repRate;
    }

    public void setRepRate(String repRate) {
        this.repRate = repRate;
    }

}
