package com.torvevia.crystalreports.designer.core.problems;

import java.util.List;

/**
 * Something that can have problems.
 */
public interface IProblemProvider {

	/**
	 * @return the current problems, or null when there are none
	 */
	List<IProblem> getProblems();
}
