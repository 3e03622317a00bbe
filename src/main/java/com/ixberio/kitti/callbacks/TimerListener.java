package com.ixberio.kitti.callbacks;

/**
 * Told when the player's coin image, avatar or coin total changes.
 */
public interface TimerListener {

    public void onCoinImageChanged(int imageId);

    public void onAvatarChanged(int avatarId);

    public void onMoneyChanged(Long money);
}
