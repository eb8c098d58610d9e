package com.torvevia.crystalreports.promptingui.widgets;

/**
 * ValueChecker that can limit the value within a range.
 * 
 * If the user chooses to null out the value, always return ok.
 * A missing value that is required is reported with the prompt string,
 * a value outside the range is reported with the error string.
 */
public class BoundedValueChecker<T extends Comparable> extends PromptValueChecker<T>
{
    private T minValue;
    private T maxValue;
    private String error;
    private String prompt;
    private PromptPicker picker;
    
    /**
     * Create a new bound checker.
     * 
     * @param picker        The picker whose value is checked
     * @param minValue      The smallest value acceptable, or null for no minimum constraint
     * @param maxValue      The biggest value acceptable, or null for no maximum constraint
     * @param prompt        A string explaining the prompt, e.g. "Please enter a value in the range 1 to 100".
     * @param error         A string explaining that the value is not in the range, e.g. "The value is not between 1 and 100".
     */
    public BoundedValueChecker(PromptPicker picker, T minValue, T maxValue, String prompt, String error)
    {
    	this.error = error;
    	this.prompt = prompt;
    	this.maxValue = maxValue;
    	this.minValue = minValue;
    	this.picker = picker;
    }
    
	@Override
	PromptValueProblem check(T currentValue) {
        // A value the user explicitly set to null passes before any range or required check.
        if (picker.isSetToNull()) {
            return null; //Nulls are always accepted.
        }
        if (null == currentValue) {
		// Empty values are only accepted when the prompt says so, either
		// because it is optional, or because the prompt allows range values.
			if (picker.getPrompt()
					.getAllowRangeValue()) {
				return null;
			}
			if (!picker.getPrompt()
					.getValueRequired()) {
				return null;
			}
			return PromptValueProblem.createFrom(prompt);
		}
		// Bounds are inclusive: for a 1 to 100 range, 1 and 100 pass and 0 or 101 report the error
		// string. A null bound means no limit on that side.
		if (minValue != null && currentValue.compareTo(minValue) < 0) {
			return PromptValueProblem.createFrom(error);
		}
		if (maxValue != null && currentValue.compareTo(maxValue) > 0) {
			return PromptValueProblem.createFrom(error);
		}
		return null;
	}

}
