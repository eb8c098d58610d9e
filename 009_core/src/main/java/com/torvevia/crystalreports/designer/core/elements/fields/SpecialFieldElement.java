package com.torvevia.crystalreports.designer.core.elements.fields;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.dranetor.sdk.occa.report.data.ISpecialField;
import com.dranetor.sdk.occa.report.data.SpecialField;
import com.dranetor.sdk.occa.report.data.SpecialFieldType;

/**
 * A special field of the report, such as the page number or the print date; it cannot be renamed.
 */
public class SpecialFieldElement extends FieldElement
{
    /**
     * A null field is replaced by a new special field of no type.
     */
    public static SpecialFieldElement create(ISpecialField field, IElement parent)
    {
        if (field == null)
        {
            field = new SpecialField();
        }
        return new SpecialFieldElement(field, parent);
    }

    protected SpecialFieldElement(ISpecialField field, IElement parent)
    {
        super(field, parent);
    }

    public SpecialFieldType getSpecialType()
    {
        // The constructors only take an ISpecialField, so this cast relies on getField returning
        // the field given to the constructor.
        return ((ISpecialField) getField()).getSpecialType();
    }

    /**
     * The name of a special field is fixed.
     */
    @Override
    public boolean isNameAvailable(String name)
    {
        // Only the current name is available, so any other name, and null, is refused and the
        // field cannot be renamed.
        return name != null && name.equals(getName());
    }
}
