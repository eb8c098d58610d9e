/*
 * Holds the prompting UI's user-visible strings as public static fields that NLS fills from a
 * properties bundle when the class is first loaded. Callers read the fields directly, and Java
 * guarantees that the static initializer has run before the first field access.
 */
package com.torvevia.crystalreports.promptingui;

import org.eclipse.osgi.util.NLS;

/**
 * Used to store all messages of the prompting UI module
 */
public class Messages extends NLS {
    /**
     * Names the properties resource in this package; NLS also looks for locale-specific variants
     * of it.
     */
    private static final String BUNDLE_NAME = "com.torvevia.crystalreports.promptingui.messages"; //$NON-NLS-1$
    
    /**
     * Each field name must match a key in the bundle, because NLS assigns values by field name.
     * Renaming a field without renaming its key leaves that field without its translated text.
     */
    public static String add_custom_value,
    add_new_value,
    asterisk,
    clear_find_results,
    clear_value,
    click_for_next_values,
    click_for_previous_values,
    currency_between,
    currency_end_after_start,
    currency_greater,
    currency_less,
    currency_start_before_end,
    data_parameters_title,
    data_parameters_change,
    date_after,
    date_before,
    date_between,
    date_end_after_start,
    date_picker_done,
    date_picker_now,
    date_picker_today,
    date_start_before_end,
    datetime_after,
    datetime_before,
    datetime_between,
    datetime_start_before_end, 
    datetime_end_after_start,
    deselect_all,
    drop_down_button,
    end_date,
    end_date_time,
    end_general,
    end_time,
    enter_boolean,
    enter_boolean_optional,
    enter_button_label,
    enter_currency,
    enter_currency_optional,
    enter_date,
    enter_date_optional,
    enter_datetime,
    enter_datetime_optional,
    enter_number,
    enter_number_optional,
    enter_text,
    enter_text_optional,
    enter_time,
    enter_time_optional,
    filter_showing_all,
    filter_using,
    find, 
    find_prompt,
    flyout_button,
    interactive_parameters_title,
    last_refreshed,
    list_separator,
    multi_picker_more_values,
    multi_picker_total_ranges,
    no_end,
    no_results_found,
    no_start,
    no_value,
    none_selected,
    null_value,
    number_between,
    number_end_after_start,
    number_greater,
    number_less,
    number_start_before_end,
    prompt_dialog_title,
    range_picker_exclude_value,
    range_picker_include_value,
    required_fields,
    select_all,
    selected_count_label,
    selected_no_value,
    set_to_null,
    start_date,
    start_date_time,
    start_general,
    start_or_end_required,
    start_time,
    string_end_after_start,
    string_start_before_end,
    text_between,
    text_editmask,
    text_longer,
    time_after,
    time_before,
    time_between,
    time_end_after_start, 
    time_start_before_end,
    title_separator,
    generic_close_button,
    generic_delete_button,
    menu_button,
    calendar_button;
    
    /**
     * Runs once at class initialization, before any field is read.
     */
    static
    {
        // initialize message resources
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
    
    /**
     * Only static fields are used, so the class is never instantiated.
     */
    private Messages()
	{
	}
}
