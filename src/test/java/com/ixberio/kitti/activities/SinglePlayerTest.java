/*
 * Drives single-player games through Robolectric, starting from the main menu that openMenu builds
 * before each test and following each started activity with Device.follow. Helpers read
 * GamePlayActivity's private game and card adapter by reflection, wait for the deal and for the
 * result dialog, and reorder the hand through the screen's drag callback. The tests then check
 * views, toasts, dialogs and the coins, wins and experience stored in SettingsActivity. WifiPlayer
 * reuses the static helpers game, hand and strongestFirst.
 */
package com.ixberio.kitti.activities;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixberio.kitti.GUI.CardAdapter;
import com.ixberio.kitti.GUI.CustomDialog;
import com.ixberio.kitti.GUI.ResultDialog;
import com.ixberio.kitti.R;
import com.ixberio.kitti.game.Card;
import com.ixberio.kitti.game.NetworkGame;
import com.ixberio.kitti.game.Player;
import com.ixberio.kitti.game.ResultRanker;
import com.ixberio.kitti.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SinglePlayerTest {

    /**
     * A fresh menu for every test, built in openMenu; startGame and the coin tests start from it.
     */
    private MainMenuActivity menu;

    /**
     * Reads the screen's private field named "game" by reflection, so renaming that field breaks
     * this test and WifiPlayer at run time, not at compile time.
     */
    static NetworkGame game(GamePlayActivity screen) {
        return ReflectionHelpers.getField(screen, "game");
    }

    /**
     * The adapter behind the player's hand; getCards gives the cards in the order shown.
     */
    static CardAdapter hand(GamePlayActivity screen) {
        return ReflectionHelpers.getField(screen, "playerCardAdapter");
    }

    /**
     * Runs before each test, so each one starts after Device.setUp and on a new menu activity.
     */
    @Before
    public void openMenu() {
        Device.setUp();
        menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    }

    /** Play, the first table, then the opponents' count: the path a player takes from the menu. */
    private GamePlayActivity startGame(int countId) {
        return startGame(menu, countId);
    }

    /**
     * Static so that it can be called with any menu. The player-count click leads to two activity
     * starts: the first is followed and passed over, and the second is returned as the game
     * screen.
     */
    static GamePlayActivity startGame(MainMenuActivity menu, int countId) {
        menu.singlePlayerBtn.performClick();
        SelectGameBoardActivity board = Device.follow();
        board.boat1.performClick();
        PlayerSelectActivity players = Device.follow();
        players.findViewById(countId).performClick();
        Device.follow();
        return Device.follow();
    }

    /**
     * The hand's layout becomes visible only once the cards are dealt; the wait gives up after its
     * 20000 limit.
     */
    private static void dealt(GamePlayActivity game) throws InterruptedException {
        Device.waitFor(() -> game.player_cards_layout.getVisibility() == View.VISIBLE, 20000);
    }

    /** Drags the hand's cards, one neighbour at a time, into the given order. */
    private static void arrange(GamePlayActivity game, List<Card> order) {
        RecyclerView hand = game.player_cards;
        // Positions before target already hold order's earlier cards, so moving a card toward the
        // front never disturbs them. With a hand of A, B, C and an order of C, A, B, C moves from
        // 2 to 1 and then to 0, and A and B are already in place.
        for (int target = 0; target < order.size(); target++) {
            // The index is looked up once per target and then counted down, so the loop relies on
            // each onMove moving the card exactly one place toward the front.
            for (int at = hand(game).getCards().indexOf(order.get(target)); at > target; at--) {
                // A RecyclerView has no children until it is measured and laid out, so without
                // this findViewHolderForAdapterPosition would return null. The width is exact at
                // 800 and the height is capped at 100.
                hand.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
                hand.layout(0, 0, 800, hand.getMeasuredHeight());
                game.dragCallback.onMove(hand, hand.findViewHolderForAdapterPosition(at), hand.findViewHolderForAdapterPosition(at - 1));
            }
        }
    }

    /**
     * Ranks one set with ResultRanker so that two sets can be compared as ints.
     */
    private static int rank(List<Card> cards) {
        ResultRanker set = new ResultRanker();
        set.cards.addAll(cards);
        set.computeRank();
        return set.getRank();
    }

    /** An order that Done accepts (three sets, none stronger than the one before), not all equal. */
    static List<Card> strongestFirst(List<Card> cards) {
        Player judge = new Player();
        List<Card> order = new ArrayList<>(cards);
        // Done is checked against the reversed order as well. If the first and last sets ranked
        // equal, the reversed order would still be non-increasing and would pass. Shuffling
        // therefore continues until trySplitThree accepts this order and those two ranks differ.
        do {
            Collections.shuffle(order);
            // The shuffled list itself becomes the judge's hand, so trySplitThree judges exactly
            // this order.
            judge.hand = order;
        } while (!judge.trySplitThree() || rank(order.subList(0, 3)) == rank(order.subList(6, 9)));
        return order;
    }

    /**
     * Waits up to 60000 for the newest dialog to be a ResultDialog that is showing, then returns
     * it.
     */
    private static ResultDialog result(GamePlayActivity game) throws InterruptedException {
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog && ShadowDialog.getLatestDialog().isShowing(), 60000);
        return (ResultDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void setUpOffersThreeTablesAndUpToFourOpponents() {
        menu.singlePlayerBtn.performClick();
        SelectGameBoardActivity board = Device.follow();
        // The three tables cost 20, 40 and 60 coins; the "boat" extra checked below carries the
        // chosen table's amount.
        assertEquals("20", board.coin_count_boat1.getText().toString());
        assertEquals("40", board.coin_count_boat2.getText().toString());
        assertEquals("60", board.coin_count_boat3.getText().toString());
        board.boat3.performClick();
        PlayerSelectActivity players = Device.follow();
        players.no_of_players4.performClick();
        Device.follow();
        GamePlayActivity game = Device.follow();

        // Four opponents plus the player make five seats. Seat 0 is the human and seats 1 to 4 are
        // computers named "Player 1" to "Player 4".
        assertEquals(5, game(game).players.size());
        assertFalse(game(game).players.get(0).computer);
        for (int seat = 1; seat < 5; seat++) {
            assertTrue(game(game).players.get(seat).computer);
            assertEquals("Player " + seat, game(game).players.get(seat).name);
        }
        assertEquals(60, game.getIntent().getIntExtra("boat", 0));
    }

    @Test
    public void wholeGameAgainstTheComputerToTheNextGame() throws Exception {
        GamePlayActivity game = startGame(R.id.one);
        dealt(game);
        // Starting coins are 1000, as StartTest shows, and the first table costs 20, so the deal
        // leaves 980.
        assertEquals(980, SettingsActivity.getMoney(game));
        assertEquals(9, hand(game).getCards().size());

        List<Card> best = strongestFirst(hand(game).getCards());
        // Rebuilds the accepted order with its sets reversed, weakest first, which Done must
        // refuse with a toast.
        List<Card> worstFirst = new ArrayList<>(best.subList(6, 9));
        worstFirst.addAll(best.subList(3, 6));
        worstFirst.addAll(best.subList(0, 3));
        arrange(game, worstFirst);
        game.done.performClick();
        assertEquals("Arrange cards properly!!!", ShadowToast.getTextOfLatestToast());

        arrange(game, best);
        game.done.performClick();
        ResultDialog dialog = result(game);
        // Three result texts are expected once the hand is accepted, one per three-card set.
        assertEquals(3, ReflectionHelpers.<List<String>>getField(game, "resultTexts").size());

        NetworkGame played = game(game);
        // After the result, no seat's card buttons may still use the transparent background, so
        // every seat's sets have been shown.
        for (List<Button> seat : game.cardButtons) {
            for (Button round : seat) {
                assertNotEquals(R.drawable.result_btn_transparent, org.robolectric.Shadows.shadowOf(round.getBackground()).getCreatedFromResId());
            }
        }
        String shown = ((TextView) dialog.findViewById(R.id.result)).getText().toString();
        // a win takes the pot, and three rounds in a row (tied) also the loser's second bet
        if (played.winner == null) {
            assertTrue(shown.startsWith("KITTI"));
            assertEquals(980, SettingsActivity.getMoney(game));
            assertEquals(0, SettingsActivity.getExperiencePoints(game));
        } else if (played.winner.seatIndex == 0) {
            assertEquals("YOU WON!", shown);
            assertEquals(played.tied ? 1040 : 1020, SettingsActivity.getMoney(game));
            assertEquals(5, SettingsActivity.getExperiencePoints(game));
            assertEquals(1, SettingsActivity.getNumOfWins(game));
        } else {
            assertEquals(played.winner.name + " WON", shown);
            assertEquals(played.tied ? 960 : 980, SettingsActivity.getMoney(game));
            assertEquals(played.tied ? 0 : 2, SettingsActivity.getExperiencePoints(game));
        }
        // One game counted so far. The next game starts without any click, and the wait below
        // lasts until the count reaches 2.
        assertEquals(1, SettingsActivity.getGamePlayCount(game));

        Device.waitFor(() -> SettingsActivity.getGamePlayCount(game) == 2, 20000);
        dealt(game);
        // The new deal closes the old result dialog and gives a fresh nine-card hand.
        assertFalse(dialog.isShowing());
        assertEquals(9, hand(game).getCards().size());
    }

    @Test
    public void tooFewCoinsClosesTheGame() throws Exception {
        // Five coins are below the 20 that the first table costs.
        SettingsActivity.setMoney(menu, 5);
        GamePlayActivity game = startGame(R.id.one);
        Device.waitFor(() -> "You do not have enough coins to continue!!".equals(ShadowToast.getTextOfLatestToast()), 20000);
        // Lets the screen finish after the toast; no bet is taken, so the 5 coins stay.
        Device.idle(1000);
        assertTrue(game.isFinishing());
        assertEquals(5, SettingsActivity.getMoney(game));
    }

    @Test
    public void packSoundAndTheExitDialog() throws Exception {
        GamePlayActivity game = startGame(R.id.one);
        dealt(game);

        // The sound button's label and the stored setting both switch off.
        game.sound_btn.performClick();
        assertEquals("SOUND OFF", game.sound_btn.getText().toString());
        assertFalse(SettingsActivity.isSoundEnabled(game));

        game.pack.performClick();
        CustomDialog pack = (CustomDialog) ShadowDialog.getLatestDialog();
        // In the pack dialog, the negative button carries the "YES" label, so clicking it packs
        // the hand.
        assertEquals("YES", pack.getNegativeText());
        pack.findViewById(R.id.negative).performClick();
        assertEquals("You packed", ShadowToast.getTextOfLatestToast());
        assertTrue(game(game).players.get(0).hasPlayed);
        result(game);
        // A player who packs cannot be the winner.
        assertNotEquals(0, game(game).winner.seatIndex);

        game.onBackPressed();
        CustomDialog exit = (CustomDialog) ShadowDialog.getLatestDialog();
        // In the exit dialog, the negative button is EXIT, positive keeps the screen, and neutral
        // restarts it.
        assertEquals("EXIT", exit.getNegativeText());
        exit.findViewById(R.id.positive).performClick();
        assertFalse(game.isFinishing());
        game.onBackPressed();
        exit.findViewById(R.id.neutral).performClick();
        assertTrue(game.isFinishing());
        // The restarted screen gets the same "devices" extra as the one that finished.
        GamePlayActivity restarted = Device.follow();
        assertEquals(game.getIntent().getStringExtra("devices"), restarted.getIntent().getStringExtra("devices"));
        restarted.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        assertTrue(restarted.isFinishing());
    }

    @Test
    public void claimsFollowTheHandAndFourOfAKindWinsAtOnce() throws Exception {
        GamePlayActivity game = startGame(R.id.one);
        dealt(game);
        Player me = game(game).players.get(0);
        // Each claim button is fully opaque exactly when the hand allows that claim: a four of a
        // kind, or more than three rank groups for four pairs.
        assertEquals(me.findChaurail() != null, game.claim_four_of_a_kind.getAlpha() == 1f);
        assertEquals(me.getGroupSequences().size() > 3, game.claim_four_pairs.getAlpha() == 1f);

        // a hand that holds the four kings: each king this hand lacks changes places with one of
        // its other cards
        List<Card> hand = hand(game).getCards();
        // Kings may be in the deck or in the opponent's hand, so both are searched.
        List<Card> all = new ArrayList<>(game(game).deck.cards);
        all.addAll(game(game).players.get(1).hand);
        for (Card king : all) {
            if (king.rank == 13 && !hand.contains(king)) {
                Card given = null;
                // Takes the last non-king in the hand. Each earlier swap put a king in place of
                // the card it gave away, so the same card is never chosen twice.
                for (Card card : hand) {
                    if (card.rank != 13) {
                        given = card;
                    }
                }
                given.listener = king.listener;
                // Only a king held by the opponent has its place in a hand to fill; a card from
                // the deck is not put back into the deck list.
                if (king.listener != null && king.listener != me) {
                    king.listener.hand.set(king.listener.hand.indexOf(king), given);
                }
                hand.set(hand.indexOf(given), king);
                king.listener = me;
            }
        }
        // Resets the player and regroups the changed hand, because findChaurail works on the
        // groups that groupCardsByRank builds.
        me.reset();
        me.hand = hand;
        me.groupCardsByRank();
        game.onClick(game.claim_four_of_a_kind);

        ResultDialog dialog = result(game);
        assertEquals(NetworkGame.GameState.CHAURAIL, game(game).state);
        assertEquals(me, game(game).winner);
        assertEquals(menu.getString(R.string.chaurail), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The four-of-a-kind win pays the same as a plain win: 980 plus 40.
        assertEquals(1020, SettingsActivity.getMoney(game));
    }
}
