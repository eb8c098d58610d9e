/*
 * Wraps a report's running total field as a designer element: it builds the field with default
 * settings, then adds, modifies and deletes it through the document's running total field
 * controller. Its evaluate and reset settings are shown as properties. Each property is read and
 * written by a static bridge that casts the bridge's element back to this class and works on its
 * IRunningTotalField, so one bridge serves every running total. The on-change-of-field properties
 * appear only while the matching condition is on change of field. The formula bridges store a
 * formula and also switch the condition to use a formula.
 */
package com.torvevia.crystalreports.designer.core.elements.fields;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.commands.AddFieldCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionFormulaElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.TransactionalPropertyBridge;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IFormula;
import com.dranetor.sdk.occa.report.data.IRunningTotalField;
import com.dranetor.sdk.occa.report.data.RunningTotalCondition;
import com.dranetor.sdk.occa.report.data.RunningTotalField;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The document element of a running total field: a summary that is evaluated record by record
 * (for each record, on change of a field or group, or when a formula holds) and reset (never, on
 * change of a field or group, or when a formula holds).
 */
public class RunningTotalElement extends SummaryBaseElement implements ConditionallyFormattable
{
    /**
     * When a running total takes the next record in.
     */
    public enum EvaluateConditionType
    {
        /**
         * foreachrecord stands for nocondition, because evaluating every record is the absence of
         * a condition; it is also what fromEROM falls back to.
         */
        foreachrecord(RunningTotalCondition.nocondition, CoreResources.core_property_running_total_evaluate_condition_type_for_each_record),
        onchangeoffield(RunningTotalCondition.onchangeoffield, CoreResources.core_property_running_total_evaluate_condition_type_on_change_of_field),
        onchangeofgroup(RunningTotalCondition.onchangeofgroup, CoreResources.core_property_running_total_evaluate_condition_type_on_change_of_group),
        useformula(RunningTotalCondition.onformula, CoreResources.core_property_running_total_evaluate_condition_type_use_formula);

        /**
         * The SDK condition this choice stands for; display is the localized text that toString
         * gives the property view.
         */
        private final RunningTotalCondition erom;
        private final String display;

        private EvaluateConditionType(RunningTotalCondition erom, String display)
        {
            this.erom = erom;
            this.display = display;
        }

        public RunningTotalCondition toEROM()
        {
            return erom;
        }

        /**
         * Matches by the conditions' value() rather than by identity, so an equal condition object
         * from the SDK still finds its constant. A null or unmatched condition gives
         * foreachrecord: with null, the check below fails for all four constants and the loop
         * falls through to the end.
         */
        public static EvaluateConditionType fromEROM(RunningTotalCondition condition)
        {
            for (EvaluateConditionType type : values())
            {
                if (condition != null && type.erom.value() == condition.value())
                {
                    return type;
                }
            }
            return foreachrecord;
        }

        @Override
        public String toString()
        {
            return display;
        }
    }

    /**
     * A null field gives a new running total that summarizes nothing yet.
     */
    public static RunningTotalElement create(IRunningTotalField field, IElement parent)
    {
        // A missing field becomes a fresh RunningTotalField, so the element always wraps a field;
        // no operation or condition is set here, unlike the other create.
        if (field == null)
        {
            field = new RunningTotalField();
        }
        return new RunningTotalElement(parent, field);
    }

    /**
     * A new running total of the field: a sum for a number, a count otherwise, evaluated for each
     * record and never reset.
     * 
     * @return null when no summary can be made of the field
     */
    public static RunningTotalElement create(FieldElement fieldToSummarize)
    {
        // Gives null rather than throwing, so callers must check the result.
        if (fieldToSummarize == null || !fieldToSummarize.canSummarizeField())
        {
            return null;
        }
        IRunningTotalField field = new RunningTotalField();
        field.setSummarizedField(fieldToSummarize.getField());
        // A numeric field gets sum and any other field gets count; for example, an amount field is
        // summed and a name field is counted.
        SummaryOperation operation = FieldHelper.isNumeric(fieldToSummarize.getField()) ? SummaryOperation.sum
                : SummaryOperation.count;
        field.setOperation(operation.getInternalValue());
        // Both conditions start at nocondition, which fromEROM reads as foreachrecord for the
        // evaluate side.
        field.setEvaluateCondition(RunningTotalCondition.nocondition);
        field.setResetCondition(RunningTotalCondition.nocondition);
        ReportDocument document = fieldToSummarize.getDocument();
        // The parent is the document's running total container, not the summarized field's parent;
        // the element is not in the report yet until add runs, for example through
        // createAddCommand.
        RunningTotalElement element = new RunningTotalElement(document.getRunningTotalContainer(), field);
        element.setName(element.getUniqueName());
        return element;
    }

    protected RunningTotalElement(IElement parent, IRunningTotalField field)
    {
        super(field, parent);
    }

    public IRunningTotalField getRunningTotalField()
    {
        // The cast holds because both constructors and both create methods take an
        // IRunningTotalField.
        return (IRunningTotalField) getField();
    }

    @Override
    protected SummaryOperation[] getValidOperations(IField summarizedField)
    {
        // The operations offered come from SummaryHelper's running-total list, given this element
        // and the summarized field.
        return SummaryHelper.getValidRunningTotalOperations(this, summarizedField);
    }

    @Override
    protected String getBaseNameResource()
    {
        return CoreResources.core_running_total_field_element_my_running_total;
    }

    @Override
    public boolean isDeletable()
    {
        return true;
    }

    @Override
    protected void delete() throws ReportSDKException
    {
        // Removes the field through the same running total controller that add and modify use.
        getDocument().getDataDefController().getRunningTotalFieldController().remove(getRunningTotalField());
    }

    @Override
    public void add() throws ReportSDKException
    {
        // The base class's add runs first and only then is the field handed to the running total
        // controller; an SDK failure there is passed to throwReportSDKException with the
        // core_add_field message.
        super.add();
        try
        {
            getDocument().getDataDefController().getRunningTotalFieldController().add(getRunningTotalField());
        }
        catch (ReportSDKException exc)
        {
            ReportSDKException.throwReportSDKException(CoreResources.core_add_field, exc);
        }
    }

    public ReportCommand createAddCommand()
    {
        return new AddFieldCommand(this);
    }

    @Override
    protected void modify(IElement element) throws ReportSDKException
    {
        // The element must be a RunningTotalElement or the cast throws; the controller gets this
        // element's field as the current one and the other's field as its replacement.
        RunningTotalElement modified = (RunningTotalElement) element;
        getDocument().getDataDefController().getRunningTotalFieldController().modify(getRunningTotalField(),
                modified.getRunningTotalField());
    }

    @Override
    protected CorePropertyBag createProperties()
    {
        CorePropertyBag bag = super.createProperties();
        // The evaluate and reset type properties are always offered; the field properties below
        // depend on the current conditions.
        bag.put(new BridgedPropertyValue(PropertyIdentifier.runningTotalEvaluateConditionType, evaluateTypeBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.runningTotalResetConditionType, resetTypeBridge, this));
        IRunningTotalField field = getRunningTotalField();
        RunningTotalCondition evaluate = field.getEvaluateCondition();
        // Compared by value(), and a null condition adds nothing; for example, an evaluate
        // condition of onchangeofgroup gives no on-change-of-field property.
        if (evaluate != null && evaluate.value() == RunningTotalCondition.onchangeoffield.value())
        {
            bag.put(new BridgedPropertyValue(PropertyIdentifier.runningTotalEvaluateConditionOnChangeOfField, evaluateFieldBridge, this));
        }
        RunningTotalCondition reset = field.getResetCondition();
        // Same test for the reset side, so each field property appears only for its own condition.
        if (reset != null && reset.value() == RunningTotalCondition.onchangeoffield.value())
        {
            bag.put(new BridgedPropertyValue(PropertyIdentifier.runningTotalResetConditionOnChangeOfField, resetFieldBridge, this));
        }
        return bag;
    }

    @Override
    public ElementImageID getImageID()
    {
        return ElementImageID.runningTotal;
    }

    public Formulas getFormulas()
    {
        return formulas;
    }

    /**
     * The two formulas of a running total: the evaluate and the reset condition, each held as the
     * condition's field while the condition is "use a formula".
     */
    private final Formulas formulas = new Formulas()
    {
        // Built fresh on each call from the current children; if two children share a descriptor,
        // the later one replaces the earlier in the map.
        public Map<PropertyIdentifier, ConditionFormulaElement> currentFormulas()
        {
            Map<PropertyIdentifier, ConditionFormulaElement> current = new HashMap<PropertyIdentifier, ConditionFormulaElement>();
            for (IElement child : getChildren())
            {
                if (child instanceof ConditionFormulaElement)
                {
                    current.put(((ConditionFormulaElement) child).getDescriptor(), (ConditionFormulaElement) child);
                }
            }
            return current;
        }

        public List<PropertyIdentifier> possibleFormulas()
        {
            // Only these two properties can hold a formula; the list returned is read-only.
            return Collections.unmodifiableList(Arrays.asList(PropertyIdentifier.runningTotalEvaluateConditionUseFormula,
                    PropertyIdentifier.runningTotalResetConditionUseFormula));
        }

        public IPropertyBridge getFormulaBridge(PropertyIdentifier prop)
        {
            // Identifiers are compared by identity; any other property gets null.
            if (prop == PropertyIdentifier.runningTotalEvaluateConditionUseFormula)
            {
                return evaluateFormulaBridge;
            }
            if (prop == PropertyIdentifier.runningTotalResetConditionUseFormula)
            {
                return resetFormulaBridge;
            }
            return null;
        }

        public ConditionallyFormattable getFormulaOwner(PropertyIdentifier property)
        {
            // Every formula belongs to this running total, whatever the property.
            return RunningTotalElement.this;
        }
    };

    /**
     * Shared by all the static bridges; it throws ClassCastException if a bridge is used on any
     * other kind of element.
     */
    private static IRunningTotalField field(IElement element)
    {
        return ((RunningTotalElement) element).getRunningTotalField();
    }

    private static final IPropertyBridge evaluateTypeBridge = new TransactionalPropertyBridge()
    {
        protected Object get()
        {
            // A null condition shows as for each record, by way of fromEROM.
            return EvaluateConditionType.fromEROM(field(getElement()).getEvaluateCondition());
        }

        protected void set(Object value)
        {
            // The value must be an EvaluateConditionType. Changing the type clears the condition
            // field, so a field or formula chosen for the old type does not stay with the new one.
            field(getElement()).setEvaluateCondition(((EvaluateConditionType) value).toEROM());
            field(getElement()).setEvaluateConditionField(null);
        }

        public List getValidValues(IElement element)
        {
            // All four choices are always offered.
            return Arrays.asList(EvaluateConditionType.values());
        }
    };

    private static final IPropertyBridge resetTypeBridge = new TransactionalPropertyBridge()
    {
        protected Object get()
        {
            // Reads the reset condition the same way, through ResetConditionType.fromEROM.
            return ResetConditionType.fromEROM(field(getElement()).getResetCondition());
        }

        protected void set(Object value)
        {
            // As on the evaluate side, a new reset type also clears the reset condition field.
            field(getElement()).setResetCondition(((ResetConditionType) value).toEROM());
            field(getElement()).setResetConditionField(null);
        }

        public List getValidValues(IElement element)
        {
            return Arrays.asList(ResetConditionType.values());
        }
    };

    private static final IPropertyBridge evaluateFieldBridge = new TransactionalPropertyBridge()
    {
        protected Object get()
        {
            // The condition field can hold a field or a formula; only a field is returned, wrapped
            // in a new FieldElement on each read, so a formula reads as no field.
            Object condition = field(getElement()).getEvaluateConditionField();
            return condition instanceof IField ? FieldFactory.createFieldElement((IField) condition, getElement().getDocument()) : null;
        }

        protected void set(Object value)
        {
            // Null clears the condition field; any other value must be a FieldElement, and its
            // underlying field is stored.
            field(getElement()).setEvaluateConditionField(value == null ? null : ((FieldElement) value).getField());
        }
    };

    private static final IPropertyBridge resetFieldBridge = new TransactionalPropertyBridge()
    {
        protected Object get()
        {
            // Same as the evaluate side: only a field is returned, wrapped anew on each read.
            Object condition = field(getElement()).getResetConditionField();
            return condition instanceof IField ? FieldFactory.createFieldElement((IField) condition, getElement().getDocument()) : null;
        }

        protected void set(Object value)
        {
            field(getElement()).setResetConditionField(value == null ? null : ((FieldElement) value).getField());
        }
    };

    private static final IPropertyBridge evaluateFormulaBridge = new TransactionalPropertyBridge()
    {
        protected Object get()
        {
            // Only a formula is returned; a field stored there for on change of field reads as
            // null.
            Object condition = field(getElement()).getEvaluateConditionField();
            return condition instanceof IFormula ? condition : null;
        }

        protected void set(Object value)
        {
            // Storing a formula also switches the evaluate condition to onformula, whatever the
            // type was before; the value is stored as given, null included.
            field(getElement()).setEvaluateCondition(RunningTotalCondition.onformula);
            field(getElement()).setEvaluateConditionField(value);
        }
    };

    private static final IPropertyBridge resetFormulaBridge = new TransactionalPropertyBridge()
    {
        protected Object get()
        {
            // Only a formula is returned; a reset field reads as null.
            Object condition = field(getElement()).getResetConditionField();
            return condition instanceof IFormula ? condition : null;
        }

        protected void set(Object value)
        {
            // As on the evaluate side, storing a formula also switches the reset condition to
            // onformula.
            field(getElement()).setResetCondition(RunningTotalCondition.onformula);
            field(getElement()).setResetConditionField(value);
        }
    };
}
