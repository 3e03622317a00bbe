/*
 * Checks how hands of cards are classified and ranked. The helpers build a ResultRanker from short
 * text. HandEvaluator.classify and isRun are asserted on those hands directly. A rank comes from
 * computeRank followed by getRank, and the tests compare ranks so that a higher number is a better
 * hand.
 */
package com.ixberio.kitti.game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HandRankingTest {

    static Card card(int rank, Region suit) {
        // The label is the rank as text, so 12 is labelled "12", not "Q".
        return new Card(new CardValue(suit, 1), rank, String.valueOf(rank));
    }

    /** Cards written as rank and suit initial: "14S 13P 12C" (S surat, P paan, C chidi, I itty). */
    static ResultRanker hand(String cards) {
        ResultRanker hand = new ResultRanker();
        for (String text : cards.split(" ")) {
            char suit = text.charAt(text.length() - 1);
            // Any suit letter other than S, P or C falls through to ITTY.
            Region region = suit == 'S' ? Region.SURAT : suit == 'P' ? Region.PAAN : suit == 'C' ? Region.CHIDI : Region.ITTY;
            // The rank is every character before the suit letter, so "14S" gives rank 14 in SURAT.
            hand.cards.add(card(Integer.parseInt(text.substring(0, text.length() - 1)), region));
        }
        return hand;
    }

    static int rank(String cards) {
        ResultRanker hand = hand(cards);
        hand.computeRank();
        return hand.getRank();
    }

    @Test
    public void classifiesEachKindOfSet() {
        assertEquals(ModeFlags.CHAURAIL, HandEvaluator.classify(hand("9S 9P 9C 9I")));
        assertEquals(ModeFlags.TRIAL, HandEvaluator.classify(hand("9S 9P 9C")));
        assertEquals(ModeFlags.DOUBLE_RUN, HandEvaluator.classify(hand("9S 8S 7S")));
        assertEquals(ModeFlags.RUN, HandEvaluator.classify(hand("9S 8P 7S")));
        assertEquals(ModeFlags.COLOR, HandEvaluator.classify(hand("13C 8C 2C")));
        assertEquals(ModeFlags.JUT, HandEvaluator.classify(hand("5S 13P 5C")));
        assertEquals(ModeFlags.NORMAL, HandEvaluator.classify(hand("13S 8P 2C")));
    }

    @Test
    public void aceRunsLowAndHighButNotAround() {
        assertTrue(HandEvaluator.isRun(hand("14S 2P 3C")));
        assertTrue(HandEvaluator.isRun(hand("12S 13P 14C")));
        // Ace, two and three is a run, and so is queen, king, ace, but a run may not wrap from
        // king through ace to two.
        assertFalse(HandEvaluator.isRun(hand("13S 14P 2C")));
        assertFalse(HandEvaluator.isRun(hand("14S 2P 4C")));
        assertFalse(HandEvaluator.isRun(hand("2S 2P 3C")));
    }

    @Test
    public void ranksOrderTheKindsThenTheCards() {
        // The kinds are listed from best to worst: trial, double run, run, colour, jut, then a
        // plain hand. Each rank must be strictly above the next one.
        int[] falling = {rank("2S 2P 2C"), rank("4S 3S 2S"), rank("14S 13P 12C"), rank("14S 9S 2S"),
                rank("14S 14P 13C"), rank("14S 13P 11C")};
        for (int index = 1; index < falling.length; index++) {
            assertTrue(falling[index - 1] > falling[index]);
        }
        assertTrue(rank("3S 3P 3C") > rank("2S 2P 2C"));
        assertTrue(rank("14S 13P 10C") > rank("14S 12P 11C"));
        // A plain hand's rank does not depend on the order in which its cards are given.
        assertEquals(rank("13S 9P 2C"), rank("2S 13P 9C"));
    }

    @Test
    public void aJutComparesItsPairBeforeTheOddCard() {
        assertTrue(rank("5S 5P 2C") > rank("4S 4P 14C"));
        // With equal pairs of fives, the odd card decides, so an odd ace beats an odd king.
        assertTrue(rank("5S 14P 5C") > rank("5S 5P 13C"));
    }

    @Test
    public void onlySetsOfThreeAndFourAreRanked() {
        ResultRanker pairs = hand("2S 2P 3S 3P 4S 4P 5S 5P");
        pairs.computeRank();
        // A hand of eight cards gets no rank and stays at 0.
        assertEquals(0, pairs.getRank());
        // Four of a kind (chaurail) outranks even three aces.
        assertTrue(rank("2S 2P 2C 2I") > rank("14S 14P 14C"));
    }
}
