/*
 * Mutable holder for a start time, an end time and a count, each set and read through its own
 * accessor; the two Long fields start as null.
 */
package com.ixberio.kitti.game;

public class Timestamps {
    Long startTime;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    int count;
    public void setStartTime(Long time) {
        startTime = time;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setEndTime(Long end) {
        endTime = end;
    }

    public Long getEndTime() {
        return endTime;
    }

    Long endTime;
}
