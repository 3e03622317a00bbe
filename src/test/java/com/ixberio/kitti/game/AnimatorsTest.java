/*
 * Each test builds an animator around a bare View, drives it with refresh, start and stop, moves
 * time on with Device.idle, and then checks how often the finish callback ran and whether the card
 * view is still visible.
 */
package com.ixberio.kitti.game;

import android.view.View;

import com.ixberio.kitti.activities.GamePlayActivity;
import com.ixberio.kitti.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

/** The deal and the show of a set, paused and resumed as the game screen does on onPause and onResume. */
@RunWith(RobolectricTestRunner.class)
public class AnimatorsTest {

    /**
     * Counts finish callbacks. JUnit creates a new instance for each test, so the count starts at
     * 0 each time.
     */
    private final AtomicInteger done = new AtomicInteger();
    private View card;

    @Before
    public void setUp() {
        Device.setUp();
        // Sound is switched on for every test.
        GamePlayActivity.soundOn = true;
        card = new View(Device.app());
    }

    /**
     * A deal from origin {0, 0} to two seats at {100, 0} and {0, 100}, with each finish added to
     * done.
     */
    private DistributionAnimator deal() {
        ArrayList<int[]> seats = new ArrayList<>();
        seats.add(new int[]{100, 0});
        seats.add(new int[]{0, 100});
        return new DistributionAnimator(card, 3, new int[]{0, 0}, seats, 50, Device.app(), listener -> done.incrementAndGet());
    }

    @Test
    public void aDealResumedBeforeItStartedRunsToItsEnd() {
        // Stop without start: the deal still finishes once within 2000, and the card ends hidden.
        deal().stop();
        Device.idle(2000);
        assertEquals(1, done.get());
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void aPausedDealGoesOnWhenResumed() {
        DistributionAnimator deal = deal();
        deal.refresh();
        deal.start();
        Device.idle(2000);
        // After refresh and start, 2000 of idle time is not enough to finish the deal, and the
        // card is still shown. Stop then lets it finish.
        assertEquals(0, done.get());
        assertEquals(View.VISIBLE, card.getVisibility());

        deal.stop();
        Device.idle(2000);
        assertEquals(1, done.get());
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void aShownSetWaitsWithoutHoldingTheScreen() {
        // With refresh only, the show has not finished after 400. It finishes once by 1300 in
        // total.
        new ShowCardAnimator(Device.app(), card, new int[]{0, 0}, new int[]{10, 10}, listener -> done.incrementAndGet()).refresh();
        Device.idle(400);
        assertEquals(0, done.get());
        Device.idle(900);
        assertEquals(1, done.get());
    }
}
