/*
 * A problem carrying nothing but its text: that text serves as description, id and string form,
 * and equality compares it.
 */
package com.torvevia.crystalreports.designer.core.problems;

/**
 * A problem made of its description alone; the description is also its id.
 */
public class DescriptionOnlyProblem implements IProblem {

	private final String description;

	public DescriptionOnlyProblem(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public String getId() {
		return description;
	}

	@Override
	public boolean equals(Object obj) {
		// The exact class check means an ElementProblem never equals a DescriptionOnlyProblem with
		// the same text; a null description compares as "null".
		return obj instanceof DescriptionOnlyProblem && getClass() == obj.getClass()
				&& String.valueOf(description).equals(String.valueOf(((DescriptionOnlyProblem) obj).description));
	}

	@Override
	public int hashCode() {
		return String.valueOf(description).hashCode();
	}

	@Override
	public String toString() {
		return description;
	}
}
