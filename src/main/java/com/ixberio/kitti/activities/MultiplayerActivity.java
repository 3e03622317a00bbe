/*
 * Offers the two Wi-Fi multiplayer choices, hosting or joining, under a banner ad. Hosting goes
 * through SelectGameBoardActivity with multiplayer flags in the intent, while joining goes
 * straight to HandlerActivity. Both pass the connection type as the WIFI enum's name and a mode
 * string, and the back button defers to the normal back handling.
 */
package com.ixberio.kitti.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixberio.kitti.R;
import com.ixberio.kitti.network.connection.ConnectionType;
import com.ixberio.kitti.util.AppUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MultiplayerActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.host)
    View host;
    @BindView(R.id.join)
    View join;
    @BindView(R.id.adView)
    AdView adView;
    @BindView(R.id.back_btn)
    TextView back_btn;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_multi_player_mode);
        AppUtils.setFullScreen(this);
        ButterKnife.bind(this);

        // The banner ad is requested once when the screen is created.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        host.setOnClickListener(this);
        join.setOnClickListener(this);
        back_btn.setOnClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppUtils.setFullScreen(this);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        AppUtils.setFullScreen(MultiplayerActivity.this);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.host:
                Intent selectGameIntent = new Intent(getApplicationContext(), SelectGameBoardActivity.class);
                // The connection type travels as the enum's name string, and mode tells the
                // receiver whether this device hosts or joins.
                selectGameIntent.putExtra("multiplayer", true);
                selectGameIntent.putExtra("net_type", ConnectionType.WIFI.name());
                selectGameIntent.putExtra("mode", "host");
                startActivity(selectGameIntent);
                break;
            case R.id.join:
                // Joining skips board selection and goes directly to HandlerActivity.
                Intent joinGameIntent = new Intent(getApplicationContext(), HandlerActivity.class);
                joinGameIntent.putExtra("net_type", ConnectionType.WIFI.name());
                joinGameIntent.putExtra("mode", "join");
                startActivity(joinGameIntent);
                break;
        }
    }
}
