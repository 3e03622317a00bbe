/*
 * Slides a card view between two absolute translations while growing it from half to full size
 * over 300 ms, and plays a sound. refresh() starts both the sound and the animation. It is also
 * the only place the MediaPlayer is created, so start() and the end handling need refresh() to
 * have run first. When the set ends, a main-looper Handler waits 900 ms, then releases the player
 * and reports to callback.
 */
package com.ixberio.kitti.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ixberio.kitti.R;
import com.ixberio.kitti.callbacks.ScreenController;
import com.ixberio.kitti.activities.GamePlayActivity;
import com.ixberio.kitti.network.d.ConnectionListener;

public class ShowCardAnimator extends AnimatorListenerAdapter implements ScreenController {
    private int[] endPos;
    private int[] startPos;
    private Context context;
    private AnimatorSet animatorSet;
    private MediaPlayer player;
    private View view;
    private ConnectionListener callback = null;
    private Boolean started = false;
    private Boolean paused = false;
    private String tag = "seq_show_animator";

    public ShowCardAnimator(Context context, View card, int[] startPos, int[] endPos, ConnectionListener callback){
        this.endPos = endPos;
        this.startPos = startPos;
        this.context = context;
        this.callback = callback;
        view = card;
        setupAnimations();
    }

    private void setupAnimations(){
        // Unlike WinCoinAnimator, the start and end positions are applied as absolute
        // translations, not as a difference.
        ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(view, "translationX", startPos[0], endPos[0]);
        translationXAnim.setRepeatCount(0);

        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(view, "translationY", startPos[1], endPos[1]);
        translationYAnim.setRepeatCount(0);

        // Keeps rotation at 0 for the whole animation.
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(view, "rotation", 0, 0);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1.f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1.f);

        animatorSet = new AnimatorSet();
        // This duration covers all five animators in the set. The 900 ms wait in the end listener
        // comes on top of it.
        animatorSet.setDuration(300);
        animatorSet.playTogether(translationXAnim, translationYAnim, rotateAnim, scaleXAnim, scaleYAnim);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Waits 900 ms after the animation, without blocking the UI thread, before
                // releasing the player and reporting.
                new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        player.release();
                        callback.onAccepted(null);
                    }
                }, 900);
            }
        });
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    }


    /**
     * animatorSet keeps running, so its end listener still posts the delayed release and callback.
     */
    @Override
    public void start() {
        // mark as paused and release the sound player
        Log.e(tag, "pause");
        paused = true;
        player.release();

    }

    @Override
    public void stop() {

    }

    @Override
    public void refresh() {
        Log.e(tag, "start");
        started = true;
        // A new player on each refresh(). It is created even with sound off, so the later release
        // calls always have an instance.
        player = MediaPlayer.create(context, R.raw.show_card);
        if(GamePlayActivity.soundOn)
            player.start();
        animatorSet.start();
    }

    /**
     * Returns the same object, typed as ScreenController.
     */
    public ScreenController asCallback(){
        return ShowCardAnimator.this;
    }

    /**
     * Reports at once, with no 900 ms wait, whenever this object receives an end event.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        player.release();
        callback.onAccepted(null);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
    }


}
