/*
 * Runs a pick-one-of-three bonus screen and returns the picked amount to whichever activity
 * started it. In onCreate, generateBonusAmounts fills the three bonus fields before the card click
 * listeners are attached, so onClick always reads set values. Tapping a card hides the card
 * layout, shows the amount, and after three seconds sets a RESULT_OK result with the amount under
 * the "bonus" extra and finishes. The back key only shows a toast, so choosing a card is the only
 * exit shown here. Fullscreen mode is reapplied on create, resume, focus changes and system UI
 * visibility changes.
 */
package com.ixberio.kitti.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.ixberio.kitti.GUI.GifImageView;
import com.ixberio.kitti.R;
import com.ixberio.kitti.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BonusActivity extends AppCompatActivity implements View.OnClickListener {


  /**
   * Looked up with findViewById in onCreate rather than through ButterKnife, so it stays null
   * until that call.
   */
  GifImageView coinImage;
  /**
   * Each of the three amounts is one of the five level-scaled values from generateBonusAmounts,
   * and it is boxed as a Long.
   */
  Long bonusAmount1;
  Long bonusAmount2;

  Long bonusAmount3;
  @BindView(R.id.bonus1)
  View bonus1;
  @BindView(R.id.bonus2)
  View bonus2;
  @BindView(R.id.bonus3)
  View bonus3;
  @BindView(R.id.initial_layout)
  View initialLayout;
  @BindView(R.id.bonus_layout)
  View bonusLayout;
  @BindView(R.id.bonus_value)
  TextView bonusValue;
  @BindView(R.id.adView)
  com.google.android.gms.ads.AdView adView;

  /**
   * Wrapping the base context lets Calligraphy apply its fonts to every view this activity
   * inflates.
   */
  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  /**
   * Does not call super, so the system back key never closes this screen.
   */
  @Override
  public void onBackPressed() {

    Toast.makeText(this, "Please choose one of the bonus card!", Toast.LENGTH_SHORT).show();

  }

  @Override
  public void onClick(View view) {
    // Only the three card ids set setTxt, so any other view id only shows the toast.
    boolean setTxt = true;
    Long amount;
    switch (view.getId()) {
      case R.id.bonus1:
        amount = bonusAmount1;
        break;
      case R.id.bonus2:
        amount = bonusAmount2;
        break;
      case R.id.bonus3:
        amount = bonusAmount3;
        break;
      default:
        setTxt = false;

        // Assigned only so that amount is definitely assigned under Java's rules; with setTxt
        // false, this value is never read.
        amount=199l;

        Toast.makeText(this, "Please choose one of the bonus card!", Toast.LENGTH_SHORT).show();
    }
    if (setTxt) {
      bonusValue.setText("congratulations! you have got " + amount + " as bonus amount.");
      initialLayout.setVisibility(View.GONE);
      bonusLayout.setVisibility(View.VISIBLE);

      // The anonymous Runnable can capture only effectively final locals, and amount is reassigned
      // in the switch.
      final Long chosen = amount;

      // return the chosen bonus to the caller after a short pause
      new Handler().postDelayed(new Runnable() {
        public void run() {
          Intent intent=new Intent();
          // chosen is a boxed Long, so the putExtra overload that takes a Serializable is the one
          // chosen.
          intent.putExtra("bonus",chosen);
          setResult(Activity.RESULT_OK,intent);
          finish();
        }
      }, 3000L);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bonus);
    AppUtils.setFullScreen(this);

    // Must follow setContentView, because binding looks the annotated ids up in the inflated
    // layout.
    ButterKnife.bind(this);

    initialLayout.setVisibility(View.VISIBLE);
    bonusLayout.setVisibility(View.GONE);

    coinImage = (GifImageView) findViewById(R.id.bonus_coin);
    coinImage.setGifImageResource(R.drawable.bonus);

    // Runs before the listeners at the end of onCreate are attached, so no click can see a null
    // amount.
    generateBonusAmounts();

    AdRequest adRequest = new AdRequest.Builder().build();
    adView.loadAd(adRequest);

    bonus1.setOnClickListener(this);
    bonus2.setOnClickListener(this);
    bonus3.setOnClickListener(this);
  }

  private void generateBonusAmounts() {

    Random generator = new Random();

    // Holds five values scaled by the player level; at level 3 they are 600, 1200, 3000, 6000 and
    // 12000.
    List<Long> bonusAmounts=new ArrayList<>(5);

    bonusAmounts.add(200l*SettingsActivity.getLevel(this));
    bonusAmounts.add(400l*SettingsActivity.getLevel(this));
    bonusAmounts.add(1000l*SettingsActivity.getLevel(this));
    bonusAmounts.add(2000l*SettingsActivity.getLevel(this));
    bonusAmounts.add(4000l*SettingsActivity.getLevel(this));

    // Each pick below uses a random index, so shuffling first does not change which values can
    // come out.
    Collections.shuffle(bonusAmounts);

    // Each card draws on its own from all five values, so two or even all three cards can hold the
    // same amount.
    bonusAmount1 = bonusAmounts.get(generator.nextInt(bonusAmounts.size()));
    bonusAmount2 = bonusAmounts.get(generator.nextInt(bonusAmounts.size()));
    bonusAmount3 = bonusAmounts.get(generator.nextInt(bonusAmounts.size()));
  }

  @Override
  protected void onResume() {
    super.onResume();
    AppUtils.setFullScreen(this);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    AppUtils.setFullScreen(this);

    // Installed on every focus change, this replaces the decor view's single visibility listener
    // and re-hides the system bars whenever they reappear.
    getWindow().getDecorView()
        .setOnSystemUiVisibilityChangeListener(f -> {
          AppUtils.setFullScreen(this);
        });

  }
}
