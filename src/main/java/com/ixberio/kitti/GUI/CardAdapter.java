/*
 * Feeds a RecyclerView with Card rows inflated from layout_card, drawing each card's rank and suit
 * symbol in a suit-dependent colour and sliding in rows bound at a position beyond any earlier
 * one. The card list is shared by reference: setCards keeps the caller's list and getCards hands
 * it back, so a drag handler can edit it and pass it in again to refresh the rows. Touches on a
 * card image go to touchListener, which also gates reordering in onItemMove and, cast to
 * DragTarget, becomes the target of the CardDragListener that createHandler builds.
 */
package com.ixberio.kitti.GUI;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixberio.kitti.R;
import com.ixberio.kitti.callbacks.CardHost;
import com.ixberio.kitti.game.Card;
import com.ixberio.kitti.game.Region;
import com.ixberio.kitti.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardHolder> implements View.OnTouchListener, ItemTouchCallback {
    /**
     * Receives card-image touches; while it is null, touches are not consumed and onItemMove
     * leaves the list unchanged.
     */
    public CardTouchListener touchListener;
    private String label = "indv_card View";
    private List<Card> cards = new ArrayList<Card>();
    /**
     * Starts at 0 and only rises, so position 0 never passes the check in playEntryAnimation.
     */
    private int lastAnimatedPosition = 0;
    private int pendingIndex = -1;
    private Context context;
    private GestureDetector gestureDetector;
    private CardHost cardHost;

    public CardAdapter(Context context, CardTouchListener listener, CardHost cardHost) {
        this.context = context;
        this.touchListener = listener;
        this.cardHost = cardHost;
        // The detector gets the no-op SimpleOnGestureListener; onTouch is what feeds it events.
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
    }

    private void playEntryAnimation(final View holder, int position) {

        // Plays the 500 ms slide_in_left only past the highest animated position, e.g. binding 0,
        // 1, 2 animates 1 and 2, and scrolling back to 1 later plays nothing.
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(context,
                    android.R.anim.slide_in_left);
            animation.setDuration(500);
            holder.startAnimation(animation);
            lastAnimatedPosition = position;
        }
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

    /**
     * Called from onBindViewHolder; position must index into cards or get throws
     * IndexOutOfBoundsException.
     */
    public void bindCard(final CardHolder holder, int position) {
        final Card card = cards.get(position);

        Typeface font = AppUtils.loadAppFont(context);
        String suite = "";
        String icon = "";
        // Stays 0 when the suit matches none of the four regions; as an ARGB value 0 is fully
        // transparent, so the text would not show.
        int color = 0;
        // CHIDI and SURAT draw in black, PAAN and ITTY in holo_red_dark.
        if (card.value.suit == Region.CHIDI) {
            suite = context.getResources().getString(R.string.chidi_alt);
            color = context.getResources().getColor(android.R.color.black);
        } else if (card.value.suit == Region.PAAN) {
            suite = context.getResources().getString(R.string.paan_alt);
            color = context.getResources().getColor(android.R.color.holo_red_dark);
        } else if (card.value.suit == Region.ITTY) {
            suite = context.getResources().getString(R.string.itty_alt);
            color = context.getResources().getColor(android.R.color.holo_red_dark);
        } else if (card.value.suit == Region.SURAT) {
            suite = context.getResources().getString(R.string.surat_alt);
            color = context.getResources().getColor(android.R.color.black);
        }

        // ranks 11 to 14 are the face cards and the ace, which also get a centre icon
        String rank = "";
        switch (card.rank) {
            case 14:
                rank = context.getResources().getString(R.string.ekka);
                icon = context.getResources().getString(R.string.ic_ace);
                break;
            case 13:
                rank = context.getResources().getString(R.string.badshah);
                icon = context.getResources().getString(R.string.ic_badshah);
                break;
            case 12:
                rank = context.getResources().getString(R.string.missi);
                icon = context.getResources().getString(R.string.ic_missi);
                break;
            case 11:
                rank = context.getResources().getString(R.string.gulam);
                icon = context.getResources().getString(R.string.ic_gulam);
                break;
            case 10:
                rank = context.getResources().getString(R.string.ten);
                break;
            default:
                // Other ranks print their number, e.g. rank 7 gives "7"; only 10 of the plain
                // ranks uses a string resource.
                rank = "" + card.rank;
        }

        // The app font is set only on the suit fields; rank text keeps whatever typeface the
        // layout gives it.
        holder.card_top.setText(rank);
        holder.card_top.setTextColor(color);

        holder.card_bottom.setText(rank);
        holder.card_bottom.setTextColor(color);

        holder.suite_top.setText(suite);
        holder.suite_top.setTypeface(font);
        holder.suite_top.setTextColor(color);

        // An icon, set only for ranks 11 to 14, takes the centre; other cards repeat the suit
        // symbol there.
        if (icon != "") {
            holder.suite_center.setText(icon);
        } else {
            holder.suite_center.setText(suite);
        }
        holder.suite_center.setTypeface(font);
        holder.suite_center.setTextColor(color);

        holder.suite_bottom.setText(suite);
        holder.suite_bottom.setTypeface(font);
        holder.suite_bottom.setTextColor(color);

        // Animates card_image rather than the whole row.
        playEntryAnimation(holder.card_image, position);

        // A new listener is set on each bind, so a recycled view reports the holder it was last
        // bound to.
        holder.card_image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchListener != null) {
                    touchListener.onCardTouched(holder);
                    // Returning true consumes the touch, so no other handler sees it.
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Removes by equals and then calls release even when the card was not in the list;
     * notifyDataSetChanged rebinds every row.
     */
    public void removeCard(Card card) {
        cards.remove(card);

        card.release();

        this.notifyDataSetChanged();
    }

    /**
     * Keeps the given list itself rather than a copy, so later edits to it by the caller show in
     * the adapter once it is notified.
     */
    public void setCards(List<Card> cards) {
        this.cards = cards;

        this.notifyDataSetChanged();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {

        if (touchListener != null) {
            // Moves by swapping neighbours one step at a time: from 1 to 4 swaps 1-2, 2-3, 3-4, so
            // the card lands at 4 and the cards between shift back by one.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(cards, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(cards, i, i - 1);
                }
            }
            // Notified only after the swaps, so the view animates the same single move the list
            // made.
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    public CardHolder createCardHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_card, parent, false);
        return new CardHolder(view, cardHost);
    }

    /**
     * Returns the live list; CardDragListener removes from it and passes it back through setCards.
     */
    public List<Card> getCards() {
        return cards;
    }

    /**
     * The drop handler of this row; the screen that listens to its touches is the drop's target.
     */
    public CardDragListener createHandler() {
        // touchListener must implement DragTarget, else the cast throws ClassCastException; a null
        // listener casts to a null target.
        return new CardDragListener((DragTarget) touchListener);
    }

    @Override
    public void onItemDismiss(int position) {
        // The index must be within the list or remove throws IndexOutOfBoundsException;
        // notifyItemRemoved lets the view animate just that row.
        cards.remove(position);

        notifyItemRemoved(position);
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // ACTION_MOVE and ACTION_CANCEL return false, leaving the event unconsumed; ACTION_DOWN
        // and every other action go to the gesture detector, whose result is returned.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return gestureDetector.onTouchEvent(e);
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                return false;
        }
        return gestureDetector.onTouchEvent(e);
    }

}
