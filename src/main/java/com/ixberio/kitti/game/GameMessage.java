/*
 * Plain message carrying a numeric type code and the seat it concerns.
 */
package com.ixberio.kitti.game;

public class GameMessage {
    public int type = 0;
    public int playerIndex = 0;
}
