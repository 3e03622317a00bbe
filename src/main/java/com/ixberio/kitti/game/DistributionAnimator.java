/*
 * Moves a view along a chain of offsets as a sequential animation set, repeated for moveCount
 * passes, turning and scaling it on each step with optional sounds. buildAnimations, run by the
 * constructor, creates one step per path and links the steps in order. This object listens to the
 * whole set and counts finished passes, replaying through stop() until moveCount is reached. It
 * then hides the view, resets and calls doneCallback. stop() begins a run or resumes after a
 * pause, and refresh() creates the two MediaPlayers that the start and end callbacks use, which
 * play only while GamePlayActivity.soundOn is true.
 */
package com.ixberio.kitti.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import com.ixberio.kitti.R;
import com.ixberio.kitti.callbacks.ScreenController;
import com.ixberio.kitti.activities.GamePlayActivity;
import com.ixberio.kitti.network.d.ConnectionListener;

import java.util.ArrayList;

public class DistributionAnimator extends AnimatorListenerAdapter implements ScreenController {

    private int stepDuration;
    private View view;

    private int[] startPosition = new int[2];

    private ArrayList<int[]> movePaths = new ArrayList<>();
    private AnimatorSet animatorSet;

    private int moveCount;
    private int stepIndex = 0;

    private String tag = "Distribution_animator";
    private ConnectionListener doneCallback;
    private Context context;

    private Boolean cancelled = false;
    private Boolean started = false;

    private MediaPlayer wooshSound;
    private MediaPlayer cardSound;
    /**
     * Returns the animator to its unplayed state: flags cleared, pass count zero, and the set
     * stopped with its listeners removed. Because of that, stop() adds this listener again before
     * playing.
     */
    private void reset() {
        this.cancelled = false;
        this.started = false;
        this.stepIndex = 0;
        stopAndClear();
    }
    public DistributionAnimator(View view, int moveCount, int[] startPosition, ArrayList<int[]> movePaths, int stepDuration, Context context, ConnectionListener doneCallback) {
        this.view = view;
        this.animatorSet = new AnimatorSet();
        this.moveCount = moveCount;
        this.startPosition[0] = startPosition[0];
        this.startPosition[1] = startPosition[1];
        this.stepDuration = stepDuration;
        this.movePaths = movePaths;
        this.doneCallback = doneCallback;
        this.context = context;
        buildAnimations();
    }

    /**
     * Pausing cancels the set. Its end callback then sees cancelled set to true, releases the
     * players and leaves the pass uncounted for stop() to play again.
     */
    @Override
    public void start() {
        this.cancelled = true;
        animatorSet.cancel();
    }

    /**
     * When resuming after a pause, this recreates the players that the cancel path released.
     * Finished passes are kept, so the chain replays only if some remain.
     */
    @Override
    public void stop() {

        if (started) {

            if (cancelled) {
                cardSound = MediaPlayer.create(context, R.raw.card);
                wooshSound = MediaPlayer.create(context, R.raw.woosh);
            }
            this.cancelled = false;

            if (this.stepIndex < this.moveCount) {
                this.animatorSet.start();
            }
        } else {
            // On a first start, any earlier run is stopped and its listeners are detached, then
            // this one is added again before playing.
            reset();
            this.animatorSet.addListener(this);
            refresh();
        }

    }

    /**
     * Creates new players on every call. The end callback releases them once the run finishes or
     * is paused.
     */
    @Override
    public void refresh() {
        cardSound = MediaPlayer.create(context, R.raw.card);
        wooshSound = MediaPlayer.create(context, R.raw.woosh);
        this.cancelled = false;
        started = true;
        this.animatorSet.start();
    }

    /**
     * Steps are linked with play(a).before(b), so step i runs after step i-1. The view becomes
     * visible here, during construction.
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
     * Listeners are removed before end() and cancel(), so stopping the set from inside its own end
     * callback does not call onAnimationEnd on this object again.
     */
    public void stopAndClear() {
        started = false;
        cancelled = false;
        this.animatorSet.removeAllListeners();
        this.animatorSet.end();
        this.animatorSet.cancel();

    }

    /**
     * Runs after each full pass and after a cancel. A paused pass is not counted, so resuming
     * replays it. For example, with moveCount 2, the first end sets stepIndex to 1 and replays;
     * the second sets it to 2, releases the players, resets, hides the view and calls
     * doneCallback. On a pause, the players are released and the method returns before reset.
     */
    @Override
    public void onAnimationEnd(Animator animation) {

        super.onAnimationEnd(animation);
        if (!cancelled) {
            this.stepIndex++;
        }

        // The card sound plays at every end, including a paused one, before the players are
        // released below.
        if (GamePlayActivity.soundOn) {
            cardSound.seekTo(0);
            cardSound.start();
        }

        if (stepIndex < this.moveCount && !cancelled) {
            stop();
        } else {
            cardSound.stop();
            cardSound.release();
            wooshSound.stop();
            wooshSound.release();
            if (cancelled) {
                return;
            }
            reset();
            view.setVisibility(View.GONE);
            doneCallback.onAccepted(null);
        }
    }

    /**
     * The whoosh sound is restarted from the beginning each time the set starts.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        if (GamePlayActivity.soundOn) {
            wooshSound.seekTo(0);
            wooshSound.start();
        }

    }

    /**
     * One leg of the path: it moves the view from its laid-out spot by the offset of its point
     * from startPosition while turning it 90 degrees. For start (100, 20) and point (300, 50), the
     * view ends 200 px right and 30 px down. A hardware layer is used while the leg runs and is
     * dropped when it ends.
     */
    private class MoveStep {

        private int[] points;
        private AnimatorSet animatorSet;

        public MoveStep(int[] points) {
            this.points = points;
            animatorSet = new AnimatorSet();

            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            Log.e(tag, "animatin from x: " + startPosition[0] + ", y: " + startPosition[1] + " to x:  " + points[0] + " ,y: " + points[1]);
            ObjectAnimator moveX = ObjectAnimator.ofFloat(view, "translationX", 0, points[0] - startPosition[0]);
            moveX.setRepeatCount(0);

            ObjectAnimator moveY = ObjectAnimator.ofFloat(view, "translationY", 0, points[1] - startPosition[1]);
            moveY.setRepeatCount(0);
            ObjectAnimator rotate = ObjectAnimator.ofFloat(view, "rotation", 0f, 90f);
            ObjectAnimator scaleX;
            ObjectAnimator scaleY;
            // The scale target depends only on startPosition. x of 0 with y above 80 grows the
            // view to 1.1, two negative coordinates shrink it to 0.8, and anything else returns it
            // to 1. With one value given, each scale runs from the view's current scale.
            if(startPosition[1] > 80 && startPosition[0] == 0 ) {
                scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.1f);
                scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.1f);
            }
            else if(startPosition[1] < 0 && startPosition[0] < 0) {
                scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.8f);
                scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.8f);
            }
            else {
                 scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f);
                 scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f);
            }

            animatorSet.playTogether(moveX, moveY, rotate,scaleX,scaleY);
            animatorSet.setDuration(stepDuration);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setLayerType(View.LAYER_TYPE_NONE, null);

                }
            });
        }

        public AnimatorSet getAnimatorSet() {
            return animatorSet;
        }
    }
}
