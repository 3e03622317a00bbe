/*
 * Tests the game rules without any screen. Table implements DataCallbacks, records what the game
 * reports and accepts every round and card show at once. game() builds a two-seat NetworkGame over
 * a room with no connection. play deals nine cards per seat and calls showCards for the seat whose
 * turn it is, polling Table's fields until the game moves on. Further tests cover resolving a
 * round, win patterns over three rounds, four of a kind and four pairs against a computer seat,
 * the computer's split, grouping by rank and dealing; hands are written as strings parsed by
 * HandRankingTest.hand.
 */
package com.ixberio.kitti.game;

import com.ixberio.kitti.callbacks.DataCallbacks;
import com.ixberio.kitti.network.KittyNetwork;
import com.ixberio.kitti.network.connection.ConnectionType;
import com.ixberio.kitti.network.d.ConnectionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.ixberio.kitti.game.HandRankingTest.hand;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    /** The screen's part of a game: every throw and round is shown at once. */
    static class Table implements DataCallbacks {
        /**
         * These fields are volatile because the game's callbacks write them while waitFor polls
         * them from the test thread. asked holds the last player reported by onLoaded, whose turn
         * it is.
         */
        volatile Player asked;
        volatile int rounds;
        volatile boolean over;
        volatile ArrayList<Card> shown;

        public void onGameStarted() { }
        public void onGameInitialized() { }
        public void onReset() { over = true; }
        public void onLoaded(Player player) { asked = player; }
        public void onPlayerChanged(Player player) { }
        /**
         * Accepting at once keeps the game from waiting on a screen; rounds counts the accepted
         * rounds.
         */
        public void onResponse(Round round, ConnectionListener listener) { listener.onAccepted(null); rounds++; }
        public void onFlag(Boolean status) { }
        public void onError(GameMessage message) { }
        public void onCardsLoaded(ArrayList<Card> cards, int index, ConnectionListener listener) { shown = cards; listener.onAccepted(null); }
    }

    private final Table table = new Table();

    private NetworkGame game() {
        // Two seats with nine cards each, over a room that has one PlayerInfo per seat, numbered 0
        // and 1, and no connection.
        NetworkGame game = new NetworkGame(2, 9, new Deck(), table);
        GameHandler room = new GameHandler(new KittyNetwork(ConnectionType.NONE, RuntimeEnvironment.getApplication()));
        for (int seat = 0; seat < 2; seat++) {
            PlayerInfo info = new PlayerInfo();
            info.playerNum = seat;
            room.devices.add(info);
        }
        game.setRoom(room);
        game.ready = true;
        return game;
    }

    /**
     * Deals the parsed cards to the seat one by one and returns them in the same order.
     */
    private static ArrayList<Card> deal(NetworkGame game, int seat, String cards) {
        ArrayList<Card> dealt = new ArrayList<>(hand(cards).cards);
        for (Card card : dealt) {
            game.dealCard(card, seat);
        }
        return dealt;
    }

    /**
     * Polls every 10 ms and fails with "timed out" after 500 tries, about five seconds.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int tries = 0; !condition.getAsBoolean(); tries++) {
            assertTrue("timed out", tries < 500);
            Thread.sleep(10);
        }
    }

    /** Plays three rounds, each seat showing its sets in order; the round's winner leads the next. */
    private NetworkGame play(String[] seat0, String[] seat1) throws InterruptedException {
        NetworkGame game = game();
        List<List<Card>> sets = new ArrayList<>();
        // Sets are stored with round times two plus the seat as index, so seat 1's set for round 1
        // is at 3.
        for (int round = 0; round < 3; round++) {
            sets.add(deal(game, 0, seat0[round]));
            sets.add(deal(game, 1, seat1[round]));
        }
        int leader = 0;
        for (int round = 0; round < 3; round++) {
            for (int turn = 0; turn < 2; turn++) {
                // The leader plays first, and the other seat plays second.
                int seat = (leader + turn) % 2;
                int rounds = table.rounds;
                Player before = table.asked;
                game.showCards(new ArrayList<>(sets.get(round * 2 + seat)));
                // A throw counts as handled when the game asks another player, completes a round
                // or ends.
                waitFor(() -> table.asked != before || table.rounds > rounds || table.over);
            }
            // After a round, the player asked next is taken as that round's winner and leads the
            // next round; seat 0 leads when no one has been asked.
            leader = table.asked == null ? 0 : table.asked.seatIndex;
        }
        waitFor(() -> table.over);
        game.decideWinner();
        return game;
    }

    @Test
    public void roundWinnerIsTheBestSetOrATie() {
        Round round = new Round();
        Player first = new Player();
        Player second = new Player();
        second.setSeatIndex(1);
        ResultRanker low = hand("9S 4P 2C");
        ResultRanker high = hand("9S 9P 9C");
        for (Card card : low.cards) card.listener = first;
        for (Card card : high.cards) card.listener = second;
        low.computeRank();
        high.computeRank();
        round.sequences.add(low);
        round.sequences.add(high);
        // resolveWinner returns the winner's seat, taken from the cards' listener. In the third
        // round below, high is third in the list yet the result is still 1. The winner scores 2.
        assertEquals(1, round.resolveWinner());
        assertFalse(round.tie);
        assertEquals(2, high.score);

        Round tied = new Round();
        ResultRanker same = hand("9I 4C 2P");
        for (Card card : same.cards) card.listener = second;
        same.computeRank();
        tied.sequences.add(low);
        tied.sequences.add(same);
        tied.resolveWinner();
        assertTrue(tied.tie);
        // Equal ranks in other suits tie, and each set scores 1.
        assertEquals(1, low.score);
        assertEquals(1, same.score);

        Round beaten = new Round();
        beaten.sequences.add(low);
        beaten.sequences.add(same);
        beaten.sequences.add(high);
        assertEquals(1, beaten.resolveWinner());
        assertFalse(beaten.tie);
        // low is reused across rounds, so its score reflects only the latest resolveWinner.
        assertEquals(0, low.score);
        assertEquals(0, same.score);
        assertEquals(2, high.score);

        // A round with no sets gives 0.
        assertEquals(0, new Round().resolveWinner());
    }

    @Test
    public void aTurnBeforeAnyThrowIsAskedAndAThrowKeepsItsCards() throws Exception {
        NetworkGame game = game();
        // Before any throw, a turn change asks that seat at once.
        game.onIndexChanged(1);
        assertSame(game.players.get(1), table.asked);

        game.onIndexChanged(0);
        game.showCards(deal(game, 0, "9S 9P 9C"));
        waitFor(() -> table.asked == game.players.get(1));
        // After seat 0 throws, seat 1 is asked, and the three thrown cards reach the screen as
        // they are.
        assertEquals(3, table.shown.size());
    }

    @Test
    public void twoRoundsInARowWinTheGame() throws Exception {
        NetworkGame game = play(new String[]{"9S 9P 9C", "8S 8P 8C", "2S 3P 5C"},
                new String[]{"14S 13P 11C", "14P 13C 11I", "7S 7P 7C"});
        // Seat 0's trios win rounds 1 and 2, and the run of 2 3 5 loses round 3: two wins in a row
        // at the start.
        assertEquals(0, game.winner.seatIndex);
        assertFalse(game.tied);

        // The shared table still says over from the last game; without this reset the next play
        // would stop waiting at once.
        table.over = false;
        // Here seat 0 loses round 1 and then wins rounds 2 and 3, which also counts as two in a
        // row.
        game = play(new String[]{"2S 3P 5C", "9S 9P 9C", "8S 8P 8C"},
                new String[]{"7S 7P 7C", "14S 13P 11C", "14P 13C 11I"});
        assertEquals(0, game.winner.seatIndex);
    }

    @Test
    public void threeRoundsInARowAlsoTie() throws Exception {
        // Seat 0 wins all three rounds, which sets tied.
        NetworkGame game = play(new String[]{"9S 9P 9C", "8S 8P 8C", "7S 7P 7C"},
                new String[]{"14S 13P 11C", "14P 13C 11I", "2S 3P 5C"});
        assertEquals(0, game.winner.seatIndex);
        assertTrue(game.tied);
    }

    @Test
    public void noTwoInARowIsAKitti() throws Exception {
        // Seat 0 wins rounds 1 and 3 and loses round 2, so neither seat wins twice in a row.
        NetworkGame game = play(new String[]{"9S 9P 9C", "2S 3P 5C", "8S 8P 8C"},
                new String[]{"14S 13P 11C", "7S 7P 7C", "14P 13C 11I"});
        assertNull(game.winner);

        table.over = false;
        // Round 2 is ace, queen, ten against ace, queen, ten, a tie, so seat 0's wins in rounds 1
        // and 3 are not consecutive.
        game = play(new String[]{"9S 9P 9C", "14S 12P 10C", "8S 8P 8C"},
                new String[]{"14P 13C 11I", "14C 12I 10S", "2S 3P 5C"});
        assertNull(game.winner);
    }

    /** Shows the cards for seat 0 before the rounds; the computer at seat 1 then throws nothing. */
    private NetworkGame showAgainstTheComputer(String cards) throws InterruptedException {
        // Called twice in one test, so it clears the shared table first.
        table.over = false;
        table.asked = null;
        NetworkGame game = game();
        game.players.get(1).computer = true;
        deal(game, 1, "2S 3P 5C 6S 7P 9C 10S 11P 12C");
        game.showCards(deal(game, 0, cards));
        waitFor(() -> table.asked != null);
        game.playComputerTurn();
        waitFor(() -> table.over);
        game.decideWinner();
        return game;
    }

    @Test
    public void aChaurailWinsAndFourPairsEndTheGameAsAKitti() throws Exception {
        NetworkGame game = showAgainstTheComputer("13S 13P 13C 13I");
        // Four kings end the game in the CHAURAIL state with seat 0 as the winner.
        assertEquals(NetworkGame.GameState.CHAURAIL, game.state);
        assertSame(game.players.get(0), game.winner);

        game = showAgainstTheComputer("4S 4P 6C 6I 8S 8P 10C 10I");
        // Four pairs give FOUR_PAIRS but no winner, which makes the game a kitti.
        assertEquals(NetworkGame.GameState.FOUR_PAIRS, game.state);
        assertNull(game.winner);
    }

    @Test
    public void computerArrangesThreeDisjointSetsStrongestFirst() {
        Player player = new Player();
        player.hand = new ArrayList<>(hand("2S 9P 14C 9S 5I 14S 9C 3S 4S").cards);
        // prepareSequences rearranges the hand but keeps all nine distinct cards.
        player.prepareSequences();
        assertEquals(9, player.hand.size());
        assertEquals(9, new HashSet<>(player.hand).size());
        assertTrue(player.trySplitThree());
        int[] ranks = new int[3];
        for (int set = 0; set < 3; set++) {
            ResultRanker ranker = new ResultRanker();
            ranker.cards.addAll(player.hand.subList(set * 3, set * 3 + 3));
            ranker.computeRank();
            ranks[set] = ranker.getRank();
        }
        assertTrue(ranks[0] >= ranks[1] && ranks[1] >= ranks[2]);
        // The top four bits of a rank, found by masking with 0xF000, hold its mode: the strongest
        // set is the trio of nines and the next is DOUBLE_RUN.
        assertEquals(ModeFlags.TRIAL, ranks[0] & 0xF000);
        assertEquals(ModeFlags.DOUBLE_RUN, ranks[1] & 0xF000);

        player.hand = new ArrayList<>(hand("2S 3P 5C 9S 9P 4C 14S 14P 14C").cards);
        // Without prepareSequences the hand stays as given, weakest set first, so the split is
        // refused.
        assertFalse(player.trySplitThree());
    }

    @Test
    public void groupsFindFourOfAKindAndPairs() {
        Player player = new Player();
        player.hand = new ArrayList<>(hand("13S 13P 13C 13I 4S 4P 6C 6I 6S").cards);
        player.groupCardsByRank();
        // The four kings make a chaurail; the 4s and the 6s make the two groups.
        assertEquals(4, player.findChaurail().size());
        assertEquals(2, player.getGroupSequences().size());

        Player pairs = new Player();
        pairs.hand = new ArrayList<>(hand("13S 13P 2C 2I 4S 4P 6C 6I 9S").cards);
        pairs.groupCardsByRank();
        assertNull(pairs.findChaurail());
        // Four pairs and no four of a kind; more than three groups is what lights the four-pairs
        // claim.
        assertEquals(4, pairs.getGroupSequences().size());
    }

    @Test
    public void dealingGivesEachSeatItsCardsOnce() {
        GameBase game = new GameBase(3, 9, new Deck());
        game.shuffleAndDeal();
        Set<Card> dealt = new HashSet<>();
        for (Player player : game.players) {
            assertEquals(9, player.hand.size());
            for (Card card : player.hand) {
                // Each dealt card records its player as its listener and appears in only one hand.
                assertSame(player, card.listener);
                assertTrue(dealt.add(card));
            }
        }
        // The deck's fifth card goes to seat 1, which matches dealing one card per seat in turn: 4
        // mod 3 = 1.
        assertSame(game.players.get(1), game.deck.cards.get(4).listener);

        Card card = game.players.get(0).hand.get(0);
        // Releasing a card removes it from both its player's hand and the deck.
        card.release();
        assertFalse(game.players.get(0).hand.contains(card));
        assertFalse(game.deck.cards.contains(card));
    }
}
