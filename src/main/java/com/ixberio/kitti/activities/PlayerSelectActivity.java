/*
 * Lets the player pick how many computer opponents to face in a single-player game, then hands off
 * to HandlerActivity. The board id from the incoming boat extra and the stored player name are
 * passed along with a NONE connection type and mode single. Tapping a count image records that
 * count and starts the game at once, while the start button uses the current count. An
 * interstitial ad may be shown on back.
 */
package com.ixberio.kitti.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ixberio.kitti.R;
import com.ixberio.kitti.network.connection.ConnectionType;
import com.ixberio.kitti.util.AppUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PlayerSelectActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.selected_players)
    TextView selected_players;
    @BindView(R.id.back_btn)
    TextView back_btn;
    @BindView(R.id.start_game)
    Button start_game;
    @BindView(R.id.one)
    ImageView no_of_players1;
    @BindView(R.id.two)
    ImageView no_of_players2;
    @BindView(R.id.three)
    ImageView no_of_players3;
    @BindView(R.id.four)
    ImageView no_of_players4;
    @BindView(R.id.adView)
    AdView adView;


    /**
     * Number of opponents; it starts at 1, so pressing start alone sends a two-player game.
     */
    private int playerCount = 1;
    /**
     * Board id from the incoming boat extra, defaulting to 10 when the extra is absent.
     */
    private int boatId;
    private InterstitialAd interstitialAd;
    private String playerName;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_select);
        AppUtils.setFullScreen(this);
        ButterKnife.bind(this);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_ad));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Closing the interstitial finishes this screen.
        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                finish();
            }
        });

        boatId = getIntent().getIntExtra("boat", 10);
        no_of_players1.setOnClickListener(this);
        no_of_players2.setOnClickListener(this);
        no_of_players3.setOnClickListener(this);
        no_of_players4.setOnClickListener(this);
        start_game.setOnClickListener(this);
        back_btn.setOnClickListener(this);

        // The name is read once at creation, so later edits elsewhere are not picked up here.
        playerName = SettingsActivity.getName(getApplicationContext());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppUtils.setFullScreen(this);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        AppUtils.setFullScreen(PlayerSelectActivity.this);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.one:
                playerCount = 1;
                startGame();
                break;
            case R.id.two:
                playerCount = 2;
                startGame();
                break;
            case R.id.three:
                playerCount = 3;
                startGame();
                break;
            case R.id.four:
                playerCount = 4;
                startGame();
                break;
            case R.id.start_game:
                startGame();
                break;
        }
    }

    /**
     * The total sent counts the local player as well as the opponents, so tapping the third image
     * sends num_players 4. Finishing afterwards keeps this screen off the back stack once the game
     * starts.
     */
    public void startGame(){
        selected_players.setText("Opponents selected : " + playerCount);
        Intent singlePlayerIntent = new Intent(PlayerSelectActivity.this, HandlerActivity.class);
        singlePlayerIntent.putExtra("net_type", ConnectionType.NONE.name());
        singlePlayerIntent.putExtra("num_players", playerCount+1);
        singlePlayerIntent.putExtra("player_name", playerName);
        singlePlayerIntent.putExtra("mode", "single");
        singlePlayerIntent.putExtra("boat", boatId);

        startActivity(singlePlayerIntent);
        finish();

    }
}
