/*
 * Wraps an SDK group name field as a designer field element and can find the field element its
 * group is based on.
 */
package com.torvevia.crystalreports.designer.core.elements.fields;

import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.dranetor.sdk.occa.report.data.GroupNameField;
import com.dranetor.sdk.occa.report.data.IGroupNameField;

public class GroupNameFieldElement extends FieldElement {

    public static GroupNameFieldElement create(IGroupNameField field, IElement parent) {
        if (field == null) {
            // A missing field is replaced by a new, empty group name field.
            field = new GroupNameField();
        }

        return new GroupNameFieldElement(field, parent);
    }

    protected GroupNameFieldElement(IGroupNameField field, IElement parent) {
        super(field, parent);
    }

    public FieldElement getGroupField() {
        // Follows the field's group to its condition field and looks up the matching field element
        // in the document; the group must be set, since getGroup is dereferenced directly.
        return getDocument().lookup(((IGroupNameField) getField()).getGroup().getConditionField(),
                ElementLookups.fieldByIField);
    }
}
