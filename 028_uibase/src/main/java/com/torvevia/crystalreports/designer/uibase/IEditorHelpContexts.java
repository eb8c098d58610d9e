/*
 * Holds the help context IDs for the designer's pages, views, dialogs, preference pages and format
 * property pages as string constants. Each value is the package name followed by a lowercase key.
 */
package com.torvevia.crystalreports.designer.uibase;

/**
 * Fields declared in an interface are implicitly public, static and final. They are compile-time
 * constants, so their values are copied into the classes that use them, and changing a value means
 * rebuilding those classes.
 */
public interface IEditorHelpContexts
{
    /**
     * Defines help context IDs for ReportDocument pages and parts.
     */

    final static String LAYOUT_PAGE = "com.torvevia.crystalreports.designer.uibase.layout_page"; //$NON-NLS-1$

    final static String PREVIEW_PAGE = "com.torvevia.crystalreports.designer.uibase.preview_page"; //$NON-NLS-1$

    final static String FORMULA_PAGE = "com.torvevia.crystalreports.designer.uibase.formula_page"; //$NON-NLS-1$

    /**
     * The key extends the formula page key with a record filter suffix.
     */
    final static String FORMULA_PAGE_RECORD_FILTER = "com.torvevia.crystalreports.designer.uibase.formula_page_record_filter"; //$NON-NLS-1$

    /**
     * Unlike its neighbours, this value ends at the trailing underscore with no page name after
     * it.
     */
    final static String FORMULA_PAGE_FUNCTION = "com.torvevia.crystalreports.designer.uibase.formula_page_"; //$NON-NLS-1$

    final static String DATA_PAGE = "com.torvevia.crystalreports.designer.uibase.data_page"; //$NON-NLS-1$

    final static String DATABASE_EXPLORER = "com.torvevia.crystalreports.designer.uibase.database_explorer"; //$NON-NLS-1$

    final static String FIELD_EXPLORER = "com.torvevia.crystalreports.designer.uibase.field_explorer"; //$NON-NLS-1$

    final static String PROPERTY_SHEET = "com.torvevia.crystalreports.designer.uibase.property_sheet"; //$NON-NLS-1$

    final static String OUTLINE_PAGE = "com.torvevia.crystalreports.designer.uibase.outline_page"; //$NON-NLS-1$

    final static String NAVIGATOR_VIEW = "com.torvevia.crystalreports.designer.uibase.navigator_view"; //$NON-NLS-1$

    final static String RECORD_SORTING_DIALOG = "com.torvevia.crystalreports.designer.uibase.sorting_dialog"; //$NON-NLS-1$

    final static String RECORD_FILTERING_DIALOG = "com.torvevia.crystalreports.designer.uibase.filtering_dialog"; //$NON-NLS-1$

    /**
     * The constant name and the key differ: the key is the set datasource location dialog.
     */
    final static String FIELD_MAPPING_DIALOG = "com.torvevia.crystalreports.designer.uibase.set_datasource_location_dialog"; //$NON-NLS-1$

    /**
     * The key names the SQL query dialog, not the constant's wording.
     */
    final static String SHOW_SQL_DIALOG = "com.torvevia.crystalreports.designer.uibase.sql_query_dialog"; //$NON-NLS-1$

    final static String MAIN_PREFERENCES_PAGE = "com.torvevia.crystalreports.designer.uibase.crystal_reports_preferences"; //$NON-NLS-1$

    /**
     * Each preference page key has a shared crystal_reports prefix, with the engine, formula and
     * connections pages adding their own suffix after it.
     */
    final static String ENGINE_PREFERENCES_PAGE = "com.torvevia.crystalreports.designer.uibase.crystal_reports_engine_preferences"; //$NON-NLS-1$

    final static String FORMULA_EDITOR_PREFERENCES_PAGE = "com.torvevia.crystalreports.designer.uibase.crystal_reports_formula_preferences"; //$NON-NLS-1$

    final static String CONNECTIONS_PREFERENCES_PAGE = "com.torvevia.crystalreports.designer.uibase.crystal_reports_connections_preferences"; //$NON-NLS-1$

    final static String PARAMETER_LIST_DIALOG = "com.torvevia.crystalreports.designer.uibase.parameter_dialog"; //$NON-NLS-1$

    /**
     * The key refers to the specified order dialog rather than to custom grouping.
     */
    final static String CUSTOM_GROUPING_DIALOG = "com.torvevia.crystalreports.designer.uibase.specified_order_dialog"; //$NON-NLS-1$

    final static String SUBREPORT_LINKS_DIALOG = "com.torvevia.crystalreports.designer.uibase.subreport_links_dialog"; //$NON-NLS-1$

    final static String NUMBER_PROPERTIES_PAGE = "com.torvevia.crystalreports.designer.uibase.number_properties_page"; //$NON-NLS-1$

    final static String CURRENCY_PROPERTIES_PAGE = "com.torvevia.crystalreports.designer.uibase.currency_properties_page"; //$NON-NLS-1$

    final static String DATE_PROPERTIES_PAGE = "com.torvevia.crystalreports.designer.uibase.date_properties_page"; //$NON-NLS-1$

    /**
     * Every format property page key ends in properties_page, with the format kind before it.
     */
    final static String DATE_SEPARATOR_PROPERTIES_PAGE = "com.torvevia.crystalreports.designer.uibase.date_separators_properties_page"; //$NON-NLS-1$

    final static String DAY_OF_WEEK_PROPERTIES_PAGE = "com.torvevia.crystalreports.designer.uibase.day_of_week_properties_page"; //$NON-NLS-1$

    final static String TIME_PROPERTIES_PAGE = "com.torvevia.crystalreports.designer.uibase.time_properties_page"; //$NON-NLS-1$

    /**
     * The key puts time before am_pm, unlike the constant name.
     */
    final static String AM_PM_PROPERTIES_PAGE = "com.torvevia.crystalreports.designer.uibase.time_am_pm_properties_page"; //$NON-NLS-1$

    final static String DATETIME_PROPERTIES_PAGE = "com.torvevia.crystalreports.designer.uibase.date_time_properties_page"; //$NON-NLS-1$

    /**
     * The //$NON-NLS-1$ marker tells Eclipse string externalisation tooling that the literal on
     * this line is not text to be translated.
     */
    final static String FORMATTING_EXPERT_DIALOG = "com.torvevia.crystalreports.designer.uibase.formatting_expert_dialog"; //$NON-NLS-1$
}
