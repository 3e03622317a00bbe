package com.ixberio.kitti.game;

import android.util.Log;

import java.util.ArrayList;

public class Round {
    public int roundIndex;
    public ArrayList<ResultRanker> sequences = new ArrayList<>();
    public Boolean tie = false;
    public Boolean finished = false;
    public Player winner;

    /**
     * Returns the seat of the highest-ranked sequence's owner. Equal top ranks set tie and score 1
     * each, and a sole winner scores 2. An empty list, or a best set with no cards, leaves winner
     * unset and gives seat 0.
     */
    public int resolveWinner() {

        try {
            ResultRanker best = sequences.get(0);
            int winnerIndex = 0;
            for (int index = 1; index < sequences.size(); index++) {
                try {
                    ResultRanker rank = sequences.get(index);
                    Log.e("round : ", " seq: " + rank + " win seq : " + best);
                    if (rank.getRank() > best.getRank()) {
                        // a better set ends any tie before it: those sets lost the round
                        for (int earlier = 0; earlier < index; earlier++) {
                            sequences.get(earlier).score = 0;
                        }
                        best = rank;
                        tie = false;
                        winnerIndex = index;
                    } else if (rank.getRank() == best.getRank()) {
                        best = rank;
                        tie = true;
                        sequences.get(index).score = 1;
                        sequences.get(winnerIndex).score = 1;
                    }
                }catch (NullPointerException ex) {

                }
            }

            if(!tie)
                sequences.get(winnerIndex).score = 2;

            winner = best.cards.get(0).listener;
        }catch (IndexOutOfBoundsException ex) {

        }

        return winner == null ? 0 : winner.seatIndex;
    }
}
