/*
 * Names the marker type and attribute keys that formula problem markers use to record their
 * formula and positions within that formula's text.
 */
package com.torvevia.crystalreports.designer.formulapage.configuration;

public interface MarkerPropertyConstants {

	/**
	 * Marker type used both to create problem markers and to find them again on the document's
	 * resource.
	 */
	public static final String FORMULA_PROBLEM = "com.torvevia.crystalreports.designer.formulapage.formula.problem";

	public static final String FORMULA_NAME = "formulaName";
	public static final String FORMULA_PARITION_TYPE = "formulaPartitionType";
	public static final String FORMULA_LINE_NUMBER = "formulaLineNumber";
	public static final String FORMULA_CHAR_START = "formulaCharStart";
	public static final String FORMULA_CHAR_END = "formulaCharEnd";

}
