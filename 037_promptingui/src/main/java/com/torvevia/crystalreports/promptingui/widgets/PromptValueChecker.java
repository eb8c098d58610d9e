package com.torvevia.crystalreports.promptingui.widgets;

/**
 * Base class for a prompt picker's validation scheme. This is the
 * problem-detecting complement to a prompt's raw value constraints.
 * 
 */ 
abstract class PromptValueChecker<T> {
	
	/**
	 * Returns null for an acceptable value; any non-null result marks the picker as having a
	 * problem.
	 */
	abstract PromptValueProblem check(T value);
	
}
