/*
 * Flies a coin view from its laid-out position by the offset between two screen positions, growing
 * it from half to full size over 1500 ms. The view is made visible when the animator is built.
 * refresh() plays the set. When it ends, this object hides the view and calls callback. start()
 * only sets a flag, and stop() does nothing.
 */
package com.ixberio.kitti.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ixberio.kitti.callbacks.ScreenController;
import com.ixberio.kitti.network.d.ConnectionListener;

public class WinCoinAnimator extends AnimatorListenerAdapter implements ScreenController {
    private int[] endPos;
    private int[] startPos;
    private Context context;
    private AnimatorSet animatorSet;
    private View view;
    private ConnectionListener callback = null;
    private Boolean started = false;
    private Boolean paused = false;
    private String tag = "WinEffectCoinAnimator";

    public WinCoinAnimator(Context context, View card, int[] startPos, int[] endPos, ConnectionListener callback){
        this.endPos = endPos;
        this.startPos = startPos;
        this.context = context;
        this.callback = callback;
        view = card;
        setupAnimations();
    }

    private void setupAnimations(){

        // Made visible at construction rather than in refresh(), so the coin shows before it
        // moves.
        view.setVisibility(View.VISIBLE);
        // Moves by the difference from translation 0. A start of (50, 80) and an end of (300, 20)
        // give 250 right and 60 up.
        ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(view, "translationX", 0, endPos[0]-startPos[0]);
        translationXAnim.setRepeatCount(0);

        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(view, "translationY", 0, endPos[1]-startPos[1]);
        translationYAnim.setRepeatCount(0);

        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(view, "rotation", 0, 0);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1.f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1.f);

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(1500);
        animatorSet.playTogether(translationXAnim, translationYAnim, rotateAnim, scaleXAnim, scaleYAnim);
        animatorSet.addListener(this);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    }


    /**
     * Does not stop animatorSet, so the end handler still hides the view and reports.
     */
    @Override
    public void start() {
        // only marks the animator as paused
        Log.e(tag, "pause");
        paused = true;
    }

    @Override
    public void stop() {

    }

    @Override
    public void refresh() {
        Log.e(tag, "start");
        started = true;
        animatorSet.start();
    }

    /**
     * The final translation stays on the view, and setting it to GONE is what removes the coin
     * from the screen before the callback runs.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        view.clearAnimation();
        view.setVisibility(View.GONE);
        callback.onAccepted(null);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
    }


}
