/*
 * Runs the game's main menu: it shows the player's avatar, name, coin balance, level progress and
 * a daily bonus countdown, and routes each button to a game mode, a settings page, the rules
 * screen or a rewarded video. Player data is read and written through static SettingsActivity
 * accessors, while the static timerListener hook lets settings changes update the coin image,
 * balance and avatar here without a reload. onCreate wires views and ads once, onResume refreshes
 * the level and bonus state on every return, and onDestroy unhooks the listener, removes the game
 * network and restores the Wi-Fi connection recorded at start.
 */
package com.ixberio.kitti.activities;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cunoraz.gifview.library.GifView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ixberio.kitti.R;
import com.ixberio.kitti.GUI.CustomDialog;
import com.ixberio.kitti.callbacks.TimerListener;
import com.ixberio.kitti.network.KittyNetwork;
import com.ixberio.kitti.util.AppUtils;

import custom.toast.widget.ToastMessage;

import de.hdodenhof.circleimageview.CircleImageView;

import me.itangqi.waveloadingview.WaveLoadingView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Acts as its own click handler, as the listener for the exit dialog's buttons, and as the
 * TimerListener that SettingsActivity calls back into.
 */
public class MainMenuActivity extends AppCompatActivity implements View.OnClickListener, CustomDialog.DialogListener, TimerListener {

    /**
     * Filled by ButterKnife.bind in onCreate; the fields are left non-private so the binder class
     * can assign them directly.
     */
    @BindView(R.id.singlePlayer)
    View singlePlayerBtn;
    @BindView(R.id.multiPlayer)
    View multiPlayerBtn;
    @BindView(R.id.avatar)
    CircleImageView avatar;
    @BindView(R.id.rewardBtn)
    Button rewardBtn;
    @BindView(R.id.player_name)
    EditText player_name;
    @BindView(R.id.soundBtn)
    TextView soundBtn;
    @BindView(R.id.cardBtn)
    TextView cardBtn;
    @BindView(R.id.themeBtn)
    TextView themeBtn;
    @BindView(R.id.coinBtn)
    TextView coinBtn;
    @BindView(R.id.howToPlay)
    TextView howToPlay;
    @BindView(R.id.coin_count)
    TextView coin_count;
    @BindView(R.id.timer)
    TextView timer;
    @BindView(R.id.coin_img)
    ImageView coin_img;
    @BindView(R.id.bonus_img)
    GifView bonus_img;
    @BindView(R.id.timer_layout)
    LinearLayout timer_layout;
    @BindView(R.id.bonus_layout)
    LinearLayout bonus_layout;
    @BindView(R.id.levelProgress)
    WaveLoadingView levelProgress;

    /**
     * Network id of the Wi-Fi connection seen in onCreate; it is read only in onDestroy and only
     * when wifiWasEnabled is true.
     */
    private int wifiNetworkId = 0;
    /**
     * Whether Wi-Fi was on when the menu was created; this decides whether onDestroy tries to
     * return to the earlier network.
     */
    private Boolean wifiWasEnabled = false;
    private String logTag = "mainmenu";
    /**
     * Shown when the player confirms exit; closing it finishes the activity.
     */
    private InterstitialAd interstitialAd;
    /**
     * Rewarded video whose completed view adds its reward amount to the stored money.
     */
    private RewardedVideoAd rewardedVideoAd;

    /**
     * Wraps the base context with Calligraphy so its font settings apply to the text views this
     * activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        AppUtils.setFullScreen(this);
        // The content view must be set first, because binding looks each view up in it.
        ButterKnife.bind(this);
        // Settings screen reports coin and avatar changes back to this menu
        SettingsActivity.timerListener = this;
        levelProgress.startAnimation();

        // The countdown is shown by default; onResume swaps in the bonus icon when the bonus is
        // available.
        bonus_layout.setVisibility(View.GONE);
        timer_layout.setVisibility(View.VISIBLE);
        bonus_img.setGifResource(R.drawable.bonus_gif);

        // Only onAdClosed is overridden, so dismissing the ad shown from the exit dialog is what
        // finishes the menu.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_ad));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                finish();
            }
        });
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.loadAd(getResources().getString(R.string.admob_video_ad),
                new AdRequest.Builder().build());
        // Only onRewarded does any work; the other callbacks are left empty.
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
            }

            @Override
            public void onRewarded(RewardItem reward) {
                // Adds the reward amount to the balance stored by SettingsActivity, reading the
                // current value first.
                SettingsActivity.setMoney(getApplicationContext(), SettingsActivity.getMoney(getApplicationContext()) + reward.getAmount());
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoCompleted() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
            }
        });

        singlePlayerBtn.setOnClickListener(this);
        multiPlayerBtn.setOnClickListener(this);
        avatar.setOnClickListener(this);
        soundBtn.setOnClickListener(this);
        cardBtn.setOnClickListener(this);
        themeBtn.setOnClickListener(this);
        coinBtn.setOnClickListener(this);
        howToPlay.setOnClickListener(this);
        rewardBtn.setOnClickListener(this);

        // The sound icon reflects the stored setting; onClick keeps the icon and setting in step
        // when toggled.
        if (SettingsActivity.isSoundEnabled(this)) {
            soundBtn.setText(getResources().getString(R.string.ic_sound_on));
        } else {
            soundBtn.setText(getResources().getString(R.string.ic_sound_off));
        }

        // The avatar resource is decoded down to the menu avatar dimension rather than loaded at
        // full size.
        avatar.setImageBitmap(
                AppUtils.decodeSampledBitmap(this, SettingsActivity.getAvatar(this),
                        getResources().getDimension(R.dimen.main_menu_avatar_dim),
                        getResources().getDimension(R.dimen.main_menu_avatar_dim)));

        player_name.setText(SettingsActivity.getName(this));
        // Any editor action on the name field saves the current text as the player name, after
        // reapplying full screen.
        player_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                AppUtils.setFullScreen(MainMenuActivity.this);
                SettingsActivity.setPlayerName(MainMenuActivity.this, v.getText().toString());
                // Returning false leaves the event unconsumed, so the editor's default action
                // still runs.
                return false;
            }
        });

        // Wi-Fi state is recorded up front so onDestroy can return to the same network.
        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        this.wifiWasEnabled = wifiManager.isWifiEnabled();
        if (this.wifiWasEnabled) {
            this.wifiNetworkId = wifiManager.getConnectionInfo().getNetworkId();
        }

        // A stored balance of -1 is replaced with a starting balance of 1000 coins.
        if (SettingsActivity.getMoney(this) == -1) {
            SettingsActivity.setMoney(this, 1000L);
        }

        Log.e("coin_img", String.valueOf(SettingsActivity.getCoin(this)));

        coin_img.setImageResource(SettingsActivity.getCoin(this));
        coin_count.setText(AppUtils.formatCount(SettingsActivity.getMoney(this)));

        // These logs only report stored play statistics and change no state.
        Log.e(this.logTag, "game count : " + SettingsActivity.getGamePlayCount(getApplicationContext()));
        Log.e(this.logTag, "max kitty : " + SettingsActivity.getMaxKittiNum(getApplicationContext()));
        Log.e(this.logTag, "wifi game : " + SettingsActivity.getWifiGameCount(getApplicationContext()));
        Log.e(this.logTag, "hotspot game : " + SettingsActivity.getHotspotGameCount(getApplicationContext()));
        Log.e(this.logTag, "wins  : " + SettingsActivity.getNumOfWins(getApplicationContext()));
        Log.e(this.logTag, "max kitty win : " + SettingsActivity.getMaxKittiWin(getApplicationContext()));
        Log.e(this.logTag, "Exp Points :- " + SettingsActivity.getExperiencePoints(getApplicationContext()));
        Log.e(this.logTag, "Level :- " + SettingsActivity.getLevel(getApplicationContext()));
        AppUtils.showLevelUpIfNeeded(this);

        // The level title and wave fill come from stored experience; onResume repeats this so the
        // values stay current after returning from a game.
        int level = SettingsActivity.getLevel(this);
        levelProgress.setCenterTitle("Level " + level);
        levelProgress.setProgressValue(SettingsActivity.getExpProgressPercent(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared hook is cleared only if it still points at this instance, so a newer menu
        // that registered itself is not disconnected.
        if (SettingsActivity.timerListener == this) {
            SettingsActivity.timerListener = null;
        }
        // The game's network is removed before the earlier Wi-Fi network is restored below.
        KittyNetwork.removeKittyNetwork(getApplicationContext());
        // Reconnect to the Wi-Fi network that was active when the menu opened
        if (this.wifiWasEnabled) {
            WifiManager wifiManager = (WifiManager) getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            wifiManager.disconnect();
            wifiManager.enableNetwork(this.wifiNetworkId, true);
            wifiManager.reconnect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.setFullScreen(this);
        AppUtils.showLevelUpIfNeeded(this);
        int level = SettingsActivity.getLevel(this);
        levelProgress.setCenterTitle("Level " + level);
        levelProgress.setProgressValue(SettingsActivity.getExpProgressPercent(this));
        // Takes focus off the name field so it is not left in editing state on return.
        player_name.clearFocus();

        long bonusTime = SettingsActivity.getBonusTime(this);
        SettingsActivity.setBonusTime(this, bonusTime);
        // Time left until 24 hours after the stored bonus time; with a bonus taken 20 hours ago
        // this is 4 h, 14,400,000 ms, and it turns zero or negative once a full day has passed.
        long difference = 1000 * 60 * 60 * 24 + bonusTime - System.currentTimeMillis();

        // Once the day has passed, the bonus is marked uncollected, which makes the block below
        // show it.
        if (difference <= 0) {
            SettingsActivity.setBonusCollected(this, false);
        } else {
            // Whole hours are rounded up by adding one after integer division: 5,400,000 ms (1.5
            // h) gives 1 + 1 = 2, and just under 24 h gives 23 + 1 = 24.
            timer.setText("" + (1 + (difference / (1000 * 60 * 60))));
            Log.e("mainmenu", "you  have " + difference / 1000 + " seconds remaining for bonus");
        }

        if (!SettingsActivity.isBonusCollected(this)) {
            bonus_layout.setVisibility(View.VISIBLE);
            timer_layout.setVisibility(View.GONE);
            // While the bonus is pending, each tap hides the icon and starts BonusActivity with
            // request code 1, the code onActivityResult checks for.
            bonus_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bonus_layout.setVisibility(View.GONE);
                    timer_layout.setVisibility(View.VISIBLE);
                    Intent bonusIntent = new Intent(MainMenuActivity.this, BonusActivity.class);
                    startActivityForResult(bonusIntent, 1);
                }
            });
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppUtils.setFullScreen(this);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        AppUtils.setFullScreen(MainMenuActivity.this);
                    }
                });
    }

    @Override
    public void onPositive(CustomDialog dialog) {
        dialog.dismiss();
        AppUtils.setFullScreen(this);
    }

    @Override
    public void onNegative(CustomDialog dialog) {
        dialog.dismiss();
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            AppUtils.setFullScreen(this);
            finish();
        }
    }

    /**
     * The neutral button is hidden in the exit dialog, so there is nothing to handle.
     */
    @Override
    public void onNeutral(CustomDialog dialog) {

    }

    private void showExitDialog() {
        CustomDialog customDialog = new CustomDialog(MainMenuActivity.this);
        customDialog.setTitle("CONFIRM");
        customDialog.setMessage("Are you sure want to exit?");
        customDialog.setPositiveText("NO");
        customDialog.setNegativeText("YES");
        customDialog.setNeutralVisible(false);
        customDialog.show();
        // Once shown, the dialog window copies the activity's system UI flags so the full-screen
        // look carries over to it.
        customDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
        // Clearing FLAG_NOT_FOCUSABLE lets the dialog window take input focus.
        customDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onAvatarChanged(int id) {
        avatar.setImageBitmap(AppUtils.decodeSampledBitmap(getApplicationContext(), id,
                getResources().getDimension(R.dimen.main_menu_avatar_dim),
                getResources().getDimension(R.dimen.main_menu_avatar_dim)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the bonus screen counts; any other request code or a
        // cancelled result changes nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            SettingsActivity.setBonusCollected(this, true);
            // A result without a bonus extra still pays 200 coins.
            Long bonus = data.getLongExtra("bonus", 200);
            timer.setText("24");
            // Now becomes the start of the next 24-hour wait, which onResume counts down from.
            SettingsActivity.setBonusTime(this.getApplicationContext(), System.currentTimeMillis());
            SettingsActivity.setMoney(getApplicationContext(), SettingsActivity.getMoney(getApplicationContext()) + bonus);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.singlePlayer:
                // Single player first goes to board selection rather than straight into a game.
                startActivity(new Intent(this, SelectGameBoardActivity.class));
                break;
            case R.id.multiPlayer:
                startActivity(new Intent(this, MultiplayerActivity.class));
                break;
            case R.id.soundBtn:
                // Flips the stored sound setting and shows the matching icon.
                if (SettingsActivity.isSoundEnabled(this)) {
                    SettingsActivity.setSoundEnabled(this, false);
                    soundBtn.setText(getResources().getString(R.string.ic_sound_off));
                } else {
                    SettingsActivity.setSoundEnabled(this, true);
                    soundBtn.setText(getResources().getString(R.string.ic_sound_on));
                }
                break;
            case R.id.cardBtn:
                Intent card = new Intent(this, SettingsActivity.class);
                card.putExtra("type", "card");
                startActivity(card);
                break;
            case R.id.themeBtn:
                Intent theme = new Intent(this, SettingsActivity.class);
                theme.putExtra("type", "theme");
                startActivity(theme);
                break;
            case R.id.coinBtn:
                Intent coin = new Intent(this, SettingsActivity.class);
                coin.putExtra("type", "coin");
                startActivity(coin);
                break;
            case R.id.avatar:
                Intent avatar = new Intent(this, SettingsActivity.class);
                avatar.putExtra("type", "avatar");
                startActivity(avatar);
                break;
            case R.id.howToPlay:
                startActivity(new Intent(this, HowToPlayActivity.class));
                break;
            // If no rewarded video is ready, the video is loaded again and a toast is shown.
            case R.id.rewardBtn:
                if (rewardedVideoAd.isLoaded()) {
                    rewardedVideoAd.show();
                } else {
                    rewardedVideoAd.loadAd(getResources().getString(R.string.admob_video_ad),
                            new AdRequest.Builder().build());
                    Toast toast = ToastMessage.makeText(this
                            , "Video not available!!"
                            , 1500, true);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;

        }
    }

    @Override
    public void onCoinImageChanged(int imageId) {
        coin_img.setImageResource(imageId);
    }

    @Override
    public void onMoneyChanged(Long money) {
        coin_count.setText(AppUtils.formatCount(money));
    }
}
