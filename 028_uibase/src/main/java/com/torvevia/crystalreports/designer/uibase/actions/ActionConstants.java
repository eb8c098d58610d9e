/*
 * Collects string ids for formula editor actions, text formatting actions, the format painter and
 * the editor page views, so that every class referencing this interface uses identical keys.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

/**
 * Holds action-related ids.
 */
public interface ActionConstants
{
	// -- Formula Editor constants -----------------------------------------------------------------

	public static final String FORMULA_TOGGLE_COMMENT = "com.torvevia.crystalreports.designer.formulapage.actions.toggle.comment";
	/**
	 * These share the formulapage.actions prefix with the toggle-comment id, so all three belong
	 * to the formula page.
	 */
	public static final String GO_TO_DEFINITION = "com.torvevia.crystalreports.designer.formulapage.actions.go.to.definition";
	public static final String FORMULA_HELP = "com.torvevia.crystalreports.designer.formulapage.actions.help";

	// Text format action constants

	public static final String bold = "com.torvevia.crystalreports.designer.actions.bold";
	/**
	 * The text-format ids all sit under the designer.actions prefix; each value is distinct, so
	 * one id never resolves to two actions.
	 */
	public static final String italic = "com.torvevia.crystalreports.designer.actions.italic";
	public static final String underline = "com.torvevia.crystalreports.designer.actions.underline";
	public static final String alignLeft = "com.torvevia.crystalreports.designer.actions.alignLeft";
	public static final String alignRight = "com.torvevia.crystalreports.designer.actions.alignRight";
	public static final String alignCenter = "com.torvevia.crystalreports.designer.actions.alignCenter";
	public static final String alignJustified = "com.torvevia.crystalreports.designer.actions.alignJustified";
	public static final String fontSize = "com.torvevia.crystalreports.designer.actions.fontSize";
	public static final String fontName = "com.torvevia.crystalreports.designer.actions.fontName";
	public static final String fontColour = "com.torvevia.crystalreports.designer.actions.fontColour";
	public static final String backgroundColour = "com.torvevia.crystalreports.designer.actions.backgroundColour";

	/**
	 * Border type uses the same designer.actions namespace as the font and colour ids above.
	 */
	public static final String borderType = "com.torvevia.crystalreports.designer.actions.borderType";

	/**
	 * This id lies outside the designer.actions namespace, so matching by that prefix will not
	 * find it.
	 */
	public static final String FORMAT_PAINTER = "com.torvevia.crystalreports.formatpainter";

	/**
	 * These ids switch the editor between its layout, formula, data, editable preview and reading
	 * pages, each under the view prefix.
	 */
	public static final String viewLayoutPage = "com.torvevia.crystalreports.designer.actions.view.layout.page";
	public static final String viewFormulaPage = "com.torvevia.crystalreports.designer.actions.view.formula.page";
	public static final String viewDataPage = "com.torvevia.crystalreports.designer.actions.view.data.page";
	public static final String viewEditablePreviewPage = "com.torvevia.crystalreports.designer.actions.view.editablepreview.page";
	public static final String viewReadingPage = "com.torvevia.crystalreports.designer.actions.view.reading.page";
}
