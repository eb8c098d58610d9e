package com.torvevia.crystalreports.designer.core.problems;

/**
 * A problem found in a report, such as a field a chart can not use.
 */
public interface IProblem {

	/**
	 * @return the text shown to the user
	 */
	String getDescription();

	/**
	 * @return an id that is the same for problems that are the same, to find a problem again
	 */
	String getId();
}
