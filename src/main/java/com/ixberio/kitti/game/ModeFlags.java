package com.ixberio.kitti.game;

/**
 * Hand types, weakest first, spaced in steps of 0x1000 in the upper bits.
 */
public class ModeFlags {
    public static int
            NORMAL = 0x0000,
            JUT = 0x1000,
            COLOR = 0x2000,
            RUN = 0x3000,
            DOUBLE_RUN = 0x4000,
            TRIAL = 0x7000,
            CHAURAIL = 0x8000;
}
