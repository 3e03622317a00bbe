/*
 * Holds a 52-card pack and tracks which cards are still held. Every card is created with this deck
 * as its listener, so releasing a card removes it here through onCardSelected. addCard points an
 * outside card at this deck, and shuffle reorders the list in place a random number of times.
 */
package com.ixberio.kitti.game;

import com.ixberio.kitti.callbacks.CardListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class Deck implements CardListener {
    /**
     * The live list. getCards hands out this same object, so a caller's removals or reordering act
     * on the deck itself.
     */
    public ArrayList<Card> cards = new ArrayList<>();
    public ArrayList<Card> dealtCards = new ArrayList<>();

    /**
     * Each suit gets 13 cards with ranks 2 to 14 and labels 2 to A, so the ace ranks above the
     * king. The CardValue rank is 1 for every card, so only Card.rank separates cards by value.
     */
    public Deck() {
        //Init Cards
        //Chidi
        cards.add(new Card(new CardValue(Region.CHIDI, 1), 2, "2", this));
        cards.add(new Card(new CardValue(Region.CHIDI, 1), 3, "3", this));
        cards.add(new Card(new CardValue(Region.CHIDI, 1), 4, "4", this));
        cards.add(new Card(new CardValue(Region.CHIDI, 1), 5, "5", this));
        cards.add(new Card(new CardValue(Region.CHIDI, 1), 6, "6", this));
        cards.add(new Card(new CardValue(Region.CHIDI, 1), 7, "7", this));
        cards.add(new Card(new CardValue(Region.CHIDI, 1), 8, "8", this));
        cards.add(new Card(new CardValue(Region.CHIDI, 1), 9, "9", this));
        cards.add(new Card(new CardValue(Region.CHIDI, 1), 10, "10", this));
        cards.add(new Card(new CardValue(Region.CHIDI, 1), 11, "J", this));
        cards.add(new Card(new CardValue(Region.CHIDI, 1), 12, "Q", this));
        cards.add(new Card(new CardValue(Region.CHIDI, 1), 13, "K", this));
        cards.add(new Card(new CardValue(Region.CHIDI, 1), 14, "A", this));

        //Paan
        cards.add(new Card(new CardValue(Region.PAAN, 1), 2, "2", this));
        cards.add(new Card(new CardValue(Region.PAAN, 1), 3, "3", this));
        cards.add(new Card(new CardValue(Region.PAAN, 1), 4, "4", this));
        cards.add(new Card(new CardValue(Region.PAAN, 1), 5, "5", this));
        cards.add(new Card(new CardValue(Region.PAAN, 1), 6, "6", this));
        cards.add(new Card(new CardValue(Region.PAAN, 1), 7, "7", this));
        cards.add(new Card(new CardValue(Region.PAAN, 1), 8, "8", this));
        cards.add(new Card(new CardValue(Region.PAAN, 1), 9, "9", this));
        cards.add(new Card(new CardValue(Region.PAAN, 1), 10, "10", this));
        cards.add(new Card(new CardValue(Region.PAAN, 1), 11, "J", this));
        cards.add(new Card(new CardValue(Region.PAAN, 1), 12, "Q", this));
        cards.add(new Card(new CardValue(Region.PAAN, 1), 13, "K", this));
        cards.add(new Card(new CardValue(Region.PAAN, 1), 14, "A", this));

        //Itty
        cards.add(new Card(new CardValue(Region.ITTY, 1), 2, "2", this));
        cards.add(new Card(new CardValue(Region.ITTY, 1), 3, "3", this));
        cards.add(new Card(new CardValue(Region.ITTY, 1), 4, "4", this));
        cards.add(new Card(new CardValue(Region.ITTY, 1), 5, "5", this));
        cards.add(new Card(new CardValue(Region.ITTY, 1), 6, "6", this));
        cards.add(new Card(new CardValue(Region.ITTY, 1), 7, "7", this));
        cards.add(new Card(new CardValue(Region.ITTY, 1), 8, "8", this));
        cards.add(new Card(new CardValue(Region.ITTY, 1), 9, "9", this));
        cards.add(new Card(new CardValue(Region.ITTY, 1), 10, "10", this));
        cards.add(new Card(new CardValue(Region.ITTY, 1), 11, "J", this));
        cards.add(new Card(new CardValue(Region.ITTY, 1), 12, "Q", this));
        cards.add(new Card(new CardValue(Region.ITTY, 1), 13, "K", this));
        cards.add(new Card(new CardValue(Region.ITTY, 1), 14, "A", this));

        //Surat
        cards.add(new Card(new CardValue(Region.SURAT, 1), 2, "2", this));
        cards.add(new Card(new CardValue(Region.SURAT, 1), 3, "3", this));
        cards.add(new Card(new CardValue(Region.SURAT, 1), 4, "4", this));
        cards.add(new Card(new CardValue(Region.SURAT, 1), 5, "5", this));
        cards.add(new Card(new CardValue(Region.SURAT, 1), 6, "6", this));
        cards.add(new Card(new CardValue(Region.SURAT, 1), 7, "7", this));
        cards.add(new Card(new CardValue(Region.SURAT, 1), 8, "8", this));
        cards.add(new Card(new CardValue(Region.SURAT, 1), 9, "9", this));
        cards.add(new Card(new CardValue(Region.SURAT, 1), 10, "10", this));
        cards.add(new Card(new CardValue(Region.SURAT, 1), 11, "J", this));
        cards.add(new Card(new CardValue(Region.SURAT, 1), 12, "Q", this));
        cards.add(new Card(new CardValue(Region.SURAT, 1), 13, "K", this));
        cards.add(new Card(new CardValue(Region.SURAT, 1), 14, "A", this));

    }

    /**
     * Empties only the held cards and leaves dealtCards as it is.
     */
    public void clear() {
        cards.clear();
    }

    @Override
    public void onCardSelected(Card card) {
        cards.remove(card);
    }

    /**
     * Appends without checking for duplicates, so a card added twice appears twice. Returns the
     * same card so the call can be chained.
     */
    public Card addCard(Card card) {
        cards.add(card);
        card.setDeck(this);
        return card;
    }

    public ArrayList<Card> getCards() {
        return cards;
    }

    /**
     * At least one shuffle always happens, because count 0 is never above a draw from 0 to 19. The
     * pass count varies because each check draws a new bound; for example, draws of 5, 1 and 0
     * give two passes.
     */
    public void shuffle() {

        Random random = new Random();
        // the bound is redrawn on every pass
        for (int count = 0; count <= random.nextInt(20); count++) {
            Collections.shuffle(cards);
        }


    }
}
