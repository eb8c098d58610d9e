/*
 * Lists the running-total reset conditions offered in the designer, pairing each with its SDK
 * RunningTotalCondition and a localized label, and converts in both directions.
 */
package com.torvevia.crystalreports.designer.core.elements.fields;

import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.data.RunningTotalCondition;

public enum ResetConditionType {
    never(RunningTotalCondition.nocondition, CoreResources.core_property_running_total_reset_condition_type_never),
    onchangeoffield(RunningTotalCondition.onchangeoffield, CoreResources.core_property_running_total_reset_condition_type_on_change_of_field),
    onchangeofgroup(RunningTotalCondition.onchangeofgroup, CoreResources.core_property_running_total_reset_condition_type_on_change_of_group),
    useformula(RunningTotalCondition.onformula, CoreResources.core_property_running_total_reset_condition_type_use_formula);

    private final RunningTotalCondition type;
    private final String string;

    private ResetConditionType(RunningTotalCondition type, String display) {
        this.type = type;
        this.string = display;
    }

    @Override
    public String toString() {
        return string;
    }

    public RunningTotalCondition toEROM() {
        return type;
    }

    public static ResetConditionType fromEROM(RunningTotalCondition erom) {
        // Matches on the condition's numeric value, with case labels 0 to 3 paired to the
        // constants in declaration order; any other value returns null, and a null argument throws
        // NullPointerException.
        switch (erom.value()) {
            case 0:
                return never;
            case 1:
                return onchangeoffield;
            case 2:
                return onchangeofgroup;
            case 3:
                return useformula;
        }
        return null;
    }
}
