package com.torvevia.crystalreports.promptingui.widgets;

/**
 * Helper to manage the state of the picker problem controller
 */
class PromptProblemManager {

	private final IProblemAwarePicker picker;
	private final PromptProblemDecorator decorator;

	private PromptValueProblem problem;

	public PromptProblemManager(IProblemAwarePicker picker,
			PromptProblemDecorator decorator) {
		this.picker = picker;
		this.decorator = decorator;
		assert(null != this.picker);
	}

	protected IProblemAwarePicker getPicker() {
		return picker;
	}

	public void checkForErrors () 
	{
		PromptValueChecker valueChecker = picker.getValueChecker();
		if (null != valueChecker) {
			// The checker gets getPickerValue, which is null in the NONE state, so checkers must
			// accept null.
			setProblem(valueChecker.check(picker.getPickerValue()));
		} else {
			setProblem(null);
		}
	}
	
	/**
	 * Update the current state with the given error object. Note that null is a valid error object to pass in, 
	 * and corresponds to no error.
	 * @param problem
	 */
	protected final void setProblem(PromptValueProblem problem) {
		// A null-to-null change is skipped, but any non-null problem, even one equal to the
		// current one, triggers a decorator update.
		if (this.problem == null && problem == null)
			return;
		this.problem = problem;
		decorator.update(this);
	}
	
	public final PromptValueProblem getProblem() {
		return problem;
	}

	public final boolean hasProblem() {
		return getProblem() != null;
	}

	public void dispose() {
		if (decorator != null) {
			decorator.dispose();
		}
	}
}
