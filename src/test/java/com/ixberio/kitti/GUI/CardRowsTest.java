/*
 * Robolectric tests for the card rows. They check that a touch on the hand row is not consumed and
 * that moving a deck card forward lands it at the target index. They also check that a drag
 * following a completed drop still restores its card when it ends without a drop.
 */
package com.ixberio.kitti.GUI;

import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ixberio.kitti.game.Card;
import com.ixberio.kitti.game.CardValue;
import com.ixberio.kitti.game.Region;
import com.ixberio.kitti.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CardRowsTest {

    @Test
    public void aTouchOnTheHandRowIsLeftToTheViews() {
        CardAdapter hand = new CardAdapter(Device.app(), null, null);
        View row = new View(Device.app());
        // False means the touch is not consumed, so the row's own views still receive it.
        assertFalse(hand.onTouch(row, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
    }

    @Test
    public void aDeckCardMovedForwardEndsAtItsTarget() {
        List<Card> cards = new ArrayList<>();
        for (int rank = 2; rank < 6; rank++) {
            cards.add(new Card(new CardValue(Region.PAAN, 1), rank, String.valueOf(rank)));
        }
        Card moved = cards.get(0);
        DeckAdapter deck = new DeckAdapter(Device.app(), null, null);
        deck.setCards(cards);
        deck.onItemMove(0, 3);
        assertEquals(moved, deck.getCards().get(3));
    }

    /**
     * DragEvent has no public constructor, so the test builds one by reflection and sets its
     * action and dragged view directly.
     */
    private static DragEvent drag(int action, View dragged) {
        DragEvent event = ReflectionHelpers.callConstructor(DragEvent.class);
        ReflectionHelpers.setField(event, "mAction", action);
        ReflectionHelpers.setField(event, "mLocalState", dragged);
        return event;
    }

    @Test
    public void aDragAfterADropShowsItsCardAgainWhenNotDropped() {
        CardDragListener listener = new CardDragListener(null);
        View row = new View(Device.app());
        View card = new View(Device.app());
        // A full drop and end come first, so the listener has already handled one drop before the
        // second drag starts.
        listener.onDrag(row, drag(DragEvent.ACTION_DROP, card));
        listener.onDrag(row, drag(DragEvent.ACTION_DRAG_ENDED, card));

        // The card is hidden as a drag would hide it; the second drag then ends with no drop, and
        // the card must show again.
        card.setVisibility(View.INVISIBLE);
        listener.onDrag(row, drag(DragEvent.ACTION_DRAG_STARTED, card));
        listener.onDrag(row, drag(DragEvent.ACTION_DRAG_ENDED, card));
        assertEquals(View.VISIBLE, card.getVisibility());
    }
}
