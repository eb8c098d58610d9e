package com.torvevia.crystalreports.promptingui.panel;

import com.torvevia.crystalreports.designer.core.prompting.IPromptingAuthority;
import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.crystalreports.designer.core.prompting.PromptingFacade;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.List;

/**
 * Contains static helper methods for the prompting panel.
 * 
 * 
 */
public final class PromptingPanelHelper {

    private PromptingPanelHelper() {

    }

    /**
     * Determines whether this prompts can be modified "in place" on the Prompting panel. Take a look at the
     * implementation to determine which conditions have to be met to return true.
     * 
     * @param promptGroup prompt group to be checked
     * @return true if this prompt can be modified in place on the Prompting Panel, false otherwise
     */
    public static boolean isInPlaceEditableOnPanel(PromptGroup promptGroup) {
        // Only groups with exactly one prompt can be edited in place; an empty or multi-prompt
        // group always uses the flyout.
        List<IPrompt> prompts = promptGroup.getPrompts();
        if (prompts.size() != 1) {
            return false;
        }
        IPrompt prompt = prompts.get(0);

        // Read Only
        if (isPromptReadOnlyOnPanel(prompt, promptGroup)) {
            return true;
        }

        // multiple value prompts are not edited in place
        if (prompt.getAllowMultipleValues()) {
            return false;
        }

        // in-place range value editing is not supported
        if (prompt.getAllowRangeValue()) {
            return false;
        }

        return true;
    }

    /**
     * Determines whether this prompt value can be changed or not on Prompting Panel. The user can't change a value if
     * the prompt value may not be changed or the prompt is a hidden prompt that is not used for a report link.
     * 
     * @param prompt prompt
     * @param promptGroup promptGroup
     * @return true if the prompt is read-only on the panel
     */
    public static boolean isPromptReadOnlyOnPanel(IPrompt prompt, PromptGroup promptGroup) {
        try {
            if (!canChangePromptValue(promptGroup)) {
                return true;
            }

            PromptingFacade facade = promptGroup.getPromptingFacade();
            ParameterField param = facade.getParameterField(prompt, promptGroup);
            // With no backing parameter field there is nothing to write to, so the prompt counts
            // as read-only.
            if (param == null) {
                // no backend parameter field for this prompt
                return true;
            }
            int usage = param.getUsage();

            // Read-only when usage bit 8 is set and bit 0x10 is clear; for example 0x08 gives true
            // and 0x18 gives false.
            return ((usage & 8) != 0) && ((usage & 0x10) == 0);
        } catch (ReportSDKException e) {
            // On an SDK error the prompt is treated as editable.
            ErrorService.handleError(e);
        }
        return false;
    }

    /**
     * Determines whether the values of the prompt group can be changed.
     * 
     * @param promptGroup the group of prompts to check.
     * @return true if the value can be changed
     * @throws ReportSDKException exception
     */
    public static boolean canChangePromptValue(PromptGroup promptGroup) throws ReportSDKException {

        PromptingFacade facade = promptGroup.getPromptingFacade();

        // Values are editable only when the main document does not use original order grouping,
        // the facade is for the main report, and any prompting authority allows the group by name.
        // A missing authority allows the change.
        if (!facade.getMainReportDocument().isUsingOriginalOrderGrouping()) {

            /* values can't be changed for a subreport */
            if (facade.isMainReportDocument()) {
                IPromptingAuthority promptingAuthority = facade.getPromptingAuthority();
                if (promptingAuthority != null && !promptingAuthority.allowedToChangeValue(promptGroup.getName())) {
                    return false;
                }
                return true;
            }
            return false;
        }
        // if the main document was formatted using original order grouping
        // then the value cannot be changed
        return false;
    }

    /**
     * A private method that determines whether the prompt contributes to data fetching.
     * 
     * @param prompt the prompt to check
     * @param promptGroup the group the prompt belongs to.
     * @return true if the prompt contributes to data fetching, otherwise false.
     */
    private static boolean isPromptUsedForDataFetching(IPrompt prompt, PromptGroup promptGroup) {
        try {
            PromptingFacade facade = promptGroup.getPromptingFacade();

            ParameterField param = facade.getParameterField(prompt, promptGroup);
            if (param == null) {
                return false;
            }
            int usage = param.getUsage();
            // Usage bit 0x20 marks a data-fetching prompt; a missing field or an SDK error counts
            // as not data-fetching.
            return (usage & 0x20) != 0;
        } catch (ReportSDKException e) {
            ErrorService.handleError(e);
        }
        return false;
    }

    /**
     * Indicates whether the prompt group is related to a Data Parameter.
     * 
     * @param promptGroup promptGroup
     * @return related to a Data Parameter
     */
    public static boolean isRelatedToDataParameter(PromptGroup promptGroup) {
        // A single data-fetching prompt is enough to place the whole group in the data section. An
        // empty group is never related.
        for (IPrompt prompt : promptGroup.getPrompts()) {
            if (isPromptUsedForDataFetching(prompt, promptGroup)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A public method that determines whether the prompt is used for filtering in the report.
     * 
     * @param prompt the prompt to check
     * @param promptGroup the group the prompt belongs to.
     * @return true if the prompt is used for filtering, otherwise false.
     */
    public static boolean isPromptUsedForFiltering(IPrompt prompt, PromptGroup promptGroup) {
        try {
            PromptingFacade facade = promptGroup.getPromptingFacade();

            ParameterField param = facade.getParameterField(prompt, promptGroup);
            if (param == null) {
                return false;
            }
            int usage = param.getUsage();
            // Usage bit 0x80 marks filtering; a missing field or an SDK error gives false.
            return (usage & 0x80) != 0;
        } catch (ReportSDKException e) {
            ErrorService.handleError(e);
        }
        return false;
    }

    /**
     * @param promptGroup the prompt group for which a title is desired.
     * @return the prompt group title
     */
    public static String getPromptGroupDescription(PromptGroup promptGroup) {
        List<IPrompt> prompts = promptGroup.getPrompts();
        // A one-prompt group takes the prompt's own description. Otherwise the group text is used,
        // falling back to the group name when that text is null or empty.
        if (prompts.size() == 1) {
            return getPromptDescription(prompts.get(0));
        }

        String desc = promptGroup.getPromptText();
        if (desc == null || desc.length() == 0) {
            desc = promptGroup.getName();
        }
        return desc;
    }

    /**
     * @param prompt the prompt for which a title/description is desired
     * @return description the prompt description
     */
    public static String getPromptDescription(IPrompt prompt) {
        // Falls back to the prompt name when the default text is null or empty.
        String desc = prompt.getDefaultPromptText();
        if (desc == null || desc.length() == 0) {
            desc = prompt.getName();
        }
        return desc;
    }

}
