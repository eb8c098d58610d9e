package com.torvevia.crystalreports.designer.core.property;

import java.text.MessageFormat;
import java.util.Arrays;

/**
 * A message made of a resource pattern and the arguments filled into it.
 */
public class ResourceMessage {

	private final String pattern;

	private final Object[] arguments;

	/**
	 * @param pattern the resource text, a {@link MessageFormat} pattern
	 * @param arguments the values for the pattern's placeholders
	 */
	public ResourceMessage(String pattern, Object... arguments) {
		this.pattern = pattern;
		// Null arguments become an empty array, so the length sums in getString need no null
		// check.
		this.arguments = arguments == null ? new Object[0] : arguments;
	}

	public String getPattern() {
		return pattern;
	}

	public Object[] getArguments() {
		// A copy, so callers cannot change the message's arguments.
		return arguments.clone();
	}

	/**
	 * @return the message with its arguments filled in
	 */
	public String getString() {
		return getString(new Object[0]);
	}

	/**
	 * @return the message with its arguments filled in, followed by the given ones
	 */
	public String getString(Object... more) {
		// With a null pattern there is nothing to format, whatever arguments are given.
		if (pattern == null) {
			return null;
		}
		// The message's own arguments come first and the extra ones follow. For example, pattern
		// "{0} of {1}" with argument 3 and extra 5 gives "3 of 5".
		Object[] all = new Object[arguments.length + more.length];
		System.arraycopy(arguments, 0, all, 0, arguments.length);
		System.arraycopy(more, 0, all, arguments.length, more.length);
		// With no arguments the pattern is returned untouched, so MessageFormat never reads its
		// quotes or braces.
		if (all.length == 0) {
			return pattern;
		}
		return MessageFormat.format(pattern, all);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ResourceMessage)) {
			return false;
		}
		ResourceMessage other = (ResourceMessage) obj;
		// String.valueOf makes two null patterns equal rather than throwing.
		return String.valueOf(pattern).equals(String.valueOf(other.pattern)) && Arrays.equals(arguments, other.arguments);
	}

	@Override
	public int hashCode() {
		// Hashes the pattern alone. Messages that are equal share a pattern, so this stays
		// consistent with equals.
		return String.valueOf(pattern).hashCode();
	}

	@Override
	public String toString() {
		return getString();
	}
}
