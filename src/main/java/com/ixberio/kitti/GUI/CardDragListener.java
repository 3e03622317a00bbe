/*
 * Handles drag events on a card view: when a dragged card is dropped onto a card_image, the card
 * moves from the dragged view's CardAdapter list into the drop view's DeckAdapter list at the drop
 * view's tag index. The dropped flag persists across the events of one drag, and after each event
 * a drag not yet dropped leaves the dragged view visible.
 */
package com.ixberio.kitti.GUI;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;

import com.ixberio.kitti.R;
import com.ixberio.kitti.game.Card;

import java.util.List;

public class CardDragListener implements View.OnDragListener {
    boolean dropped = false;
    DragTarget target;

    public CardDragListener(DragTarget target) {
        this.target = target;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Each drag starts undropped, so a drag that ends without a drop shows its view again.
                dropped = false;
                break;
            case DragEvent.ACTION_DROP:
                dropped = true;

                System.out.println("dropped:\t" + dropped);
                View view = (View) event.getLocalState();
                System.out.println("v:\t" + v.getId());
                System.out.println("v:\t" + view.getId());
                // Only drops onto a card_image move data; the drop view must sit directly in a
                // RecyclerView whose adapter is a DeckAdapter and carry an Integer tag.
                if (v.getId() == R.id.card_image) {

                    // This local RecyclerView hides the DragTarget field of the same name.
                    RecyclerView target = (RecyclerView) v.getParent();
                    int index = (int) v.getTag();

                    System.out.println("target:\t" + target);
                    //handle the dragged view being dropped over a drop view
                    RecyclerView owner = (RecyclerView) view.getParent();
                    CardAdapter adapter = (CardAdapter) owner.getAdapter();

                    int drag_index = (int) view.getTag();
                    Card card = adapter.getCards().get(drag_index);

                    List<Card> cards = adapter.getCards();
                    // Removing by index from the live list and passing it back to setCards
                    // refreshes the source rows.
                    cards.remove(drag_index);
                    adapter.setCards(cards);

                    DeckAdapter deck_adapter = (DeckAdapter) target.getAdapter();
                    cards = deck_adapter.getCards();
                    // A negative tag appends, e.g. -1 puts the card last; a tag above the list
                    // size throws IndexOutOfBoundsException.
                    if (index >= 0) {
                        cards.add(index, card);
                    } else {
                        cards.add(card);
                    }

                    deck_adapter.setCards(cards);
                }

                break;
            case DragEvent.ACTION_DRAG_ENDED:
                if (event.getResult())
                    Log.d("ContentValues", "THIS SHOULD BE DROPPED: " + v.toString());
                break;
        }

        //show the dragged view again if it was not dropped
        if (dropped == false) {
            View view = (View) event.getLocalState();
            view.setVisibility(View.VISIBLE);
        }

        // Returning true for ACTION_DRAG_STARTED keeps this view receiving the rest of the drag's
        // events.
        return true;
    }
}
