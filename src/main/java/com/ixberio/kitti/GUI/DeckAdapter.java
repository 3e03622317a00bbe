/*
 * Feeds a RecyclerView with Card rows inflated from layout_deck, taking cards through setCards,
 * which CardDragListener uses when a card is dropped. Rows are moved or dismissed through
 * ItemTouchCallback, and getCards returns the live list so callers can edit it before passing it
 * back.
 */
package com.ixberio.kitti.GUI;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixberio.kitti.R;
import com.ixberio.kitti.callbacks.CardHost;
import com.ixberio.kitti.game.Card;

import java.util.ArrayList;
import java.util.List;

public class DeckAdapter extends RecyclerView.Adapter<CardHolder> implements ItemTouchCallback {

    private String label = "indv_card View";
    private List<Card> cards = new ArrayList<Card>();
    private boolean dropped = false;
    private Context context;
    private final CardTouchListener listener;
    private CardHost cardHost;

    public DeckAdapter(Context context, CardTouchListener listener, CardHost cardHost) {
        this.context = context;
        this.listener = listener;
        this.cardHost = cardHost;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        bindCard(holder, position);
    }

    public void bindCard(CardHolder holder, int position) {
        final Card card = cards.get(position);

    }

    /**
     * Only edits the list; the view is not notified, so the row stays drawn until a later notify
     * such as the one in setCards.
     */
    public void removeCard(Card card) {
        cards.remove(card);
    }

    public void setCards(List<Card> cards) {
        // Keeps the caller's list itself, not a copy, and redraws every row.
        this.cards = cards;

        this.notifyDataSetChanged();
    }

    /**
     * Both positions must be valid indexes in the list; the move runs whatever listener was given,
     * unlike the check in CardAdapter.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Remove then insert at the target, so a move from 0 to 3 ends at index 3 as the view is told.
        Card prev = cards.remove(fromPosition);
        cards.add(toPosition, prev);
        notifyItemMoved(fromPosition, toPosition);
    }

    public CardHolder createCardHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_deck, parent, false);
        CardHolder holder = new CardHolder(view, cardHost);

        return holder;
    }

    public List<Card> getCards() {
        return cards;
    }

    @Override
    public void onItemDismiss(int position) {
        // An index outside the list throws IndexOutOfBoundsException; notifyItemRemoved animates
        // just that row.
        cards.remove(position);

        notifyItemRemoved(position);
    }

}
