/*
 * Holds a hand of cards with its score and bonus, and derives its rank through
 * HandEvaluator.evaluate. Three-card hands are first sorted by card rank. Eight-card hands get
 * rank 0, and any other size keeps the previous rank.
 */
package com.ixberio.kitti.game;

import java.util.ArrayList;

public class ResultRanker {
    public ArrayList<Card> cards;
    public int score;
    private int rank;
    public int bonus;

    public ResultRanker(){
        score = 0;
        bonus = 0;
        cards = new ArrayList<>();
        rank = 0;
    }

    /**
     * Swaps whenever a later card outranks position i. Ranks [3, 9, 5] become [9, 3, 5], then [9,
     * 5, 3].
     */
    private void sortByScoreDesc(){
        for(int i=0; i<cards.size(); i++){
            for(int j=i+1; j<cards.size(); j++){
                if(cards.get(i).rank < cards.get(j).rank) {
                    Card card = cards.get(i);
                    cards.set(i, cards.get(j));
                    cards.set(j, card);
                }
            }
        }
    }

    public void computeRank(){
        if(cards.size()==3){
            sortByScoreDesc();
            rank = HandEvaluator.evaluate(this);
        }else if(cards.size() == 4){
            rank = HandEvaluator.evaluate(this);
        }else if(cards.size() == 8){
            rank = 0;
        }
    }

    public int getRank(){
        return rank;
    }

}
