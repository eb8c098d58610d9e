package com.torvevia.crystalreports.designer.core.problems;

/**
 * A problem of one element of the report, described by its message.
 */
public class ElementProblem extends DescriptionOnlyProblem {

	public ElementProblem(String description) {
		// Equality and id come from the description alone.
		super(description);
	}
}
