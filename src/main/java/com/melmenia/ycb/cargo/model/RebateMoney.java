/*
 * Holds two float amounts, one not yet rebated and one already rebated, with plain getters and
 * setters.
 */
package com.melmenia.ycb.cargo.model;

public class RebateMoney {

    float unRebate;
    float rebated;

    public float getUnRebate() {
        return unRebate;
    }

    public void setUnRebate(float unRebate) {
        this.unRebate = unRebate;
    }

    public float getRebated() {
        return rebated;
    }

    public void setRebated(float rebated) {
        this.rebated = rebated;
    }
}
