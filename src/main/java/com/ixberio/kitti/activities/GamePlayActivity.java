/*
 * Runs one table of the card game on this device: it reads the device list, connection type,
 * server flag and bet from the launching intent, builds a NetworkGame with its GameHandler room,
 * and gives every device a seat view. Each hand goes through these stages: entry fee and coin
 * animation, the deal animation, arranging the hand by drag, three rounds of shown cards, and a
 * result dialog with coin and experience settlement. The game reports progress through the
 * DataCallbacks methods, and those methods post their UI work to the main looper. The per-seat
 * lists are filled in room.devices order, and playerIds maps a seat number to the index those
 * lists share; entry 0 of room.devices is taken as the local player. After a result, RestartTimer
 * tears the seats down and calls initRound again, and the server also rebuilds the game with
 * initGame.
 */
package com.ixberio.kitti.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixberio.kitti.R;
import com.ixberio.kitti.GUI.CardAdapter;
import com.ixberio.kitti.GUI.CardShownAdapter;
import com.ixberio.kitti.GUI.CustomDialog;
import com.ixberio.kitti.GUI.DeckAdapter;
import com.ixberio.kitti.GUI.DragTarget;
import com.ixberio.kitti.GUI.CardTouchListener;
import com.ixberio.kitti.GUI.ResultDialog;
import com.ixberio.kitti.callbacks.DataCallbacks;
import com.ixberio.kitti.callbacks.ScreenController;
import com.ixberio.kitti.callbacks.SelectionListener;
import com.ixberio.kitti.callbacks.StatusListener;
import com.ixberio.kitti.game.Card;
import com.ixberio.kitti.game.Deck;
import com.ixberio.kitti.game.DistributionAnimator;
import com.ixberio.kitti.game.GameHandler;
import com.ixberio.kitti.game.GameMessage;
import com.ixberio.kitti.game.NetworkGame;
import com.ixberio.kitti.game.PathAnimator;
import com.ixberio.kitti.game.PlayerInfo;
import com.ixberio.kitti.game.Player;
import com.ixberio.kitti.game.ResultRanker;
import com.ixberio.kitti.game.Round;
import com.ixberio.kitti.game.ShowCardAnimator;
import com.ixberio.kitti.game.WinCoinAnimator;
import com.ixberio.kitti.game.BiddingAnimator;
import com.ixberio.kitti.network.KittyNetwork;
import com.ixberio.kitti.network.b.ConnectionException;
import com.ixberio.kitti.network.connection.ConnectionType;
import com.ixberio.kitti.network.connection.HotspotController;
import com.ixberio.kitti.network.d.ConnectionListener;
import com.ixberio.kitti.util.AppUtils;
import com.ixberio.kitti.util.SwipeTouchCallback;

import custom.toast.widget.ToastMessage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.itangqi.waveloadingview.WaveLoadingView;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The activity is the click handler, the listener for both dialogs, the drag and card-touch
 * target, and the DataCallbacks sink that NetworkGame reports to, so every game event returns to
 * one of the methods below.
 */
public class GamePlayActivity extends AppCompatActivity implements View.OnClickListener, ResultDialog.BackToLobbyListener, CustomDialog.DialogListener, DragTarget, CardTouchListener, DataCallbacks {
    /**
     * Static, so every instance shares it. onCreate and onDestroy load it from SettingsActivity
     * and the sound button flips it. Each MediaPlayer start is checked against it. It is unboxed
     * with !, so it must be set before the first click or callback arrives.
     */
    public static Boolean soundOn;
    /**
     * Tag for every Log.e call in this class.
     */
    private String logTag = "main";
    //Card Decks
    private Deck cardStore;
    /**
     * Read from the "is_server" extra, default false. Only the server deals and broadcasts in
     * initRound, stops the room after a hand, and rebuilds the game on restart; on a client the
     * hand adapter only gets this activity as its touch listener.
     */
    private Boolean isServer;
    //Adapters
    private CardAdapter playerCardAdapter;
    /**
     * Shows the cards still in cardStore. renderGame shrinks it as cards reach players, and it
     * also supplies the drag handler for deck_cards.
     */
    private CardAdapter deckAdapter;
    /**
     * Set to this in initRound and passed to every remote seat's DeckAdapter.
     */
    private CardTouchListener gameListener;
    //Others
    private GamePlayActivity activity;
    /**
     * The game state, created in initGame. Almost every method reads game.room.devices and
     * game.players, so it must exist before initRound and before any callback.
     */
    private NetworkGame game;
    /**
     * One dialog serves both the EXIT and the PACK prompts. onNegative tells them apart by the
     * negative button text ("EXIT" or "YES").
     */
    private CustomDialog exitDialog;
    /**
     * Replaced by a new ResultDialog in each onReset. RestartTimer updates its timer text and
     * dismisses it.
     */
    private ResultDialog resultDialog;
    private InterstitialAd interstitialAd;
    /**
     * Holds avatar screen positions stored by the latest getPlayerLocations or
     * getOtherPlayerLocations call. animateRoundWin reads it, by seat list index, as the target
     * for the winner's cards.
     */
    private ArrayList<int[]> cardLocations = new ArrayList<>();
    /**
     * One list of three round-result buttons per seat, in seat list order; the inner index is the
     * zero-based round. initRound does not recreate it, so restartGame clears it before
     * populatePlayers appends again.
     */
    List<ArrayList<Button>> cardButtons = new ArrayList<>();
    /**
     * Passed to game.advanceTurn when a hand is dealt.
     */
    private Boolean autoSort = false;
    /**
     * The animation in progress, or null. onPause calls its start and onResume calls its stop, and
     * it is cleared to null when the deal or a card throw completes.
     */
    private ScreenController currentAnimation = null;
    @BindView(R.id.timer_layout) LinearLayout timer_layout;
    @BindView(R.id.timer) TextView timer;
    @BindView(R.id.cancel_timer) TextView cancel_timer_and_exit;
    @BindView(R.id.round1_result_player) Button round1_result_player;
    @BindView(R.id.round2_result_player) Button round2_result_player;
    @BindView(R.id.round3_result_player) Button round3_result_player;
    @BindView(R.id.back_btn)
    TextView back_btn;
    @BindView(R.id.card_shown_layout)
    RelativeLayout card_shown_layout;
    /**
     * The table frame; onCreate gives it the chosen table background.
     */
    @BindView(R.id.animating_frame_distribute)
    RelativeLayout main_layout;
    @BindView(R.id.winner_image) ImageView win_img;
    @BindView(R.id.coin_count_player) TextView coin_count_player;
    @BindView(R.id.playerTv) TextView playerTv;
    /**
     * Shows the local level and experience percent; updated after settleCoins awards points.
     */
    @BindView(R.id.levelProgress) WaveLoadingView levelProgress;
    @BindView(R.id.player_image) CircleImageView player_image;
    @BindView(R.id.coin_count) TextView coin_count;
    @BindView(R.id.coin_count_anim) TextView coin_count_anim;
    @BindView(R.id.coin_img) ImageView coin_img;
    @BindView(R.id.coin_img_anim) ImageView coin_img_anim;
    @BindView(R.id.coin_img_player) ImageView coin_img_player;
    @BindView(R.id.coin_layout) LinearLayout coin_layout;
    @BindView(R.id.coin_layout_anim) LinearLayout coin_layout_anim;
    @BindView(R.id.deck)
    ImageView deck;
    @BindView(R.id.center_card)
    ImageView center_card;
    @BindView(R.id.done)
    Button done;
    @BindView(R.id.claim_four_of_a_kind) Button claim_four_of_a_kind;
    @BindView(R.id.claim_four_pairs) Button claim_four_pairs;
    @BindView(R.id.deck_cards)
    RecyclerView deck_cards;
    @BindView(R.id.sound_btn)
    TextView sound_btn;
    @BindView(R.id.player_cards)
    RecyclerView player_cards;
    @BindView(R.id.player_layout)
    LinearLayout player_layout;
    @BindView(R.id.player_cards_layout)
    LinearLayout player_cards_layout;
    /**
     * Opens the PACK confirmation via exitDialog.
     */
    @BindView(R.id.pack) Button pack;
    @BindView(R.id.north) LinearLayout north;
    @BindView(R.id.east) LinearLayout east;
    @BindView(R.id.west) LinearLayout west;

    @BindView(R.id.north_layout) LinearLayout north_layout;
    @BindView(R.id.center) LinearLayout center;
    @BindView(R.id.south) LinearLayout south;
    /**
     * Per-seat hand adapters in seat list order. The local seat holds a CardAdapter and every
     * other seat a DeckAdapter, and the casts in renderGame and onCardsLoaded rely on that split.
     */
    List<RecyclerView.Adapter> adapters;
    List<View> playerViews;
    /**
     * Per-seat adapters for the cards a seat has thrown in the current round; onResponse clears
     * them after the round-win animation.
     */
    List<CardShownAdapter> cardShownAdapters;
    List<RecyclerView> playerCardRecyclers;
    /**
     * The shown-card view for each seat. animateCardToSeat stores a JSON tag on it, which
     * getCardTargetPosition reads back.
     */
    List<RecyclerView> cardShownRecyclers;
    /**
     * Avatar views in seat list order. Their screen positions are the coin and deal targets, and
     * their border width marks a ready player.
     */
    List<CircleImageView> playerAvatars;
    List<ImageView> winnerImages;
    /**
     * playerNum of each entry in room.devices, in the same order. indexOf turns a seat number into
     * the shared list index and gives -1 for an unknown seat.
     */
    List<Integer> playerIds;
    /**
     * Key per seat list index: 0 for the local seat, and for others the value addPlayerView picks
     * from device count and offset. animateCardToSeat switches on it to pick throw offsets.
     */
    List<Integer> seatTypes;
    /**
     * Three slots, one per round, reset in initRound: winner names (tied names joined with "vs"),
     * the winner's avatar id or 0, and the winning ResultRanker. onResponse fills them and the
     * result dialog shows them.
     */
    List<String> resultTexts;
    List<Integer> resultValues;
    List<ResultRanker> resultPlayers;
    String avatarName;
    /**
     * Built in renderGame on top of SwipeTouchCallback. onCardTouched starts drags through it.
     */
    ItemTouchHelper dragHelper;
    ItemTouchHelper.Callback dragCallback;
    //App Settings
    int backgroundRes;
    int cardBackRes;
    int deckTheme;
    int playerIconRes;
    //UI
    int screenWidth;
    int screenHeight;
    /**
     * JSON list of PlayerInfo from the "devices" extra. restartGame re-serializes it from the
     * remaining devices, so a rebuilt game via initGame sees only those.
     */
    String devicesJson = null;
    /**
     * Entry fee per hand from the "boat" extra, default 10. checkEntryFee deducts it, and the coin
     * animations add it to potCoins.
     */
    private int betCoins = 0;
    /**
     * Parsed from the "net_type" extra and handed to KittyNetwork in initGame.
     */
    ConnectionType netType = null;
    /**
     * True between onPause and onResume. It stops onLoaded from playing a turn and animateDeal
     * from starting its animation.
     */
    Boolean isPaused = false;
    /**
     * Seat numbers reported offline. restartGame removes their players and devices before the next
     * hand.
     */
    private ArrayList<Integer> disconnectedIds = new ArrayList<>();
    private DistributionAnimator deckModel = null;
    /**
     * Counts hands in a row that ended with no winner. Experience awards and the stored maximums
     * scale with it, and it returns to 0 once a winner is paid.
     */
    int winStreak = 0;
    /**
     * Coins on the table. It grows by betCoins per collection step, is paid out and zeroed by
     * settleCoins when there is a winner, and carries into the next hand when there is none.
     */
    private int potCoins = 0;
    /**
     * Design size that the throw offsets in animateCardToSeat are written against;
     * AppUtils.scaleValue maps them to the real screen.
     */
    int referenceWidth = 800;
    int referenceHeight = 480;
    /**
     * Wraps the base context with Calligraphy so the custom fonts apply to views this activity
     * inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    /**
     * Starts a dealt hand once per deal; the started flag makes repeated calls, such as the
     * server's double startWhenReady, do nothing.
     */
    @Override
    public void onGameInitialized() {
        if (!game.started) {
            game.started = true;
            // Only clients attach this activity as the hand's touch listener here; onCardTouched
            // needs it for dragging.
            if (!isServer) {
                playerCardAdapter.touchListener = this;
            }
            Log.e(logTag, "game initialized " + game.currentPlayer + " turn comp=" + game.players.get(game.currentPlayer).computer);
            // On the main looper it shows the pot, hides the deck images and charges the entry
            // fee. Only after the fee and collect animation succeed does renderGame run the deal;
            // if the player cannot pay, the activity closes and the hand is never rendered.
            new Handler(activity.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    coin_layout.setVisibility(View.VISIBLE);
                    deck.setVisibility(View.INVISIBLE);
                    center_card.setVisibility(View.INVISIBLE);
                    checkEntryFee(new ConnectionListener() {
                        @Override
                        public void onAccepted(ConnectionListener listener) {
                            renderGame();
                        }
                    });
                }
            });
            // Cards are grouped by rank on the calling thread before the runnable below is queued,
            // so the claim checks see grouped hands.
            for (int i = 0; i < game.players.size(); i++) {
                game.players.get(i).groupCardsByRank();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Four of a kind can be claimed only when findChaurail finds one in the local
                    // hand. Otherwise the button is dimmed to 0.5 and its click listener removed,
                    // so taps do nothing.
                    if (game.players.get(game.room.devices.get(0).playerNum).findChaurail() != null) {
                        claim_four_of_a_kind.setTextColor(getResources().getColor(android.R.color.white));
                        claim_four_of_a_kind.setAlpha(1f);
                        claim_four_of_a_kind.setOnClickListener(activity);
                    } else {
                        claim_four_of_a_kind.setAlpha(0.5f);
                        claim_four_of_a_kind.setOnClickListener(null);
                    }
                    // Four pairs needs more than three group sequences. For example, 4 sequences
                    // enable the button and 3 leave it dimmed and inactive.
                    if (game.players.get(game.room.devices.get(0).playerNum).getGroupSequences().size() > 3) {
                        claim_four_pairs.setTextColor(getResources().getColor(android.R.color.white));
                        claim_four_pairs.setAlpha(1f);
                        claim_four_pairs.setOnClickListener(activity);
                    } else {
                        claim_four_pairs.setAlpha(0.5f);
                        claim_four_pairs.setOnClickListener(null);
                    }
                }
            });
        }
    }
    /**
     * Dispatches every button registered on this activity by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            onBackPressed();
        } else if (v.getId() == R.id.sound_btn) {
            // Flips the shared flag and the icon text, then stores the choice so later launches
            // and onDestroy read it back.
            if (!soundOn) {
                soundOn = true;
                ((TextView) v).setText(getResources().getString(R.string.ic_sound_on));
            } else {
                soundOn = false;
                ((TextView) v).setText(getResources().getString(R.string.ic_sound_off));
            }
            SettingsActivity.setSoundEnabled(this, soundOn);
        } else if (v.getId() == R.id.done) {
            // The adapter order becomes the local hand before trySplitThree judges it, so the
            // check sees exactly what the player arranged on screen.
            game.players.get(game.room.devices.get(0).playerNum).hand = playerCardAdapter.getCards();
            if (game.players.get(game.room.devices.get(0).playerNum).trySplitThree()) {
                submitArrangement();
            } else {
                showToast("Arrange cards properly!!!");
            }
        } else if (v.getId() == R.id.cancel_timer) {
            onBackPressed();
        } else if (v.getId() == R.id.pack) {
            // Any visible dialog is closed first, then the same dialog is reused as the PACK
            // prompt. isDestroyed needs API 17, so on older versions the dialog is not shown at
            // all.
            if (exitDialog.isShowing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    exitDialog.dismiss();
                } else {
                    exitDialog = null;
                }
            }
            // "NO" is the positive button and only dismisses. "YES" is the negative button, and
            // onNegative matches that text to send the pack.
            exitDialog.setTitle("PACK");
            exitDialog.setMessage("Are you sure want to pack your cards?");
            exitDialog.setNeutralVisible(false);
            exitDialog.setPositiveText("NO");
            exitDialog.setNegativeText("YES");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    exitDialog.show();
                } else {
                    exitDialog = null;
                }
            }
        } else if (v.getId() == R.id.claim_four_of_a_kind) {
            // Collapses the arrangement area first, then shows the four cards found by
            // findChaurail as the local throw.
            setHandLayout();
            game.showCards(game.players.get(game.room.devices.get(0).playerNum).findChaurail());
        } else if (v.getId() == R.id.claim_four_pairs) {
            setHandLayout();
            // Flattens the cards of every group sequence into one list so all pairs are shown in a
            // single throw.
            ArrayList<Card> mlawas = new ArrayList<>();
            for (ResultRanker rr : game.players.get(game.room.devices.get(0).playerNum).getGroupSequences()) {
                for (Card c : rr.cards) {
                    mlawas.add(c);
                }
            }
            game.showCards(mlawas);
        }
    }
    /**
     * Added to each seat's shown-card recycler in populatePlayers. The -30 pixel offset is fixed
     * and does not scale with screen density.
     */
    public class CardSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, android.view.View view, RecyclerView parent, RecyclerView.State state) {
            // every card after the first overlaps the previous one
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.set(-30, 0, 0, 0);
            }
        }
    }
    /**
     * Views are bound before anything touches them. The seat lists, dialog and listeners are set
     * up, then the intent extras are read. Screen size is measured before initGame and initRound
     * so the first throw offsets scale correctly. If the network cannot start, the activity shows
     * a toast and closes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setFullScreen(this);
        setContentView(R.layout.activity_game_play);
        ButterKnife.bind(this);
        // The interstitial is requested up front so it may be loaded by the time onDestroy or
        // RestartTimer checks isLoaded.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_ad));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        levelProgress.startAnimation();
        backgroundRes = SettingsActivity.getTableImage(this);
        cardBackRes = SettingsActivity.getDeckImage(this);
        deckTheme = SettingsActivity.getCoin(this);
        playerIconRes = SettingsActivity.getAvatar(this);
        avatarName = SettingsActivity.getName(this);
        main_layout.setBackgroundResource(backgroundRes);
        // Both the deck and the center card show the card back, each decoded to the card-back
        // dimensions.
        deck.setImageBitmap(AppUtils.decodeSampledBitmap(this, cardBackRes, getResources().getDimension(R.dimen.card_image_back_width), getResources().getDimension(R.dimen.card_image_back_height)));
        center_card.setImageBitmap(AppUtils.decodeSampledBitmap(this, cardBackRes, getResources().getDimension(R.dimen.card_image_back_width), getResources().getDimension(R.dimen.card_image_back_height)));
        // These lists are created here and again in initRound; the lists in use are those made by
        // initRound.
        adapters = new ArrayList<>(5);
        playerViews = new ArrayList<>(5);
        cardShownAdapters = new ArrayList<>(5);
        playerCardRecyclers = new ArrayList<>(5);
        cardShownRecyclers = new ArrayList<>(5);
        playerAvatars = new ArrayList<>(5);
        winnerImages = new ArrayList<>(5);
        playerIds = new ArrayList<>(5);
        seatTypes = new ArrayList<>(5);
        // Replaced by the deck that initGame creates.
        cardStore = new Deck();
        cardStore.shuffle();
        activity = this;
        exitDialog = new CustomDialog(activity);
        back_btn.setOnClickListener(this);
        sound_btn.setOnClickListener(this);
        cancel_timer_and_exit.setOnClickListener(this);
        pack.setOnClickListener(this);
        coin_img.setImageResource(SettingsActivity.getCoinStack(this));
        coin_img_player.setImageResource(SettingsActivity.getCoin(this));
        coin_img_anim.setImageResource(SettingsActivity.getCoinStack(this));
        Intent intent = getIntent();
        devicesJson = intent.getStringExtra("devices");
        String type = intent.getStringExtra("net_type");
        isServer = getIntent().getBooleanExtra("is_server", false);
        netType = parseNetType(type);
        betCoins = intent.getIntExtra("boat", 10);
        coin_count.setText("0");
        coin_count_player.setText(AppUtils.formatCount(SettingsActivity.getMoney(getApplicationContext())));
        // Loads the shared sound flag before the icon is chosen from it.
        soundOn = SettingsActivity.isSoundEnabled(this);
        if (!soundOn) {
            sound_btn.setText(getResources().getString(R.string.ic_sound_off));
        } else {
            sound_btn.setText(getResources().getString(R.string.ic_sound_on));
        }
        // Layout managers go on before populatePlayers attaches adapters, and screen size is read
        // before any throw offsets are scaled.
        setupRecyclerLayouts();
        initScreenSize();
        // initRound needs the game and room that initGame builds, so it runs only after initGame
        // returns without error.
        try {
            initGame();
            initRound();
        } catch (ConnectionException e) {
            e.printStackTrace();
            showToast("Sorry the network could not be started");
            finish();
        }
    }
    /**
     * Prepares one hand: it updates the play statistics, resets the per-round results, rebuilds
     * every seat list through populatePlayers, and starts dealing on a background task. It runs
     * from onCreate and from RestartTimer.restartGame.
     */
    private void initRound() {
        SettingsActivity.setGamePlayCount(getApplicationContext(), SettingsActivity.getGamePlayCount(getApplicationContext()) + 1);
        // Counts WIFI games only: the hotspot counter when the network reports connected, the wifi
        // counter otherwise.
        if (game.room.network.type == ConnectionType.WIFI) {
            if (game.room.network.connected) {
                SettingsActivity.setHotspotGameCount(getApplicationContext(), SettingsActivity.getHotspotGameCount(getApplicationContext()) + 1);
            } else {
                SettingsActivity.setWifiGameCount(getApplicationContext(), SettingsActivity.getWifiGameCount(getApplicationContext()) + 1);
            }
        }
        // Stores winStreak as the new maximum when it beats the saved one.
        if (SettingsActivity.getMaxKittiNum(getApplicationContext()) < winStreak) {
            SettingsActivity.setMaxKittiNum(getApplicationContext(), winStreak);
        }
        coin_count.setText(potCoins + "");
        coin_count_anim.setText(potCoins + "");
        cardStore.shuffle();
        isPaused = false;
        // Each result list is pre-filled with three entries so onResponse can call
        // set(current_round) for any round without an index error.
        resultTexts = new ArrayList<String>(3);
        resultValues = new ArrayList<Integer>(3);
        resultPlayers = new ArrayList<ResultRanker>(3);
        for (int i = 0; i < 3; i++) {
            resultPlayers.add(null);
            resultTexts.add("");
            resultValues.add(0);
        }
        // Fresh lists, because populatePlayers only appends and the previous hand's seat views
        // were removed by restartGame.
        adapters = new ArrayList<>(5);
        playerViews = new ArrayList<>(5);
        cardShownAdapters = new ArrayList<>(5);
        playerCardRecyclers = new ArrayList<>(5);
        cardShownRecyclers = new ArrayList<>(5);
        playerAvatars = new ArrayList<>(5);
        winnerImages = new ArrayList<>(5);
        playerIds = new ArrayList<>(5);
        seatTypes = new ArrayList<>(5);
        cardLocations = new ArrayList<>();
        activity = this;
        gameListener = this;
        populatePlayers();
        done.setOnClickListener(activity);
        // Dealing runs off the main thread after a 1.5 second pause. In a network game only the
        // server deals; a client does nothing here and waits for the server's broadcasts. Offline,
        // it advances the turn before dealing and calls onGameInitialized directly.
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(final Void... params) {
                Log.e(logTag, "starting new game");
                if (game.getRoom().network.type != ConnectionType.NONE) {
                    if (isServer) {
                        AppUtils.sleepFor(1500, "sleeping from main:init()");
                        // The server deals, shows the deck remainder, picks the first player and
                        // broadcasts the turn. startWhenReady runs once right away and again if
                        // the broadcast listener reports cleared; onGameInitialized's started flag
                        // makes the second call do nothing.
                        game.shuffleAndDeal();
                        ArrayList<Card> cards = cardStore.getCards();
                        deckAdapter.setCards(cards);
                        game.advanceTurn(autoSort);
                        game.getRoom().broadcastPlayerTurn(new SelectionListener() {
                            @Override
                            public void onSelectionCleared() {
                                startWhenReady();
                            }
                            @Override
                            public void onSelectionText(final String err) {
                            }
                            @Override
                            public void onSelectionIndex(final int i) {
                            }
                        }, game.currentPlayer);
                        startWhenReady();
                    }
                } else {
                    AppUtils.sleepFor(1500, "sleeping from main:init()");
                    game.advanceTurn(autoSort);
                    game.shuffleAndDeal();
                    // Offline only: arrangeCards runs before the UI starts.
                    game.arrangeCards();
                    activity.onGameInitialized();
                }
                return null;
            }
        }.execute();
    }
    /**
     * Sends the dealt deck to every device. When sending completes, it starts the hand through
     * onGameInitialized. An error is only logged, and no other step starts the hand.
     */
    private void startWhenReady() {
        game.getRoom().broadcastCards(new SelectionListener() {
            @Override
            public void onSelectionCleared() {
                onGameInitialized();
            }
            @Override
            public void onSelectionIndex(int i) {
            }
            @Override
            public void onSelectionText(String err) {
                Log.e(logTag, "game cannot be started" + err);
            }
        }, game.deck.cards);
    }
    /**
     * Builds one seat per device in room.devices order, so each list entry shares its index with
     * playerIds. The local device uses the fixed views in the layout; each remote device gets an
     * inflated seat from addPlayerView. Every device gets a centered shown-card recycler, and the
     * deck adapter is attached last.
     */
    private void populatePlayers() {
        int offset = 0;
        for (PlayerInfo player : game.room.devices) {
            CardShownAdapter cardShownAdapter = new CardShownAdapter(activity, game);
            cardShownAdapters.add(cardShownAdapter);
            playerIds.add(player.playerNum);
            // Seats are matched by the playerNum field; every list filled below shares one index per
            // device, which playerIds maps back to a seat.
            if (player.playerNum != game.room.devices.get(0).playerNum) {
                // Counts remote seats: the first gets offset 1, the next 2, and so on, and
                // addPlayerView picks the slot from this number and the device count.
                offset += 1;
                DeckAdapter adapter = new DeckAdapter(activity, gameListener, game);
                adapters.add(adapter);
                View playerView = addPlayerView(offset);
                playerViews.add(playerView);
                RecyclerView recyclerView = (RecyclerView) playerView.findViewById(R.id.player_cards);
                // Remote hands use a 22-span grid.
                GridLayoutManager layoutManager = new GridLayoutManager(activity, 22);
                layoutManager.setAutoMeasureEnabled(true);
                layoutManager.setSmoothScrollbarEnabled(true);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                playerCardRecyclers.add(recyclerView);
                Log.e(logTag, "single device" + player);
                TextView name = (TextView) playerView.findViewById(R.id.playerTV);
                name.setText(player.name);
                CircleImageView playerAvatar = (CircleImageView) playerView.findViewById(R.id.player_image);
                // Remote avatars come from the device's avatarId; the local avatar comes from the
                // saved setting.
                playerAvatar.setImageBitmap(AppUtils.decodeSampledBitmap(this, player.avatarId, getResources().getDimension(R.dimen.player_icon_width), getResources().getDimension(R.dimen.player_icon_height)));
                playerAvatars.add(playerAvatar);
                ImageView winnerImage = (ImageView) playerView.findViewById(R.id.winner_image);
                winnerImage.setVisibility(View.INVISIBLE);
                winnerImages.add(winnerImage);
                // The three result buttons, in round order, so cardButtons.get(seat).get(round)
                // picks the matching one.
                Button result1 = (Button) playerView.findViewById(R.id.round1_result);
                Button result2 = (Button) playerView.findViewById(R.id.round2_result);
                Button result3 = (Button) playerView.findViewById(R.id.round3_result);
                ArrayList<Button> buttons = new ArrayList<>(3);
                buttons.add(result1);
                buttons.add(result2);
                buttons.add(result3);
                cardButtons.add(buttons);
            } else {
                // The local hand adapter is recreated per round with this activity as its touch
                // listener; renderGame hooks a new drag helper to it.
                playerCardAdapter = new CardAdapter(activity, this, game);
                player_cards.setAdapter(playerCardAdapter);
                adapters.add(playerCardAdapter);
                playerViews.add(player_layout);
                playerAvatars.add(player_image);
                win_img.setVisibility(View.INVISIBLE);
                winnerImages.add(win_img);
                playerTv.setText((player.name));
                player_image.setImageBitmap(AppUtils.decodeSampledBitmap(this, playerIconRes, getResources().getDimension(R.dimen.player_icon_width), getResources().getDimension(R.dimen.player_icon_height)));
                // Shows the saved level and experience percent beside the local avatar.
                int level = SettingsActivity.getLevel(this);
                levelProgress.setCenterTitle("Level " + level);
                levelProgress.setProgressValue(SettingsActivity.getExpProgressPercent(this));
                ArrayList<Button> buttons = new ArrayList<>(3);
                buttons.add(round1_result_player);
                buttons.add(round2_result_player);
                buttons.add(round3_result_player);
                cardButtons.add(buttons);
                // Key 0 marks the local seat for animateCardToSeat.
                seatTypes.add(0);
            }
            // Each shown-card view is centered in card_shown_layout, so all seats start at the
            // middle. animateCardToSeat then moves each one out by translation toward its seat.
            View playerCardShown = View.inflate(this, R.layout.rv_card_shown, null);
            RecyclerView playerRecyclerView = (RecyclerView) playerCardShown.findViewById(R.id.player_cards_shown);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            playerRecyclerView.setLayoutParams(layoutParams);
            playerRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            playerRecyclerView.addItemDecoration(new CardSpacingDecoration());
            playerRecyclerView.setAdapter(cardShownAdapter);
            cardShownRecyclers.add(playerRecyclerView);
            card_shown_layout.addView(playerCardShown);
        }
        // Drops onto deck_cards are handled by the deck adapter's handler until submitArrangement
        // removes it.
        deckAdapter = new CardAdapter(activity, this, game);
        deck_cards.setAdapter(deckAdapter);
        deck_cards.setOnDragListener(deckAdapter.createHandler());
    }
    /**
     * Every non-computer player takes the local adapter's order; on a network game only one
     * connect request goes out, to the first server device found.
     */
    private void submitArrangement() {
        // Every player not flagged computer takes the same adapter order as its hand.
        for (Player player : game.players) {
            if (!player.computer) {
                player.hand = playerCardAdapter.getCards();
            }
        }
        // Returns the table to the play layout before the ready signal goes out.
        setHandLayout();
        if (game.room.network.type != ConnectionType.NONE) {
            for (PlayerInfo device : game.room.devices) {
                if (device.server) {
                    // The connect request to the server's address acts as this device's ready
                    // signal. When its status changes, the arrangement is locked on the main
                    // thread and checkAllReady is asked to start the hand.
                    game.room.sendConnectRequest(device.ip, new StatusListener() {
                        @Override
                        public void onStatusChanged() {
                            new Handler(activity.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    done.setEnabled(false);
                                    deck_cards.setOnDragListener(null);
                                    playerCardAdapter.touchListener = null;
                                    game.room.checkAllReady();
                                }
                            });
                        }
                        @Override
                        public void onStatusText(String s) {
                        }
                    });
                    break;
                }
            }
        } else {
            // Offline, the arrangement is locked the same way and play starts at once through
            // onGameStarted.
            done.setEnabled(false);
            deck_cards.setOnDragListener(null);
            playerCardAdapter.touchListener = null;
            onGameStarted();
        }
    }
    /**
     * Weights for showing the table during play: north 3.2, south 3.0, center 3.2, and a 0.3 strip
     * for the arrangement area, which is also hidden while the local seat row is shown.
     */
    private void setHandLayout() {
        north.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3.2f));
        south.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3.0f));
        center.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3.2f));
        player_cards_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.3f));
        player_cards_layout.setVisibility(View.GONE);
        player_layout.setVisibility(View.VISIBLE);
    }
    /**
     * Refreshes the pot, attaches a drag helper to the current hand, and runs the deal animation.
     * When the animation ends it switches to the arrangement layout and fills each seat's adapter
     * from the dealt hands.
     */
    private void renderGame() {
        coin_count_anim.setText(potCoins + "");
        coin_count.setText(potCoins + "");
        Log.e(logTag, "rendering views " + game.room.network.type);
        // An existing helper is detached first so the previous round's helper, bound to the old
        // adapter, stops handling touches on player_cards.
        if (dragCallback != null && dragHelper != null) {
            dragHelper.attachToRecyclerView(null);
            dragCallback = new SwipeTouchCallback(playerCardAdapter);
            dragHelper = new ItemTouchHelper(dragCallback);
            dragHelper.attachToRecyclerView(player_cards);
        } else {
            dragCallback = new SwipeTouchCallback(playerCardAdapter);
            dragHelper = new ItemTouchHelper(dragCallback);
            dragHelper.attachToRecyclerView(player_cards);
        }
        // Runs when the DistributionAnimator finishes, so cards appear in the hands only after the
        // deal animation.
        animateDeal(new ConnectionListener() {
            @Override
            public void onAccepted(ConnectionListener listener) {
                currentAnimation = null;
                deck.setVisibility(View.INVISIBLE);
                center_card.setVisibility(View.INVISIBLE);
                done.setEnabled(true);
                player_layout.setVisibility(View.GONE);
                layoutForPlay();
                player_cards_layout.setVisibility(View.VISIBLE);
                // The local device is always entry 0 in room.devices, and its playerNum field serves
                // as the local seat index.
                int start_player = game.room.devices.get(0).playerNum;
                // Each player's hand is scanned in order, but only its first 9 cards, and only
                // cards whose owner's seatIndex is this player's, are shown. Each accepted card is
                // removed from cardStore and the deck adapter refreshed. The seat's adapter
                // receives the growing list, cast to CardAdapter for the local seat and
                // DeckAdapter for the rest.
                for (Player player : game.players) {
                    Log.e(logTag, "player " + player.seatIndex + " cards : " + player.hand.size());
                    Log.e(logTag, "player_nums : " + new Gson().toJson(playerIds));
                    int player_index = playerIds.indexOf(player.seatIndex);
                    int player_num = player.seatIndex;
                    List<Card> player_cards = new ArrayList<>();
                    int index = 0;
                    for (Card card : player.hand) {
                        if (index < 9) {
                            if (player.seatIndex == card.listener.seatIndex) {
                                player_cards.add(card);
                                cardStore.onCardSelected(card);
                                deckAdapter.setCards(cardStore.getCards());
                                Log.e(logTag, "adding card " + card.label + " player : " + player_num);
                                if (player_num == start_player) {
                                    ((CardAdapter) adapters.get(player_index)).setCards(player_cards);
                                } else {
                                    ((DeckAdapter) adapters.get(player_index)).setCards(player_cards);
                                }
                            }
                        }
                        index++;
                    }
                }
            }
        });
    }
    /**
     * Moves a view from init_loc to end_loc in translation terms while it shrinks to 0.37 scale.
     * The duration comes from the enclosing AnimatorSet, which animateRoundWin sets to 600 ms.
     */
    private AnimatorSet buildMoveAnimator(View v, int[] init_loc, int[] end_loc, int player_index) {
        AnimatorSet animation = new AnimatorSet();
        Log.e(logTag, "animating to x : " + (end_loc[0] - init_loc[0]) + " , y : " + (end_loc[1] - init_loc[1]));
        ObjectAnimator moveX = ObjectAnimator.ofFloat(v, "translationX", init_loc[0], end_loc[0]);
        moveX.setRepeatCount(0);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(v, "translationY", init_loc[1], end_loc[1]);
        moveY.setRepeatCount(0);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(v, "rotation", game.players.get(player_index).angle, 0.0f);
        ObjectAnimator scalex = ObjectAnimator.ofFloat(v, "scaleX", 0.37f);
        ObjectAnimator scaley = ObjectAnimator.ofFloat(v, "scaleY", 0.37f);
        animation.playTogether(moveX, moveY, scalex, scaley);
        return animation;
    }
    /**
     * Ends a round visually: the winner's shown cards grow and shrink back, then every seat's
     * shown cards slide together to one point, and the listener fires when the sequence ends.
     */
    private void animateRoundWin(int player_num, Boolean tie, ConnectionListener listener) {
        final ConnectionListener final_listener = listener;
        AppUtils.sleepFor(500, "win effect");
        int player_index = playerIds.indexOf(player_num);
        ArrayList<int[]> locations = getCardLocations();
        List<Animator> moveAnimators = new ArrayList<>();
        int[] endLoc = new int[2];
        // A tie sends all cards back to (0, 0) translation, the center where the recyclers were
        // laid out.
        if (tie) {
            endLoc[0] = 0;
            endLoc[1] = 0;
        } else {
            // The end point is the winner's avatar position minus the recycler's current screen
            // position, giving a translation. For example, avatar (100, 400) and recycler (300,
            // 200) give endLoc (-200, 200).
            endLoc[0] = cardLocations.get(player_index)[0] - locations.get(player_index)[0];
            endLoc[1] = cardLocations.get(player_index)[1] - locations.get(player_index)[1];
        }
        View winnerView = cardShownRecyclers.get(player_index);
        // Every seat moves from the position stored in its tag by animateCardToSeat toward the
        // same end point, each with its own animator.
        for (int i = 0; i < game.players.size(); i++) {
            int index = playerIds.indexOf(game.room.devices.get(i).playerNum);
            moveAnimators.add(buildMoveAnimator(cardShownRecyclers.get(index), getCardTargetPosition(index), endLoc, player_index));
        }
        AnimatorSet moveAll = new AnimatorSet();
        AnimatorSet sequence = new AnimatorSet();
        AnimatorSet grow = new AnimatorSet();
        AnimatorSet shrink = new AnimatorSet();
        final MediaPlayer woosh = MediaPlayer.create(getApplicationContext(), R.raw.woosh);
        // The sound is released and the caller's listener is called only after the whole grow,
        // shrink and move sequence has ended.
        sequence.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                woosh.release();
                final_listener.onAccepted(null);
            }
        });
        ObjectAnimator growX = ObjectAnimator.ofFloat(winnerView, "scaleX", 1.3f);
        ObjectAnimator growY = ObjectAnimator.ofFloat(winnerView, "scaleY", 1.3f);
        ObjectAnimator shrinkX = ObjectAnimator.ofFloat(winnerView, "scaleX", 1.0f);
        ObjectAnimator shrinkY = ObjectAnimator.ofFloat(winnerView, "scaleY", 1.0f);
        grow.playTogether(growX, growY);
        shrink.playTogether(shrinkX, shrinkY);
        moveAll.playTogether(moveAnimators);
        moveAll.setDuration(600);
        moveAll.setInterpolator(new AccelerateDecelerateInterpolator());
        // winner's cards pulse, then all shown cards move to the winner
        sequence.play(grow).before(shrink).before(moveAll);
        sequence.play(shrink).before(moveAll);
        sequence.play(moveAll);
        // The sound is played only when sound is on, but it is released on the end callback either
        // way.
        if (soundOn) {
            woosh.start();
        }
        sequence.start();
    }
    /**
     * Reads the "to" point that animateCardToSeat wrote into the view's tag. If parsing fails, the
     * exception is printed and the missing coordinates stay 0; for example a tag with "to" {x: 0,
     * y: 62} returns [0, 62].
     */
    private int[] getCardTargetPosition(int player_index) {
        View playerCardsShown = cardShownRecyclers.get(player_index);
        int[] targetPos = new int[2];
        try {
            JSONObject jsonObject = new JSONObject(playerCardsShown.getTag().toString());
            targetPos[0] = jsonObject.getJSONObject("to").getInt("x");
            targetPos[1] = jsonObject.getJSONObject("to").getInt("y");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return targetPos;
    }
    /**
     * Places a remote seat by total device count and offset. Two devices: north, key 180. Three:
     * north 120 and 240. Four: east 90, north 180, west 270. Five: east 72, north 144 and 216,
     * west 288. Only counts 2 to 5 are laid out, and the chosen key goes into seatTypes.
     */
    private View addPlayerView(int offset) {
        View playerView = null;
        if (game.room.devices.size() == 2) {
            playerView = View.inflate(this, R.layout.layout_player_type_one, null);
            LinearLayout player_layout = (LinearLayout) playerView.findViewById(R.id.player_layout);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            // A 72 pixel left margin on the lone north seat.
            params.setMargins(72, 0, 0, 0);
            player_layout.setLayoutParams(params);
            north_layout.addView(playerView);
            seatTypes.add(180);
        } else if (game.room.devices.size() == 3) {
            if (offset == 1) {
                playerView = View.inflate(this, R.layout.layout_player_type_one, null);
                LinearLayout player_layout = (LinearLayout) playerView.findViewById(R.id.player_layout);
                player_layout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
                north_layout.addView(playerView);
                seatTypes.add(120);
            } else if (offset == 2) {
                playerView = View.inflate(this, R.layout.layout_player_type_two, null);
                LinearLayout player_layout = (LinearLayout) playerView.findViewById(R.id.player_layout);
                player_layout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
                north_layout.addView(playerView);
                seatTypes.add(240);
            }
        } else if (game.room.devices.size() == 4) {
            if (offset == 1) {
                playerView = View.inflate(this, R.layout.layout_player_type_one, null);
                LinearLayout player_layout = (LinearLayout) playerView.findViewById(R.id.player_layout);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                player_layout.setGravity(Gravity.START);
                player_layout.setLayoutParams(params);
                east.addView(player_layout);
                seatTypes.add(90);
            } else if (offset == 2) {
                playerView = View.inflate(this, R.layout.layout_player_type_one, null);
                LinearLayout player_layout = (LinearLayout) playerView.findViewById(R.id.player_layout);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                params.setMargins(72, 0, 0, 0);
                player_layout.setLayoutParams(params);
                north_layout.addView(playerView);
                seatTypes.add(180);
            } else if (offset == 3) {
                playerView = View.inflate(this, R.layout.layout_player_type_two, null);
                LinearLayout player_layout = (LinearLayout) playerView.findViewById(R.id.player_layout);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                player_layout.setGravity(Gravity.END);
                player_layout.setLayoutParams(params);
                west.addView(playerView);
                seatTypes.add(270);
            }
        } else if (game.room.devices.size() == 5) {
            if (offset == 1) {
                playerView = View.inflate(this, R.layout.layout_player_type_one, null);
                LinearLayout player_layout = (LinearLayout) playerView.findViewById(R.id.player_layout);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                player_layout.setGravity(Gravity.START);
                player_layout.setLayoutParams(params);
                east.addView(player_layout);
                seatTypes.add(72);
            } else if (offset == 2) {
                playerView = View.inflate(this, R.layout.layout_player_type_one, null);
                LinearLayout player_layout = (LinearLayout) playerView.findViewById(R.id.player_layout);
                player_layout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
                north_layout.addView(playerView);
                seatTypes.add(144);
            } else if (offset == 3) {
                playerView = View.inflate(this, R.layout.layout_player_type_two, null);
                LinearLayout player_layout = (LinearLayout) playerView.findViewById(R.id.player_layout);
                player_layout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
                north_layout.addView(playerView);
                seatTypes.add(216);
            } else if (offset == 4) {
                playerView = View.inflate(this, R.layout.layout_player_type_two, null);
                LinearLayout player_layout = (LinearLayout) playerView.findViewById(R.id.player_layout);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                player_layout.setGravity(Gravity.END);
                player_layout.setLayoutParams(params);
                west.addView(player_layout);
                seatTypes.add(288);
            }
        }
        return playerView;
    }
    /**
     * Maps the intent's type name. Any other name becomes NONE, which the rest of the activity
     * treats as an offline game with computer opponents.
     */
    private ConnectionType parseNetType(String type) {
        ConnectionType connType;
        switch (type) {
            case "WIFI":
                connType = ConnectionType.WIFI;
                break;
            case "BLUETOOTH":
                connType = ConnectionType.BLUETOOTH;
                break;
            case "HOTSPOT":
                connType = ConnectionType.HOTSPOT;
                break;
            default:
                connType = ConnectionType.NONE;
        }
        return connType;
    }
    @Override
    public void onLoaded(Player currentPlayer) {
        Log.e(logTag + " : on_new_player()", currentPlayer.name + " turn is pause : " + isPaused);
        if (!isPaused) {
            playTurn(currentPlayer.seatIndex);
        }
    }
    @Override
    public void onPlayerChanged(Player player) {
    }
    /**
     * Handles game messages on the UI thread by their type. Type 1 marks a player ready, type 5 a
     * player going offline, and type 2 a player packing; any other type is ignored.
     */
    @Override
    public void onError(GameMessage message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (message.type) {
                    case 1:
                        // The ready sound releases itself on completion, or right away when muted.
                        MediaPlayer mp = MediaPlayer.create(activity, R.raw.player_ready);
                        if (soundOn) {
                            mp.setOnCompletionListener(MediaPlayer::release);
                            mp.start();
                        } else {
                            mp.release();
                        }
                        // A border on the avatar marks the player ready; onGameStarted resets
                        // every border to 0.
                        playerAvatars.get(playerIds.indexOf(message.playerIndex)).setBorderWidth((int) getResources().getDimension(R.dimen.img_border_width));
                        showToast(game.players.get(message.playerIndex).name + " is ready");
                        game.room.checkAllReady();
                        break;
                    case 5:
                        // Only network games react. The activity closes whether or not the
                        // departed seat hosted the server. The seat is also queued for removal
                        // when it isn't the local one or when this device is the server.
                        if (game.room.network.type != ConnectionType.NONE) {
                            showToast(game.players.get(message.playerIndex).name + " is offline");
                            boolean serverOffline = false;
                            for (PlayerInfo device : game.room.devices) {
                                if (device.server && device.playerNum == message.playerIndex) {
                                    serverOffline = true;
                                }
                            }
                            if (serverOffline) {
                                AppUtils.setFullScreen(activity);
                                finish();
                                break;
                            }
                            AppUtils.setFullScreen(activity);
                            finish();
                            if (message.playerIndex != game.room.devices.get(0).playerNum || isServer) {
                                disconnectedIds.add(message.playerIndex);
                            }
                        }
                        break;
                    case 2:
                        // Offline, a pack message submits the current arrangement.
                        if (game.room.network.type == ConnectionType.NONE) {
                            submitArrangement();
                            break;
                        }
                        showToast(game.players.get(message.playerIndex).name + " packed");
                        // When the local player packed: during NORMAL state the arrangement is
                        // submitted, otherwise the table layout is restored. Other seats packing
                        // only show a toast.
                        if (message.playerIndex == game.room.devices.get(0).playerNum) {
                            if (game.state == NetworkGame.GameState.NORMAL) {
                                submitArrangement();
                                break;
                            }
                            setHandLayout();
                            break;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * Records one finished round and animates it. Names, avatar id, winning ranker and button
     * colors are stored in the zero-based slot getCurrentRound() - 1, so round 2 fills slot 1 and
     * the second button of each seat. Then the shown cards move to game.currentPlayer's seat,
     * every shown adapter is cleared, and the game's listener is released.
     */
    @Override
    public void onResponse(Round response, ConnectionListener listener) {
        Log.e(logTag, "New Round\t" + game.getCurrentRound());
        final ConnectionListener final_listener = listener;
        final Round round = response;
        int current_round = game.getCurrentRound() - 1;
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (round.tie) {
                    if (!game.state.equals(NetworkGame.GameState.FOUR_PAIRS)) {
                        // The sequences are read by device index i. Every sequence scoring 1 is a
                        // tied winner whose name is joined before earlier names as "name vs name",
                        // whose button turns gray, and whose avatar value is 0; the others turn
                        // red. The stored ranker is the one whose bonus equals the device's
                        // playerNum.
                        for (int i = 0; i < game.room.devices.size(); i++) {
                            int player_index = playerIds.indexOf(game.room.devices.get(i).playerNum);
                            if (round.sequences.get(i).score == 1) {
                                if (resultTexts.get(current_round) != "") {
                                    resultTexts.set(current_round, round.sequences.get(i).cards.get(0).listener.name + "\n\tvs\n" + resultTexts.get(current_round));
                                } else {
                                    resultTexts.set(current_round, round.sequences.get(i).cards.get(0).listener.name);
                                }
                                for (ResultRanker rank_this : round.sequences) {
                                    Log.e(logTag, "current player : \t" + game.room.devices.get(i).playerNum);
                                    Log.e(logTag, "player num : \t" + rank_this.bonus);
                                    if (game.room.devices.get(i).playerNum == rank_this.bonus) {
                                        resultPlayers.set(current_round, rank_this);
                                    }
                                }
                                resultValues.set(current_round, 0);
                                cardButtons.get(player_index).get(current_round).setBackgroundDrawable(getResources().getDrawable(R.drawable.result_btn_gray));
                            } else {
                                cardButtons.get(player_index).get(current_round).setBackgroundDrawable(getResources().getDrawable(R.drawable.result_btn_red));
                            }
                        }
                    } else {
                        // In a FOUR_PAIRS tie no buttons change. The winning ranker's bonus is a
                        // seat number, mapped through playerIds to the device whose name and
                        // avatar are recorded.
                        for (ResultRanker rank_this : round.sequences) {
                            if (rank_this.score == 1) {
                                resultTexts.set(current_round, game.room.devices.get(playerIds.indexOf(rank_this.bonus)).name);
                                resultPlayers.set(current_round, rank_this);
                                resultValues.set(current_round, game.room.devices.get(playerIds.indexOf(rank_this.bonus)).avatarId);
                            }
                        }
                    }
                } else {
                    if (!game.state.equals(NetworkGame.GameState.CHAURAIL)) {
                        // A normal win colors the winner's button green and every other seat red,
                        // and stores the winner's name, avatar and the ranker whose bonus matches
                        // the winner's seat.
                        for (int i = 0; i < game.room.devices.size(); i++) {
                            int player_index = playerIds.indexOf(game.room.devices.get(i).playerNum);
                            if (round.winner.seatIndex == game.room.devices.get(i).playerNum) {
                                for (ResultRanker rank_this : round.sequences) {
                                    Log.e(logTag, "winner id : \t" + round.winner.seatIndex);
                                    Log.e(logTag, "player num : \t" + rank_this.bonus);
                                    if (round.winner.seatIndex == rank_this.bonus) {
                                        resultPlayers.set(current_round, rank_this);
                                    }
                                }
                                resultTexts.set(current_round, round.winner.name);
                                resultValues.set(current_round, game.room.devices.get(i).avatarId);
                                cardButtons.get(player_index).get(current_round).setBackgroundDrawable(getResources().getDrawable(R.drawable.result_btn_green));
                            } else {
                                cardButtons.get(player_index).get(current_round).setBackgroundDrawable(getResources().getDrawable(R.drawable.result_btn_red));
                            }
                        }
                    } else {
                        // A CHAURAIL win records name, ranker and avatar without coloring any
                        // button.
                        resultTexts.set(current_round, round.winner.name);
                        for (ResultRanker rank_this : round.sequences) {
                            if (round.winner.seatIndex == rank_this.bonus) {
                                resultPlayers.set(current_round, rank_this);
                            }
                        }
                        resultValues.set(current_round, game.room.devices.get(playerIds.indexOf(round.winner.seatIndex)).avatarId);
                    }
                }
                // The game's listener is called only after the cards have moved and been cleared,
                // so the next round cannot begin under the animation.
                animateRoundWin(game.currentPlayer, round.tie, new ConnectionListener() {
                    @Override
                    public void onAccepted(ConnectionListener listener) {
                        Log.e(logTag, "Round complete cards animation complete");
                        for (int i = 0; i < game.players.size(); i++) {
                            int player_index = playerIds.indexOf(game.room.devices.get(i).playerNum);
                            cardShownAdapters.get(player_index).clear();
                        }
                        final_listener.onAccepted(null);
                    }
                });
            }
        });
    }
    /**
     * Throws a seat's shown cards outward from the center. The seat's key picks start and end
     * offsets in reference units, scaled to the screen. For example, a four-player east seat (key
     * 90) goes from x -100 to x -200 with y 0, and the local seat (key 0) from y 80 to y 150.
     */
    private void animateCardToSeat(int player_num, ConnectionListener listener) {
        final ConnectionListener final_listener = listener;
        int player_index = playerIds.indexOf(player_num);
        View cardShownView = cardShownRecyclers.get(player_index);
        int[] initLoc = new int[2];
        int[] endLoc = new int[2];
        switch (seatTypes.get(player_index)) {
            case 0:
                initLoc[0] = 0;
                initLoc[1] = AppUtils.scaleValue(referenceHeight, screenHeight, 80);
                endLoc[0] = 0;
                endLoc[1] = AppUtils.scaleValue(referenceHeight, screenHeight, 150);
                break;
            case 72:
                initLoc[0] = AppUtils.scaleValue(referenceWidth, screenWidth, -100);
                initLoc[1] = 0;
                endLoc[0] = AppUtils.scaleValue(referenceWidth, screenWidth, -200);
                endLoc[1] = 0;
                break;
            case 90:
                initLoc[0] = AppUtils.scaleValue(referenceWidth, screenWidth, -100);
                initLoc[1] = 0;
                endLoc[0] = AppUtils.scaleValue(referenceWidth, screenWidth, -200);
                endLoc[1] = 0;
                break;
            case 120:
                initLoc[0] = AppUtils.scaleValue(referenceWidth, screenWidth, -100);
                initLoc[1] = AppUtils.scaleValue(referenceHeight, screenHeight, -100);
                endLoc[0] = AppUtils.scaleValue(referenceWidth, screenWidth, -200);
                endLoc[1] = AppUtils.scaleValue(referenceHeight, screenHeight, -200);
                break;
            case 144:
                initLoc[0] = AppUtils.scaleValue(referenceWidth, screenWidth, -100);
                initLoc[1] = AppUtils.scaleValue(referenceHeight, screenHeight, -100);
                endLoc[0] = AppUtils.scaleValue(referenceWidth, screenWidth, -200);
                endLoc[1] = AppUtils.scaleValue(referenceHeight, screenHeight, -200);
                break;
            case 180:
                initLoc[0] = 0;
                initLoc[1] = AppUtils.scaleValue(referenceHeight, screenHeight, -100);
                endLoc[0] = 0;
                endLoc[1] = AppUtils.scaleValue(referenceHeight, screenHeight, -200);
                break;
            case 216:
                initLoc[0] = AppUtils.scaleValue(referenceWidth, screenWidth, 100);
                initLoc[1] = AppUtils.scaleValue(referenceHeight, screenHeight, -100);
                endLoc[0] = AppUtils.scaleValue(referenceWidth, screenWidth, 200);
                endLoc[1] = -200;
            case 240:
                initLoc[0] = AppUtils.scaleValue(referenceWidth, screenWidth, 100);
                initLoc[1] = AppUtils.scaleValue(referenceHeight, screenHeight, -100);
                endLoc[0] = AppUtils.scaleValue(referenceWidth, screenWidth, 200);
                endLoc[1] = -200;
                break;
            case 270:
                initLoc[0] = AppUtils.scaleValue(referenceWidth, screenWidth, 100);
                initLoc[1] = 0;
                endLoc[0] = AppUtils.scaleValue(referenceWidth, screenWidth, 200);
                endLoc[1] = 0;
                break;
            case 288:
                initLoc[0] = AppUtils.scaleValue(referenceWidth, screenWidth, 100);
                initLoc[1] = 0;
                endLoc[0] = AppUtils.scaleValue(referenceWidth, screenWidth, 200);
                endLoc[1] = 0;
                break;
            default:
                break;
        }
        // The tag's "to" object receives initLoc and "frm" receives endLoc. getCardTargetPosition
        // reads "to", so the round-win move starts from initLoc.
        JSONObject jsonObject = new JSONObject();
        JSONObject endObject = new JSONObject();
        JSONObject initObject = new JSONObject();
        try {
            endObject.put("x", initLoc[0]);
            initObject.put("x", endLoc[0]);
            endObject.put("y", initLoc[1]);
            initObject.put("y", endLoc[1]);
            jsonObject.put("to", endObject);
            jsonObject.put("frm", initObject);
            cardShownView.setTag(jsonObject.toString());
            currentAnimation = new ShowCardAnimator(this, cardShownView, endLoc, initLoc, final_listener).asCallback();
            // A seat without hasPlayed gets the throw animation, whose listener continues the
            // flow. Otherwise the animation is skipped and the listener is called at once.
            if (!game.players.get(player_num).hasPlayed) {
                currentAnimation.refresh();
            } else {
                currentAnimation = null;
                final_listener.onAccepted(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Screen positions of the avatars of every seat except seatIndex and except seats with
     * hasPlayed, in device order. The result is also stored in cardLocations. Because seats are
     * skipped, its indices need not match the seat list indices.
     */
    private ArrayList<int[]> getOtherPlayerLocations(int seatIndex) {
        ArrayList<int[]> locations = new ArrayList<>();
        for (int i = 0; i < game.room.devices.size(); i++) {
            if (game.room.devices.get(i).playerNum != seatIndex && !game.players.get(game.room.devices.get(i).playerNum).hasPlayed) {
                int[] playerLocation = new int[2];
                Log.e(logTag, "getting loc of " + game.room.devices.get(i).playerNum);
                playerAvatars.get(playerIds.indexOf(game.room.devices.get(i).playerNum)).getLocationOnScreen(playerLocation);
                locations.add(playerLocation);
            }
        }
        cardLocations = locations;
        return locations;
    }
    @Override
    public void onFlag(Boolean flag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag) {
                    done.setEnabled(true);
                } else {
                    if (game.ready) {
                        done.setEnabled(false);
                    }
                }
            }
        });
    }
    /**
     * Shows a centered 1500 ms toast unless the activity is finishing.
     */
    public void showToast(String message) {
        if (!isFinishing()) {
            Toast toast = ToastMessage.makeText(activity, message, 1500, true);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    @Override
    public void onCardsLoaded(ArrayList<Card> cards, int player_index, ConnectionListener listener) {
        final ArrayList<Card> thrown_cards = cards;
        Log.e(logTag, "cards thrown before handler" + thrown_cards.size() + "player_num" + player_index);
        final int player_num = player_index;
        final ConnectionListener final_listener = listener;
        final ArrayList<Card> cardList = new ArrayList<>();
        for (Card card : thrown_cards) {
            cardList.add(card);
        }
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // When the local seat threw last, done stays disabled.
                if (game.lastThrower == game.room.devices.get(0).playerNum) {
                    done.setEnabled(false);
                }
                int player_index = playerIds.indexOf(player_num);
                // The local hand is a CardAdapter and remote hands are DeckAdapters, matching how
                // populatePlayers filled adapters.
                for (Card card : cardList) {
                    if (player_num == game.room.devices.get(0).playerNum) {
                        ((CardAdapter) adapters.get(player_index)).removeCard(card);
                    } else {
                        DeckAdapter playerAdapter = (DeckAdapter) adapters.get(player_index);
                        playerAdapter.removeCard(card);
                        playerAdapter.notifyDataSetChanged();
                    }
                }
                cardShownAdapters.get(player_index).setCards(cardList);
                animateCardToSeat(player_num, new ConnectionListener() {
                    @Override
                    public void onAccepted(ConnectionListener listener) {
                        currentAnimation = null;
                        Log.e(logTag, "cards befor tsk cmplete: " + cardList.size() + "thrown_cards:" + thrown_cards.size());
                        final_listener.onAccepted(null);
                    }
                });
            }
        });
    }
    /**
     * On the local turn, the first three cards of the arranged hand are thrown, so the arrangement
     * decides which triple plays each round. If hasPlayed is already set, the loop adds nothing
     * and showCards gets an empty list. With fewer than three cards, the index error is caught and
     * only logged. Offline computer seats play through playComputerTurn; remote seats' cards
     * arrive through onCardsLoaded.
     */
    private void playTurn(final int currentPlayerNum) {
        try {
            Log.e(logTag, "throwing cards " + game.currentPlayer + " our turn : " + game.room.devices.get(0).playerNum);
            if (game.currentPlayer == game.room.devices.get(0).playerNum) {
                ArrayList<Card> cards_thrown = new ArrayList<>();
                int index = 0;
                while ((index < 3) && !game.players.get(game.currentPlayer).hasPlayed) {
                    cards_thrown.add(playerCardAdapter.getCards().get(index));
                    index++;
                }
                game.showCards(cards_thrown);
            } else if (game.room.network.type == ConnectionType.NONE && game.players.get(currentPlayerNum).computer) {
                game.playComputerTurn();
            }
        } catch (IndexOutOfBoundsException e) {
            Log.e(logTag, "index exception at throw card");
        }
    }
    @Override
    public void onNeutral(CustomDialog dialog) {
        if (game.room.network.type == ConnectionType.NONE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity.isFinishing() && !activity.isDestroyed()) {
                dialog.dismiss();
            }
            startActivity(getIntent());
            finish();
        }
    }
    @Override
    public void onNegative(CustomDialog dialog) {
        if (dialog.getNegativeText().equalsIgnoreCase("EXIT")) {
            if (resultDialog != null && resultDialog.isShowing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    resultDialog.dismiss();
                } else {
                    resultDialog = null;
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity.isFinishing() && !activity.isDestroyed()) {
                dialog.dismiss();
            }
            finish();
        } else if (dialog.getNegativeText().equalsIgnoreCase("YES")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity.isFinishing() && !activity.isDestroyed()) {
                dialog.dismiss();
            }
            game.sendPack();
            showToast("You packed");
        }
    }
    @Override
    public void onPositive(CustomDialog dialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity.isFinishing() && !activity.isDestroyed()) {
            dialog.dismiss();
        }
        AppUtils.setFullScreen(this);
    }
    @Override
    public void onBack(ResultDialog dialog) {
        dialog.dismiss();
        finish();
    }
    @Override
    public void onReset() {
        Log.e(logTag, "game complete" + game.state);
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                game.decideWinner();
                if (resultDialog != null && resultDialog.isShowing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        resultDialog.dismiss();
                    } else {
                        resultDialog = null;
                    }
                }
                resultDialog = new ResultDialog(activity);
                if (game.winner == null) {
                    // A hand without a winner extends winStreak. settleCoins leaves potCoins
                    // untouched in this case, so the pot carries into the next hand.
                    winStreak += 1;
                    if (game.state == NetworkGame.GameState.FOUR_PAIRS) {
                        resultDialog.setTitleText(getResources().getString(R.string.four_pairs));
                        resultDialog.setRoundsDisabled(true);
                        resultDialog.setRoundsCancelled(false);
                    } else {
                        resultDialog.setTitleText(getResources().getString(R.string.winning_sets));
                        resultDialog.setRoundsDisabled(false);
                        resultDialog.setRoundsCancelled(false);
                    }
                    resultDialog.setKittiCount(winStreak);
                    resultDialog.setRounds(resultPlayers);
                    resultDialog.setWinnerNames(resultTexts);
                    resultDialog.setWinnerImageIds(resultValues);
                    // -1 as the winner seat and an empty name mark a hand with no winner.
                    resultDialog.showResult(-1, game.room.devices.get(0).playerNum, "");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            resultDialog.show();
                        } else {
                            resultDialog = null;
                        }
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity.isFinishing() && !activity.isDestroyed()) {
                        settleCoins();
                    }
                    // The server stops its room before the restart; restartGame rebuilds it.
                    if (isServer) {
                        game.room.stop("stopping the server....");
                    }
                    // Four seconds counted down in one-second ticks; each tick writes the
                    // remaining seconds to the dialog and the timer text.
                    RestartTimer restartTimer = new RestartTimer(4000, 1000);
                    timer_layout.setVisibility(View.INVISIBLE);
                    timer.setText("Restarting in " + 4000 + " seconds");
                    coin_layout.setVisibility(View.GONE);
                    restartTimer.start();
                } else {
                    recordRoundWin();
                    // A seat list index. Both winnerImages and the locations used by
                    // animateCoinsToSeat are in that order.
                    final int winnerIndex = playerIds.indexOf(game.winner.seatIndex);
                    for (int index = 0; index < winnerImages.size(); index++) {
                        if (index == winnerIndex) {
                            winnerImages.get(index).setVisibility(View.VISIBLE);
                        } else {
                            winnerImages.get(index).setVisibility(View.INVISIBLE);
                        }
                    }
                    if (game.tied) {
                        // In a tied finish, the other seats that have not played put another bet
                        // into the pot before the payout.
                        animateCoinsToKitty(new ConnectionListener() {
                            @Override
                            public void onAccepted(final ConnectionListener listener) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity.isFinishing() && !activity.isDestroyed()) {
                                    settleCoins();
                                    animateCoinsToSeat(winnerIndex, new ConnectionListener() {
                                        @Override
                                        public void onAccepted(ConnectionListener listener) {
                                            // settleCoins has already zeroed potCoins by this
                                            // point; these lines clear the displayed counts to
                                            // match.
                                            AppUtils.sleepFor(1000, "game complete");
                                            coin_count_anim.setText("0");
                                            coin_count.setText("0");
                                            resultDialog.setTitleText(getResources().getString(R.string.winning_sets));
                                            resultDialog.setRoundsDisabled(false);
                                            resultDialog.setRoundsCancelled(false);
                                            resultDialog.setKittiCount(winStreak);
                                            resultDialog.setRounds(resultPlayers);
                                            resultDialog.setWinnerNames(resultTexts);
                                            resultDialog.setWinnerImageIds(resultValues);
                                            resultDialog.showResult(game.winner.seatIndex, game.room.devices.get(0).playerNum, game.winner.name);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                                if (!activity.isFinishing() && !activity.isDestroyed()) {
                                                    resultDialog.show();
                                                } else {
                                                    resultDialog = null;
                                                }
                                            }
                                            // The streak ends once a winner is paid. It is reset
                                            // after settleCoins has used it for the experience
                                            // award.
                                            winStreak = 0;
                                            if (isServer) {
                                                game.room.stop("stopping the server....");
                                            }
                                            RestartTimer restartTimer = new RestartTimer(4000, 1000);
                                            timer_layout.setVisibility(View.INVISIBLE);
                                            timer.setText("Restarting in " + 4000 + " seconds");
                                            restartTimer.start();
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity.isFinishing() && !activity.isDestroyed()) {
                            settleCoins();
                            animateCoinsToSeat(winnerIndex, new ConnectionListener() {
                                @Override
                                public void onAccepted(ConnectionListener listener) {
                                    AppUtils.sleepFor(1000, "game complete");
                                    coin_count_anim.setText("0");
                                    coin_count.setText("0");
                                    // A CHAURAIL win shows its own title and marks the rounds
                                    // cancelled.
                                    if (game.state == NetworkGame.GameState.CHAURAIL) {
                                        resultDialog.setTitleText(getResources().getString(R.string.chaurail));
                                        resultDialog.setRoundsDisabled(false);
                                        resultDialog.setRoundsCancelled(true);
                                    } else {
                                        resultDialog.setTitleText(getResources().getString(R.string.winning_sets));
                                        resultDialog.setRoundsDisabled(false);
                                        resultDialog.setRoundsCancelled(false);
                                    }
                                    resultDialog.setKittiCount(winStreak);
                                    resultDialog.setRounds(resultPlayers);
                                    resultDialog.setWinnerNames(resultTexts);
                                    resultDialog.setWinnerImageIds(resultValues);
                                    resultDialog.showResult(game.winner.seatIndex, game.room.devices.get(0).playerNum, game.winner.name);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                                            resultDialog.show();
                                        } else {
                                            resultDialog = null;
                                        }
                                    }
                                    winStreak = 0;
                                    if (isServer) {
                                        game.room.stop("stopping the server....");
                                    }
                                    RestartTimer restartTimer = new RestartTimer(4000, 1000);
                                    timer_layout.setVisibility(View.INVISIBLE);
                                    timer.setText("Restarting in " + 4000 + " seconds");
                                    restartTimer.start();
                                }
                            });
                        }
                    }
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        if (exitDialog.isShowing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                exitDialog.dismiss();
            } else {
                exitDialog = null;
            }
        }
        if (exitDialog != null) {
            exitDialog.setTitle("EXIT GAME");
            exitDialog.setMessage("Are you sure want to go back to the lobby?");
            exitDialog.setPositiveText("NO");
            if (game.room.network.type == ConnectionType.NONE) {
                exitDialog.setNeutralVisible(true);
            } else {
                exitDialog.setNeutralVisible(false);
            }
            exitDialog.setNegativeText("EXIT");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    exitDialog.show();
                } else {
                    exitDialog = null;
                }
            }
        }
    }
    @Override
    public void onCardTouched(RecyclerView.ViewHolder viewHolder) {
        Log.e(logTag, "dragging");
        if (playerCardAdapter.touchListener != null) {
            dragHelper.startDrag(viewHolder);
        }
    }
    /**
     * Charges the entry fee. When the saved money is below betCoins, a toast shows and the
     * activity closes after one second without calling the listener. Otherwise, for example 25
     * coins with a bet of 10, the balance becomes 15 and the collect animation runs before the
     * listener. A null listener, as from settleCoins, only deducts.
     */
    private void checkEntryFee(ConnectionListener listener) {
        if (SettingsActivity.getMoney(getApplicationContext()) < betCoins) {
            Toast toast = ToastMessage.makeText(this, "You do not have enough coins to continue!!", 1000, true);
            toast.setGravity(Gravity.CENTER, 0, 0);
            if (!isFinishing()) {
                toast.show();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000L);
        } else {
            SettingsActivity.setMoney(getApplicationContext(), SettingsActivity.getMoney(getApplicationContext()) - betCoins);
            coin_count_player.setText(AppUtils.formatCount(SettingsActivity.getMoney(getApplicationContext())));
            final ConnectionListener final_listener = listener;
            if (final_listener != null) {
                animateCoinsCollect(new ConnectionListener() {
                    @Override
                    public void onAccepted(ConnectionListener listener) {
                        final_listener.onAccepted(null);
                    }
                });
            }
        }
    }
    /**
     * Animates the bet from the pot toward every avatar. The first listener adds betCoins to
     * potCoins for each step it is called, and the second is the caller's continuation.
     */
    private void animateCoinsCollect(ConnectionListener listener) {
        ArrayList<int[]> locations = getPlayerLocations();
        int[] initLoc = new int[2];
        coin_layout.getLocationOnScreen(initLoc);
        coin_count_anim.setText(betCoins + "");
        BiddingAnimator animator = new BiddingAnimator(coin_layout_anim, 1, initLoc, locations, 500, this, new ConnectionListener() {
            @Override
            public void onAccepted(ConnectionListener listener) {
                potCoins = potCoins + betCoins;
                coin_count.setText(potCoins + "");
                coin_count_anim.setText(betCoins + "");
            }
        }, listener);
        animator.refresh();
    }
    /**
     * Current screen positions of every seat's shown-card view, in seat list order.
     */
    private ArrayList<int[]> getCardLocations() {
        ArrayList<int[]> locations = new ArrayList<>();
        for (int i = 0; i < game.room.devices.size(); i++) {
            int[] playerLocation = new int[2];
            cardShownRecyclers.get(i).getLocationOnScreen(playerLocation);
            locations.add(playerLocation);
        }
        for (int[] loc : locations) {
            Log.e(logTag, " ( x : " + loc[0] + " , y : " + loc[1] + ")");
        }
        return locations;
    }
    /**
     * Current screen positions of every avatar in seat list order, also stored in cardLocations
     * for animateRoundWin.
     */
    private ArrayList<int[]> getPlayerLocations() {
        ArrayList<int[]> locations = new ArrayList<>();
        for (int i = 0; i < game.room.devices.size(); i++) {
            int[] playerLocation = new int[2];
            playerAvatars.get(i).getLocationOnScreen(playerLocation);
            locations.add(playerLocation);
        }
        cardLocations = locations;
        return locations;
    }
    /**
     * The local hand uses a 10-span grid and the deck a 162-span grid, both fixed in size.
     */
    private void setupRecyclerLayouts() {
        GridLayoutManager handLayout = new GridLayoutManager(activity, 10);
        handLayout.setAutoMeasureEnabled(true);
        handLayout.setSmoothScrollbarEnabled(true);
        player_cards.setLayoutManager(handLayout);
        player_cards.setHasFixedSize(true);
        GridLayoutManager deckLayout = new GridLayoutManager(activity, 162);
        deckLayout.setAutoMeasureEnabled(true);
        deckLayout.setSmoothScrollbarEnabled(true);
        deck_cards.setLayoutManager(deckLayout);
        deck_cards.setHasFixedSize(true);
    }
    @Override
    public void onGameStarted() {
        Log.e(logTag, "game started first player is " + game.currentPlayer);
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (CircleImageView imageView : playerAvatars) {
                    imageView.setBorderWidth(0);
                }
                game.ready = true;
                done.setEnabled(false);
                if (game.currentPlayer == game.room.devices.get(0).playerNum) {
                    AppUtils.sleepFor(700, "start sleep");
                }
                playTurn(game.currentPlayer);
            }
        });
    }
    /**
     * Pays out the finished hand. A local winner takes the whole pot and gains winStreak times 5
     * experience, or 5 when the streak is 0; a streak of 3 gives 15. A tied loser pays another bet
     * through checkEntryFee(null), and a plain loser gains 2 experience. With a winner the pot is
     * zeroed; with none, only a log line is written.
     */
    private void settleCoins() {
        int kitty_val = 5;
        if (game.winner == null) {
            Log.e(logTag, "kitty so coin to add");
        } else {
            if (game.tied) {
                if (game.winner.seatIndex == game.room.devices.get(0).playerNum) {
                    Log.e(logTag, "you have won salaami for " + potCoins);
                    Log.e(logTag, "so you won" + potCoins);
                    SettingsActivity.setMoney(getApplicationContext(), SettingsActivity.getMoney(getApplicationContext()) + potCoins);
                    SettingsActivity.setExperiencePoints(getApplicationContext(), SettingsActivity.getExperiencePoints(getApplicationContext()) + ((winStreak > 0) ? (winStreak * 5) : 5));
                    AppUtils.showLevelUpIfNeeded(this);
                    int level = SettingsActivity.getLevel(this);
                    levelProgress.setCenterTitle("Level " + level);
                    levelProgress.setProgressValue(SettingsActivity.getExpProgressPercent(this));
                    coin_count_player.setText(AppUtils.formatCount(SettingsActivity.getMoney(getApplicationContext())));
                } else {
                    Log.e(logTag, "you have to pay salaami");
                    checkEntryFee(null);
                }
            } else {
                if (game.winner.seatIndex == game.room.devices.get(0).playerNum) {
                    Log.e(logTag, "you have won" + potCoins);
                    SettingsActivity.setMoney(getApplicationContext(), SettingsActivity.getMoney(getApplicationContext()) + potCoins);
                    SettingsActivity.setExperiencePoints(getApplicationContext(), SettingsActivity.getExperiencePoints(getApplicationContext()) + ((winStreak > 0) ? (winStreak * 5) : kitty_val));
                    AppUtils.showLevelUpIfNeeded(this);
                    int level = SettingsActivity.getLevel(this);
                    levelProgress.setCenterTitle("Level " + level);
                    levelProgress.setProgressValue(SettingsActivity.getExpProgressPercent(this));
                    coin_count_player.setText(AppUtils.formatCount(SettingsActivity.getMoney(getApplicationContext())));
                } else {
                    SettingsActivity.setExperiencePoints(getApplicationContext(), SettingsActivity.getExperiencePoints(getApplicationContext()) + 2);
                    AppUtils.showLevelUpIfNeeded(this);
                    int level = SettingsActivity.getLevel(this);
                    levelProgress.setCenterTitle("Level " + level);
                    levelProgress.setProgressValue(SettingsActivity.getExpProgressPercent(this));
                    Log.e(logTag, "you lost");
                }
            }
            potCoins = 0;
        }
    }
    /**
     * Counts a win for the local seat and raises the stored best winStreak when it is beaten.
     */
    private void recordRoundWin() {
        if (game.winner.seatIndex == game.room.devices.get(0).playerNum) {
            SettingsActivity.setNumOfWins(getApplicationContext(), SettingsActivity.getNumOfWins(getApplicationContext()) + 1);
        }
        if (SettingsActivity.getMaxKittiWin(getApplicationContext()) < winStreak) {
            SettingsActivity.setMaxKittiWin(getApplicationContext(), winStreak);
        }
    }
    /**
     * Sends coins along a path from the pot through the avatars of the other seats that have not
     * played. Each step adds betCoins to the pot and updates both counters.
     */
    private void animateCoinsToKitty(ConnectionListener listener) {
        ArrayList<int[]> locations = getOtherPlayerLocations(game.winner.seatIndex);
        int[] initLoc = new int[2];
        coin_layout.getLocationOnScreen(initLoc);
        coin_count_anim.setText(betCoins + "");
        PathAnimator animator = new PathAnimator(coin_layout, 1, initLoc, locations, 300, this, new ConnectionListener() {
            @Override
            public void onAccepted(ConnectionListener listener) {
                potCoins = potCoins + betCoins;
                coin_count.setText(potCoins + "");
                coin_count_anim.setText(potCoins + "");
            }
        }, listener);
        animator.refresh();
    }
    /**
     * Hides the pot and moves its animated copy, showing the same count, from the pot's position
     * to the avatar at seat_index, a seat list index.
     */
    private void animateCoinsToSeat(int seat_index, ConnectionListener listener) {
        ArrayList<int[]> locations = getPlayerLocations();
        int[] initLoc = new int[2];
        coin_layout.getLocationOnScreen(initLoc);
        coin_count_anim.setText(coin_count.getText());
        coin_layout.setVisibility(View.GONE);
        WinCoinAnimator animator = new WinCoinAnimator(this, coin_layout_anim, initLoc, locations.get(seat_index), listener);
        animator.refresh();
    }
    /**
     * Shows the deck and center card and deals from the deck's screen position to every avatar.
     * When paused, the animator is created but not started.
     */
    private void animateDeal(ConnectionListener listener) {
        ArrayList<int[]> locations = getPlayerLocations();
        int[] initLoc = new int[2];
        deck.setVisibility(View.VISIBLE);
        center_card.setVisibility(View.VISIBLE);
        deck.getLocationOnScreen(initLoc);
        Log.e(logTag, "center card loc x :" + initLoc[0] + " , y : " + initLoc[1]);
        currentAnimation = new DistributionAnimator(center_card, 9, initLoc, locations, 90, this, listener);
        Log.e(logTag, "PAUSE_THROW)" + isPaused);
        if (!isPaused) {
            currentAnimation.refresh();
        }
    }
    /**
     * Weights for the arrangement phase: south collapses to 0 and the hand area gets 3.5, and
     * every round-result button is cleared.
     */
    public void layoutForPlay() {
        north.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3.2f));
        south.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f));
        center.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f));
        player_cards_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3.5f));
        resetResultButtons();
    }
    /**
     * Clears all three result buttons of every seat to the transparent background.
     */
    public void resetResultButtons() {
        for (int i = 0; i < game.room.devices.size(); i++) {
            int player_index = playerIds.indexOf(game.room.devices.get(i).playerNum);
            for (int index = 0; index < 3; index++) {
                cardButtons.get(player_index).get(index).setBackgroundDrawable(getResources().getDrawable(R.drawable.result_btn_transparent));
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundOn = SettingsActivity.isSoundEnabled(this);
        if (soundOn) {
            sound_btn.setText(getResources().getString(R.string.ic_sound_on));
        } else {
            sound_btn.setText(getResources().getString(R.string.ic_sound_off));
        }
        game.room.stop("Main Activity - onDestroy()");
        game.sendPlayRequest(new ConnectionListener() {
            @Override
            public void onAccepted(ConnectionListener listener) {
                HotspotController.disableHotspot(getApplicationContext());
            }
        });
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                }
            });
            interstitialAd.show();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        if (currentAnimation != null) {
            currentAnimation.start();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        if (game.ready) {
            playTurn(game.currentPlayer);
        }
        if (currentAnimation != null) {
            currentAnimation.stop();
        }
        AppUtils.setFullScreen(this);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppUtils.setFullScreen(this);
        View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                AppUtils.setFullScreen(activity);
            }
        });
    }
    /**
     * Uses Display.getSize from API 13, and the older getWidth and getHeight before that.
     */
    private void initScreenSize() {
        Point size = new Point();
        WindowManager w = getWindowManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            w.getDefaultDisplay().getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            Display d = w.getDefaultDisplay();
            screenWidth = d.getWidth();
            screenHeight = d.getHeight();
        }
    }
    /**
     * Creates a fresh deck, network server and room from devicesJson; each device's playerNum is used
     * as its player index and seat.
     */
    private void initGame() throws ConnectionException {
        cardStore = new Deck();
        cardStore.shuffle();
        // TypeToken keeps the generic List<PlayerInfo> type so Gson can build PlayerInfo objects
        // from devicesJson.
        Type listType = new TypeToken<List<PlayerInfo>>() {
        }.getType();
        List<PlayerInfo> devicesList = new Gson().fromJson(devicesJson, listType);
        Log.e(logTag, devicesJson);
        KittyNetwork conn = new KittyNetwork(netType, this);
        // Every game listens on the port chosen in HandlerActivity.
        conn.setPort(HandlerActivity.serverPort);
        GameHandler room = new GameHandler(conn);
        // Gson builds an ArrayList for a List target, so the cast holds.
        room.devices = (ArrayList<PlayerInfo>) devicesList;
        // One player slot per device, with 9 as the hand-size argument; ready starts false until
        // onGameStarted.
        game = new NetworkGame(devicesList.size(), 9, cardStore, this);
        game.ready = false;
        game.setRoom(room);
        for (PlayerInfo device : devicesList) {
            // Player slots are picked by playerNum, so the numbers must run 0..count-1 with no gaps.
            game.setPlayerInfo(device.name, 1, device.playerNum, device.computer);
            game.players.get(device.playerNum).seatIndex = device.playerNum;
            // The device address is kept as the player's nickname.
            game.players.get(device.playerNum).nickname = device.ip;
        }
        // Started once the game exists, so a server that fails to start leaves a game to close.
        conn.startServer();
    }
    /**
     * Counts down after a result, then restarts the table.
     */
    public class RestartTimer extends CountDownTimer {
        public RestartTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, for example 2999 ms shows "Restarting in 2 seconds".
            String time = "Restarting in " + millisUntilFinished / 1000 + " seconds";
            if (resultDialog != null) {
                resultDialog.setTimerText(time);
            }
            timer.setText(time);
        }
        @Override
        public void onFinish() {
            // nextInt(5) gives 0 to 4, and an odd value (1 or 3) shows a loaded interstitial, so
            // two of five outcomes show it. The restart waits until the ad is closed; otherwise it
            // starts at once.
            int rand = new Random().nextInt(5);
            if ((rand % 2) > 0 && interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // the next ad is loaded once this one has been shown and closed
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                        restartGame();
                    }
                });
                interstitialAd.show();
            } else {
                restartGame();
            }
        }
        /**
         * Clears the table for the next hand. It closes the result dialog, removes every seat
         * view, resets the game and drops disconnected seats. The server then rebuilds the game
         * and room, or ends the session when it is the only device left; a client keeps its game
         * and starts a round.
         */
        public void restartGame() {
            timer_layout.setVisibility(View.INVISIBLE);
            resetResultButtons();
            if (resultDialog != null && resultDialog.isShowing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    resultDialog.dismiss();
                } else {
                    resultDialog = null;
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity.isFinishing() && !activity.isDestroyed()) {
                // cardButtons is emptied here because populatePlayers appends to it again in
                // initRound.
                cardButtons.clear();
                AppUtils.setFullScreen(activity);
                player_layout.setVisibility(View.VISIBLE);
                north_layout.removeAllViewsInLayout();
                east.removeAllViewsInLayout();
                west.removeAllViewsInLayout();
                // Each shown-card view is detached so populatePlayers can add fresh ones.
                for (RecyclerView shown : cardShownRecyclers) {
                    card_shown_layout.removeViewInLayout(shown);
                }
                game.reset();
                if (disconnectedIds.size() > 0) {
                    for (int i = 0; i < disconnectedIds.size(); i++) {
                        // The ids are seats: the player in that seat and its device are removed.
                        for (int seat = game.players.size() - 1; seat >= 0; seat--) {
                            // Players are scanned from the end so remove(seat) does not shift
                            // entries still to be checked. For example, with four seats and id 2
                            // queued, the player whose seatIndex is 2 and its device are removed
                            // and count becomes 3.
                            if (game.players.get(seat).seatIndex == disconnectedIds.get(i)) {
                                game.players.remove(seat);
                            }
                        }
                        game.room.removeDevice(disconnectedIds.get(i));
                        game.count = game.players.size();
                    }
                }
                // The remaining devices are re-serialized so initGame builds the next game from
                // them.
                devicesJson = new Gson().toJson(game.room.devices);
                if (isServer) {
                    // A server left alone ends the game without starting another.
                    if (game.room.devices.size() == 1) {
                        showToast("You were the only player left!!!");
                        HotspotController.disableHotspot(getApplicationContext());
                        finish();
                        return;
                    }
                    try {
                        initGame();
                        initRound();
                    } catch (ConnectionException e) {
                        e.printStackTrace();
                        showToast("Sorry the network could not be started");
                        finish();
                    }
                } else {
                    initRound();
                }
            }
        }
    }
}
