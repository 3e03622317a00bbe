/*
 * Moves a view along a chain of offsets as one sequential animation set and can repeat the whole
 * chain several times. buildAnimations, called from the constructor, turns each entry of movePaths
 * into a step and links the steps so that each runs after the one before. finishCallback fires
 * after every step, and doneCallback fires once the passes are over or the run is cancelled.
 * refresh starts playing, start cancels, and stop either replays or, if nothing has played yet,
 * starts. The cancelled and started flags are shared between these methods and the end callback.
 */
package com.ixberio.kitti.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.ixberio.kitti.callbacks.ScreenController;
import com.ixberio.kitti.network.d.ConnectionListener;

import java.util.ArrayList;

public class BiddingAnimator extends AnimatorListenerAdapter implements ScreenController {

    private int stepDuration;
    private View view;

    /**
     * A private copy of the caller's coordinates, so later changes to the caller's array do not
     * shift the offsets.
     */
    private int[] startPosition = new int[2];

    private ArrayList<int[]> movePaths = new ArrayList<>();
    private AnimatorSet animatorSet;

    private int moveCount;
    /**
     * Counts finished passes of the whole chain and is compared against moveCount.
     */
    private int stepIndex = 0;

    private String tag = "Bidding_animator";
    private ConnectionListener doneCallback;
    private Context context;
    ConnectionListener finishCallback;
    private Boolean cancelled = false;
    private Boolean started = false;

    public BiddingAnimator(View view, int moveCount, int[] startPosition, ArrayList<int[]> movePaths, int stepDuration, Context context,ConnectionListener finishCallback, ConnectionListener doneCallback) {
        this.view = view;
        this.animatorSet = new AnimatorSet();
        this.moveCount = moveCount;
        this.startPosition[0] = startPosition[0];
        this.startPosition[1] = startPosition[1];
        this.stepDuration = stepDuration;
        this.movePaths = movePaths;
        this.doneCallback = doneCallback;
        this.context = context;
        this.finishCallback = finishCallback;
        buildAnimations();
    }

    /**
     * Sets cancelled before cancelling. If the set is running, the end callback that the cancel
     * triggers then skips the replay and reports through doneCallback.
     */
    @Override
    public void start() {
        this.cancelled = true;
        animatorSet.cancel();
    }


    /**
     * Replays the chain only while passes remain, so a call after every pass has run does nothing.
     */
    @Override
    public void stop() {

        if(started) {
            this.cancelled = false;
            if (this.stepIndex < this.moveCount) {
                this.animatorSet.start();
            }
        }
        else {
            refresh();
        }

    }

    /**
     * Shows the view and plays the chain from its first step. It marks the animator as started so
     * that later stop() calls take the replay path.
     */
    @Override
    public void refresh() {
        view.setVisibility(View.VISIBLE);
        this.cancelled = false;
        started = true;
        this.animatorSet.start();
    }

    /**
     * Each play(a).before(b) links step i to step i+1. With paths p0, p1 and p2 the set plays p0,
     * then p1, then p2. An empty list gives a set with no steps.
     */
    public void buildAnimations() {

        ArrayList<MoveStep> moveSteps = new ArrayList<>();

        for (int i = 0; i < movePaths.size(); i++) {
            moveSteps.add(new MoveStep(movePaths.get(i)));
        }

        view.setVisibility(View.VISIBLE);
        this.animatorSet.addListener(this);
        for (int i = 0; i < moveSteps.size(); i++) {
            if (i == (moveSteps.size() - 1)) {
                this.animatorSet.play(moveSteps.get(i).getAnimatorSet());
            } else {
                this.animatorSet.play(moveSteps.get(i).getAnimatorSet()).before(moveSteps.get(i + 1).getAnimatorSet());
            }
        }
    }


    /**
     * Runs once per full pass. For example, with moveCount 3, stepIndex becomes 1 and then 2 after
     * the first two passes and stop() replays the chain; after the third pass it is 3 and
     * doneCallback fires. A cancel also lands here and goes straight to doneCallback.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.stepIndex++;
        if (stepIndex < this.moveCount && !cancelled) {
            stop();
        } else {
            doneCallback.onAccepted(null);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
    }

    /**
     * One leg of the path: translation runs from the point's offset relative to startPosition back
     * to zero, so the view travels from that point to its laid-out spot. For start (100, 20) and
     * point (300, 50), it begins 200 px right and 30 px down.
     */
    private class MoveStep {

        private int[] points;
        private AnimatorSet animatorSet;

        public MoveStep(int[] points) {
            this.points = points;
            animatorSet = new AnimatorSet();

            Log.e(tag, "animatin from x: " + startPosition[0] + ", y: " + startPosition[1] + " to x:  " + points[0] + " ,y: " + points[1]);
            ObjectAnimator moveX = ObjectAnimator.ofFloat(view, "translationX", points[0] - startPosition[0], 0);
            moveX.setRepeatCount(0);

            ObjectAnimator moveY = ObjectAnimator.ofFloat(view, "translationY", points[1] - startPosition[1], 0);
            moveY.setRepeatCount(0);


            animatorSet.playTogether(moveX, moveY);
            animatorSet.setDuration(stepDuration);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    finishCallback.onAccepted(null);

                }
            });
        }

        public AnimatorSet getAnimatorSet() {
            return animatorSet;
        }
    }
}
