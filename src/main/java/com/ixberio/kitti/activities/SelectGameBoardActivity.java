/*
 * Lets the player pick one of three boards, each priced at a share of the player's money, then
 * opens the next screen with the chosen price. onCreate binds the views and computes the three
 * prices from SettingsActivity.getMoney as 1%, 3% and 5%, each rounded up by roundUpToTen. It
 * shows each price beside the coin image and registers this activity as the click listener for
 * every board and the back button. onClick maps the tapped view to its price and, for a nonzero
 * price, launches HandlerActivity when the launch intent's "multiplayer" flag is set, or
 * PlayerSelectActivity otherwise. Full-screen mode is reapplied on resume, on focus change and on
 * system UI change.
 */
package com.ixberio.kitti.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixberio.kitti.R;
import com.ixberio.kitti.util.AppUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SelectGameBoardActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Prices shown on the three board views; set once in onCreate and read by onClick to fill the
     * "boat" extra.
     */
    int boat1Cost, boat2Cost, boat3Cost;
    @BindView(R.id.boat1)
    View boat1;
    @BindView(R.id.boat2)
    View boat2;
    @BindView(R.id.boat3)
    View boat3;
    @BindView(R.id.back_btn)
    TextView back_btn;
    @BindView(R.id.coin_img_boat1)
    ImageView coin_img_boat1;
    @BindView(R.id.coin_img_boat2)
    ImageView coin_img_boat2;
    @BindView(R.id.coin_img_boat3)
    ImageView coin_img_boat3;
    @BindView(R.id.coin_count_boat1)
    TextView coin_count_boat1;
    @BindView(R.id.coin_count_boat2)
    TextView coin_count_boat2;
    @BindView(R.id.coin_count_boat3)
    TextView coin_count_boat3;
    @BindView(R.id.adView)
    AdView adView;
    /**
     * Intent that started this activity, kept so onClick can read its "multiplayer", "mode" and
     * "net_type" extras.
     */
    private Intent launchIntent;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Returns the next multiple of ten strictly above n: 23 gives 30, but 30 gives 40 and 0 gives
     * 10, so a non-negative input never yields 0.
     */
    public int roundUpToTen(int n) {
        return n + 10 - n % 10;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        // Staying 0 means no board was picked, as with the back button, so the launch block below
        // is skipped.
        int cost = 0;
        switch (view.getId()) {
            case R.id.boat1:
                cost = boat1Cost;
                break;
            case R.id.boat2:
                cost = boat2Cost;
                break;
            case R.id.boat3:
                cost = boat3Cost;
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
        }
        if (cost != 0) {
            Intent intent;
            // In multiplayer the mode and network type from the launch intent are passed on to
            // HandlerActivity; the single-player path carries only the price.
            boolean multiplayer = launchIntent.getBooleanExtra("multiplayer", false);
            if (multiplayer) {
                intent = new Intent(SelectGameBoardActivity.this, HandlerActivity.class);
                intent.putExtra("mode", launchIntent.getStringExtra("mode"));
                intent.putExtra("net_type", launchIntent.getStringExtra("net_type"));
            } else {
                intent = new Intent(SelectGameBoardActivity.this, PlayerSelectActivity.class);
            }
            // The chosen board's price travels as the "boat" extra, and this activity finishes so
            // that back does not return here.
            intent.putExtra("boat", cost);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_game_board);
        AppUtils.setFullScreen(this);
        ButterKnife.bind(this);
        // Must be stored before any click can arrive, since onClick reads extras from it without a
        // null check.
        launchIntent = getIntent();
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // rounded values
        boat1Cost = (int) Math.floor(SettingsActivity.getMoney(this) * 1L / 100L);
        boat1Cost = roundUpToTen(boat1Cost);
        boat2Cost = (int) Math.floor(SettingsActivity.getMoney(this) * 3L / 100L);
        boat2Cost = roundUpToTen(boat2Cost);
        boat3Cost = (int) Math.floor(SettingsActivity.getMoney(this) * 5L / 100L);
        boat3Cost = roundUpToTen(boat3Cost);
        coin_img_boat1.setImageResource(SettingsActivity.getCoin(this));
        coin_img_boat2.setImageResource(SettingsActivity.getCoin(this));
        coin_img_boat3.setImageResource(SettingsActivity.getCoin(this));
        coin_count_boat1.setText(boat1Cost + "");
        coin_count_boat2.setText(boat2Cost + "");
        coin_count_boat3.setText(boat3Cost + "");
        boat1.setOnClickListener(this);
        boat2.setOnClickListener(this);
        boat3.setOnClickListener(this);
        back_btn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.setFullScreen(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppUtils.setFullScreen(SelectGameBoardActivity.this);
        // Registered again on each focus change so that whenever the system bars reappear,
        // full-screen mode is restored.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                AppUtils.setFullScreen(SelectGameBoardActivity.this);
            }
        });
    }
}
