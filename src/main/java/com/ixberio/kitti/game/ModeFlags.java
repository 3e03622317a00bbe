package com.ixberio.kitti.game;

/**
 * Size mode values spaced in steps of 0x1000 in the upper bits.
 */
public class ModeFlags {
    public static int
            MODE_NONE = 0x0000,
            MODE_SMALL = 0x1000,
            MODE_MEDIUM = 0x2000,
            MODE_LARGE = 0x3000,
            MODE_XLARGE = 0x4000,
            MODE_HUGE = 0x7000,
            MODE_MAX = 0x8000;
}
