/*
 * A fixed pair of two values, created only through make so that the type arguments are inferred.
 */
package com.torvevia.integration.shared;

/**
 * Two values held together.
 */
public final class Pair<A, B> {

	private final A fst;
	private final B snd;

	private Pair(A fst, B snd) {
		this.fst = fst;
		this.snd = snd;
	}

	public static <A, B> Pair<A, B> make(A fst, B snd) {
		return new Pair<A, B>(fst, snd);
	}

	public A fst() {
		return fst;
	}

	public B snd() {
		return snd;
	}
}
