package com.torvevia.crystalreports.designer.core.elements.fields;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.commands.AddFieldCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISelfAddableElement;
import com.torvevia.crystalreports.designer.core.elements.UniquelyNamedElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the elements of the report's fields (database fields, formulas, parameters, summaries,
 * running totals, special fields ...): wraps the SDK field.
 */
public abstract class FieldElement extends UniquelyNamedElement implements ISelfAddableElement
{
    /**
     * May be null. Name, template, formula form and type then read as null, and the type string
     * reads as unknown.
     */
    private IField field;

    protected FieldElement(IField field, IElement parent)
    {
        super(parent);
        this.field = field;
    }

    public IField getField()
    {
        return field;
    }

    /**
     * Makes the element wrap another SDK field.
     */
    protected void setField(IField field)
    {
        this.field = field;
        // Properties are rebuilt so they describe the new field.
        updateProperties();
    }

    @Override
    public Object getModel()
    {
        return field;
    }

    /**
     * The field's name, or its formula form when it has no name.
     */
    public String getName()
    {
        String name = field == null ? null : field.getName();
        // For example, a field whose name is null shows as its formula form.
        return name != null ? name : getFormulaForm();
    }

    /**
     * A field without a name of its own is named from the base name (Formula1, Parameter1 ...).
     */
    @Override
    protected String getUniqueNameTemplate()
    {
        return field == null ? null : field.getName();
    }

    /**
     * @return how formulas refer to the field, e.g. {Customer.Name} or {@Total}
     */
    public String getFormulaForm()
    {
        return field == null ? null : field.getFormulaForm();
    }

    /**
     * @return the designer's type of the field's values, or null when it has none
     */
    public FieldType getType()
    {
        // The SDK type is mapped to the designer's type.
        return field == null ? null : FieldType.getFieldType(field.getType());
    }

    public String getTypeAsString()
    {
        FieldType type = getType();
        // A missing type shows as the unknown type's text.
        return type == null ? FieldType.unknownType.toString() : type.toString();
    }

    /**
     * @return the field's name with its type, and its length for string columns
     */
    public String getTypeAndLengthString()
    {
        return FieldHelper.createTypeAndLengthString(getDisplayName(), this);
    }

    public boolean isNumeric()
    {
        return FieldHelper.isNumeric(field);
    }

    public boolean isDateField()
    {
        return FieldHelper.isDateField(field);
    }

    public boolean isGroupable()
    {
        return FieldHelper.isGroupable(field, getDocument());
    }

    /**
     * @return whether a summary can be made of the field
     */
    public boolean canSummarizeField()
    {
        return FieldHelper.isSummarizable(field, getDocument());
    }

    /**
     * @return a copy of this element whose field is a copy of this one's, under a new unique name
     */
    public FieldElement getDuplicate()
    {
        // clone deep-copies the field, so the copy can be renamed without renaming this element's
        // field.
        FieldElement duplicate = (FieldElement) clone();
        // The unique name is based on this element's current name.
        duplicate.setName(duplicate.getUniqueName(getName()));
        return duplicate;
    }

    /**
     * A copy whose field is a deep copy of this one's, so that changing it leaves this element alone.
     */
    @Override
    public Object clone()
    {
        FieldElement copy = (FieldElement) super.clone();
        if (field != null)
        {
            // A null field stays null in the copy.
            copy.field = (IField) field.clone(true);
        }
        return copy;
    }

    /**
     * Before the field is added to the report, it is given a name no other field has.
     */
    public void add() throws ReportSDKException
    {
        // The name is made unique before anything else happens in add, so subclasses that add to
        // the report use the final name.
        setName(getUniqueName());
    }

    public ReportCommand createAddCommand()
    {
        return new AddFieldCommand(this);
    }

    @Override
    protected void modify(IElement element) throws ReportSDKException
    {
        // A plain field has nothing to modify; only the element's kind is checked.
        assert element instanceof FieldElement;
    }

    protected String getBaseNameResource()
    {
        return CoreResources.core_formula_field_element_my_formula;
    }

    /**
     * A name is taken when another field of the same kind in the document has it, in any case.
     */
    public boolean isNameAvailable(String name)
    {
        for (FieldElement other : getFieldsOfSameKind())
        {
            // The element itself, and any element wrapping the same SDK field, never block a name.
            // The comparison ignores case, so "Total" is taken when "total" exists.
            if (other != this && other.getField() != field && name.equalsIgnoreCase(other.getName()))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * A field name is not empty and holds none of the characters that delimit names in formulas.
     */
    public boolean isValidName(String possibleName)
    {
        // Null, empty or whitespace-only names are rejected.
        if (possibleName == null || possibleName.trim().length() == 0)
        {
            return false;
        }
        for (char c : possibleName.toCharArray())
        {
            // Braces and quotes delimit names in formulas, so for example "a{b" is rejected.
            // Control characters such as a tab are rejected too.
            if (c == '{' || c == '}' || c == '"' || Character.isISOControl(c))
            {
                return false;
            }
        }
        return true;
    }

    public void setName(String name)
    {
        field.setName(name);
    }

    private List<FieldElement> getFieldsOfSameKind()
    {
        List<FieldElement> fields = new ArrayList<FieldElement>();
        ReportDocument document = getDocument();
        List<IElement> candidates = new ArrayList<IElement>();
        // Siblings count unless the parent is the document itself.
        if (getParent() != null && getParent() != document)
        {
            candidates.addAll(getParent().getChildren());
        }
        // The containers are read only once the document has a client document.
        if (document != null && document.getClientDocument() != null)
        {
            candidates.addAll(document.getFormulaContainer().getChildren());
            candidates.addAll(document.getParameterContainer().getChildren());
            candidates.addAll(document.getRunningTotalContainer().getChildren());
        }
        for (IElement candidate : candidates)
        {
            // Only the exact same class counts; an element of a subclass is a different kind.
            if (candidate instanceof FieldElement && candidate.getClass() == getClass())
            {
                fields.add((FieldElement) candidate);
            }
        }
        return fields;
    }

    @Override
    public ElementImageID getImageID()
    {
        return ElementImageID.field;
    }

    @Override
    public String toString()
    {
        // Shows the formula form, which may be null.
        return getFormulaForm();
    }
}
