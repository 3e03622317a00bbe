/*
 * Runs a one-time intro sequence and then opens the main menu. onCreate fades the splash container
 * in while the info section slides in from the right. When that set ends, animateCards shows the
 * four cards one at a time, and each card's end callback starts the next. After the last card,
 * openMainMenu launches the menu and closes this screen. Full-screen mode is applied at creation
 * and applied again whenever focus or system UI visibility changes.
 */
package com.ixberio.kitti.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixberio.kitti.GUI.GifImageView;
import com.ixberio.kitti.R;
import com.ixberio.kitti.util.AppUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SplashActivity extends AppCompatActivity {

    GifImageView logoView;
    private int screenWidth;
    private int screenHeight;
    private String title = "Splash screen";
    /**
     * The order of this array is the order in which the cards appear, and its length is the stop
     * condition in animateCards.
     */
    private int[] cardViewIds = new int[]{R.id.c1, R.id.c2, R.id.c3, R.id.c4};

    /**
     * This method chains itself: index 0 starts the first card, and each finished 400 ms scale-up
     * calls it again with index + 1. Reaching index 4, the array length, opens the menu instead.
     * Each card stays hidden until its own animation starts, so it appears growing from scale 0.
     */
    private void animateCards(int index) {

        if (index == cardViewIds.length) {
            openMainMenu();
        } else {
            final TextView card = (TextView) findViewById(cardViewIds[index]);
            final ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, "scaleX", 0, 1f);
            final ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, "scaleY", 0, 1f);
            final AnimatorSet set = new AnimatorSet();

            set.playTogether(scaleX, scaleY);
            set.setDuration(400);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    card.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animateCards(index + 1);
                }
            });
            set.start();
        }
    }

    /**
     * Waits 100 ms on a Handler before starting MainMenuActivity. finish() ends the splash so Back
     * does not return to it.
     */
    private void openMainMenu() {
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(getApplicationContext(), MainMenuActivity.class));
                finish();
            }
        }, 100);
    }

    /**
     * Display.getSize exists from Honeycomb on, and older releases fall back to getWidth and
     * getHeight. Both paths store the default display size in pixels for onCreate.
     */
    private void readScreenSize() {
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
     * Wrapping the base context lets the Calligraphy library apply its custom fonts to the views
     * this activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        AppUtils.setFullScreen(this);

        logoView = (GifImageView) this.findViewById(R.id.logo);
        logoView.setGifImageResource(R.drawable.splash);

        // Must run before the width-based values below. Otherwise screenWidth is still 0, so the
        // info section gets zero width and no slide distance.
        readScreenSize();

        // Fades the splash container from alpha 0.1 to 1 and does not move it.
        final ObjectAnimator logoToLeft = ObjectAnimator.ofFloat(
                findViewById(R.id.splash),
                View.ALPHA,
                0.1f, 1

        );


        AnimatorSet set = new AnimatorSet();
        set.play(logoToLeft);
        // The card sequence starts only when this intro set has ended.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateCards(0);
            }
        });
        set.setDuration(1000);
        // The info section starts this far to the right of its place and slides back to it; for
        // example, 1080 / 1.4 gives 771 px after truncation.
        int translateDistance = (int) ((screenWidth / 1.4f));

        final LinearLayout infoSection = (LinearLayout) findViewById(R.id.info_section);
        // The info section is 60% of the screen width, for example 648 px on a 1080 px screen.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.6f), RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        infoSection.setLayoutParams(layoutParams);

        final ObjectAnimator animator = ObjectAnimator.ofFloat(infoSection, "translationX", translateDistance, 0);
        animator.setDuration(400);

        // playTogether adds the slide alongside the fade already passed to play(), so both start
        // at the same moment.
        set.playTogether(logoToLeft, animator);
        set.start();

    }

    /**
     * Regaining focus, or any later change in system UI visibility, restores full-screen mode.
     * Each focus change installs a new listener that replaces the previous one.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppUtils.setFullScreen(SplashActivity.this);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        AppUtils.setFullScreen(SplashActivity.this);
                    }
                });
    }
}
