/*
 * Selects which transport KittyNetwork uses for sending and serving; NONE turns both off.
 */
package com.ixberio.kitti.network.connection;

public enum ConnectionType {

    WIFI,
    HOTSPOT,
    BLUETOOTH,
    NONE

}
