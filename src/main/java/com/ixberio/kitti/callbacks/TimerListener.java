package com.ixberio.kitti.callbacks;

/**
 * Timer callbacks for ticks, progress and total duration.
 */
public interface TimerListener {

    public void onTick(int tick);

    public void onProgress(int tick);

    public void onDuration(Long duration);
}
