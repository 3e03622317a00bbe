/*
 * Runs a networked or local game on top of GameBase: it takes card choices, applies thrown sets on
 * a single worker thread, records each player's thrown sequence, resolves rounds and reports to
 * DataCallbacks. A throw reaches selectedCards through selectCard, showCards, playComputerTurn or,
 * for a remote throw, onPlayed. submitCards then hands a copy to a CardSubmitter, whose apply
 * moves the turn on, records the sequence, optionally multicasts it through room and passes it to
 * the UI. When that is accepted, beginTrick either hands the turn on or, once every player has
 * thrown, builds a Round for confirmation. pendingSend's active flag is shared between the worker
 * and onIndexChanged and onPlayed, which spin until the previous throw is handled; setRoom must be
 * called before anything that uses room.
 */
package com.ixberio.kitti.game;

import android.util.Log;

import com.ixberio.kitti.callbacks.DataCallbacks;
import com.ixberio.kitti.callbacks.DeckPresenter;
import com.ixberio.kitti.callbacks.SelectionListener;
import com.ixberio.kitti.callbacks.StatusListener;
import com.ixberio.kitti.network.connection.ConnectionType;
import com.ixberio.kitti.network.d.ConnectionListener;
import com.ixberio.kitti.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// communicates between the main ui controller network controller.
public class NetworkGame extends GameBase implements DeckPresenter {
    /**
     * Carries one thrown set through the worker: run applies it to the game state, and dispatch
     * passes it to listener.onCardsLoaded with this object as the callback. When onAccepted fires,
     * beginTrick moves on to the next turn or round.
     */
    private class CardSubmitter implements ConnectionListener, Runnable {
        /**
         * Stays true until the throw has been shown and its trick (or round) handled;
         * onIndexChanged spins on this flag.
         */
        public volatile Boolean active = true;
        /**
         * When true, the cards are also sent to the other devices through room before they are
         * shown.
         */
        private Boolean multicast;
        /**
         * Counts per-recipient send confirmations; it is only logged.
         */
        private int notifiedCount = 0;
        private ArrayList<Card> cards;

        public CardSubmitter(ArrayList<Card> raw, Boolean multicast) {
            this.multicast = multicast;
            cards = raw;
        }

        /**
         * Invoked once the shown throw is accepted; the multicast flag is passed on, so a
         * networked NORMAL game announces the next turn only after a multicast throw.
         */
        @Override
        public void onAccepted(ConnectionListener listener) {
            beginTrick(multicast);
        }

        /**
         * Runs after apply, either directly or once room reports that every recipient has been
         * notified.
         */
        private void dispatch() {
            Log.e(logTag, "selected cards" + cards.size());
            // beginTrick clears the active flag of whatever pendingSend holds, so this submitter
            // is made current before its onAccepted can lead there.
            pendingSend = this;
            NetworkGame.this.listener.onCardsLoaded(cards, lastThrower, this);
        }

        /**
         * Ranks the thrown cards, stores the rank as the thrower's bestSequenceScore and records
         * the thrower in lastThrower before moving currentPlayer on; onCardsThrown therefore finds
         * the thrower through lastThrower, not currentPlayer.
         */
        private void apply() {
            ResultRanker result = new ResultRanker();
            for (int index = 0; index < cards.size(); index++) {
                result.cards.add(cards.get(index));
            }

            result.computeRank();
            players.get(currentPlayer).bestSequenceScore = result.getRank();
            lastThrower = currentPlayer;

            // Seats wrap around: with 4 players, seat 3 passes to seat 0.
            if(currentPlayer != playerCount-1)
                currentPlayer += 1;
            else
                currentPlayer = 0;

            // Counts throws in the current trick; beginTrick compares it with playerCount to tell
            // that every player has thrown.
            turnCount++;

            Log.e(logTag, "multicast stat " + multicast);
            onCardsThrown(cards, lastThrower);

            // A multicast throw is shown only after room calls onSelectionCleared for the send;
            // otherwise it is shown at once.
            if (multicast) {
                room.sendCardsTo(new SelectionListener() {
                    @Override
                    public void onSelectionText(String option) {
                        Log.e(logTag, "err notifying " + option);
                    }

                    @Override
                    public void onSelectionIndex(int index) {
                        notifiedCount++;
                        Log.e(logTag, "notified : " + notifiedCount + " player curr : " + index);
                    }

                    @Override
                    public void onSelectionCleared() {
                        Log.e(logTag, "all player notified");
                        dispatch();
                    }
                }, cards, lastThrower);
            } else {
                dispatch();
            }
        }

        @Override
        public void run() {
            apply();
        }
    }

    // Possible Game States.
    public enum GameState {
        /**
         * Three rounds are played, one per trick, and decideWinner compares their winners.
         */
        NORMAL,
        /**
         * Entered when a four-card set is thrown; the game then ends after one round, whose winner
         * wins the game.
         */
        CHAURAIL,
        /**
         * Entered when an eight-card set is thrown; the round is recorded as a tie and
         * decideWinner names no winner.
         */
        FOUR_PAIRS
    }

    public int count = 0;
    public GameState state = GameState.NORMAL;
    /**
     * Seat of the most recent thrower, set in apply and used to store that player's thrown
     * sequence.
     */
    public int lastThrower = 0;
    /**
     * Set by onRefresh, or by onIndexChanged in CHAURAIL or FOUR_PAIRS; selectCard ignores cards
     * until it is true.
     */
    public Boolean ready = false;
    public Boolean started = false;
    /**
     * Set by decideWinner only when one seat wins all three untied rounds.
     */
    public Boolean tied = false;
    public Player winner;

    /**
     * A single worker, so thrown sets are applied one at a time in the order they were submitted.
     */
    private ThreadPoolExecutor executor;
    public GameHandler room;
    /**
     * One Round per completed trick; decideWinner reads indices 0 to 2 in NORMAL play.
     */
    private ArrayList<Round> rounds = new ArrayList<>();
    private String logTag = "GAME";
    private DataCallbacks listener = null;
    /**
     * Cards chosen for the next throw, cleared by beginTrick, onPlayed and playComputerTurn and
     * copied when submitted.
     */
    private ArrayList<Card> selectedCards = new ArrayList<>();
    /**
     * Latest submitter; onIndexChanged and onPlayed spin on its active flag.
     */
    private CardSubmitter pendingSend;

    public NetworkGame(int playerCount, int cardsPerPlayer, Deck deck, DataCallbacks liste) {
        super(playerCount, cardsPerPlayer, deck);
        listener = liste;
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        // the worker ends when idle, so a game left behind keeps no thread alive
        executor.setKeepAliveTime(1, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Adds the card only when the game is ready and isValidPick accepts it. In either case, once
     * ready, the UI is told through onFlag whether exactly three cards are selected. Returns
     * whether the card was added.
     */
    @Override
    public Boolean selectCard(Card card) {
        Log.e(logTag, card.value.suit + "-" + card.label + " " + "invalid selection " + card.listener.name + "("
                                 + selectedCards.size() + "/" + 3 + ") is_ready = " + ready);
        if (ready) {
            if (isValidPick(card)) {
                selectedCards.add(card);

                Log.e(logTag, card.value.suit + "-" + card.label + " " + "valid selection " + card.listener.name + "("
                                + selectedCards.size() + "/" + 3 + ")");

                reportSelection();
                return true;
            } else {
                reportSelection();
            }
        }

        return false;
    }

    /**
     * A networked NORMAL game announces the next turn through room, and only when broadcast is
     * set. In CHAURAIL or FOUR_PAIRS, or with no connection, the player is asked directly through
     * the UI.
     */
    private void handleTurn(int currentTurn, Boolean broadcast) {
        if (room.network.type != ConnectionType.NONE) {
            if (state == GameState.NORMAL) {
                if (broadcast) {
                    sendTurn(currentTurn);
                }
            } else {
                askPlayer(currentTurn);
            }
        } else {
            askPlayer(currentTurn);
        }
    }

    /**
     * Accepts a card only when it is still in its owner's hand and that owner sits at
     * currentPlayer; past those two checks every path returns true.
     */
    private Boolean isValidPick(Card card) {

        if (card.listener.hand.contains(card)) {
            if (currentPlayer != card.listener.seatIndex) {
                return false;
            }

            if (selectedCards.size() >= 3) {
                if (selectedCards.size() == 3) {
                    ResultRanker result = new ResultRanker();
                    result.cards.add(selectedCards.get(0));
                    result.cards.add(selectedCards.get(1));
                    result.cards.add(selectedCards.get(2));

                    if (HandEvaluator.allSameRank(result)) {
                        if (card.rank == selectedCards.get(0).rank) {
                            return true;
                        }
                    }
                }
            } else {
                if (selectedCards.size() == 0) {
                    return true;
                }
            }

            return true;
        }
        return false;
    }

    private void askPlayer(int index) {
        listener.onLoaded(players.get(index));
    }

    /**
     * The executor is handed a copy of selectedCards, so clearing or refilling it before the
     * submitter runs does not change what gets thrown. The submitter is pending from here on, so a
     * turn that arrives while it is applied waits for it.
     */
    private void submitCards(Boolean multicast) {
        pendingSend = new CardSubmitter(new ArrayList<>(selectedCards), multicast);
        executor.execute(pendingSend);
    }

    /**
     * Announces the seat and its nickname through room; the status callbacks do nothing.
     */
    private void sendTurn(int index) {
        Log.e(logTag, "sending player turn..." + index);
        room.sendPlayerTurn(index, players.get(index).nickname, new StatusListener() {
            @Override
            public void onStatusChanged() {}

            @Override
            public void onStatusText(String status) {}
        });
    }

    /**
     * If turnCount has reached playerCount, a Round is built, its returned seat becomes
     * currentPlayer, and the round goes to listener.onResponse. When that callback is accepted,
     * turnCount resets, the pending flag clears, and the game either ends or goes on to the next
     * round. Otherwise the pending flag clears and the turn is handed on.
     */
    private void beginTrick(Boolean multicast) {
        selectedCards.clear();
        if (turnCount == playerCount) {
            currentPlayer = createRound();
            // Both end states always show the round at index 0.
            if (state == GameState.CHAURAIL || state == GameState.FOUR_PAIRS) {
                roundIndex = 0;
            }

            listener.onResponse(rounds.get(roundIndex), new ConnectionListener() {
                @Override
                public void onAccepted(ConnectionListener listener) {
                    turnCount = 0;
                    pendingSend.active = false;
                    if (state == GameState.CHAURAIL || state == GameState.FOUR_PAIRS) {
                        NetworkGame.this.listener.onReset();
                        return;
                    }

                    // roundIndex 2 is the third round, after which the game ends; before that the
                    // round counter advances and the round's winner leads the next trick.
                    if (roundIndex == 2) {
                        NetworkGame.this.listener.onReset();
                    } else {
                        roundIndex++;
                        handleTurn(currentPlayer, multicast);
                    }
                }
            });

        } else {
            // Clearing active releases any caller spinning in onIndexChanged or onPlayed before
            // the turn is handed on.
            pendingSend.active = false;
            handleTurn(currentPlayer, multicast);
        }
    }

    /**
     * Builds a Round from each player's thrownSequence and returns the seat that leads next. In
     * NORMAL play a Round is added every time and its winner leads. In CHAURAIL and FOUR_PAIRS one
     * is added only while rounds is empty; a FOUR_PAIRS round is marked tied and keeps the current
     * player. A path that adds nothing returns seat 0.
     */
    private int createRound() {
        int index = 0;
        if (state == GameState.FOUR_PAIRS) {
            if (rounds.size() < 1) {
                Round round = new Round();
                round.tie = true;
                rounds.add(round);
                index = currentPlayer;
            }
        } else if (state == GameState.CHAURAIL) {
            if (rounds.size() < 1) {
                Round round = new Round();
                // Resets the game's roundIndex to 0 as well as the round's.
                round.roundIndex = roundIndex = 0;
                for (Player player : players) {
                    round.sequences.add(player.thrownSequence);
                }

                index = round.resolveWinner();
                rounds.add(round);

            }
        } else {
            deck.dealtCards.size();

            Round round = new Round();
            round.roundIndex = roundIndex;
            for (Player player : players) {
                round.sequences.add(player.thrownSequence);
            }
            index = round.resolveWinner();
            rounds.add(round);
        }

        return index;
    }

    private void reportSelection() {
        if (selectedCards.size() == 3) {
            listener.onFlag(true);
        } else {
            listener.onFlag(false);
        }
    }

    /**
     * Synchronized, so only the first call sets ready and announces the start; later calls do
     * nothing.
     */
    @Override
    public synchronized void onRefresh() {
        if (!ready) {
            ready = true;
            Log.e(logTag, "game can be now started");
            listener.onGameStarted();
        }
    }

    @Override
    public void onCardPlaced(Card card, int index) {
        Log.e(logTag, "new card  for : " + index);
        dealCard(card, index);
    }

    @Override
    public void onDataLoaded(PlayerInfo info) {

    }

    /**
     * Registers this game as the room's listener before storing it.
     */
    public void setRoom(GameHandler room) {
        room.setListener(this);
        this.room = room;
    }

    @Override
    public void onPlayerChanged(Player player) {
        listener.onPlayerChanged(player);
    }

    /**
     * Types 2 and 5, the ones sendPack and sendPlayRequest send, also mark the seat in playerIndex
     * as having played. Types 1, 3 and 4 are only forwarded, and any other type is ignored.
     */
    @Override
    public void onFailure(GameMessage info) {
        switch (info.type) {
            case 1:
                listener.onError(info);
                break;
            case 2:
                players.get(info.playerIndex).hasPlayed = true;
                listener.onError(info);
                break;
            case 3:
                listener.onError(info);
                break;
            case 4:
                listener.onError(info);
                break;
            case 5:
                players.get(info.playerIndex).hasPlayed = true;
                listener.onError(info);
                break;
        }
    }

    /**
     * Applies a throw received for seat type. After the previous submission is handled,
     * selectedCards is rebuilt from the received cards, each tied to this deck and to that player,
     * and submitted without multicasting. A set of more than three cards also makes that seat
     * currentPlayer, so apply credits the throw to it.
     */
    @Override
    public void onPlayed(ResultRanker bestSequence, int type) {

        Log.e(logTag, type + "showed seq shown size " + bestSequence.cards.size());
        // like a turn, a remote throw waits until the previous one has been shown
        while (pendingSend != null && pendingSend.active) {
        }
        selectedCards.clear();

        for (int index = 0; index < bestSequence.cards.size(); index++) {
            bestSequence.cards.get(index).setDeck(deck);
            bestSequence.cards.get(index).listener = players.get(type);
            selectedCards.add(bestSequence.cards.get(index));
        }

        if (selectedCards.size() > 3) {
            currentPlayer = type;
        }

        submitCards(false);
    }

    /**
     * Marks this device's seat as played, sends a type 5 message for it and reports the same
     * message locally through onError. The given listener is accepted once room reports the send
     * cleared.
     */
    public void sendPlayRequest(final ConnectionListener listener) {

        // devices.get(0).playerNum is treated throughout as this device's own seat index.
        players.get(room.devices.get(0).playerNum).hasPlayed = true;

        GameMessage message = new GameMessage();
        message.playerIndex = room.devices.get(0).playerNum;
        message.type = 5;
        room.sendState(message, new SelectionListener() {
            @Override
            public void onSelectionText(String option) {

            }

            @Override
            public void onSelectionIndex(int index) {

            }

            @Override
            public void onSelectionCleared() {
                listener.onAccepted(null);
            }
        });

        this.listener.onError(message);

    }

    /**
     * Moves to the next seat, wrapping to 0, or picks a random seat when moveForward is false.
     */
    public void advanceTurn(Boolean moveForward) {
        if(moveForward){
            if(currentPlayer != playerCount-1) currentPlayer++;
            else currentPlayer = 0;
        }else {
            pickRandomStart();
        }
    }

    public void setPlayerInfo(String name, int order, int seatIndex, Boolean computer) {
        players.get(seatIndex).setName(name);
        players.get(seatIndex).setTurnOrder(order);
        players.get(seatIndex).computer = computer;
    }

    /**
     * Throws this device's chosen cards and multicasts them. More than three cards skip the
     * selection checks, replace selectedCards and are thrown for this device's seat. Three or
     * fewer go through selectCard one at a time, so any card it rejects is left out.
     */
    public void showCards(ArrayList<Card> refs) {
        Log.e(logTag, "showing card " + refs.size());
        if (refs.size() > 3) {
            currentPlayer = room.devices.get(0).playerNum;
            selectedCards.clear();
            for (Card card : refs) {
                selectedCards.add(card);
            }
        } else {
            for (Card card : refs) {
                selectCard(card);
            }
        }

        submitCards(true);
    }

    /**
     * Records the throw as lastThrower's thrownSequence. An empty list is a pack and leaves an
     * unranked sequence; otherwise the cards are added to deck.dealtCards, released and ranked.
     * Eight cards switch to FOUR_PAIRS and four to CHAURAIL. In a networked game this device then
     * sends a pack unless it made the throw, and for CHAURAIL only if it holds no four of a rank
     * itself.
     */
    @Override
    public void onCardsThrown(ArrayList<Card> cards, int index) {
        Log.e(logTag, "card thrown by : " + index);
        ResultRanker seq = new ResultRanker();
        if (cards.size() == 0) {
            Log.e(logTag, "pack by player" + " " + players.get(lastThrower).name);
        } else {
            Log.e(logTag, "card thrown size : " + cards.size() + " player_num : " + cards.get(0).listener.seatIndex);

            if (cards.size() == 8) {
                Log.e(logTag, "four pairs");
                state = GameState.FOUR_PAIRS;

                if (room.network.type != ConnectionType.NONE) {
                    if (lastThrower != room.devices.get(0).playerNum) {
                        sendPack();
                    }
                }
            } else if (cards.size() == 4) {
                Log.e(logTag, "chaurail state");
                state = GameState.CHAURAIL;
                if (room.network.type != ConnectionType.NONE) {
                    if (players.get(room.devices.get(0).playerNum).findChaurail() == null) {
                        if (lastThrower != room.devices.get(0).playerNum) {
                            sendPack();
                        }
                    }
                }
            }

            for (Card card : cards) {
                deck.dealtCards.add(card);
                seq.cards.add(card);
                card.release();

            }

            seq.computeRank();
        }

        seq.bonus = lastThrower;
        players.get(lastThrower).thrownSequence = seq;
    }

    /**
     * Busy-waits until the pending submission has been shown and its trick handled, so the next
     * player is not asked before the previous throw is shown.
     */
    @Override
    public void onIndexChanged(int index) {
        // A turn notice that arrives before the game is ready starts play only in CHAURAIL or
        // FOUR_PAIRS, where it sets ready itself and asks the player after AppUtils.sleepFor(300).
        Log.e(logTag, "palyer turn as.." + index);
        if (ready) {
            currentPlayer = index;

            while (pendingSend != null && pendingSend.active) {
                Log.e(logTag, "card thorwoing is busy...");
            }

            askPlayer(currentPlayer);
        } else {

            currentPlayer = index;
            if (state != GameState.NORMAL) {
                ready = true;
                AppUtils.sleepFor(300, "game not normal");
                askPlayer(index);
            }
        }
    }

    @Override
    public void onClear() {
        Log.e(logTag, "game is now ready");
        listener.onGameInitialized();
    }

    @Override
    public void onDone() {
        listener.onReset();
    }

    public GameHandler getRoom() {
        return room;
    }

    /**
     * Returns the game to the state of a new deal: every player's hand, the selected cards, the
     * rounds, the counters, the deck and the game state.
     */
    public void reset() {
        for (Player player : players) {
            player.reset();
        }

        selectedCards.clear();
        rounds.clear();
        ready = false;
        roundIndex = 0;
        turnCount = 0;
        deck.clear();
        lastThrower = 0;
        currentPlayer = 0;
        started = false;
        state = GameState.NORMAL;
        tied = false;
    }

    /**
     * Only computer players arrange their hands, and each is then reported to the UI as changed.
     */
    public void arrangeCards() {
        Log.e(logTag, "arranging cards...");
        for (Player player : players) {
            if (player.computer) {
                player.prepareSequences();
                Log.e(logTag, player.name + "succesfully arrnged cards...");
                onPlayerChanged(player);
            }
        }
    }

    /**
     * One-based: roundIndex 0 gives 1.
     */
    public int getCurrentRound() {
        return roundIndex + 1;
    }

    /**
     * Works like sendPlayRequest but with type 2 and no completion callback: it marks this
     * device's seat as played, sends the message and reports it locally.
     */
    public void sendPack() {
        players.get(room.devices.get(0).playerNum).hasPlayed = true;
        GameMessage message = new GameMessage();
        message.playerIndex = room.devices.get(0).playerNum;
        message.type = 2;
        room.sendState(message, new SelectionListener() {
            @Override
            public void onSelectionText(String option) {

            }

            @Override
            public void onSelectionIndex(int index) {

            }

            @Override
            public void onSelectionCleared() {

            }
        });

        this.listener.onError(message);
    }

    /**
     * Outside CHAURAIL and FOUR_PAIRS, a computer seat below room.devices.size() that has not
     * played throws the first three cards of its hand. After prepareSequences those are its
     * highest-ranked set. In those two states a computer seat throws an empty set and is marked
     * played, which onCardsThrown records as a pack. Human seats are never played here.
     */
    public void playComputerTurn() {
        try {
            Log.e(logTag, "game state : " + state);
            if (!((state == GameState.CHAURAIL) || (state == GameState.FOUR_PAIRS))
                    || !players.get(currentPlayer).computer) {
                if (currentPlayer < room.devices.size()) {
                    if (players.get(currentPlayer).computer&&!players.get(currentPlayer).hasPlayed) {
                        selectedCards.clear();
                        Log.e(logTag, "initiating computer" + players.get(currentPlayer).hand.size());
                        int count = 0;
                        // Cards are read by index, so a hand of fewer than three raises
                        // IndexOutOfBoundsException, which the catch absorbs with nothing
                        // submitted.
                        while (count < 3) {
                            selectedCards.add(players.get(currentPlayer).hand.get(count));
                            count++;
                        }

                        submitCards(false);
                    }
                }
            } else {
                selectedCards.clear();
                players.get(currentPlayer).hasPlayed = true;
                submitCards(false);
            }
        }catch (IndexOutOfBoundsException ex){

        }
    }

    /**
     * CHAURAIL takes the first round's winner, and FOUR_PAIRS has none. Otherwise a networked game
     * with one device awards seat 0, and three rounds are compared. The same untied winner in all
     * three sets tied and wins. Failing that, if round two is untied, a seat winning rounds one
     * and two, or two and three, wins and becomes currentPlayer; anything else leaves winner null.
     * Example: untied winners 1, 1, 2 give winner seat 1 and currentPlayer 1.
     */
    public void decideWinner() {
        Log.e(logTag, "rounds: " + rounds.size());
        winner = null;
        if (state == GameState.CHAURAIL) {
            Iterator<Round> iterator = rounds.iterator();
            if (iterator.hasNext()) {
                winner = iterator.next().winner;
            }
            return;
        } else if (state == GameState.FOUR_PAIRS) {
            winner = null;
            return;
        }

        if (room.network.type != ConnectionType.NONE) {
            if (room.devices.size() == 1) {
                winner = players.get(0);
                return;
            }
        }

        Round first = rounds.get(0);
        Round second = rounds.get(1);
        Round third = rounds.get(2);

        if ((first.winner.seatIndex == second.winner.seatIndex) && (!first.tie) && (!second.tie)) {
            if ((third.winner.seatIndex == second.winner.seatIndex) && (!third.tie)){
                tied = true;
                winner = first.winner;
                return;
            }
        }

        if (!second.tie) {
            if ((first.winner.seatIndex == second.winner.seatIndex) && (!first.tie) && (!second.tie)) {
                winner = first.winner;
                currentPlayer = second.winner.seatIndex;
            } else if ((second.winner.seatIndex == third.winner.seatIndex) && (!second.tie) && (!third.tie)) {
                winner = second.winner;
                currentPlayer = third.winner.seatIndex;
            } else {
                Log.e(logTag, "winner=" + winner);
            }
        }
    }
}
