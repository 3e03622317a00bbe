/*
 * Checks number formatting: AppUtils.formatCount shortens large counts with a suffix, and two
 * activity helpers round coin amounts upward.
 */
package com.ixberio.kitti.util;

import com.ixberio.kitti.activities.HandlerActivity;
import com.ixberio.kitti.activities.SelectGameBoardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FormattingTest {

    @Test
    public void countsShortenFromTenThousand() {
        assertEquals("9998", AppUtils.formatCount(9998));
        // Shortening already applies at 9999, and it truncates rather than rounds: 9999 gives
        // "9.9k", not "10k".
        assertEquals("9.9k", AppUtils.formatCount(9999));
        // 15300 drops its decimal and gives "15k".
        assertEquals("15k", AppUtils.formatCount(15300));
        assertEquals("1.2M", AppUtils.formatCount(1200000));
        assertEquals("12G", AppUtils.formatCount(12000000000L));
        assertEquals("-1.5M", AppUtils.formatCount(-1500000));
    }

    @Test
    public void tableCostsRiseToTheNextTen() {
        SelectGameBoardActivity board = new SelectGameBoardActivity();
        assertEquals(40, board.roundUpToTen(37));
        // An exact multiple still rises, so 40 gives 50, and 0 gives 10.
        assertEquals(50, board.roundUpToTen(40));
        assertEquals(10, board.roundUpToTen(0));
    }

    @Test
    public void joiningCoinsRiseToTheNextFive() {
        HandlerActivity handler = new HandlerActivity();
        // Rounding is up to the next multiple of five: 333 gives 335, while 330 stays 330.
        assertEquals(335, handler.roundCoins(333));
        assertEquals(340, handler.roundCoins(337));
        assertEquals(330, handler.roundCoins(330));
    }
}
