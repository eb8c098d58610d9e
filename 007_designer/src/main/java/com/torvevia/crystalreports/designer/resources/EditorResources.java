/*
 * Holds the editor's translatable strings as public static fields that Eclipse NLS fills once,
 * when the class is first loaded. The static block passes the bundle name and this class to
 * NLS.initializeMessages, which reads the properties bundle for the current locale and copies each
 * value into the field whose name equals its key. Callers just read the fields; the class has no
 * other behaviour, and it cannot be created or subclassed.
 */
package com.torvevia.crystalreports.designer.resources;

import org.eclipse.osgi.util.NLS;

/**
 * This class holds the editor translatable strings.
 * 
 * 
 */
public final class EditorResources
	extends NLS
	{	
	
	/**
	 * Private so the class is only a holder of static fields and is never instantiated.
	 */
	private EditorResources( )
		{
		}
	
	
	/**
	 * Base name of the properties bundle, resolved on the class path like a resource bundle: the
	 * default EditorResources.properties plus locale-specific files with a language suffix. The
	 * NON-NLS marker tells the Eclipse tooling that this literal is not itself a string to
	 * translate.
	 */
	private static final String BUNDLE_NAME =
		"com.torvevia.crystalreports.designer.resources.EditorResources"; //$NON-NLS-1$

		
	/**
	 * Runs on first use of any field, so every field is filled before a caller can read one. NLS
	 * matches fields by name through reflection, so each field must stay public, static, non-final
	 * and of type String, or it is left out.
	 */
	static
		{
		// initialize resource bundle
		NLS.initializeMessages( BUNDLE_NAME, EditorResources.class );		
		}

	
	
	//------------------------- Sections
	public static String editor_modify_section_bounds;

	//------------------------- Alignment
	public static String editor_action_alignLeft;

	/**
	 * Field names are the bundle keys. Renaming a field without renaming its key in every
	 * properties file leaves the field holding the NLS missing-message text in place of a
	 * translation.
	 */
	public static String editor_action_alignCenter;

	public static String editor_action_alignRight;

	public static String editor_action_alignJustified;
	
	public static String editor_action_align_top;

	public static String editor_action_align_middle;

	public static String editor_action_align_bottom;

	public static String editor_action_align_baseline;

	public static String editor_action_align_alignment;

	public static String editor_action_background_color;

	//------------------------- Borders
	public static String editor_action_border_toggle_all_single_tooltip;
	/**
	 * Declaration order and the grouping comments have no effect on loading; NLS maps each field
	 * by name alone.
	 */
	public static String editor_action_border_toggle_top_single_tooltip;
	public static String editor_action_border_toggle_left_single_tooltip;
	public static String editor_action_border_toggle_bottom_single_tooltip;
	public static String editor_action_border_toggle_right_single_tooltip;
	public static String editor_action_border_none_tooltip;
	
	//------------------------- Fonts
	public static String editor_action_bold;
	/**
	 * Values are read once at class load and then stay fixed, so a change of locale takes effect
	 * only when the class is loaded again.
	 */
	public static String editor_action_italic;
	public static String editor_action_underline;
	public static String editor_action_font_color;
	
	// --------------------- Crosstab
	public static String editor_action_crosstab_move_up_row;
	/**
	 * Each move direction has its own key, so translators can word each label on its own.
	 */
	public static String editor_action_crosstab_move_down_row;
	public static String editor_action_crosstab_move_up_summary;
	public static String editor_action_crosstab_move_down_summary;
	public static String editor_action_crosstab_move_right_column;
	public static String editor_action_crosstab_move_left_column;
	public static String editor_action_crosstab_move_right_summary;
	public static String editor_action_crosstab_move_left_summary;
    
	/*	 Formatting Experts */
    public static String  editor_action_formatting_expert_tooltip;
    /**
     * The indentation of this group differs from the rest but has no effect on how the fields are
     * filled.
     */
    public static String  editor_action_formatting_expert_command_description;

    /**
     * A field with no entry in the bundle is not left null; NLS gives it a placeholder message
     * text, so callers need no null check.
     */
    public static String editor_data_browse_picture;
    public static String editor_data_browse_title;
	
	// Font
	public static String editor_command_font_name;

    /**
     * A key in the properties file with no matching field here is ignored by NLS apart from a
     * warning it may report.
     */
    public static String editor_command_font_size;

	public static String editor_command_font_colour;

	public static String editor_command_font_alignment;
	
	
	/**
	 * The field name is the key exactly as written; the properties files must spell it the same
	 * way.
	 */
	public static String editor_data_edit_jdbc_conneciton;
	
	/**
	 * The numbered keys in this group are separate entries; each one has its own value in the
	 * bundle.
	 */
	public static String editor_data_filter_title;
	public static String editor_data_filter_add;
	public static String editor_data_filter_hint1;
	public static String editor_data_filter_warn1;
	public static String editor_data_filter_warn2;
	public static String editor_data_filter_warn3;
	public static String editor_data_filter_error1;
	public static String editor_data_filter_error_invalid_statement;
	public static String editor_data_filter_multivalue_title;
	
	/**
	 * Fields here may hold text with MessageFormat placeholders; whether a given value has any
	 * depends on the properties file, not on this class.
	 */
	public static String editor_data_filter_between_title;
	public static String editor_data_filter_between_intro;
	public static String editor_data_filter_between_min;
	public static String editor_data_filter_between_max;
	public static String editor_data_filter_between_error;
	public static String editor_data_filter_between_error_min;
	public static String editor_data_filter_between_error_max;
	public static String editor_data_filter_between_error_range;
	
	/**
	 * Like every field in the class, these are shared across the whole application and must not be
	 * reassigned by callers.
	 */
	public static String editor_data_mapping_source;
	public static String editor_data_mapping_target;
	public static String editor_data_mapping_title;
	public static String editor_data_mapping_choose;
	public static String editor_data_mapping_tables;
	public static String editor_data_mapping_views;
	
	/**
	 * Adding a string needs two matching changes: a new public static String field here and a key
	 * of the same name in the bundle.
	 */
	public static String editor_data_set_location_title;
	public static String editor_data_set_location_notarget;
	
	/**
	 * Fields are populated before any caller code runs because the static initializer above comes
	 * first in class initialization.
	 */
	public static String editor_data_verify_title;
	public static String editor_data_verify_msg1;
		
	/**
	 * These keys end in dialog_title and are filled like any other field; the suffix has no
	 * meaning to NLS.
	 */
	public static String editor_data_wizard_add_tables_dialog_title;

	public static String editor_data_wizard_addtables_page_title;
	public static String editor_data_wizard_addtables_page_description;
	public static String editor_data_wizard_addtables_available_tables;
	public static String editor_data_wizard_addtables_selected_tables;
	
	/**
	 * Two description keys (create and edit) are kept apart so each wording can be translated on
	 * its own.
	 */
	public static String editor_data_wizard_chooser_page_title;
	public static String editor_data_wizard_chooser_page_create_description;
	
	public static String editor_data_wizard_chooser_page_edit_description;
	public static String editor_data_wizard_chooser_quick_view_link;
	public static String editor_data_wizard_chooser_show_more_link;
	public static String editor_data_wizard_connection_type_category_name;
	

	
	/**
	 * Each of these fields is looked up by name on its own; neighbouring fields do not share a
	 * value.
	 */
	public static String editor_data_wizard_edit_connection_dialog_title;
	public static String editor_data_wizard_new_connection_dialog_title;
	
	
	/**
	 * Long names are allowed; NLS compares the whole field name against the key.
	 */
	public static String editor_data_wizard_previous_connections_category_name;
	public static String editor_data_wizard_previous_connections_show_connection_manager;
	
			
	/**
	 * The validation messages in this group are plain strings; any formatting of them happens at
	 * the call site.
	 */
	public static String editor_data_wizard_properties_page_default_title;
	public static String editor_data_wizard_properties_page_description;
	public static String editor_data_wizard_properties_connection_name;
	public static String editor_data_wizard_properties_invalid_name;
	public static String editor_data_wizard_properties_name_exists;
	
	/**
	 * As with the other groups, a missing translation for the current locale falls back to the
	 * default bundle file.
	 */
	public static String editor_data_wizard_properties_test_connection;
	public static String editor_data_wizard_properties_test_connection_success;
	
	/**
	 * Parameter-dialog strings; the static and dynamic variants are distinct keys.
	 */
	public static String editor_dialogs_edit_parameter_static_dynamic_type_label;
	public static String editor_dialogs_edit_parameter_static;
	public static String editor_dialogs_edit_parameter_dynamic;
	public static String editor_dialogs_edit_parameter_title;
	public static String editor_dialogs_edit_parameter_name;
	public static String editor_dialogs_edit_parameter_type;
	public static String editor_dialogs_edit_parameter_properties;
	public static String editor_dialogs_edit_dynamic_parameter_properties;
	
	/**
	 * Field names must stay valid Java identifiers, so bundle keys use underscores rather than
	 * dots.
	 */
	public static String editor_dialogs_edit_prompt_group_name;
	public static String editor_dialogs_edit_prompt_group_prompt_text;
	
	/**
	 * The formatting-expert dialog strings share one prefix only as a naming convention.
	 */
	public static String editor_dialogs_formatting_expert_add_condition;
	public static String editor_dialogs_formatting_expert_default_attribute;
	public static String editor_dialogs_formatting_expert_formatting_settings;
	public static String editor_dialogs_formatting_expert_error_invalid_statement;
	public static String editor_dialogs_formatting_expert_error_formula_generation;

		
	/**
	 * Filled by the same initializeMessages call as every other field in the class.
	 */
	public static String editor_dialogs_new_condition_formula_message;
	public static String editor_dialogs_new_condition_formula_title;
		
	/**
	 * A single key for this group; adding more needs only new fields with matching keys.
	 */
	public static String editor_field_explorer_message_unlinked_tables;
	
	/**
	 * Not a final constant, because NLS has to assign it at runtime.
	 */
	public static String editor_formatting_expert_title;
	
	/**
	 * The condition and sample headers are separate keys even though they are likely used
	 * together.
	 */
	public static String editor_formatting_condition_header;	
	public static String editor_formatting_sample_header;
	
	/**
	 * Filled on class load like the rest; it holds whatever text the bundle gives this key.
	 */
	public static String editor_formatting_expert_blank_hint;
	
	/**
	 * The custom grouping keys share a prefix; each is still its own entry in the bundle.
	 */
	public static String editor_groups_no_condition_field;
	public static String editor_groups_custom_grouping;
	public static String editor_groups_custom_grouping_named_group;
	public static String editor_groups_custom_grouping_condition_formula;
	public static String editor_groups_custom_grouping_discard_values;
	public static String editor_groups_custom_grouping_merge_values;
	public static String editor_groups_custom_grouping_merge_values_default_group;
	public static String editor_groups_custom_grouping_separate_values;
	
	/**
	 * The invalid-value keys come in plain and string variants, each needing its own bundle entry.
	 */
	public static String editor_parameter_picklist_edit;
	public static String editor_parameter_picklist_value;
	public static String editor_parameter_picklist_description;
	public static String editor_parameter_picklist_invalid_value_type;
	public static String editor_parameter_picklist_invalid_value_range;
	public static String editor_parameter_picklist_invalid_value_string_range;
	public static String editor_parameter_picklist_invalid_value_min;
	public static String editor_parameter_picklist_invalid_value_string_min;
	public static String editor_parameter_picklist_invalid_value_max;
	public static String editor_parameter_picklist_invalid_value_string_max;
	public static String editor_parameter_picklist_invalid_value_edit_mask;
	public static String editor_parameter_picklist_invalid_value;	
	
	
	/**
	 * Each picture type has its own key, so every label can be translated independently.
	 */
	public static String editor_picture_types_allimages;
	public static String editor_picture_types_bmp;
	public static String editor_picture_types_gif;
	public static String editor_picture_types_jpg;
	public static String editor_picture_types_png;
	
	/**
	 * Read by callers as a plain field, like every other string here.
	 */
	public static String editor_picture_source_change;
	
	/**
	 * The value and description column headers are two separate keys.
	 */
	public static String editor_prompt_group_table_value_column;
	public static String editor_prompt_group_table_description_column;
	
	/**
	 * The ascending and descending labels are distinct keys and are not derived from each other.
	 */
	public static String editor_record_sorting_title;
	public static String editor_record_sorting_order_ascending;
	public static String editor_record_sorting_order_descending;
	public static String editor_record_sorting_label_sort_field;
	public static String editor_record_sorting_label_sort_order;
	
	/**
	 * The subreport link strings share a prefix by convention only.
	 */
	public static String editor_subreport_links_title;
	public static String editor_subreport_links_main;
	public static String editor_subreport_links_subreport;
	public static String editor_subreport_links_linked_to_parameter;
	public static String editor_subreport_links_linked_to_field;
	
	/**
	 * The last fields in the class are filled the same way; nothing in the class depends on field
	 * order.
	 */
	public static String editor_subreport_source_change;
	public static String editor_undo_warning;
	
	}
