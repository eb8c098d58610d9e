/*
 * Each public static String field stays null until the static initializer at the end of the class
 * runs, and callers then read the fields directly. A field with no matching key in the bundle gets
 * a missing-message text from NLS instead of its description.
 */
package com.torvevia.crystalreports.designer.uibase.resources;

import org.eclipse.osgi.util.NLS;

/**
 * Descriptions of the report features the designer cannot edit, loaded through NLS from the
 * UnsupportedFeatureResources properties bundle (key = field name).
 */
public final class UnsupportedFeatureResources extends NLS
{
	/**
	 * Base name given to NLS; it must match the package path and name of the properties file, or
	 * no field gets its text.
	 */
	private static final String BUNDLE_NAME = "com.torvevia.crystalreports.designer.uibase.resources.UnsupportedFeatureResources"; //$NON-NLS-1$

	/**
	 * Private, because the class only holds static fields.
	 */
	private UnsupportedFeatureResources()
	{
	}

	/**
	 * Each field name must equal its bundle key exactly, case included, so renaming a field
	 * without its key breaks that lookup.
	 */
	public static String Alerts;
	public static String BusinessView;
	public static String ChartsChartTexturesAndPictures;
	public static String ChartsCrosstabOrGroup;
	public static String CommandTables;
	public static String Data;
	public static String FieldObjectsSqlExpressionFields;
	public static String FlashObject;
	public static String GeographicMaps;
	public static String ObjectPropertiesLockSizePosition;
	public static String ObjectPropertiesReadOnly;
	public static String OLAP;
	public static String OleObjects;
	public static String OriginalOrderGrouping;
	public static String DynamicCascadingPrompts;
	public static String ReadOnlyReport;
	public static String ReposisObject;
	public static String ReportsWithVBSyntaxFormulas;
	public static String SubreportsReimport;
	public static String TextObjects;
	public static String WebPagination;
	public static String InteractiveSorting;
	public static String EnhancedCrosstabFeatures;
	public static String generic;

	/**
	 * Runs once when the class loads, so the first read of any field already sees the loaded text.
	 */
	static
	{
		NLS.initializeMessages(BUNDLE_NAME, UnsupportedFeatureResources.class);
	}
}
