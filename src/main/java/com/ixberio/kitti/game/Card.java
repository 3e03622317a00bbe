/*
 * One playing card: a suit-and-rank value, the rank the evaluator compares, a display label and
 * two listeners.
 */
package com.ixberio.kitti.game;

import com.ixberio.kitti.callbacks.CardListener;

public class Card {
    public Player listener;
    public CardValue value;
    public int rank;
    public String label;
    private CardListener deck;


    public Card(CardValue value, int rank, String label) {
        this.value = value;
        this.rank = rank;
        this.label = label;
        this.deck = deck;
    }

    public Card(CardValue value, int rank, String label, CardListener deck) {
        this.value = value;
        this.rank = rank;
        this.label = label;
        this.deck = deck;
    }

    /**
     * Tells the player first and then the deck, which drops the card from its list. Both must be
     * set beforehand.
     */
    public void release() {
        listener.onCardSelected(this);
        this.deck.onCardSelected(this);
    }

    public void setDeck(CardListener deck) {
        this.deck = deck;
    }

    public void setListener(Player listener) {
        this.listener = listener;
    }
}
