package com.torvevia.crystalreports.designer.core.filter;

import com.torvevia.crystalreports.designer.core.resources.CoreResources;

/**
 * The comparison of a condition between its field and its values.
 */
public final class Operator extends AbstractFilterItem {

	/**
	 * The values are indexes into getChoices, so the order of these constants and of the names
	 * there must match.
	 */
	public static final int EQUAL = 0;
	public static final int NOT_EQUAL = 1;
	public static final int LESS = 2;
	public static final int LESS_OR_EQUAL = 3;
	public static final int GREATER = 4;
	public static final int GREATER_OR_EQUAL = 5;
	public static final int BETWEEN = 6;
	public static final int NOT_BETWEEN = 7;
	public static final int ONE_OF = 8;
	public static final int NOT_ONE_OF = 9;
	public static final int STARTS_WITH = 10;
	public static final int NOT_STARTS_WITH = 11;
	public static final int LIKE = 12;
	public static final int NOT_LIKE = 13;
	public static final int IN_PERIOD = 14;
	public static final int NOT_IN_PERIOD = 15;

	private int value;

	public Operator(int value) {
		// A value outside 0..15 throws IllegalArgumentException, so every Operator holds a valid
		// index into getChoices.
		check(value);
		this.value = value;
	}

	private static void check(int value) {
		if (value < EQUAL || value > NOT_IN_PERIOD) {
			throw new IllegalArgumentException(String.valueOf(value));
		}
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		check(value);
		int old = this.value;
		this.value = value;
		// The values are boxed, so setting the same value again fires nothing.
		firePropertyChange(CHANGED, Integer.valueOf(old), Integer.valueOf(value));
	}

	public boolean isEqual() {
		return value == EQUAL;
	}

	public boolean isBetween() {
		return value == BETWEEN || value == NOT_BETWEEN;
	}

	public boolean isList() {
		return value == ONE_OF || value == NOT_ONE_OF;
	}

	/**
	 * @return whether the operator is the negation of another
	 */
	public boolean isNegated() {
		return value == NOT_EQUAL || value == NOT_BETWEEN || value == NOT_ONE_OF || value == NOT_STARTS_WITH
				|| value == NOT_LIKE || value == NOT_IN_PERIOD;
	}

	/**
	 * @return the operator that holds where this one does not
	 */
	public Operator negate() {
		// The ordering operators are negated explicitly because a negation is not their paired
		// neighbour; for example, LESS (2) negates to GREATER_OR_EQUAL (5), not LESS_OR_EQUAL (3).
		switch (value) {
		case LESS: return new Operator(GREATER_OR_EQUAL);
		case LESS_OR_EQUAL: return new Operator(GREATER);
		case GREATER: return new Operator(LESS_OR_EQUAL);
		case GREATER_OR_EQUAL: return new Operator(LESS);
		// For example, BETWEEN (6) gives NOT_BETWEEN (7), and NOT_LIKE (13) gives LIKE (12).
		default:
			// the others come in pairs: an operator and its negation
			return new Operator(value % 2 == 0 ? value + 1 : value - 1);
		}
	}

	/**
	 * @return the names of all operators, as shown to choose from, in the order of their values
	 */
	public String[] getChoices() {
		// A new array is built from the current resources on each call, so changing it affects no
		// one else.
		return new String[] {CoreResources.core_element_datafilter_equal, CoreResources.core_element_datafilter_notequal,
				CoreResources.core_element_datafilter_less, CoreResources.core_element_datafilter_lessorequal,
				CoreResources.core_element_datafilter_greater, CoreResources.core_element_datafilter_greaterorequal,
				CoreResources.core_element_datafilter_between, CoreResources.core_element_datafilter_notbetween,
				CoreResources.core_element_datafilter_inlist, CoreResources.core_element_datafilter_notinlist,
				CoreResources.core_element_datafilter_startswith, CoreResources.core_element_datafilter_notstartswith,
				CoreResources.core_element_datafilter_like, CoreResources.core_element_datafilter_notlike,
				CoreResources.core_element_datafilter_inperiod, CoreResources.core_element_datafilter_notinperiod};
	}

	/**
	 * @return the name of the operator, as shown
	 */
	public String getStringValue() {
		// The value is always within 0..15 because of check, so this index stays in range.
		return getChoices()[value];
	}

	/**
	 * Sets the operator by its name, one of {@link #getChoices()}; an unknown name changes nothing.
	 */
	public void setValueFromString(String name) {
		String[] choices = getChoices();
		for (int i = 0; i < choices.length; i++) {
			// Null choices are skipped and the first matching name wins; setValue fires the
			// change.
			if (choices[i] != null && choices[i].equals(name)) {
				setValue(i);
				return;
			}
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Operators are equal by value alone, and hashCode returns the value to match.
		return obj instanceof Operator && ((Operator) obj).value == value;
	}

	@Override
	public int hashCode() {
		return value;
	}

	@Override
	public String toString() {
		return getStringValue();
	}
}
