package com.torvevia.crystalreports.promptingui.widgets;

/**
 * What is wrong with the value of a picker, described for the user.
 */
public final class PromptValueProblem {

	private final String description;

	/**
	 * Instances come only through createFrom, and the description is kept as given.
	 */
	private PromptValueProblem(String description) {
		this.description = description;
	}

	public static PromptValueProblem createFrom(String description) {
		return new PromptValueProblem(description);
	}

	public String getDescription() {
		return description;
	}
}
