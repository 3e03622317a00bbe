/*
 * Moves a view along a list of points by chaining one translation segment per point into a single
 * AnimatorSet, and plays that chain pathSize times. Each segment reports to doneCallback when it
 * ends, and callback hears once, after the last run. Playback is driven through the
 * ScreenController methods: refresh() starts it, start() cancels it, and stop() resumes it. The
 * cancelled flag tells onAnimationEnd whether an end came from a cancel or from a finished run.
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

public class PathAnimator extends AnimatorListenerAdapter implements ScreenController {

    /**
     * Copied element by element from the caller. Each segment's starting offset is its point minus
     * these coordinates.
     */
    private int[] startPos = new int[2];
    private ConnectionListener callback;
    private ArrayList<int[]> path = new ArrayList<>();
    private View view;
    /**
     * How many times the whole chain is played, not how many points it has. onAnimationEnd
     * compares completedCount against it.
     */
    private int pathSize;
    private int duration;
    private Context context;
    /**
     * Counts finished, uncancelled runs of sequence. It is never reset, so once it reaches
     * pathSize, any later run goes straight to callback when it ends.
     */
    private int completedCount = 0;
    private String tag = "Salaami_animator";
    private AnimatorSet sequence = new AnimatorSet();
    private Boolean cancelled = false;
    private Boolean started = false;
    /**
     * Gets onAccepted(null) after every single segment, while callback hears only when all runs
     * are done.
     */
    ConnectionListener doneCallback;

    public PathAnimator(View view, int pathSize, int[] startPos, ArrayList<int[]> finalPos, int duration, Context context, ConnectionListener stepCallback, ConnectionListener callback){
        this.view = view;
        this.pathSize = pathSize;
        this.startPos[0] = startPos[0];
        this.startPos[1] = startPos[1];
        this.duration = duration;
        this.path = finalPos;
        this.callback = callback;
        this.context = context;
        this.doneCallback = stepCallback;
        buildSequence();

    }

    @Override
    public void start() {
        // Setting cancelled before cancel() matters: cancel() fires onAnimationEnd, which then
        // neither counts the run nor reports completion, and stop() runs it again.
        cancelled = true;
        sequence.cancel();
    }

    /**
     * Clears cancelled and replays the chain from its first segment, unless pathSize runs have
     * already finished. Called before any refresh(), it behaves like refresh().
     */
    @Override
    public void stop() {
        // in case the stop() triggered before the start of the animation
        if(started) {
            cancelled = false;
            if(completedCount < pathSize)
                sequence.start();
        }
        else
            refresh();
    }

    /**
     * Marks started, so that later stop() calls resume the chain instead of coming back here.
     */
    @Override
    public void refresh() {
        view.setVisibility(View.VISIBLE);
        cancelled = false;
        started = true;
        sequence.start();
    }

    public void buildSequence(){
        ArrayList<SegmentAnimator> animators = new ArrayList<>();
        for(int i=0; i<path.size(); i++){
            animators.add(new SegmentAnimator(path.get(i)));
        }
        view.setVisibility(View.VISIBLE);

        // Registers this object for the end of the whole chain, apart from each segment's own
        // listener.
        sequence.addListener(this);

        // Chains segment i before segment i+1, so with three points the view plays 0, then 1, then
        // 2. The last segment is only added with play.
        for (int i = 0; i < animators.size(); i++) {
            if (i == animators.size() - 1) {
                sequence.play(animators.get(i).getAnimatorSet());
            } else {
                sequence.play(animators.get(i).getAnimatorSet())
                        .before(animators.get(i+1).getAnimatorSet());
            }
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (cancelled) {
            return;
        }
        completedCount++;
        // Each end of the whole sequence counts one run. With pathSize 3 the sequence plays three
        // times, then callback fires once.
        if(completedCount < pathSize && !cancelled)
            stop();
        else
            callback.onAccepted(null);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
    }

    private class SegmentAnimator {

        private AnimatorSet animatorSet;
        private int[] pathPoint;

        public SegmentAnimator(int[] pathPoint) {
            this.pathPoint = pathPoint;

            animatorSet = new AnimatorSet();
            Log.e(tag, "animatin from x: " + startPos[0] + ", y: " + startPos[1] + " to x:  " + pathPoint[0] + " ,y: " + pathPoint[1]);
            // Starts offset by point minus startPos and slides back to translation 0. With
            // startPos (100, 200) and point (400, 260), the view starts 300 right and 60 down, so
            // every segment ends at the view's laid-out position.
            ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(view, "translationX", pathPoint[0]-startPos[0], 0);
            translationXAnim.setRepeatCount(0);
            ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(view, "translationY", pathPoint[1]-startPos[1], 0);
            translationYAnim.setRepeatCount(0);

            animatorSet.playTogether(translationXAnim, translationYAnim);
            animatorSet.setDuration(duration);

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    doneCallback.onAccepted(null);
                }
            });

        }

        public AnimatorSet getAnimatorSet(){
            return animatorSet;
        }
    }
}
