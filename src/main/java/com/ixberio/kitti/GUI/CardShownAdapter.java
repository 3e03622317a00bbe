/*
 * Feeds a list of cards to a RecyclerView, inflating one layout_card_shown row per card and
 * filling it with a suit name, a colour and a rank label. setCards replaces the list and clear
 * empties it, and both then refresh every row. onCreateViewHolder and onBindViewHolder only
 * delegate to createHolder and bindCard. The CardHost given at construction is passed to every
 * holder but never called here.
 */
package com.ixberio.kitti.GUI;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixberio.kitti.R;
import com.ixberio.kitti.game.Card;
import com.ixberio.kitti.game.Region;
import com.ixberio.kitti.callbacks.CardHost;
import com.ixberio.kitti.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView Adapter for Card View Holders
 */

public class CardShownAdapter extends RecyclerView.Adapter<CardShownAdapter.CardShownHolder> {

    private Context context;
    private CardHost listener;
    /**
     * Starts empty, so getItemCount is 0 until setCards. After setCards this is the caller's own
     * list, so clear empties that same list.
     */
    private List<Card> cards = new ArrayList<>();
    private int spanCount = 0;

    public CardShownAdapter(Context context, CardHost cardHost) {
        this.context = context;
        listener = cardHost;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public CardShownHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CardShownHolder holder, int position) {
        bindCard(holder, position);
    }

    /**
     * Fills the holder for the card at position in two steps: the suit picks the suit-name string
     * and a colour, then the rank picks the corner label and, for ranks 11 to 14, a centre icon
     * string.
     */
    public void bindCard(final CardShownHolder holder, int position) {
        Card card = cards.get(position);
        // The font is fetched on every bind and applied only to the two suit texts, not to the
        // rank label.
        Typeface typeface = AppUtils.loadAppFont(context);

        String suiteName = "";
        String suiteIcon = "";
        // If the suit matches none of the four regions, the name stays empty and color stays 0,
        // which as an ARGB value is fully transparent.
        int color = 0;

        // CHIDI and SURAT are drawn black, and PAAN and ITTY are drawn dark red.
        if (card.value.suit == Region.CHIDI) {
            suiteName = context.getResources().getString(R.string.chidi_alt);
            color = context.getResources().getColor(android.R.color.black);
        } else if (card.value.suit == Region.PAAN) {
            suiteName = context.getResources().getString(R.string.paan_alt);
            color = context.getResources().getColor(android.R.color.holo_red_dark);
        } else if (card.value.suit == Region.ITTY) {
            suiteName = context.getResources().getString(R.string.itty_alt);
            color = context.getResources().getColor(android.R.color.holo_red_dark);
        } else if (card.value.suit == Region.SURAT) {
            suiteName = context.getResources().getString(R.string.surat_alt);
            color = context.getResources().getColor(android.R.color.black);
        }

        String cardValue = "";
        // Ranks 14 down to 11 get a named label plus an icon, and 10 gets a string resource with
        // no icon. Any other rank appends the int to the empty string, e.g. rank 7 gives "7".
        switch (card.rank) {
            case (14): cardValue = context.getResources().getString(R.string.ekka);
                suiteIcon = context.getResources().getString(R.string.ic_ace);
                break;
            case (13): cardValue = context.getResources().getString(R.string.badshah);
                suiteIcon = context.getResources().getString(R.string.ic_badshah);
                break;
            case (12): cardValue = context.getResources().getString(R.string.missi);
                suiteIcon = context.getResources().getString(R.string.ic_missi);
                break;
            case (11): cardValue = context.getResources().getString(R.string.gulam);
                suiteIcon = context.getResources().getString(R.string.ic_gulam);
                break;
            case (10): cardValue = context.getResources().getString(R.string.ten);
                break;
            default: cardValue += card.rank;
        }

        holder.card_top.setText(cardValue);
        holder.card_top.setTextColor(color);
        holder.suite_top.setText(suiteName);
        holder.suite_top.setTypeface(typeface);
        holder.suite_top.setTextColor(color);
        // Only the rank 11 to 14 branches set an icon. For other ranks the centre falls back to
        // the suit name, so a 7 shows the suit name both at the top and in the centre.
        if (suiteIcon != "") holder.suite_center.setText(suiteIcon);
        else holder.suite_center.setText(suiteName);
        holder.suite_center.setTypeface(typeface);
        holder.suite_center.setTextColor(color);
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws every row.
     */
    public void setCards(List<Card>cards) {
        this.cards = cards;
        notifyDataSetChanged();
    }

    public CardShownHolder createHolder(ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params be resolved against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_card_shown, parent, false);
        return new CardShownHolder(v, listener);
    }

    /**
     * Clears the current list in place, which is the caller's list once setCards has run, then
     * redraws.
     */
    public void clear() {
        this.cards.clear();
        notifyDataSetChanged();
    }

    /**
     * As a non-static inner class, each holder keeps a reference to its adapter. It binds only the
     * four views the shown-card layout uses.
     */
    public class CardShownHolder extends RecyclerView.ViewHolder {
        public CardHost listener;
        @BindView(R.id.suite_top) TextView suite_top;
        @BindView(R.id.suite_center) TextView suite_center;
        @BindView(R.id.card_top) TextView card_top;
        @BindView(R.id.card_image) CardView card_image;

        public CardShownHolder(View v, CardHost listener) {
            super(v);
            ButterKnife.bind(this, v);
            this.listener = listener;
        }
    }
}
