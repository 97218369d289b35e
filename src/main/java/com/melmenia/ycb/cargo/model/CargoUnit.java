/*
 * Plain data holder for a cargo range: start and end tonnage plus a volume, with getters, setters
 * and a toString that prints all three.
 */
package com.melmenia.ycb.cargo.model;

public class CargoUnit {

    /**
     * Nothing keeps startTon at or below endTon; any float, including negatives, is accepted.
     */
    private float startTon;
    private float endTon;
    private float volume;

    public float getStartTon() {
        return startTon;
    }

    public void setStartTon(float startTon) {
        this.startTon = startTon;
    }

    public float getEndTon() {
        return endTon;
    }

    public void setEndTon(float endTon) {
        this.endTon = endTon;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public String toString() {
        return "CargoUnit [startTon=" + startTon + ", endTon=" + endTon + ", volume=" + volume
                + "]";
    }
}
