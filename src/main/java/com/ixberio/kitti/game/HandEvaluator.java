/*
 * Scores a hand held in a ResultRanker as a single int. classify tests the hand against the
 * ModeFlags types in a fixed order and keeps the first match. encodeHand then ORs that type with
 * the ranks of the first three cards. The checks read cards by index, so a hand needs at least
 * three cards.
 */
package com.ixberio.kitti.game;

import android.util.Log;

public class HandEvaluator {

    public static int evaluate(ResultRanker resultRanker) {
        int handType = classify(resultRanker);
        return encodeHand(handType, resultRanker);
    }

    /**
     * Order matters: three of a kind also passes isJut, and a double run also passes isRun and
     * isColor, so the narrower tests come first. A hand that matches none stays NORMAL.
     */
    public static int classify(ResultRanker resultRanker) {
        int handType = ModeFlags.NORMAL;

        if (isSameRankFour(resultRanker)) { // four same ranked cards
            logHandType("chaurail", resultRanker);
            handType = ModeFlags.CHAURAIL;
        } else if (allSameRank(resultRanker)) { // three same ranked cards
            logHandType("Trial", resultRanker);
            handType = ModeFlags.TRIAL;
        } else if (isDoubleRun(resultRanker)) { // double run
            logHandType("Double Run", resultRanker);
            handType = ModeFlags.DOUBLE_RUN;
        } else if (isRun(resultRanker)) { // Run
            logHandType("Run", resultRanker);
            handType = ModeFlags.RUN;
        } else if (isColor(resultRanker)) { // same suit
            logHandType("Color", resultRanker);
            handType = ModeFlags.COLOR;
        } else if (isJut(resultRanker)) { // Jut
            logHandType("Jut", resultRanker);
            handType = ModeFlags.JUT;
        } else {
            logHandType("Normal", resultRanker);
        }

        return handType;
    }

    /**
     * True only when every card shares one rank and there are exactly four cards. Three equal
     * cards fall through to the TRIAL check.
     */
    public static Boolean isSameRankFour(ResultRanker resultRanker) {
        if (allSameRank(resultRanker).booleanValue()) {
            if (resultRanker.cards.size() == 4) {
                return true;
            }
        }

        return false;

    }

    /**
     * Compares every card against the first, so a one-card hand is always true.
     */
    public static Boolean allSameRank(ResultRanker resultRanker) {
        int rank = resultRanker.cards.get(0).rank;

        for (Card num : resultRanker.cards) {
            if (rank != num.rank)
                return false;
        }

        return true;
    }

    /**
     * Both conditions must hold: every card is in one suit and the cards form a run. For example,
     * 5, 6 and 7 of one suit qualify, while the same ranks in mixed suits are only a run.
     */
    public static Boolean isDoubleRun(ResultRanker resultRanker) {

        if (!isColor(resultRanker)) {
            return false;
        } else {
            if (!isRun(resultRanker)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Any pair ends the check as false before ranks are compared. For example, 12, 13, 14 has no
     * gap above 2 and passes, and 2, 3, 5 has a gap of 3 and fails. 14, 2, 3 has gaps of 12 and
     * 11, but 14, 2 and 3 all lie outside 4..13, so it passes.
     */
    public static Boolean isRun(ResultRanker resultRanker) {

        // ranks must lie within 2 of each other; a gap of 11 or more is only allowed when both ranks are outside 4..13 (ace-low run)
        if (!isJut(resultRanker)) {
            for (int num = 0; num < resultRanker.cards.size(); num++) {
                int rank = resultRanker.cards.get(num).rank;
                for (Card otherNum : resultRanker.cards) {
                    if (Math.abs((otherNum.rank - rank)) > 2) {
                        if (otherNum.rank - rank != 0) {
                            if (Math.abs((otherNum.rank - rank)) < 11) {
                                return false;
                            } else {
                                if (otherNum.rank > 3 && otherNum.rank < 14) {
                                    return false;
                                }
                                if (rank > 3 && rank < 14) {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            return false;
        }
        return true;

    }

    /**
     * Each suit is compared with != against the first card's suit, which is a reference
     * comparison.
     */
    public static Boolean isColor(ResultRanker resultRanker) {
        Region firstCardColor = resultRanker.cards.get(0).value.suit;

        for (Card otheNum : resultRanker.cards) {
            if (firstCardColor != otheNum.value.suit) {
                return false;
            }
        }

        return true;
    }

    /**
     * Looks only at the first three cards, so a pair that involves a fourth card is not seen.
     */
    public static Boolean isJut(ResultRanker resultRanker) {

        if (resultRanker.cards.get(0).rank == resultRanker.cards.get(1).rank) {
            return true;
        } else if (resultRanker.cards.get(0).rank == resultRanker.cards.get(2).rank) {
            return true;
        } else if (resultRanker.cards.get(1).rank == resultRanker.cards.get(2).rank) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Moves the matching pair to the front and the odd card last, keeping the pair's own order, so
     * the pair's rank fills the highest slot when encoded. Returns null if no two of the first
     * three ranks match.
     */
    private static ResultRanker reorderPair(ResultRanker resultRanker) {
        ResultRanker reordered = new ResultRanker();

        if (resultRanker.cards.get(0).rank == resultRanker.cards.get(1).rank) {
            reordered.cards.add(resultRanker.cards.get(0));
            reordered.cards.add(resultRanker.cards.get(1));
            reordered.cards.add(resultRanker.cards.get(2));
        } else if (resultRanker.cards.get(0).rank == resultRanker.cards.get(2).rank) {
            reordered.cards.add(resultRanker.cards.get(0));
            reordered.cards.add(resultRanker.cards.get(2));
            reordered.cards.add(resultRanker.cards.get(1));
        } else if (resultRanker.cards.get(1).rank == resultRanker.cards.get(2).rank) {
            reordered.cards.add(resultRanker.cards.get(1));
            reordered.cards.add(resultRanker.cards.get(2));
            reordered.cards.add(resultRanker.cards.get(0));
        } else {
            reordered = null;
        }

        return reordered;
    }

    /**
     * Each rank takes four bits, which holds values up to 15. For example, ranks 14, 13, 12 give
     * 3584 | 208 | 12 = 3804 before the type bits. A jut of 5, 9, 5 is reordered to 5, 5, 9,
     * giving 1280 | 80 | 9 = 1369.
     */
    private static int encodeHand(int type, ResultRanker resultRanker) {

        ResultRanker rankerTmp = resultRanker;
        int value = type;
        Log.e("testbit typeinit", "  = >" + value);
        if (type == ModeFlags.JUT) {
            rankerTmp = reorderPair(resultRanker);
        }
        // ORs the ranks of the first three cards into 4-bit slots, first card highest
        for (int i = 0; i < 3; i++) {
            Log.e("testbit", "num " + i + " => " + rankerTmp.cards.get(i).rank);
            value |= rankerTmp.cards.get(i).rank << (2 - i) * 4;
            Log.e("testbit typeChg", "  = >" + value);
        }

        Log.e("testbit", "____________________________________________");
        return value;
    }

    private static void logHandType(String type, ResultRanker resultRanker) {
        String text = "";
        for (Card num : resultRanker.cards) {
            text += num.label + "-" + num.value.suit + " ";
        }
    }

}
