package com.torvevia.crystalreports.rcputilities.transitions;

import com.torvevia.crystalreports.rcputilities.Utilities;

import org.eclipse.swt.widgets.Display;

/**
 * An animation: a step run with the fraction of the time passed (0 to 1) on the UI thread every
 * few milliseconds. Where the platform does not animate, or off the UI thread, run jumps straight
 * to the end.
 */
public abstract class Transition {

    /** Milliseconds between two frames. */
    private static final int FRAME_TIME = 20;

    /** Default length of an animation, in milliseconds. */
    protected static final int DEFAULT_DURATION = 250;

    private final int duration;

    private Runnable finalizer;

    /** Counts runs, so a frame of a cancelled or restarted run does nothing. */
    private int generation;

    private long startTime;

    protected Transition(int duration) {
        this.duration = duration;
    }

    /** Sets what runs once the animation has reached its end (not when it is cancelled). */
    public void setFinalizer(Runnable finalizer) {
        this.finalizer = finalizer;
    }

    /** Starts the animation from the beginning. */
    public void run() {
        // Bumping the generation makes any frame still pending from an earlier run return without
        // stepping.
        final int run = ++generation;
        final Display display = Display.getCurrent();
        // Off the UI thread Display.getCurrent() is null, so the end state is applied at once on
        // the calling thread.
        if (display == null || !Utilities.platformSupportsAnimation() || duration <= 0) {
            finish();
            return;
        }
        startTime = System.currentTimeMillis();
        step(0.0);
        display.timerExec(FRAME_TIME, new Runnable() {
            public void run() {
                if (run != generation) {
                    return;
                }
                // For example, 100 ms into a 250 ms run gives 0.4.
                double fraction = (System.currentTimeMillis() - startTime) / (double) duration;
                // The last frame is always exactly 1.0 through finish, even when the timer fires
                // late.
                if (fraction >= 1.0) {
                    finish();
                } else {
                    step(fraction);
                    display.timerExec(FRAME_TIME, this);
                }
            }
        });
    }

    private void finish() {
        // Stops any frame already queued from stepping after the end.
        generation++;
        step(1.0);
        if (finalizer != null) {
            finalizer.run();
        }
    }

    /** Stops the animation where it is; the finalizer does not run. */
    public void cancel() {
        generation++;
    }

    /** Stops the animation and rewinds it to its first frame. */
    public void reset() {
        cancel();
        // Rewinds at once, on the calling thread.
        step(0.0);
    }

    /**
     * Shows the animation at the given point.
     * @param fraction from 0 (start) to 1 (end)
     */
    protected abstract void step(double fraction);
}
