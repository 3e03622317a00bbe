/*
 * Holds one seat's hand and the state used to arrange a computer player's cards into three-card
 * sets and to spot four of a rank. prepareSequences ranks every three-card combination of the
 * first nine hand cards, picks three sets that share no card in descending rank, and rebuilds the
 * hand from them in that order. groupCardsByRank fills the label map that findChaurail and
 * getGroupSequences read, so it must run after the hand is dealt. onCardSelected removes the card
 * from the hand, and reset clears per-deal state.
 */
package com.ixberio.kitti.game;

import android.util.Log;

import com.ixberio.kitti.callbacks.CardListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Player implements CardListener {
    public List<Card> hand = new ArrayList<>();
    public String name;
    public int seatIndex;
    public Boolean computer = false;
    public Boolean hasPlayed = false;
    public float angle;
    public String nickname;
    public int turnOrder;

    /**
     * Starts at 1000000000 and is overwritten with the rank of each set this player throws; reset
     * restores the start value.
     */
    public float bestSequenceScore = 1000000000;
    public ArrayList<ResultRanker> sequences = new ArrayList<>();
    public ArrayList<ResultRanker> chosenSequences = new ArrayList<>();
    public ResultRanker thrownSequence = null;
    public ArrayList<ArrayList<ResultRanker>> allGroups = new ArrayList<>();
    private String logTag = "Player";
    /**
     * Cards grouped by label; filled by groupCardsByRank and cleared only by reset, so a second
     * grouping call adds the cards again.
     */
    private HashMap<String, ArrayList<Card>> cardsByRank = new HashMap<>();

    /**
     * True when any card of inner equals any card in any set of seq.
     */
    private Boolean matchExists(ArrayList<ResultRanker> seq, ResultRanker inner) {


        for (ResultRanker rank : seq) {
            for (Card card : rank.cards) {
                for (Card c : inner.cards) {
                    if (c.equals(card)) {
                        return true;
                    }
                }


            }
        }

        return false;
    }

    private void checkTriple(int index, int index2, int index3) {


    }

    /**
     * Scans the whole sequences list for the highest rank strictly between lower and higher that
     * shares no card with seq. Returns an empty ResultRanker if none qualifies, since the search
     * starts from that empty ranker and a set must outrank it.
     */
    private ResultRanker findBestSequence(ArrayList<ResultRanker> seq, float lower, float higher) {

        ResultRanker max = new ResultRanker();
        for (ResultRanker rank : sequences) {
            if ((rank.getRank() > lower) && (rank.getRank() < higher)) {
                if (max.getRank() < rank.getRank()) {
                    if (!matchExists(seq, rank)) {
                        max = rank;
                    }
                }
            }
        }

        return max;
    }

    /**
     * The first loop only finds the top set for the log line. Each later pick is bounded by the
     * previous pick's rank and excludes cards already chosen. Example: with ranks 50, 40, 40 and
     * 30 and no shared cards, the picks are 50, 40 and 30.
     */
    private void pickBestSequences() {

        ResultRanker rank = new ResultRanker();
        for (ResultRanker inner : sequences) {
            if (inner.getRank() > rank.getRank()) {
                rank = inner;
            }
        }

        String text = "";
        for (Card card : rank.cards) {
            text += " " + card.value.suit + "-" + card.rank;
        }

        Log.e(logTag, "heighest seq is : " + text);

        chosenSequences.set(0, findBestSequence(chosenSequences, 0, 1000000000));
        chosenSequences.set(1, findBestSequence(chosenSequences, 0, chosenSequences.get(0).getRank()));
        chosenSequences.set(2, findBestSequence(chosenSequences, 0, chosenSequences.get(1).getRank()));

        // The hand is rebuilt from the chosen sets in order, so its first three cards are the top
        // set and any card outside the chosen sets is dropped.
        hand.clear();
        int count = 0;
        for (ResultRanker rankr : chosenSequences) {
            for (Card card : rankr.cards) {
                hand.add(card);
                count++;
            }
        }
    }

    /**
     * The bounds 7, 8 and 9 enumerate every three-card combination of hand positions 0 to 8, 84
     * sets in all, so the hand needs at least nine cards.
     */
    private void generateSequences(int playerSize, int sequenceSize){
        for(int index = 0; index < 7; index++) {
            for(int index2 = index+1; index2 < 8; index2++) {
                for(int index3 = index2+1; index3 < 9; index3++) {
                    ResultRanker seq = new ResultRanker();
                    seq.cards.add(hand.get(index));
                    seq.cards.add(hand.get(index2));
                    seq.cards.add(hand.get(index3));
                    seq.computeRank();
                    checkTriple(index, index2, index3);
                    sequences.add(seq);
                }
            }
        }

        pickBestSequences();

        Log.e(logTag, "possible sequence is "+ sequences.size());
    }

    /**
     * Returns a label group holding exactly four cards, or null, and relies on groupCardsByRank
     * having run. If there are two such groups, HashMap iteration order decides which is returned.
     */
    public ArrayList<Card> findChaurail() {
        for(Map.Entry<String, ArrayList<Card>> entry: cardsByRank.entrySet()) {
            if(entry.getValue().size() == 4) {
                Log.e(logTag, "chaurail as " + entry.getKey());
                return entry.getValue();
            }
        }

        return null;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setTurnOrder(int turnOrder) {
        this.turnOrder = turnOrder;
    }

    @Override
    public void onCardSelected(Card card) {
       hand.remove(card);
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Builds one two-card set for each label held twice or three times, using only the first two
     * cards of a triple; labels held once or four times give nothing.
     */
    public ArrayList<ResultRanker> getGroupSequences() {
        ArrayList<ResultRanker> groups = new ArrayList<>();

        for(Map.Entry<String, ArrayList<Card>> entry: cardsByRank.entrySet()) {
            if(entry.getValue().size() == 2) {
                ResultRanker seq = new ResultRanker();
                for(Card card: entry.getValue()) {
                    seq.cards.add(card);
                }

                groups.add(seq);
            } else if(entry.getValue().size() == 3) {
                ResultRanker seq = new ResultRanker();
                seq.cards.add(entry.getValue().get(0));
                seq.cards.add(entry.getValue().get(1));
                groups.add(seq);
            }
        }

        return groups;
    }

    public void setSeatIndex(int index) {
        seatIndex = index;
    }

    /**
     * Seeds chosenSequences with three empty sets when it is empty, because pickBestSequences
     * replaces entries 0 to 2 by index.
     */
    public void prepareSequences() {
        if(chosenSequences.size() == 0) {
            for(int index = 0; index < 3; index++) {
                chosenSequences.add(new ResultRanker());
            }
        }

        generateSequences(hand.size(), 3);
    }

    public void groupCardsByRank() {
        for(Card card: hand) {
            if(cardsByRank.containsKey(card.label)) {
                cardsByRank.get(card.label).add(card);
                Log.e(logTag, "contains " + card.label + " num: " + cardsByRank.get(card.label).size());
            } else {
                cardsByRank.put(card.label, new ArrayList<Card>());
                cardsByRank.get(card.label).add(card);
            }
        }
    }

    /**
     * Splits the hand as it stands into three consecutive triples and keeps them as
     * chosenSequences only when their ranks do not rise from first to third. Otherwise it returns
     * false and leaves chosenSequences unchanged. Needs at least nine cards.
     */
    public Boolean trySplitThree() {
        ResultRanker seq1, seq2, seq3;
        seq1 =  new ResultRanker();
        seq2 = new ResultRanker();
        seq3 = new ResultRanker();

        seq1.cards.add(hand.get(0));
        seq1.cards.add(hand.get(1));
        seq1.cards.add(hand.get(2));

        seq2.cards.add(hand.get(3));
        seq2.cards.add(hand.get(4));
        seq2.cards.add(hand.get(5));

        seq3.cards.add(hand.get(6));
        seq3.cards.add(hand.get(7));
        seq3.cards.add(hand.get(8));

        seq1.computeRank();
        seq2.computeRank();
        seq3.computeRank();

        if(!(seq1.getRank() >= seq2.getRank()) || !(seq2.getRank() >= seq3.getRank())) {
            return false;
        } else {
            chosenSequences.clear();
            chosenSequences.add(seq1);
            chosenSequences.add(seq2);
            chosenSequences.add(seq3);

            return true;
        }
    }

    /**
     * Clears per-deal state; name, seatIndex, computer and thrownSequence are kept.
     */
    public void reset() {
        hand.clear();
        bestSequenceScore = 1000000000;
        sequences.clear();
        chosenSequences.clear();
        cardsByRank.clear();
        hasPlayed = false;
    }
}
