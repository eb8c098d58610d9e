package com.torvevia.crystalreports.rcputilities.transitions;

/**
 * Several transitions run as one.
 */
public final class CompoundTransition extends Transition {

    private final Transition[] transitions;

    private CompoundTransition(Transition[] transitions) {
        // Only this transition's duration and timer drive the parts. Their own durations and
        // finalizers are never used, since only their step is called.
        super(DEFAULT_DURATION);
        this.transitions = transitions;
    }

    /** @return a transition stepping all the given ones together. */
    public static Transition concurrent(Transition... transitions) {
        return new CompoundTransition(transitions);
    }

    @Override
    protected void step(double fraction) {
        for (Transition t : transitions) {
            t.step(fraction);
        }
    }
}
