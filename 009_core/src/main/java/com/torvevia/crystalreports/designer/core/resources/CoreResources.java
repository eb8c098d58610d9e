/*
 * Holds the user-visible texts of the designer core as public static String fields that Eclipse's
 * NLS base class fills in from a properties bundle. The one static initializer passes the bundle
 * name and this class to NLS.initializeMessages. That call reflectively matches each eligible
 * field to the bundle entry with the same name and assigns its text. The JVM runs the initializer
 * the first time any field here is read, so every text is loaded together, once per class loader.
 * After that, callers read the fields as plain static fields.
 */
package com.torvevia.crystalreports.designer.core.resources;

import org.eclipse.osgi.util.NLS;

/**
 * Extends NLS only to reach its static loading machinery; nothing here overrides anything. The
 * class is final and its constructor private because all state is static and no instance is ever
 * needed. A subclass or an instance would not get its own copy of the texts.
 */
public final class CoreResources extends NLS
{
	/**
	 * NLS turns the dots into slashes and appends ".properties", then looks the resource up
	 * through this class's class loader. For a default locale of fr_CA it tries
	 * CoreResources_fr_CA.properties, then CoreResources_fr.properties, then
	 * CoreResources.properties. The most specific file that has a key wins. The name is a literal
	 * and is not derived from the class, so moving the class to another package means changing
	 * this string too. Being private and final, this field is skipped by NLS, which assigns only
	 * public static non-final fields.
	 */
	private static final String		BUNDLE_NAME	= "com.torvevia.crystalreports.designer.core.resources.CoreResources";

	/**
	 * Each field below is filled only if it stays public, static and not final, and its name
	 * matches a bundle key exactly, case included. Until the static initializer has run a field is
	 * null, but any read of a field here triggers that initializer first. Declaration order does
	 * not matter, because NLS matches by name, not by position.
	 */
	public static String	core_command_add;
	public static String	core_command_move;
	public static String	core_command_delete;
	public static String	core_command_modify_property;
	public static String	core_command_insert_summaryfield;
	public static String	core_command_insert_running_total;
	public static String	core_command_insert_group_name_field;
	public static String	core_command_add_report_object;
	public static String	core_command_embed_field_in_text;
	public static String	core_command_modify_text;
	/**
	 * The command texts are read wherever command labels are needed. Their values are fixed when
	 * the class initializes. Editing the bundle afterwards changes nothing in a running JVM unless
	 * some code reassigns the field directly, which Java allows because the fields are public and
	 * not final.
	 */
	public static String	core_command_add_section;
	public static String	core_command_add_group;
	public static String	core_command_add_object;
	public static String	core_command_report_object_bounds;
	public static String	core_command_chart_add_label_field;
	public static String	core_command_chart_add_data_field;
	public static String	core_command_chart_move_data_field;
	public static String	core_command_chart_modify_data_field;
	/**
	 * The error_rollback and error_unrecoverable texts are loaded as raw strings. NLS does no
	 * argument substitution at load time. If an entry contains a placeholder such as {0}, the
	 * caller has to fill it, for example with NLS.bind, before showing it, or the braces appear
	 * literally.
	 */
	public static String	core_command_error_rollback;
	public static String	core_command_error_unrecoverable;
	public static String	core_command_add_chart_series;
	public static String	core_command_set_location;
	public static String	core_command_add_chart_category;
	public static String	core_command_edit_parameter;
	public static String	core_command_error_failure;
	/**
	 * The failure and failure_nocause keys are two separate entries, so they can differ per
	 * locale. A caller picks one field or the other; NLS never derives one from the other.
	 */
	public static String	core_command_error_failure_nocause;
	public static String	core_command_error_undo;
	public static String	core_command_error_redo;
	public static String	core_command_error_group_on_field;
	public static String	core_command_crosstab_modify_group;
	public static String	core_command_modify_prompt_group;
	/**
	 * The data texts follow the same naming rule: the key in the bundle is the whole field name.
	 * For example, core_data_error_unlinked_tables needs a key spelled exactly
	 * core_data_error_unlinked_tables. A shorter or differently cased key leaves the field holding
	 * NLS's missing-message text, which names the key and the bundle.
	 */
	public static String	core_data_error_unlinked_tables;
	public static String	core_data_database_name;
	public static String	core_data_jdbc_driver_class_name;
	public static String	core_data_jdbc_connection_url;
	public static String	core_data_jndi_server_name;
	public static String	core_data_connection_type;
	/**
	 * There is one field per connection type rather than a map keyed by type. Adding a type label
	 * therefore means declaring a new field here and adding the matching key to at least the base
	 * bundle. If the key exists only in a locale-specific file, users of other locales get the
	 * missing-message text.
	 */
	public static String	core_data_connection_type_jdbc;
	public static String	core_data_connection_type_ado;
	public static String	core_data_connection_type_dao;
	public static String	core_data_connection_type_odbc;
	public static String	core_data_connection_type_xml;
	/**
	 * The catalog category fields are independent strings. Nothing here ties them to an ordering
	 * or to the objects they label. Any mapping from a catalog category to its text lives in the
	 * code that reads these fields.
	 */
	public static String	core_data_catalog_category_folders;
	public static String	core_data_catalog_category_procedures;
	public static String	core_data_catalog_category_schemas;
	public static String	core_data_catalog_category_tables;
	public static String	core_data_catalog_category_views;
	public static String	core_data_default_radio_button_name;
	/**
	 * The and/or and data filter operator texts are looked up one field per operator. The negated
	 * variants, such as notequal and notinlist, are their own keys and are not built by prefixing
	 * the positive text.
	 */
	public static String	core_element_data_and;
	public static String	core_element_data_or;
	public static String	core_element_datafilter_equal;
	public static String	core_element_datafilter_notequal;
	public static String	core_element_datafilter_inlist;
	public static String	core_element_datafilter_notinlist;
	public static String	core_element_datafilter_less;
	public static String	core_element_datafilter_lessorequal;
	public static String	core_element_datafilter_greater;
	public static String	core_element_datafilter_greaterorequal;
	public static String	core_element_datafilter_between;
	public static String	core_element_datafilter_notbetween;
	public static String	core_element_datafilter_startswith;
	public static String	core_element_datafilter_notstartswith;
	public static String	core_element_datafilter_like;
	public static String	core_element_datafilter_notlike;
	/**
	 * The command, inperiod and notinperiod operator texts are loaded like the rest. A key missing
	 * from the locale bundle falls back to the base bundle before NLS falls back to its
	 * missing-message text.
	 */
	public static String	core_element_datafilter_command;
	public static String	core_element_datafilter_inperiod;
	public static String	core_element_datafilter_notinperiod;

	/**
	 * These names mix upper and lower case, and the bundle keys must repeat that casing exactly. A
	 * key written as core_business_function_weektodatefromsun would not match this field. It would
	 * not be stored in any field, and this field would show the missing-message text.
	 */
	public static String	core_business_function_WeekToDateFromSun;
	public static String	core_business_function_MonthToDate;
	public static String	core_business_function_YearToDate;
	public static String	core_business_function_Last7Days;
	public static String	core_business_function_Last4WeeksToSun;
	public static String	core_business_function_LastFullWeek;
	public static String	core_business_function_LastFullMonth;
	public static String	core_business_function_AllDatesToToday;
	public static String	core_business_function_AllDatesToYesterday;
	public static String	core_business_function_AllDatesFromToday;
	public static String	core_business_function_AllDatesFromTomorrow;
	/**
	 * The digits inside names such as Aged0To30Days and Next91To365Days are part of the identifier
	 * and so part of the key. Changing them in either place alone breaks the match.
	 */
	public static String	core_business_function_Aged0To30Days;
	public static String	core_business_function_Aged31To60Days;
	public static String	core_business_function_Aged61To90Days;
	public static String	core_business_function_Over90Days;
	public static String	core_business_function_Next30Days;
	public static String	core_business_function_Next31To60Days;
	public static String	core_business_function_Next61To90Days;
	public static String	core_business_function_Next91To365Days;
	public static String	core_business_function_Calendar1stQtr;
	public static String	core_business_function_Calendar2ndQtr;
	public static String	core_business_function_Calendar3rdQtr;
	public static String	core_business_function_Calendar4thQtr;
	public static String	core_business_function_Calendar1stHalf;
	public static String	core_business_function_Calendar2ndHalf;
	public static String	core_business_function_LastYearMTD;
	public static String	core_business_function_LastYearYTD;

	/**
	 * Each report area has its own header and footer text; none of these is computed from another.
	 * A caller that needs, for example, the page footer label reads core_element_area_page_footer
	 * directly.
	 */
	public static String	core_element_area_report_header;
	public static String	core_element_area_page_header;
	public static String	core_element_area_group_header;
	public static String	core_element_area_details;
	public static String	core_element_area_group_footer;
	public static String	core_element_area_page_footer;
	public static String	core_element_area_report_footer;
	/**
	 * The group prefix and grand total texts are loaded as plain strings. Any joining of the
	 * prefix with a group number or name happens in the caller, not in this class.
	 */
	public static String	core_element_group_prefix;
	public static String	core_element_grand_total;

	/**
	 * The element name fields give texts for container and element kinds. Each is filled
	 * independently, so a translation that supplies only some of them leaves the rest on the base
	 * bundle's value.
	 */
	public static String	core_element_name_formula_container_element;
	public static String	core_element_name_summary_container_element;
	public static String	core_element_name_parameter_container_element;
	public static String	core_element_name_runningtotal_container_element;
	public static String	core_element_name_data_container_element;
	public static String	core_element_name_reportfields_container_element;
	public static String	core_element_name_function_container_element;
	public static String	core_element_name_data_filter_element;
	public static String	core_element_name_group_element;
	public static String	core_element_name_section_element;
	public static String	core_element_name_report_object_element;

	/**
	 * The specific object element names follow the same one-key-per-field rule. A new kind of
	 * report object needs its own field here and its own bundle key before it can have a
	 * translated name.
	 */
	public static String	core_element_name_crosstab_element;
	public static String	core_element_name_box_element;
	public static String	core_element_name_line_element;
	public static String	core_element_name_picture_element;
	public static String	core_element_name_flash_element;
	public static String	core_element_name_text_element;
	public static String	core_element_name_group_name_element;

	/**
	 * The error and warning texts are loaded once like every other field. Because the JVM guards
	 * class initialization, concurrent first reads from several threads all see the fully loaded
	 * values.
	 */
	public static String	core_error_message_missing_jdbc_driver;
	public static String	core_error_message_unsupported_data_driver;
	public static String	core_error_message_jdbc_error;
	public static String	core_error_save_readonly;
	public static String	core_error_page_out_of_range;
	/**
	 * The number comparison messages come in four variants: greater, greater-or-equal, less and
	 * less-or-equal. Each is a distinct key, so the inclusive and exclusive wordings can differ
	 * per locale. Choosing the right one for a bound is up to the validating code.
	 */
	public static String	core_error_property_number_greaterthan;
	public static String	core_error_property_number_greaterthan_orequal;
	public static String	core_error_property_number_lessthan;
	public static String	core_error_property_number_lessthan_orequal;
	public static String	core_error_property_number_invalid;
	public static String	core_error_property_subreportname_exist;
	public static String	core_error_property_subreportname_invalid;
	public static String	core_error_property_parameter_minimum;
	public static String	core_error_property_parameter_maximum;
	public static String	core_error_property_generic;
	public static String	core_error_property_report_has_no_group;
	public static String	core_error_invalid_file;
	public static String	core_error_file_not_found;
	public static String	core_error_file_too_large;
	public static String	core_error_file_cannot_read_all;
	public static String	core_error_picture_undeterminate;
	public static String	core_error_invalid_value;
	public static String	core_error_invalid_date;
	/**
	 * The table alias errors cover four separate keys: not a string, empty, invalid characters and
	 * duplicate. The texts carry no detection logic. Whatever checks an alias decides which of
	 * these fields to show.
	 */
	public static String	core_error_table_alias_not_string;
	public static String	core_error_table_alias_empty;
	public static String	core_error_table_alias_invalid_characters;
	public static String	core_error_table_alias_duplicate;
	/**
	 * The save and open messages keep the names fnf and readonly as they stand. Like every field
	 * they must match their bundle keys exactly, including the lower-case abbreviations.
	 */
	public static String	core_error_save_fnf;
	public static String	core_warning_open_fnf;
	public static String	core_warning_open_readonly;
	public static String	core_report_error_invalid_keycode;
	public static String	core_error_condition_missing_values;
	/**
	 * These two format fields are raw texts. If they hold placeholders, the caller substitutes the
	 * field type and length, since NLS stores the bundle value unchanged.
	 */
	public static String	core_field_element_type_format;
	public static String	core_field_element_type_and_length_format;
	public static String	core_field_type;
	/**
	 * There is one field per field data type, including unknown, plus separate true and false
	 * texts. A caller mapping a type to a label needs a case for each field it uses. An unlisted
	 * type has no text here.
	 */
	public static String	core_field_type_number;
	public static String	core_field_type_string;
	public static String	core_field_type_currency;
	public static String	core_field_type_date;
	public static String	core_field_type_time;
	public static String	core_field_type_datetime;
	public static String	core_field_type_boolean;
	public static String	core_field_type_picture;
	public static String	core_field_type_memo;
	public static String	core_field_type_unknown;
	public static String	core_field_type_true;
	public static String	core_field_type_false;

	/**
	 * The formatting expert warnings are independent entries. Adding one means a new field and
	 * key. Removing a field while its key stays in the bundle leaves that entry unused, because no
	 * field receives it.
	 */
	public static String	core_formatting_expert_warning_error_formula;
	public static String	core_formatting_expert_warning_unsupported_formula;
	public static String	core_formatting_expert_warning_else_formula;
	public static String	core_formatting_expert_warning_fix;
	public static String	core_formatting_expert_warning_documentation;
	public static String	core_formatting_expert_warning_condition;
	public static String	core_formatting_expert_warning_property_value;
	public static String	core_formatting_expert_warning_default_attribute;
	public static String	core_formatting_expert_warning_no_formula_field;
	public static String	core_formatting_expert_warning_no_formula_container;
	public static String	core_formatting_expert_warning_no_assignments;

	/**
	 * The paper size names are plain fields with no collection or index behind them. Code that
	 * lists paper sizes must name each field it wants. Adding a size here does not make it appear
	 * anywhere until some caller reads the new field.
	 */
	public static String	core_paper_size_user;
	public static String	core_paper_size_paper10x14;
	public static String	core_paper_size_paper11x17;
	public static String	core_paper_size_paperA3;
	public static String	core_paper_size_paperA4;
	public static String	core_paper_size_paperA4Small;
	public static String	core_paper_size_paperA5;
	public static String	core_paper_size_paperB4;
	public static String	core_paper_size_paperB5;
	public static String	core_paper_size_paperCSheet;
	public static String	core_paper_size_paperDSheet;
	public static String	core_paper_size_paperEnvelope10;
	public static String	core_paper_size_paperEnvelope11;
	public static String	core_paper_size_paperEnvelope12;
	public static String	core_paper_size_paperEnvelope14;
	public static String	core_paper_size_paperEnvelope9;
	public static String	core_paper_size_paperEnvelopeB4;
	public static String	core_paper_size_paperEnvelopeB5;
	public static String	core_paper_size_paperEnvelopeB6;
	public static String	core_paper_size_paperEnvelopeC3;
	public static String	core_paper_size_paperEnvelopeC4;
	public static String	core_paper_size_paperEnvelopeC5;
	public static String	core_paper_size_paperEnvelopeC6;
	public static String	core_paper_size_paperEnvelopeC65;
	public static String	core_paper_size_paperEnvelopeDL;
	public static String	core_paper_size_paperEnvelopeItaly;
	public static String	core_paper_size_paperEnvelopeMonarch;
	public static String	core_paper_size_paperEnvelopePersonal;
	public static String	core_paper_size_paperEsheet;
	public static String	core_paper_size_paperExecutive;
	public static String	core_paper_size_paperFanfoldLegalGerman;
	public static String	core_paper_size_paperFanfoldStdGerman;
	public static String	core_paper_size_paperFanfoldUS;
	public static String	core_paper_size_paperFolio;
	public static String	core_paper_size_paperLedger;
	public static String	core_paper_size_paperLegal;
	public static String	core_paper_size_paperLetter;
	public static String	core_paper_size_paperLetterSmall;
	public static String	core_paper_size_paperNote;
	public static String	core_paper_size_paperQuarto;
	public static String	core_paper_size_paperStatement;
	public static String	core_paper_size_paperTabloid;

	/**
	 * The property category texts are loaded the same way. The underscores in these names stand in
	 * the key too: a Java field name cannot contain dots or hyphens, so a bundle key using them
	 * can never be matched by any field here.
	 */
	public static String	core_property_general;
	public static String	core_property_category_location;
	public static String	core_property_category_border;
	public static String	core_property_category_hyperlink;
	public static String	core_property_category_subreport;
	public static String	core_property_category_font;
	public static String	core_property_category_formula;
	public static String	core_property_category_group;
	public static String	core_property_category_group_sorting;
	public static String	core_property_category_group_sorting_options;
	public static String	core_property_category_number_format;
	public static String	core_property_category_boolean_format;
	public static String	core_property_category_time_format;
	public static String	core_property_category_date_format;
	public static String	core_property_category_date_time_format;
	public static String	core_property_category_indent;
	public static String	core_property_category_line;
	public static String	core_property_category_multi_columns;
	public static String	core_property_category_picture;
	public static String	core_property_category_page_setup;
	public static String	core_property_category_pagination;
	public static String	core_property_category_parameter_options;
	public static String	core_property_category_parameter_values;
	public static String	core_property_category_statistics;
	public static String	core_property_category_summary;
	public static String	core_property_category_summary_options;
	public static String	core_property_formula_tip;
	/**
	 * The print option texts include the paper size, width, height, four margins and orientation
	 * with its two values. Each is loaded on its own, so a missing translation for one side's
	 * margin falls back without affecting the others.
	 */
	public static String	core_property_print_options_paper_size;
	public static String	core_property_print_options_paper_width;
	public static String	core_property_print_options_paper_height;
	public static String	core_property_print_options_pagemargin_top;
	public static String	core_property_print_options_pagemargin_bottom;
	public static String	core_property_print_options_pagemargin_left;
	public static String	core_property_print_options_pagemargin_right;
	public static String	core_property_print_options_paper_orientation;
	public static String	core_property_print_options_paper_orientation_portrait;
	public static String	core_property_print_options_paper_orientation_landscape;
	/**
	 * The parameter texts are many small entries. A typo in a field name compiles fine but
	 * silently stops matching the bundle. Such a mistake shows up only as the missing-message text
	 * at runtime, not as a build error.
	 */
	public static String	core_property_parameter_allow_custom_current_values;
	public static String	core_property_parameter_allow_multi_value;
	public static String	core_property_parameter_allow_null_value;
	public static String	core_property_parameter_prompt_with_description_only;
	public static String	core_property_parameter_pick_list;
	public static String	core_property_parameter_edit_mask;
	public static String	core_property_parameter_maximum_value;
	public static String	core_property_parameter_minimum_value;
	public static String	core_property_parameter_maximum_length;
	public static String	core_property_parameter_minimum_length;
	public static String	core_property_parameter_start_value;
	public static String	core_property_parameter_end_value;
	public static String	core_property_parameter_type;
	public static String	core_property_parameter_type_connection_parameter;
	public static String	core_property_parameter_type_query_parameter;
	public static String	core_property_parameter_type_report_parameter;
	public static String	core_property_parameter_type_stored_procedure_parameter;
	public static String	core_property_parameter_prompt_text;
	public static String	core_property_parameter_report_name;
	public static String	core_property_parameter_value_range_kind;
	public static String	core_property_parameter_value_range_kind_discrete;
	public static String	core_property_parameter_value_range_kind_discrete_and_range;
	public static String	core_property_parameter_value_range_kind_range;
	public static String	core_property_parameter_sort_order_type;
	public static String	core_property_parameter_pick_list_value_column;
	public static String	core_property_parameter_pick_list_description_column;
	public static String	core_property_parameter_initial_value;
	/**
	 * The running total evaluate and reset fields mirror each other: for_each_record,
	 * on_change_of_field, on_change_of_group and use_formula on one side; never,
	 * on_change_of_field, on_change_of_group and use_formula on the other. They are still separate
	 * keys and are not shared between the two.
	 */
	public static String	core_property_running_total_evaluate;
	public static String	core_property_running_total_evaluate_condition;
	public static String	core_property_running_total_evaluate_condition_type;
	public static String	core_property_running_total_evaluate_condition_type_for_each_record;
	public static String	core_property_running_total_evaluate_condition_type_on_change_of_field;
	public static String	core_property_running_total_evaluate_condition_type_on_change_of_group;
	public static String	core_property_running_total_evaluate_condition_type_use_formula;
	public static String	core_property_running_total_reset;
	public static String	core_property_running_total_reset_condition;
	public static String	core_property_running_total_reset_condition_type;
	public static String	core_property_running_total_reset_condition_type_never;
	public static String	core_property_running_total_reset_condition_type_on_change_of_field;
	public static String	core_property_running_total_reset_condition_type_on_change_of_group;
	public static String	core_property_running_total_reset_condition_type_use_formula;

	/**
	 * There is one field per summary operation; the n and p parameter entries are separate texts.
	 * These strings label the operations only and have no effect on how any summary is computed.
	 */
	public static String	core_property_summary_enable_percentageof;
	public static String	core_property_summary_percentageof;
	public static String	core_property_summary_summarize_across_hierarchy;
	public static String	core_property_summary_summarized_field;
	public static String	core_property_summary_secondary_summarized_field;
	public static String	core_property_summary_operation;
	public static String	core_property_summary_operation_n_parameter;
	public static String	core_property_summary_operation_p_parameter;
	public static String	core_property_summary_operation_sum;
	public static String	core_property_summary_operation_average;
	public static String	core_property_summary_operation_variance;
	public static String	core_property_summary_operation_standard_deviation;
	public static String	core_property_summary_operation_maximum;
	public static String	core_property_summary_operation_minimum;
	public static String	core_property_summary_operation_count;
	public static String	core_property_summary_operation_pop_variance;
	public static String	core_property_summary_operation_pop_standard_deviation;
	public static String	core_property_summary_operation_distinct_count;
	public static String	core_property_summary_operation_correlation;
	public static String	core_property_summary_operation_covariance;
	public static String	core_property_summary_operation_weighted_avg;
	public static String	core_property_summary_operation_median;
	public static String	core_property_summary_operation_percentile;
	public static String	core_property_summary_operation_nth_largest;
	public static String	core_property_summary_operation_nth_smallest;
	public static String	core_property_summary_operation_mode;
	public static String	core_property_summary_operation_nth_most_frequent;

	/**
	 * The columns and chart texts are mixed here, and names such as gap_Horz and print_Direction
	 * keep their capitals. Their bundle keys need the same capitals to be matched.
	 */
	public static String	core_property_columns_on;
	public static String	core_property_chart_type;
	public static String	core_property_chart_legend;
	public static String	core_property_chart_field;
	public static String	core_property_chart_data_axis;
	public static String	core_property_chart_subtitle;
	public static String	core_property_chart_footnote;
	public static String	core_property_chart_data_title;
	public static String	core_property_chart_data_axis_label;
	public static String	core_property_chart_field_do_not_summarize;
	public static String	core_property_columns_width;
	public static String	core_property_columns_gap_Horz;
	public static String	core_property_columns_gap_Vert;
	public static String	core_property_columns_print_Direction;
	public static String	core_property_columns_print_Across;
	public static String	core_property_columns_print_Down;
	public static String	core_property_columns_groups;

	public static String	core_property_field_suppress_if_duplicated;
	public static String	core_property_field_use_system_default;
	public static String	core_property_field_display_string;
	public static String	core_property_field_object_datasource;

	/**
	 * The plain geometry and layout property labels, such as left, top, width and height, are
	 * texts only. They do not carry units or values, which come from whatever code displays them.
	 */
	public static String	core_property_left;
	public static String	core_property_top;
	public static String	core_property_width;
	public static String	core_property_height;
	public static String	core_property_bottom;
	public static String	core_property_endsection;
	public static String	core_property_topsection;
	public static String	core_property_area_section;
	public static String	core_property_newpage_before;
	public static String	core_property_print_bottom_page;
	public static String	core_property_newpage_after;
	public static String	core_property_reset_pagenumber_after;
	public static String	core_property_underlay;
	public static String	core_property_reserve_minimum;
	public static String	core_property_relative_positions;
	public static String	core_property_name;
	public static String	core_property_area_header_name;
	public static String	core_property_area_footer_name;
	public static String	core_property_tooltip_text;
	public static String	core_property_suppress;
	public static String	core_property_suppress_if_blank;
	public static String	core_property_can_grow;
	public static String	core_property_css_name;
	public static String	core_property_repeat_horizontal_pages;

	public static String	core_property_keep_together;
	public static String	core_property_close_border_page_break;
	public static String	core_property_always_close_border;

	/**
	 * The border and background labels are loaded independently. Top, left, bottom and right line
	 * styles are four keys, so each side's label can be translated separately.
	 */
	public static String	core_property_bg_color;
	public static String	core_property_line_style_top;
	public static String	core_property_line_style_left;
	public static String	core_property_line_style_bottom;
	public static String	core_property_line_style_right;
	public static String	core_property_border_color;
	public static String	core_property_tight_horizontal;
	public static String	core_property_drop_shadow;

	public static String	core_property_hyperlink_information;

	public static String	core_property_font_name;
	public static String	core_property_font_size;
	public static String	core_property_font_color;
	public static String	core_property_underline;
	public static String	core_property_strikethrough;
	public static String	core_property_character_spacing;
	public static String	core_property_language_syntax;
	public static String	core_property_null_treatment;

	public static String	core_property_text;

	/**
	 * The grouping and sort texts, including top-N and percentage wording, are static labels. The
	 * where_n_is and where_percentage_is entries are loaded as stored. Any number to insert is
	 * supplied by the caller, not by NLS at load time.
	 */
	public static String	core_property_group_by;
	public static String	core_property_group_name;
	public static String	core_property_sort_order;
	public static String	core_property_for_each;
	public static String	core_property_group_custom_grouping;
	public static String	core_property_group_original_order;
	public static String	core_property_group_keep_together;
	public static String	core_property_group_repeat_header;
	public static String	core_property_sort_by;
	public static String	core_property_where_n_is;
	public static String	core_property_where_percentage_is;
	public static String	core_property_others_show;
	public static String	core_property_others_alias;
	public static String	core_property_include_ties;

	public static String	core_property_field_clipping;
	public static String	core_property_currency_symbol_position;
	public static String	core_property_currency_symbol;
	public static String	core_property_convert_db_null;

	/**
	 * The report part bookmark labels are plain strings like the rest. Although their names
	 * mention a URI and a name, this class only supplies the label texts.
	 */
	public static String	core_property_category_report_parts;
	public static String	core_property_initial_report_part_name;
	public static String	core_property_initial_data_context;
	public static String	core_property_report_part_bookmark_report_uri;
	public static String	core_property_report_part_bookmark_name;
	public static String	core_property_report_part_bookmark_data_context;

	/**
	 * The number format labels each have a key. Because the fields are public and not final, any
	 * code could overwrite one at runtime, and every later reader would then see the replaced
	 * text.
	 */
	public static String	core_property_currency_symbol_format;
	public static String	core_property_decimal_symbol;
	public static String	core_property_reverse_negatives;
	public static String	core_property_suppress_if_zero;
	public static String	core_property_use_lead_zero;
	public static String	core_property_decimals;
	public static String	core_property_negative_format;
	public static String	core_property_one_currency_symbol_per_page;
	public static String	core_property_rounding_format;
	public static String	core_property_thousands_separator;
	public static String	core_property_thousands_symbol;
	public static String	core_property_zero_values_string;
	public static String	core_property_numeric_format;
	public static String	core_property_boolean_text;

	public static String	core_property_max_number_of_lines;
	public static String	core_property_indent_first_line;
	public static String	core_property_indent_left;
	public static String	core_property_indent_right;
	public static String	core_property_line_spacing;
	public static String	core_property_line_spacing_type;
	public static String	core_property_reading_order;

	/**
	 * The report summary labels, from author through last_saved, are loaded once at class
	 * initialization like every other field.
	 */
	public static String	core_property_report_author;
	public static String	core_property_report_title;
	public static String	core_property_report_keywords;
	public static String	core_property_report_comments;
	public static String	core_property_report_subject;
	public static String	core_property_report_saved_by;
	public static String	core_property_report_version_number;
	public static String	core_property_report_revision_number;
	public static String	core_property_report_edit_time;
	public static String	core_property_report_printed;
	public static String	core_property_report_created;
	public static String	core_property_report_last_saved;

	public static String	core_property_text_interpretation;

	/**
	 * The time format labels are separate from the date labels that follow. Separators and
	 * positions each get their own key rather than one combined text.
	 */
	public static String	core_property_ampm_format;
	public static String	core_property_am_string;
	public static String	core_property_pm_string;
	public static String	core_property_hour_format;
	public static String	core_property_minute_format;
	public static String	core_property_second_format;
	public static String	core_property_hour_minute_separator;
	public static String	core_property_minute_second_separator;
	public static String	core_property_time_base;

	public static String	core_property_calendar_type;
	public static String	core_property_date_first_separator;
	public static String	core_property_date_order;
	public static String	core_property_date_time_order;
	public static String	core_property_date_prefix_separator;
	public static String	core_property_date_second_separator;
	public static String	core_property_date_suffix_separator;
	public static String	core_property_day_format;
	public static String	core_property_day_of_week_position;
	public static String	core_property_day_of_week_enclosure;
	public static String	core_property_day_of_week_separator;
	public static String	core_property_day_of_week_type;
	public static String	core_property_era_type;
	public static String	core_property_month_format;
	public static String	core_property_system_default_date_type;
	public static String	core_property_year_format;
	public static String	core_property_date_time_separator;

	public static String	core_property_enable_extend_to_bottom_section;
	public static String	core_property_hyperlink_type;
	public static String	core_property_text_rotation;

	/**
	 * The digits in these names are part of the keys. core_property_value_01 and
	 * core_property_value_1 are two different fields and need two different bundle entries.
	 */
	public static String	core_property_value_none;
	public static String	core_property_value_01;
	public static String	core_property_value_1;
	public static String	core_property_value_03;
	public static String	core_property_value_3;
	public static String	core_property_value_05;
	public static String	core_property_value_5;

	/**
	 * These names use an underscore where a decimal point might be expected, because a dot cannot
	 * appear in a Java field name. The bundle keys must use the same underscores to match.
	 */
	public static String	core_property_value_0;
	public static String	core_property_value_0_5;
	public static String	core_property_value_1_0;
	public static String	core_property_value_1_5;
	public static String	core_property_value_2_0;
	public static String	core_property_value_2_5;
	public static String	core_property_value_3_0;
	public static String	core_property_value_3_5;

	public static String	core_property_value_fixed;
	public static String	core_property_value_floating;
	public static String	core_property_value_not_show_negative_symbol;
	public static String	core_property_value_default_format;

	/**
	 * The boolean display labels come in five pairs of wording. Which one applies to a field is
	 * decided by the formatting code that reads them.
	 */
	public static String	core_property_value_true_false;
	public static String	core_property_value_t_f;
	public static String	core_property_value_yes_no;
	public static String	core_property_value_y_n;
	public static String	core_property_value_one_zero;

	public static String	core_property_value_multiple;
	public static String	core_property_value_exact;

	public static String	core_property_value_left_right;
	public static String	core_property_value_right_left;

	public static String	core_property_value_rtf_text;
	public static String	core_property_value_html_text;

	public static String	core_property_value_before;
	public static String	core_property_value_after;

	public static String	core_property_value_am;
	public static String	core_property_value_pm;

	public static String	core_property_value_hour;

	public static String	core_property_value_year_month_date;
	public static String	core_property_value_date_month_year;
	public static String	core_property_value_month_date_year;

	public static String	core_property_value_leading;
	public static String	core_property_value_trailing;

	public static String	core_property_value_short;
	public static String	core_property_value_long;

	public static String	core_property_value_march_short;
	public static String	core_property_value_march;

	public static String	core_property_value_date_time;
	public static String	core_property_value_time_date;
	public static String	core_property_value_date;
	public static String	core_property_value_time;

	/**
	 * The line style labels are loaded as text only. The drawing style itself is chosen elsewhere.
	 */
	public static String	core_property_value_single;
	public static String	core_property_value_dashed;
	public static String	core_property_value_dotted;
	public static String	core_property_value_double;

	/**
	 * The hyperlink kind labels are display texts. The email, file and website entries carry no
	 * addresses, and core_property_table_alias is grouped here even though its name is unrelated.
	 */
	public static String	core_property_value_email_address;
	public static String	core_property_value_current_email_field_value;
	public static String	core_property_value_file;
	public static String	core_property_value_no_hyperlink;
	public static String	core_property_value_website_on_internet;
	public static String	core_property_value_current_website_field_value;
	public static String	core_property_table_alias;

	public static String	core_property_value_degrees;

	public static String	core_property_value_sort_ascending;
	public static String	core_property_value_sort_descending;
	public static String	core_property_value_sort_topn;
	public static String	core_property_value_sort_bottomn;
	public static String	core_property_value_sort_topp;
	public static String	core_property_value_sort_bottomp;
	public static String	core_property_value_sort_bygroup;
	public static String	core_property_value_sort_bysummary;

	public static String	core_property_value_hairline;
	public static String	core_property_value_default;
	public static String	core_property_value_left;
	public static String	core_property_value_right;
	public static String	core_property_value_centered;
	public static String	core_property_value_justified;

	public static String	core_property_value_exceptions_for_nulls;
	public static String	core_property_value_default_values_for_nulls;

	/**
	 * The for-each interval labels cover time periods and yes/no change conditions. Each is a
	 * separate key, so a translation can omit any of them and fall back to the base bundle for
	 * just that entry.
	 */
	public static String	core_property_value_foreach_day;
	public static String	core_property_value_foreach_week;
	public static String	core_property_value_foreach_biweek;
	public static String	core_property_value_foreach_halfmonth;
	public static String	core_property_value_foreach_month;
	public static String	core_property_value_foreach_quarter;
	public static String	core_property_value_foreach_halfyear;
	public static String	core_property_value_foreach_year;
	public static String	core_property_value_foreach_second;
	public static String	core_property_value_foreach_minute;
	public static String	core_property_value_foreach_hour;
	public static String	core_property_value_foreach_ampm;
	public static String	core_property_value_foreach_anychange;
	public static String	core_property_value_foreach_changetoyes;
	public static String	core_property_value_foreach_changetono;
	public static String	core_property_value_foreach_everyyes;
	public static String	core_property_value_foreach_everyno;
	public static String	core_property_value_foreach_nextisyes;
	public static String	core_property_value_foreach_nextisno;

	public static String	core_property_value_formula_language_basic;
	public static String	core_property_value_formula_language_crystal;

	public static String	core_property_value_regular;
	public static String	core_property_value_bold;
	public static String	core_property_value_italic;
	public static String	core_property_value_bold_italic;

	public static String	core_property_value_not_enclosed;
	public static String	core_property_value_in_parentheses;
	public static String	core_property_value_in_fullwidth_parentheses;
	public static String	core_property_value_in_square_brackets;
	public static String	core_property_value_in_fullwidth_square_brackets;

	public static String	core_property_value_suppress;

	/**
	 * The system default format labels are loaded the same way. Long, short and plain default are
	 * three distinct keys.
	 */
	public static String	core_property_value_format_system_long_default;
	public static String	core_property_value_format_system_short_default;
	public static String	core_property_value_format_system_default;
	public static String	core_property_value_format_show_percentage;

	public static String	core_property_value_numeric_format_accounting;
	public static String	core_property_value_numeric_format_custom_value;
	public static String	core_property_value_version_number;
	public static String	core_property_value_editing_time;
	public static String	core_property_value_numeric_format_default_currency;
	/**
	 * The numbered custom entries run from 1 to 7 here. Their numbers are only part of the
	 * identifiers, and nothing in this class iterates over them.
	 */
	public static String	core_property_value_numeric_format_custom_1;
	public static String	core_property_value_numeric_format_custom_2;
	public static String	core_property_value_numeric_format_custom_3;
	public static String	core_property_value_numeric_format_custom_4;
	public static String	core_property_value_numeric_format_custom_5;
	public static String	core_property_value_numeric_format_custom_6;
	public static String	core_property_value_numeric_format_custom_7;

	public static String	core_property_date_format;
	public static String	core_property_time_format;
	public static String	core_property_date_time_format;

	/**
	 * The custom date, time and date-time entries are numbered 1 to 8, 1 to 2 and 1 to 8. A caller
	 * wanting all of them must read each field by name.
	 */
	public static String	core_property_value_date_format_custom_1;
	public static String	core_property_value_date_format_custom_2;
	public static String	core_property_value_date_format_custom_3;
	public static String	core_property_value_date_format_custom_4;
	public static String	core_property_value_date_format_custom_5;
	public static String	core_property_value_date_format_custom_6;
	public static String	core_property_value_date_format_custom_7;
	public static String	core_property_value_date_format_custom_8;

	public static String	core_property_value_time_format_custom_1;
	public static String	core_property_value_time_format_custom_2;

	public static String	core_property_value_date_time_format_custom_1;
	public static String	core_property_value_date_time_format_custom_2;
	public static String	core_property_value_date_time_format_custom_3;
	public static String	core_property_value_date_time_format_custom_4;
	public static String	core_property_value_date_time_format_custom_5;
	public static String	core_property_value_date_time_format_custom_6;
	public static String	core_property_value_date_time_format_custom_7;
	public static String	core_property_value_date_time_format_custom_8;

	/**
	 * There is one calendar label per calendar type. The names keep their internal capitals, such
	 * as gregorianMEFrenchCalendar, and the bundle keys must repeat them exactly.
	 */
	public static String	core_property_value_calendar_gregorianArabicCalendar;
	public static String	core_property_value_calendar_gregorianCalendar;
	public static String	core_property_value_calendar_gregorianMEFrenchCalendar;
	public static String	core_property_value_calendar_gregorianUSCalendar;
	public static String	core_property_value_calendar_gregorianXlitEnglishCalendar;
	public static String	core_property_value_calendar_gregorianXlitFrenchCalendar;
	public static String	core_property_value_calendar_hebrewCalendar;
	public static String	core_property_value_calendar_hijriCalendar;
	public static String	core_property_value_calendar_japaneseCalendar;
	public static String	core_property_value_calendar_koreanCalendar;
	public static String	core_property_value_calendar_taiwaneseCalendar;
	public static String	core_property_value_calendar_thaiCalendar;

	public static String	core_property_show_headers;
	public static String	core_property_convert_others_null;

	public static String	core_property_horizontal_alignment;

	public static String	core_property_subreport_name;
	public static String	core_property_subreport_on_demand;
	public static String	core_property_subreport_on_demand_caption;
	public static String	core_property_subreport_preview_tab_caption;
	public static String	core_property_subreport_links;

	public static String	core_property_select_distinct;
	public static String	core_property_hide;

	public static String	core_property_corner_rounding;
	public static String	core_property_line_color;
	public static String	core_property_line_style;

	public static String	core_property_value_hyphen;
	public static String	core_property_line_thickness;
	public static String	core_property_line_orientation;

	public static String	core_property_line_orientation_horizontal;
	public static String	core_property_line_orientation_vertical;

	public static String	core_property_cropping_bottom;
	public static String	core_property_cropping_top;
	public static String	core_property_cropping_left;
	public static String	core_property_cropping_right;
	public static String	core_property_original_height;
	public static String	core_property_original_width;
	public static String	core_property_scaling_x;
	public static String	core_property_scaling_y;
	public static String	core_property_graphic_location;

	public static String	core_property_category_text;
	public static String	core_property_suppress_embedded_field_blank_lines;

	public static String	core_property_category_chart_style;
	public static String	core_property_category_chart_grid_lines;

	/**
	 * The chart style type labels are a flat list. The subtype labels further down are separate
	 * fields, with no structure in this class linking a subtype to its type.
	 */
	public static String	core_property_chart_style_type_bar;
	public static String	core_property_chart_style_type_line;
	public static String	core_property_chart_style_type_area;
	public static String	core_property_chart_style_type_pie;
	public static String	core_property_chart_style_type_doughnut;
	public static String	core_property_chart_style_type_3d_riser;
	public static String	core_property_chart_style_type_3d_surface;
	public static String	core_property_chart_style_type_xy_scatter;
	public static String	core_property_chart_style_type_radar;
	public static String	core_property_chart_style_type_bubble;
	public static String	core_property_chart_style_type_stock;
	public static String	core_property_chart_style_type_numeric_axis;
	public static String	core_property_chart_style_type_gauge;
	public static String	core_property_chart_style_type_gantt;
	public static String	core_property_chart_style_type_funnel;
	public static String	core_property_chart_style_type_histogram;

	public static String	core_property_chart_footnote_text;
	public static String	core_property_chart_style_subtype;
	public static String	core_property_chart_subtitle_text;
	public static String	core_property_chart_show_legend;
	public static String	core_property_chart_series_title;
	public static String	core_property_chart_series_title_text;
	public static String	core_property_chart_style_orientation;
	public static String	core_property_chart_style_orientation_vertical;

	public static String	core_property_chart_style_enable_depth_effect;
	public static String	core_property_chart_style_enable_markers;
	public static String	core_property_chart_gridline_data_axis;
	public static String	core_property_chart_gridline_none;
	public static String	core_property_chart_gridline_both;
	public static String	core_property_chart_category_title;
	public static String	core_property_chart_category_label;

	public static String	core_property_chart_group_type;
	public static String	core_property_chart_gridline_major;
	public static String	core_property_chart_gridline_minor;
	public static String	core_property_chart_category_title_text;
	public static String	core_property_chart_title;
	public static String	core_property_chart_title_text;
	public static String	core_property_chart_gridline_group_axis;

	public static String	core_property_chart_data_axis_min_value;
	public static String	core_property_chart_data_axis_max_value;

	public static String	core_property_chart_group_type_on_change_of;
	public static String	core_property_chart_style_orientation_horizontal;
	public static String	core_property_chart_style_subtype_gauge;
	public static String	core_property_chart_style_subtype_gantt;
	public static String	core_property_chart_style_subtype_pie;
	public static String	core_property_chart_style_subtype_pie_multiple;
	public static String	core_property_chart_style_subtype_pie_multiple_proportional;
	public static String	core_property_chart_style_subtype_bar;
	public static String	core_property_chart_style_subtype_bar_stacked;
	public static String	core_property_chart_style_subtype_bar_percent;
	public static String	core_property_chart_style_subtype_radar;
	public static String	core_property_chart_style_subtype_radar_stacked;
	public static String	core_property_chart_style_subtype_line;
	public static String	core_property_chart_style_subtype_line_stacked;
	public static String	core_property_chart_style_subtype_line_percent;
	public static String	core_property_chart_style_subtype_3d_bar;
	public static String	core_property_chart_style_subtype_3d_pyramid;
	public static String	core_property_chart_style_subtype_3d_octagon;
	public static String	core_property_chart_style_subtype_3d_surface;
	public static String	core_property_chart_style_subtype_3d_cut_corner;
	public static String	core_property_chart_style_subtype_3d_surface_with_sides;
	public static String	core_property_chart_style_subtype_3d_surface_honey_comb;

	public static String	core_property_chart_style_subtype_doughnut;
	public static String	core_property_chart_style_subtype_doughnut_proportional_multiple;
	public static String	core_property_chart_style_subtype_doughnut_multiple;
	public static String	core_property_chart_style_subtype_scatter;
	public static String	core_property_chart_style_subtype_bubble;
	public static String	core_property_chart_style_subtype_funnel;
	public static String	core_property_chart_style_subtype_stock_high_low;
	public static String	core_property_chart_style_subtype_stock_high_low_open;

	public static String	core_property_chart_style_subtype_date_axis_bar;
	public static String	core_property_chart_style_subtype_date_axis_line;
	public static String	core_property_chart_style_subtype_date_axis_area;
	public static String	core_property_chart_style_subtype_numeric_axis_bar;
	public static String	core_property_chart_style_subtype_numeric_axis_line;
	public static String	core_property_chart_style_subtype_numeric_axis_area;

	public static String	core_property_chart_style_subtype_area_stacked;
	public static String	core_property_chart_style_subtype_area_percent;
	public static String	core_property_chart_style_subtype_unknown;
	public static String	core_property_chart_gridline_series_axis;
	public static String	core_property_chart_data_axis_auto_range;
	public static String	core_property_chart_data_title_text;
	public static String	core_property_chart_group_type_for_each_record;
	public static String	core_property_chart_group_type_for_all_records;

	/**
	 * The data axis number format labels are display names only. The decimal and thousands wording
	 * in their names does not format any number.
	 */
	public static String	core_property_chart_data_axis_number_format;
	public static String	core_property_chart_data_axis_format_custom;
	public static String	core_property_chart_data_axis_format_currency_two_decimal;
	public static String	core_property_chart_data_axis_format_number_one_decimal;
	public static String	core_property_chart_data_axis_format_number_two_decimal;
	public static String	core_property_chart_data_axis_format_currency_no_decimal;
	public static String	core_property_chart_data_axis_format_percent_no_decimal;
	public static String	core_property_chart_data_axis_format_percent_one_decimal;
	public static String	core_property_chart_data_axis_format_percent_two_decimal;
	public static String	core_property_chart_data_axis_format_currency_thousands;
	public static String	core_property_chart_data_axis_format_currency_millions;
	public static String	core_property_chart_data_axis_format_number_no_decimal;
	public static String	core_property_chart_data_axis_format_number_thousands_no_decimal;
	public static String	core_property_chart_data_axis_format_number_millions_no_decimal;

	public static String	core_property_table_qualified_name;

	/**
	 * The link comparison and join type labels are separate keys. The join enforcement values
	 * not_enforced, from, to and both are loaded the same way.
	 */
	public static String	core_property_link_linkType;
	public static String	core_property_link_equal;
	public static String	core_property_link_not_equal;
	public static String	core_property_link_greater_than;
	public static String	core_property_link_greater_or_equal;
	public static String	core_property_link_less_than;
	public static String	core_property_link_less_or_equal;

	public static String	core_property_join_operator_type;
	public static String	core_property_join_operator_type_inner;
	public static String	core_property_join_operator_type_left_outer;
	public static String	core_property_join_operator_type_right_outer;
	public static String	core_property_join_operator_type_full_outer;

	public static String	core_property_join_enforcement;
	public static String	core_property_join_enforcement_not_enforced;
	public static String	core_property_join_enforcement_from;
	public static String	core_property_join_enforcement_to;
	public static String	core_property_join_enforcement_both;

	public static String	core_property_font_style;

	// Enhanced Hierarchical Grouping string
	public static String	core_property_hierarchy_none;
	/**
	 * These two hierarchy fields use capitalised endings, Parent and Indent, while
	 * core_property_hierarchy_none is lower case. Each key must match its own field's exact
	 * casing.
	 */
	public static String	core_property_hierarchy_Parent;
	public static String	core_property_hierarchy_Indent;

	/**
	 * The three delete exception texts are shown when deletion of a report object, section or
	 * group is reported as failing. Like every field they are raw text, with any substitution done
	 * by the caller.
	 */
	public static String	core_reportobject_delete_exception;
	public static String	core_section_delete_exception;
	public static String	core_sort_order_formula;
	public static String	core_group_delete_exception;

	public static String	core_pick_list_sort_type_none;
	public static String	core_pick_list_sort_type_ascending_by_value;
	public static String	core_pick_list_sort_type_descending_by_value;
	public static String	core_pick_list_sort_type_ascending_by_description;
	public static String	core_pick_list_sort_type_descending_by_description;

	/**
	 * The unique-name fields supply the base words for generated element names. The numbered ones
	 * ending in 2 are separate keys. How a base is combined with a counter or checked against
	 * names in use is up to the naming code.
	 */
	public static String	core_unique_name_empty_element;
	public static String	core_unique_name_empty_element2;
	public static String	core_unique_name_empty_field;
	public static String	core_unique_name_empty_field2;
	public static String	core_unique_name_base_chart;
	public static String	core_unique_name_base_connection;
	public static String	core_unique_name_base_crosstab;
	public static String	core_unique_name_base_box;
	public static String	core_unique_name_base_field;
	public static String	core_unique_name_base_line;
	public static String	core_unique_name_base_subreport;
	public static String	core_unique_name_base_text;
	public static String	core_unique_name_base_picture;
	public static String	core_unique_name_base_blob;
	public static String	core_unique_name_base_reportobject;
	public static String	core_unique_name_base_area;
	public static String	core_unique_name_base_section;
	public static String	core_unique_name_set_error_name_in_use;
	public static String	core_unique_name_set_error_invalid;
	public static String	core_unique_name_set_error_empty;

	public static String	core_formula_field_element_my_formula;
	public static String	core_add_field;
	public static String	core_parameter_field_element_my_parameter;
	public static String	core_parameter_field_element_prompt;
	public static String	core_running_total_field_element_my_running_total;
	public static String	core_parameter_field_element_my_prompgroup;
	public static String	core_parameter_field_element_my_lovdatasource;

	/**
	 * The name seperator keeps that spelling as the key, so the bundle entry must be spelled the
	 * same way for the field to be filled.
	 */
	public static String	core_parameter_lov_datasource_name_seperator;
	public static String	core_parameter_lov_datasource_name_suffix;

	public static String	core_unique_name_my_function;
	public static String	core_record_sort_command;
	public static String	core_format_painter_command;
	public static String	core_duplicate_command_duplicate;

	/**
	 * These chart field container names lack the core_ prefix that most fields here carry. NLS
	 * needs no common prefix; it matches the whole field name, so the bundle keys must also omit
	 * the prefix.
	 */
	public static String	chart_field_container_category;
	public static String	chart_field_container_label_field;
	public static String	chart_field_container_data_fields;
	public static String	chart_field_container_series;

	public static String	core_chart_container_description_summary;
	public static String	core_chart_container_description_category;
	public static String	core_chart_container_description_series;
	public static String	core_chart_container_description_label_field;

	/**
	 * The chart warnings about field counts are raw texts. The counts they refer to, such as an
	 * allowed range or an exact number, must be inserted by the caller if the texts hold
	 * placeholders.
	 */
	public static String	core_chart_container_warning_needs_field_count_range;
	public static String	core_chart_container_warning_needs_exact_fields;
	public static String	core_chart_container_warning_needs_less_fields;
	public static String	core_chart_container_warning_needs_more_fields;
	public static String	core_chart_warning_invalid_field;

	/**
	 * The new formula and condition texts are loaded like any label. If they are used as initial
	 * text in an editor, whatever the bundle holds is what the user starts with.
	 */
	public static String	core_new_formula_field_text;
	public static String	core_new_function_text;
	public static String	core_new_data_filter_text;
	public static String	core_new_condition_formula_text_red;
	public static String	core_new_condition_formula_text_green;
	public static String	core_new_condition_formula_text_blue;
	public static String	core_new_condition_formula_any_string_value;
	public static String	core_new_condition_formula_any_font;
	public static String	core_new_condition_formula_any_number;
	public static String	core_new_condition_formula_hyperlink_text;
	public static String	core_new_condition_formula_rounding;

	/**
	 * The crosstab texts for rows, columns, summaries and totals are independent keys. The total
	 * variants, such as total_row_by_total_column, are not built from the shorter ones.
	 */
	public static String	core_crosstab_rows;
	public static String	core_crosstab_columns;
	public static String	core_crosstab_summaries;
	public static String	core_crosstab_row;
	public static String	core_crosstab_column;
	public static String	core_crosstab_total_column;
	public static String	core_crosstab_total_row;
	public static String	core_crosstab_total_row_by;
	public static String	core_crosstab_total_column_by;
	public static String	core_crosstab_total_row_by_total_column;
	public static String	core_crosstab_summary_by;
	public static String	core_crosstab_warning_invalid_field;

	public static String	core_property_category_crosstab;
	public static String	core_property_category_crosstab_columns;
	public static String	core_property_category_crosstab_rows;
	public static String	core_property_crosstab_summarized_field_direction;
	public static String	core_property_crosstab_summarized_field_direction_horizontal;
	public static String	core_property_crosstab_summarized_field_direction_vertical;
	public static String	core_property_crosstab_indent_row_labels;
	public static String	core_property_crosstab_row_label_indent_width;
	public static String	core_property_crosstab_indent_column_labels;
	public static String	core_property_crosstab_column_label_indent_height;
	public static String	core_property_crosstab_show_cell_margins;
	public static String	core_property_crosstab_show_gridlines;
	public static String	core_property_crosstab_repeat_row_labels;
	public static String	core_property_crosstab_keep_columns_together;
	public static String	core_property_crosstab_column_totals_on_top;
	public static String	core_property_crosstab_row_totals_on_left;
	public static String	core_property_crosstab_suppress_empty_rows;
	public static String	core_property_crosstab_suppress_empty_columns;
	public static String	core_property_crosstab_suppress_row_grand_totals;
	public static String	core_property_crosstab_suppress_column_grand_totals;
	public static String	core_property_crosstab_show_summary_labels;
	public static String	core_property_crosstab_suppress_subtotal;
	public static String	core_property_crosstab_suppress_label;
	public static String	core_property_crosstab_alias_for_formulas;
	public static String	core_property_crosstab_percentage_from;
	public static String	core_property_crosstab_row;
	public static String	core_property_crosstab_column;

	/**
	 * The pivot and reorder labels are loaded here too, so they are available only after the
	 * static initializer has run.
	 */
	public static String	core_pivot_crosstab;
	public static String	core_reorder_crosstab_groups;
	public static String	core_reorder_crosstab_summaries;
	public static String	core_reorder_reportobject;

	// specific export labels
	public static String	core_export_xls_label;
	/**
	 * Each export format has its own label field. Adding an export type needs a new field and key,
	 * and callers that list export labels must be changed to read it.
	 */
	public static String	core_export_pdf_label;
	public static String	core_export_csv_label;
	public static String	core_export_rtf_label;
	public static String	core_export_rpt_label;
	public static String	core_export_rtf_exact_label;
	public static String	core_export_page_based_xls_label;

	/**
	 * value_and_description, page_range and core_database_verify_database have no shared prefix
	 * with their neighbours. They are still bundle keys matched by exact name.
	 */
	public static String	value_and_description;

	public static String	core_database_verify_database;
	public static String	page_range;

	/**
	 * Runs once, when the class is first used. All message fields are declared before this block,
	 * so none of them has an initializer that could run afterwards and overwrite a loaded value.
	 * Giving a field an initializer placed after this block would replace the bundle text. Passing
	 * CoreResources.class tells NLS which fields to fill and which class loader to search for the
	 * bundle.
	 */
	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, CoreResources.class);
	}

	/*
	 * prevent class instantiation
	 */
	private CoreResources()
	{
	}
}
