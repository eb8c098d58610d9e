package com.torvevia.crystalreports.designer.uibase.constants;

import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

/**
 * The placeholder texts shown in editable tables and filter parts until the user enters a
 * value. Callers recognise them by identity, so each is one shared string.
 */
public final class PromptingPlaceholderStrings
{
    /**
     * A value that merely has the same text is not a placeholder. Compare with == against these
     * fields.
     */
    public static final String ADD_NEW = UIBaseResources.editor_dialogs_addnew;
    public static final String CHOOSE_FIELD = UIBaseResources.editor_data_filter_choose_field;
    public static final String CHOOSE_LIST = UIBaseResources.editor_data_filter_choose_list;
    public static final String CHOOSE_RANGE = UIBaseResources.editor_data_filter_choose_between;
    public static final String CHOOSE_VALUE = UIBaseResources.editor_data_filter_choose_value;

    /**
     * Constants only; no instances.
     */
    private PromptingPlaceholderStrings()
    {
    }
}
