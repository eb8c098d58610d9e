/*
 * Holds the user-visible strings of the UI base as public static String fields, filled from a
 * properties bundle by the Eclipse NLS mechanism. The static initializer at the bottom runs when
 * the class is first touched. NLS.initializeMessages then reads the bundle and, by reflection,
 * gives each field the value stored under the key with the same name. Callers just read a field
 * such as UIBaseResources.editor_button_ok and need no setup call, because any outside field
 * access first initializes the class. The fields stay non-final because NLS writes them after
 * declaration, and the private constructor keeps the class from being instantiated.
 */
package com.torvevia.crystalreports.designer.uibase.resources;

import org.eclipse.osgi.util.NLS;

/**
 * Localized strings of the UI base, loaded through NLS from the
 * UIBaseResources properties bundle.
 */

@SuppressWarnings({"PMD.MissingStaticMethodInNonInstantiatableClass"})
public final class UIBaseResources extends NLS
{
	// Base name of the bundle, found through this class's class loader: NLS turns the dots into
	// slashes and loads UIBaseResources.properties next to this class, plus locale variants. For
	// locale de_CH it looks for UIBaseResources_de_CH.properties, then
	// UIBaseResources_de.properties, then the base file. A key found in a more specific file wins,
	// and a key missing there falls back to a less specific file. Moving the files without
	// updating this string leaves every field at its missing-message placeholder.
	private static final String BUNDLE_NAME = "com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources";

	// Private and empty because all state is static and is set by NLS on the class itself, so no
	// instance is needed to read a message.
	private UIBaseResources()
	{
	}
	
	// Each field below is matched to a bundle key by its exact, case-sensitive name, not by its
	// position, so fields may be reordered freely but not renamed on their own. A field whose key
	// is missing is not left null. NLS stores a placeholder text naming the key and the bundle, so
	// the gap shows in the UI instead of throwing. A key in the properties file with no field here
	// does not stop loading.
	public static String about_dialog_about_box_title;
	public static String about_dialog_version_number_label;
	public static String about_dialog_version_build_label;
	public static String about_dialog_EULA_link;
	public static String about_dialog_TPL_link;
	public static String about_dialog_included_software;
	// Adding a message means adding a public static String field here and a key of the same name
	// to the base properties file. Locale files that lack the new key show the base file's text
	// until they are translated.
	public static String editor_data_filter_choose_list;
	public static String editor_data_filter_choose_between;
	public static String editor_data_filter_choose_value;
	public static String editor_data_filter_choose_field;
	public static String editor_data_wizard_preferences_connections;
	public static String editor_data_wizard_preferences_connection_name;
	public static String editor_data_wizard_preferences_connection_description;
	public static String editor_data_wizard_preferences_connection_delete;
	public static String editor_new;
	public static String editor_add_tables;
	public static String editor_create_table_link;
	public static String editor_show_sql_query_title;
	public static String editor_sql_query;
	public static String editor_subreport_prefix;
	public static String editor_reports_list;
	public static String editor_action_move_up;
	public static String editor_action_move_down;
	public static String editor_action_print_current_tooltip;
	public static String editor_action_emailing;
	public static String editor_action_email_our_apologies;
	public static String editor_action_email_not_supported;
	public static String editor_action_email_body;
	public static String editor_actions_undo;
	public static String editor_actions_redo;
	public static String editor_command_reportobject_modify_border_line_style;
	public static String editor_command_reportobject_resize;
	public static String editor_action_cut;
	public static String editor_action_delete;
	public static String editor_action_export_noFormats_text;
	public static String editor_action_export_noFormats_exception;
	public static String editor_action_export_preferences_title;
	public static String editor_action_export_preferences_defaultFormat;
	public static String editor_action_export_options_saveOptions;
	public static String editor_action_export_options_resetToDefault;
	// When a value contains argument slots such as {0}, callers fill them with NLS.bind or
	// MessageFormat, and reading the field directly shows the braces as typed. For example, if the
	// value read "Value must be at least {0}",
	// NLS.bind(editor_action_export_options_numberTooSmall, 5) would return "Value must be at
	// least 5". Binding returns a new string and leaves the field's value as it was.
	public static String editor_action_export_options_invalidValue;
	public static String editor_action_export_options_numberNotInteger;
	public static String editor_action_export_options_numberTooSmall;
	public static String editor_action_export_options_numberTooBig;
	public static String editor_action_export_options_numberNotInRange;
	public static String editor_action_export_options_stringTooShort;
	public static String editor_action_export_options_stringTooLong;
	public static String editor_action_export_options_stringLengthNotInRange;
	public static String editor_action_export_options_noComboSelection;
	public static String editor_action_export_options_noComboValues;
	public static String editor_action_export_options_cannotExportMultiplePageRanges;
	public static String editor_action_export_options_invalidProperty;
	public static String editor_action_export_options_invalidPageRangeData;
	public static String editor_action_export_options_errorSavingTitle;
	public static String editor_action_export_options_errorSavingProblemMessage;
	public static String editor_action_export_options_errorReadingOptions;
	public static String editor_action_export_options_reportAreas_wholeReport;
	public static String editor_action_export_options_clickForInfo;
	public static String editor_action_export_toApplication;
	public static String editor_action_export_toApplication_errorLaunching;
	public static String editor_action_export_toFile;
	public static String editor_action_export_toFile_tooltip;
	public static String editor_action_paste;
	public static String editor_action_select_all;
	public static String editor_action_redo;
	public static String editor_action_undo;
	public static String editor_action_find;
	public static String editor_action_bookmark;
	public static String editor_browse_data_table_item;
	public static String editor_button_ok;
	public static String editor_button_cancel;
	// The chart value-role labels (high, low, open, close, start, end, x, y, size) are separate
	// keys, so each language translates them one by one. A missing one shows its placeholder next
	// to translated siblings.
	public static String editor_chart_label_high;
	public static String editor_chart_label_low;
	public static String editor_chart_label_open;
	public static String editor_chart_label_close;
	public static String editor_chart_label_start;
	public static String editor_chart_label_end;
	public static String editor_chart_label_x;
	public static String editor_chart_label_y;
	public static String editor_chart_label_size;
	public static String editor_chart_category_label_placeholder;
	public static String editor_chart_data_axis_label_placeholder;
	public static String editor_chart_category_title_placeholder;
	public static String editor_chart_data_title_placeholder;
	public static String editor_chart_footnote_placeholder;
	public static String editor_chart_series_title_label_placeholder;
	public static String editor_chart_subtitle_placeholder;
	public static String editor_chart_title_placeholder;
	public static String editor_chart_legend_row_text;
	public static String editor_color_transparent;
	public static String editor_color_to_string;
	public static String editor_color_more;
	// The sixteen editor_color_cr_* fields hold the translated names of sixteen named colors.
	// editor_color_transparent, editor_color_to_string and editor_color_more above are separate
	// keys outside that set.
	public static String editor_color_cr_black;
	public static String editor_color_cr_white;
	public static String editor_color_cr_silver;
	public static String editor_color_cr_red;
	public static String editor_color_cr_yellow;
	public static String editor_color_cr_green;
	public static String editor_color_cr_blue;
	public static String editor_color_cr_purple;
	public static String editor_color_cr_fuchsia;
	public static String editor_color_cr_maroon;
	public static String editor_color_cr_navy;
	public static String editor_color_cr_olive;
	public static String editor_color_cr_teal;
	public static String editor_color_cr_aqua;
	public static String editor_color_cr_lime;
	public static String editor_color_cr_gray;
	public static String editor_common_true;
	public static String editor_common_false;
	public static String editor_common_formatnumber;
	// Unit words exist under several keys: editor_common_cm, inch and point here,
	// editor_preferences_centimeters, inches and points, the editor_text_dialog_settab_* fields,
	// and the editor_units_suffix_* fields further down. NLS loads each one on its own, so a
	// translation that changes one spelling must change the matching ones itself, because nothing
	// here links them.
	public static String editor_common_cm;
	public static String editor_common_inch;
	public static String editor_common_point;
	public static String editor_common_percent;
	public static String editor_command_reportobject_rebind;
	public static String editor_command_rename;
	public static String editor_command_move_group;
	public static String editor_crosstab_modify_row_height;
	public static String editor_crosstab_modify_column_width;
	public static String editor_data_browser_dialog_text;
	public static String editor_data_logon_user;
	public static String editor_data_logon_password;
	public static String editor_data_logon_title;
	public static String editor_data_logon_error;
	public static String editor_data_logon_server;
	public static String editor_data_page_hint1;
	public static String editor_dialogs_addnew;
	public static String editor_dialogs_edit_prompt_noHandlerExtensionFound;
	public static String editor_dialogs_report_details_title;
	public static String editor_dialogs_report_details_statistics;
	public static String editor_dialogs_report_details_label;
	public static String editor_error_layoutpartfactory_invalidmodel;
	public static String editor_error_paint_report;
	public static String editor_error_validate_report;
	public static String editor_error_paint_object;
	public static String editor_error_property_unknown;
	public static String editor_error_creating_reporteditor;
	public static String editor_error_invalid_tabstop;
	public static String editor_error_invalid_value_type;
	public static String editor_error_resolution_open_preferences;
	public static String editor_error_resolution_run_set_datasource;
	public static String editor_error_resolution_run_verify_database;
	public static String editor_error_resolution_dialog_title;
	public static String editor_error_resolution_dialog_sub_title;
	public static String editor_error_resolution_shell_title;
	public static String editor_file_conflict_title;
	public static String editor_file_conflict_msg;
	public static String editor_file_deleted_title;
	public static String editor_file_deleted_msg1;
	public static String editor_file_deleted_msg2;
	public static String editor_file_button_close;
	public static String editor_file_button_save;
	public static String editor_file_changed_title;
	public static String editor_file_changed_msg;
	public static String editor_format_painter;
	// Code-assist entries come as _label and _text pairs for do-while, if, if-else, select, while
	// and for. Each half is its own key, so a translation must supply both. If one half is
	// missing, it shows the NLS placeholder while its partner shows text.
	public static String editor_formula_codeassist_dowhile_label;
	public static String editor_formula_codeassist_dowhile_text;
	public static String editor_formula_codeassist_if_label;
	public static String editor_formula_codeassist_if_text;
	public static String editor_formula_codeassist_ifelse_label;
	public static String editor_formula_codeassist_ifelse_text;
	public static String editor_formula_codeassist_select_label;
	public static String editor_formula_codeassist_select_text;
	public static String editor_formula_codeassist_while_label;
	public static String editor_formula_codeassist_while_text;
	public static String editor_formula_codeassist_for_label;
	public static String editor_formula_codeassist_for_text;
	public static String editor_formula_codeassist_condition;
	public static String editor_formula_codeassist_variable;
	public static String editor_formula_codeassist_start;
	public static String editor_formula_codeassist_end;
	public static String editor_formula_codeassist_add_statement_comment;
	public static String editor_formula_filter_tooltip;
	public static String editor_formula_filter_current_formula_label;
	public static String editor_formula_filter_all_label;
	public static String editor_formula_filter_current_object_label;
	public static String editor_formula_filter_no_formatting_formulas_label;
	public static String editor_formula_filter_formatting_formulas_label;
	public static String editor_formula_filter_function_label;
	public static String editor_formula_filter_record_selection_label;
	public static String editor_formula_filter_running_total_label;
	public static String editor_formula_filter_none_label;
	public static String editor_formula_sorting_tooltip;
	public static String editor_formula_sorting_by_name;
	public static String editor_formula_sorting_by_type;
	public static String editor_formula_tooltip_description;
	public static String editor_formula_tooltip_arguments;
	public static String editor_formula_tooltip_returns;
	public static String editor_folding_label;
	public static String editor_formula_delete;
	public static String editor_formula_new;
	public static String editor_hint;
	public static String editor_info_emergencysave;
	public static String editor_menu_crystal_reports;
	public static String editor_modify_formula_text;
	public static String editor_modify_table_bounds;
	public static String editor_outline_display_field_text;
	public static String editor_outline_display_crosstab_summaryLabel;
	public static String editor_outline_display_crosstab_summaryCell;
	public static String editor_outline_display_crosstab_groupLabel;
	public static String editor_outline_display_crosstab_subtotalLabel;
	public static String editor_preferences_centimeters;
	public static String editor_preferences_inches;
	public static String editor_preferences_points;
	public static String editor_preferences_measurement_units;
	public static String editor_preferences_formula_editor;
	public static String editor_palette_control_group;
	public static String editor_palette_report_objects;
	public static String editor_palette_special_fields;
	public static String editor_palette_subreport;
	public static String editor_palette_text;
	public static String editor_palette_chart;
	public static String editor_palette_crosstab;
	public static String editor_palette_line;
	public static String editor_palette_group;
	public static String editor_palette_section;
	public static String editor_palette_box;
	public static String editor_palette_picture;
	public static String editor_palette_summary;
	public static String editor_palette_group_name;
	public static String editor_palette_special_fields_content_locale;
	public static String editor_palette_special_fields_data_date;
	public static String editor_palette_special_fields_data_time;
	public static String editor_palette_special_fields_data_time_zone;
	public static String editor_palette_special_fields_file_author;
	public static String editor_palette_special_fields_file_path_name;
	public static String editor_palette_special_fields_group_number;
	public static String editor_palette_special_fields_page_n_of_m;
	public static String editor_palette_special_fields_page_number;
	public static String editor_palette_special_fields_print_date;
	public static String editor_palette_special_fields_print_time;
	public static String editor_palette_special_fields_record_number;
	public static String editor_palette_special_fields_report_title;
	public static String editor_palette_special_fields_current_time_zone;
	public static String editor_palette_special_fields_current_user_id;
	public static String editor_palette_special_fields_current_user_name;
	public static String editor_palette_special_fields_file_creation_date;
	public static String editor_palette_special_fields_horizontal_page_number;
	public static String editor_palette_special_fields_modification_date;
	public static String editor_palette_special_fields_modification_time;
	public static String editor_palette_special_fields_print_time_zone;
	public static String editor_palette_special_fields_record_selection_formula;
	public static String editor_palette_special_fields_report_comments;
	public static String editor_palette_special_fields_total_page_count;
	public static String editor_preferences_autoresize;
	public static String editor_preferences_autoresize_enabled;
	public static String editor_preferences_formula_appearance_color_options;
	public static String editor_preferences_formula_appearance_highlight_matching_brackets;
	public static String editor_preferences_formula_appearance_matching_brackets_highlight;
	public static String editor_preferences_formula_appearance_line_separator_color;
	public static String editor_preferences_formula_color;
	public static String editor_preferences_formula_syntax_coloring;
	public static String editor_preferences_formula_syntax_coloring_bold;
	public static String editor_preferences_formula_syntax_coloring_italic;
	public static String editor_preferences_formula_syntax_coloring_keywords;
	public static String editor_preferences_formula_syntax_coloring_operator;
	public static String editor_preferences_formula_syntax_coloring_builtin_function_names;
	public static String editor_preferences_formula_syntax_coloring_custom_function_names;
	public static String editor_preferences_formula_syntax_coloring_strings;
	public static String editor_preferences_formula_syntax_coloring_report_fields;
	public static String editor_preferences_formula_syntax_coloring_comments;
	public static String editor_preferences_formula_syntax_coloring_other;
	public static String editor_preferences_formula_syntax_coloring_crystal_syntax;
	public static String editor_preferences_snapto;
	public static String editor_preferences_snapto_object;
	public static String editor_preferences_snapto_section;
	public static String editor_properties_table_property;
	public static String editor_properties_table_value;
	public static String editor_properties_value_customize;
	public static String editor_properties_numeric_format_dialog;
	public static String editor_properties_numeric_format_currency;
	public static String editor_properties_numeric_format_number;
	public static String editor_properties_numeric_format_sample;
	public static String editor_properties_numeric_format_positive;
	public static String editor_properties_numeric_format_negative;
	public static String editor_properties_date_format_dialog;
	public static String editor_properties_date_format_date;
	public static String editor_properties_date_format_day_of_week;
	public static String editor_properties_date_format_date_separator;
	public static String editor_properties_date_format_sample;
	public static String editor_properties_date_format_sample_generic;
	public static String editor_properties_date_format_sample_current_time;
	public static String editor_properties_time_format_dialog;
	public static String editor_properties_time_format_time;
	public static String editor_properties_time_format_ampm;
	public static String editor_properties_date_time_format_dialog;
	public static String editor_properties_date_time_format_date_time;
	public static String editor_statusline_file_readonly;
	public static String editor_statusline_file_writable;
	public static String editor_statusline_position;
	public static String editor_statusline_position_resize;
	public static String editor_statusline_position_move;
	public static String editor_statusline_position_cursor;
	public static String editor_statusline_selection_count_objects;
	public static String editor_statusline_selection_count_objects_in_sections;
	public static String editor_statusline_selection_section_element;
	public static String editor_statusline_condition_value_type;
	public static String editor_text_action_settabs;
	public static String editor_text_dialog_settabs;
	public static String editor_text_dialog_settab_cm;
	public static String editor_text_dialog_settab_inch;
	public static String editor_text_dialog_settab_point;
	public static String editor_text_dialog_alignment;
	public static String editor_text_dialog_alignment_left;
	public static String editor_text_dialog_alignment_right;
	public static String editor_text_dialog_alignment_center;
	public static String editor_text_dialog_alignment_decimal;
	public static String editor_text_dialog_set;
	public static String editor_text_dialog_delete;
	public static String editor_text_dialog_deleteall;
	// editor_units_suffix_twips has no counterpart among the editor_common_*, editor_preferences_*
	// or settab unit words above, so it is the only twips text in this class.
	public static String editor_units_suffix_centimeters;
	public static String editor_units_suffix_inches;
	public static String editor_units_suffix_points;
	public static String editor_units_suffix_twips;
	public static String editor_actions_openfile_tooltip;
	// Most error kinds from here on use a triple of keys ending in _title, _desc and _res. NLS
	// fills each member separately. A locale file may therefore translate two of them while the
	// third falls back to the base file's text or, if the base file also lacks it, to the
	// placeholder.
	public static String editor_error_about_resource_not_found_title;
	public static String editor_error_about_resource_not_found_desc;
	public static String editor_error_about_resource_not_found_res;
	public static String editor_error_engine_recycling_data_title;
	public static String editor_error_engine_recycling_data_desc;
	public static String editor_error_engine_recycling_data_res;
	public static String editor_error_reporting_no_saved_data_title;
	public static String editor_error_reporting_no_saved_data_desc;
	public static String editor_error_reporting_no_saved_data_res;
	public static String editor_error_reporting_business_view_title;
	public static String editor_error_reporting_business_view_desc;
	public static String editor_error_reporting_business_view_res;
	public static String editor_error_reporting_universe_title;
	public static String editor_error_reporting_universe_desc;
	public static String editor_error_reporting_universe_res;
	// This lone _desc entry sits beside the universe triple and has no _title or _res of its own.
	public static String editor_error_reporting_universe_designer_desc;
	public static String editor_error_reporting_dictionary_title;
	public static String editor_error_reporting_dictionary_desc;
	public static String editor_error_reporting_dictionary_res;
	public static String editor_error_reporting_file_not_found_title;
	public static String editor_error_reporting_file_not_found_desc;
	public static String editor_error_reporting_file_not_found_res;
	public static String editor_error_reporting_file_not_readable_title;
	public static String editor_error_reporting_file_not_readable_desc;
	public static String editor_error_reporting_file_not_readable_res;
	public static String editor_error_reporting_could_not_open_title;
	public static String editor_error_reporting_could_not_open_desc;
	public static String editor_error_reporting_could_not_open_res;
	// This triple is declared in the order desc, res, title rather than title, desc, res. The
	// order does not matter because NLS assigns by name, and the properties file may list the keys
	// in any order as well.
	public static String editor_error_reporting_inconsistent_report_definition_desc;
	public static String editor_error_reporting_inconsistent_report_definition_res;
	public static String editor_error_reporting_inconsistent_report_definition_title;
	public static String editor_error_reporting_install_corrupted_title;
	public static String editor_error_reporting_install_corrupted_desc;
	public static String editor_error_reporting_install_corrupted_res;
	public static String editor_error_reporting_page_size_title;
	public static String editor_error_reporting_page_size_desc;
	public static String editor_error_reporting_page_size_res;
	public static String editor_error_reporting_file_too_old_title;
	public static String editor_error_reporting_file_too_old_desc;
	public static String editor_error_reporting_file_too_old_res;
	public static String editor_error_reporting_file_too_new_title;
	public static String editor_error_reporting_file_too_new_desc;
	public static String editor_error_reporting_file_too_new_res;
	public static String editor_error_reporting_server_side_grouping_title;
	public static String editor_error_reporting_server_side_grouping_desc;
	public static String editor_error_reporting_server_side_grouping_res;
	public static String editor_error_reporting_crystal_query_title;
	public static String editor_error_reporting_crystal_query_desc;
	public static String editor_error_reporting_crystal_query_res;
	public static String editor_error_reporting_erorr_mailing_title;
	public static String editor_error_reporting_erorr_mailing_desc;
	public static String editor_error_reporting_erorr_mailing_res;
	public static String editor_error_reporting_need_more_data_title;
	public static String editor_error_reporting_need_more_data_desc;
	public static String editor_error_reporting_need_more_data_res;
	public static String editor_error_reporting_ufl_not_found_title;
	public static String editor_error_reporting_ufl_not_found_desc;
	public static String editor_error_reporting_ufl_not_found_res;
	public static String editor_error_reporting_subreport_links_title;
	public static String editor_error_reporting_subreport_links_desc;
	public static String editor_error_reporting_subreport_links_res;
	public static String editor_error_reporting_formula_compilation_title;
	public static String editor_error_reporting_formula_compilation_desc;
	public static String editor_error_reporting_formula_compilation_res;
	public static String editor_error_reporting_formula_evaluation_title;
	public static String editor_error_reporting_formula_evaluation_desc;
	public static String editor_error_reporting_formula_evaluation_res;
	public static String editor_error_reporting_not_a_report_title;
	public static String editor_error_reporting_not_a_report_desc;
	public static String editor_error_reporting_not_a_report_res;
	public static String editor_error_reporting_printing_title;
	public static String editor_error_reporting_printing_desc;
	public static String editor_error_reporting_printing_res;
	public static String editor_error_reporting_shell_title;
	public static String editor_error_reporting_dialog_title;
	public static String editor_error_reporting_dialog_sub_title;
	public static String editor_error_reporting_dialog_body_text;
	public static String editor_error_reporting_report_error;
	public static String editor_error_reporting_message_body;
	public static String editor_error_reporting_attach_report;
	public static String editor_error_reporting_show_error_details;
	public static String editor_error_reporting_error_details;
	public static String editor_error_reporting_copy_to_clipboard;
	public static String editor_action_copy;
	public static String editor_action_copy_tooltip;
	public static String editor_zoom_tooltip;
	public static String editor_zoom_pagewidth_tooltip;
	public static String editor_zoom_wholepage_tooltip;
	
	// From here the field names follow other patterns, some capitalized and some prefixed with a
	// class-like name. NLS ignores naming style and only compares names exactly. Creating_Page and
	// Creating_Page_2 are two unrelated keys, and a key written creating_page in the file would
	// not fill this field.
	public static String Creating_Page;
	
	public static String Creating_Page_2;
	
	public static String Drill_Field;
	
	public static String Drill_Field_Isolate;
	
	public static String Drill_Chart;
	
	public static String Drill_Chart_More;
	
	public static String Drill_ChartDialog_Msg;
	
	public static String Drill_ChartDialog_Title;
	
	public static String Loading_1;
	
	public static String Processing_File;
	
	// The ProgressMonitorDialog_* texts and the *ProgressUpdateManager_* texts are independent
	// keys even where their wording overlaps, e.g. ProgressMonitorDialog_Exporting_Progress and
	// ExportProgressUpdateManager_Exporting. Changing one in the properties file leaves the other
	// as it was.
	public static String ProgressMonitorDialog_Operation_In_Progress;
	
	public static String ProgressMonitorDialog_Loading_Progress;
	
	public static String ProgressMonitorDialog_Printing_Progress;
	
	public static String ProgressMonitorDialog_Exporting_Progress;
	
	public static String ProgressMonitorDialog_Formatting_Progress;
	
	public static String EngineProgressUpdateManager_Cancelling;
	
	public static String PrintProgressUpdateManager_Printing;
	
	public static String PrintProgressUpdateManager_Printing_Page;
	
	public static String PrintProgressUpdateManager_Formatting_Report;
	
	public static String ExportProgressUpdateManager_Exporting;
	
	public static String ExportDropDownAction_File_Is_Read_Only;
	
	public static String ExportDropDownAction_File_Not_Writable;
	
	public static String ExportDropDownAction_File_Problem;
	
	public static String ExportProgressUpdateManager_Exporting_Report;
	
	public static String ExportProgressUpdateManager_Processing_Page;
	
	// If these progress texts hold numbered slots, a translation may reorder them, since NLS.bind
	// places arguments by index. With a value of "Exporting page {0} of {1}",
	// NLS.bind(ExportProgressUpdateManager_Exporting_Page_N_of_M, 3, 10) yields "Exporting page 3
	// of 10". A translation may write {1} before {0} without any code change.
	public static String ExportProgressUpdateManager_Exporting_Record_N_of_M;
	
	public static String ExportProgressUpdateManager_Exporting_Page_N_of_M;
	
	public static String ExportProgressUpdateManager_Exporting_Page_N;
	
	public static String editor_warning_missing_fonts_short_version;
	
	public static String warning_original_order_grouping;
	
	public static String Eula_Window_Title;
	
	public static String Eula_Agreement_Text;
	
	public static String Eula_Disagreement_Text;
	
	// The EULA file names are bundle values like any other message, so each locale file can name
	// its own agreement file. A locale file without these keys inherits the base file's names, and
	// a bundle missing them entirely yields the placeholder text as the name.
	public static String Eula_File_Name;
	
	public static String Eula_RTF_File_Name;
	
	public static String editor_data_mapping_more;
	
	public static String editor_data_mapping_remove;
	
	public static String error_attaching_page;
	
	// ReportDetailsDialog_Statistics and editor_dialogs_report_details_statistics above are
	// distinct keys. NLS fills each from its own entry, so the two can hold different text.
	public static String ReportDetailsDialog_Statistics;
	
	public static String ReportDetailsDialog_Summary;
	
	public static String ReportPropertiesDialog_report_properties_title;
	
	public static String SummaryTab_Author;
	
	public static String SummaryTab_Comments;
	
	public static String SummaryTab_Keywords;
	
	public static String SummaryTab_Page_Orientation;
	
	public static String SummaryTab_Page_Size;
	
	public static String SummaryTab_Page_Size_Property;
	
	public static String SummaryTab_Printer_Message;
	
	public static String SummaryTab_Subject;
	
	public static String SummaryTab_Title;
	
	public static String InvalidInputException;
	
	public static String InvalidInputFactoryException;
	
	// Yes and No are matched with their capital letters, so the bundle keys must be spelled with
	// the same case or these fields get the placeholder.
	public static String Yes;
	
	public static String No;
	
	public static String Flash_Error_Title;
	
	public static String Flash_Error;
	
	public static String Flash_DownloadPrompt;
	
	public static String Flash_ActivateError;
	
	public static String Drop_Down_Box;
	
	public static String Formatting;
	
	public static String Processing_Page_1;
	
	public static String Save_Report_Title;
	
	public static String Unsaved_Changes_Prompt;
	
	public static String SplashHandler_version_label;
	
	// Runs once, during class initialization. The JVM starts this on the first outside read of any
	// field and guards it with its class-init lock, so concurrent first readers wait until loading
	// ends and then see the filled values. If no properties file is found, this call does not
	// throw, and every field receives its missing-message placeholder instead.
	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, UIBaseResources.class);
	}
}
