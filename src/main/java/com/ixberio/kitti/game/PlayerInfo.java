/*
 * Public-field holder for one player's flags, avatar, money, number, name, addresses, join time
 * and readiness.
 */
package com.ixberio.kitti.game;

public class PlayerInfo {
    public Boolean server = false;
    public Boolean computer = false;
    public int avatarId = 0;
    public int money = 0;
    public int playerNum;
    public String name, mac;
    public long joinedAt;
    public Boolean ready;
    public String ip;
}
