package com.ixberio.kitti.game;

/**
 * Holds per-seat data. ready has no default value, so it is null until assigned.
 */
public class PlayerInfo {
    public Boolean bot = false;
    public Boolean dealer = false;
    public int seatIndex = 0;
    public int wins = 0;
    public int score;
    public String name, id;
    public long joinedAt;
    public Boolean ready;
    public String avatarUrl;
}
