/*
 * Holds the shared table state for a card game: seated players, the current seat, turn and round
 * counters, and the deck. It implements CardHost with default callbacks that do nothing, which
 * subclasses override. The constructor seats playerCount players, giving each its seat index and
 * an angle from a five-entry table, so playerCount must be between 1 and 5. shuffleAndDeal
 * shuffles the deck and then distributeCards hands cards out in seat order, while dealCard places
 * one given card with a chosen player.
 */
package com.ixberio.kitti.game;

import android.util.Log;

import com.ixberio.kitti.callbacks.CardHost;

import java.util.ArrayList;
import java.util.Random;

public class GameBase implements CardHost {
    public int playerCount;
    public ArrayList<Player> players = new ArrayList<>();
    public int currentPlayer = 0;
    public int turnCount = 0;
    public int roundIndex = 0;
    public Deck deck;
    public int cardsPerPlayer;
    public Boolean finished = false;
    /**
     * Seat angles in degrees, 72 apart and indexed by seat; the constructor reads one entry per
     * player.
     */
    private int[] angles = {0,72,144,216,288};
    private String tag = "Game Controller";

    public GameBase(int playerCount, int cardsPerPlayer, Deck deck) {
        this.playerCount = playerCount;
        this.cardsPerPlayer = cardsPerPlayer;
        this.deck = deck;

        for(int index = 0; index < playerCount; index++) {
            Player player = new Player();
            player.setSeatIndex(index);
            player.setAngle(angles[index]);
            players.add(player);
        }
    }

    /**
     * The default rejects every card; NetworkGame overrides this.
     */
    public Boolean selectCard(Card card) {
        return false;
    }

    public void onRefresh() {

    }

    public void onPlayerChanged(Player player) { }

    public void onCardsThrown(ArrayList<Card> cards, int index) { }

    /**
     * Points the card's listener at the receiving player before adding it to the deck, then puts
     * the card returned by deck.addCard, not the argument, into that player's hand.
     */
    public void dealCard(Card card, int index) {
        Log.e(tag, "setting card : " +  card.rank + " " + card.value.suit + " to player : " + index);
        card.listener = players.get(index);
        Card cloned = deck.addCard(card);
        players.get(index).hand.add(cloned);
    }

    public void shuffleAndDeal() {
        Log.e(tag, "start shuffling...");
        deck.shuffle();
        Log.e(tag, "totla " + deck.cards.size() + "card shuffled...");
        distributeCards();
    }

    /**
     * Deals deck cards in order, one to each seat per pass, so card i goes to seat i mod
     * players.size(); it stops once players.size() * cardsPerPlayer cards or the whole deck have
     * been dealt. Cards stay in deck.cards and hands hold references to them. Example: 3 players
     * with 3 cards each from a 52-card deck gives cards 0, 3 and 6 to seat 0 and stops at count 9.
     */
    public void distributeCards() {
        int count = 0;
        while (count < deck.cards.size()) {
            if (count < (players.size() * cardsPerPlayer)) {
                int countR = 0;
                while (countR < players.size()) {
                    if ((count < deck.cards.size()) && (count < (players.size() * cardsPerPlayer))) {

                        deck.cards.get(count).setListener(players.get(countR));
                        players.get(countR).hand.add(deck.cards.get(count));
                        countR += 1;
                        count += 1;
                    } else {
                        break;
                    }

                }
            } else {
                break;
            }
        }

        Log.e(tag, "total shuffled = " + count + "out of " +  deck.cards.size());
    }

    public void pickRandomStart() {
        Random ran = new Random();
        // Equivalent to nextInt(playerCount), giving a seat from 0 to playerCount-1; nextInt
        // throws unless playerCount is positive.
        int rand = ran.nextInt(playerCount-1-0+1) + 0;
        currentPlayer = rand;
    }
}
