/*
 * Four named values with no fields or methods of their own.
 */
package com.ixberio.kitti.game;

import java.io.Serializable;

public enum Region implements Serializable {
    SURAT,
    PAAN,
    CHIDI,
    ITTY
}
