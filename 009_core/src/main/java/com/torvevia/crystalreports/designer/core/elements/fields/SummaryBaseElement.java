/*
 * Wraps an SDK summary field (ISummaryFieldBase) as a designer element and keeps its operation,
 * operation parameter, summarized field and secondary field consistent with each other. Setting
 * the summarized field keeps or replaces the operation, and setting the operation clears the
 * parameter and secondary field before filling in defaults for that operation. Setting the
 * parameter checks it against a range chosen by the operation already stored in the field.
 * createProperties exposes these values through property bridges whose set methods call the same
 * setters, so edits from a property sheet obey the same rules, while subclasses supply the list of
 * valid operations.
 */
package com.torvevia.crystalreports.designer.core.elements.fields;

import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.PropertyValidator;
import com.torvevia.crystalreports.designer.core.property.ResourceMessage;
import com.torvevia.crystalreports.designer.core.property.TransactionalPropertyBridge;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.ISummaryFieldBase;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

/**
 * Summary field base element that implements common summary operations.
 */
public abstract class SummaryBaseElement extends FieldElement
{

    /**
     * Default and inclusive bounds for the N parameter of the nth-largest, nth-smallest and
     * nth-most-frequent operations.
     */
    private final static int defaultN = 1;
    private final static int minN = 1;
    private final static int maxN = 100;

    /**
     * Default and inclusive bounds for the percentile P parameter, so P ranges from 0 to 100 and
     * starts at 50.
     */
    private final static int defaultP = 50;
    private final static int minP = 0;
    private final static int maxP = 100;

    protected SummaryBaseElement(ISummaryFieldBase field, IElement parent)
    {
        super(field, parent);
    }

    /**
     * @param operation The operation of the summary
     */
    protected void setOperation(SummaryOperation operation)
    {
        ISummaryFieldBase field = (ISummaryFieldBase) getField();
        field.setOperation(operation.getInternalValue());
        // Leftovers from the previous operation are cleared first; switching from percentile with
        // P 50 to sum leaves parameter 0 and no secondary field.
        field.setSecondarySummarizedField(null);
        field.setOperationParameter(0);
        switch (operation)
        {
        case nthLargest:
        case nthSmallest:
        case nthMostFrequent:
            // The operation must already be written to the field, because setOperationParameter
            // reads it back to choose the range; for nthLargest the default 1 passes the 1 to 100
            // check.
            setOperationParameter(defaultN);
            break;
        case percentile:
            setOperationParameter(defaultP);
            break;
        case correlation:
        case covariance:
        case weightedAvg:
            // Two-field operations get the document's default secondary field; if it has no SDK
            // field the exception is thrown after the new operation has already been written and
            // the old secondary field cleared.
            FieldElement element = DefaultFields.getSecondarySummarizedElement(getDocument());
            IField secondaryField = element.getField();
            if (secondaryField == null)
            {
                throw new IllegalArgumentException();
            }
            field.setSecondarySummarizedField(secondaryField);
            break;

        }

    }

    /**
     * @param value The operation parameter for the summary which will now either be an N parameter or an P parameter
     * depending on the operation of the summary.
     */
    protected void setOperationParameter(int value)
    {
        boolean valid = false;
        ISummaryFieldBase field = (ISummaryFieldBase) getField();
        // The range depends on the stored operation rather than a passed one, so setOperation must
        // run first.
        SummaryOperation operation = SummaryOperation.valueOf(field.getOperation());
        if (operation == SummaryOperation.nthLargest
            || operation == SummaryOperation.nthSmallest
            || operation == SummaryOperation.nthMostFrequent)
        {
            valid = (isValidNthValue(value) == null);
        }
        else if (operation == SummaryOperation.percentile)
        {
            valid = (isValidPthValue(value) == null);
        }
        else
        {
            // Any operation other than the three n-type ones and percentile rejects a parameter
            // outright.
            throw new IllegalArgumentException();
        }
        if (valid)
        {
            field.setOperationParameter(value);
        }
        else
        {
            // An out-of-range value also throws; under percentile 100 is stored but 101 throws.
            throw new IllegalArgumentException();
        }
    }

    /**
     * @param value The value to check validity.
     * @return null if value is a valid N parameter, otherwise the validation message.
     */
    protected static ResourceMessage isValidNthValue(Object value)
    {
        // The same check backs the N bridge's isValid, so sheet validation and
        // setOperationParameter agree on the 1 to 100 range.
        return PropertyValidator.isBetween(value, minN, true, maxN, true, false);
    }

    /**
     * @param value The value to check validity.
     * @return null if value is a valid pth percentile value, otherwise the validation message.
     */
    protected static ResourceMessage isValidPthValue(Object value)
    {
        // Backs the P bridge's isValid in the same way, giving 0 to 100 inclusive.
        return PropertyValidator.isBetween(value, minP, true, maxP, true, false);
    }

    /**
     * @return The secondary field for the summary if it exists, otherwise null.
     */
    protected FieldElement getSecondarySummarizedField()
    {
        // Maps the SDK secondary field back to its designer element through the document lookup.
        return getDocument().lookup(
            ((ISummaryFieldBase) getField()).getSecondarySummarizedField(),
            ElementLookups.fieldByIField);
    }

    /**
     * @param value The new field to summarize over.
     */
    protected void setSecondarySummarizedField(FieldElement value)
    {
        // The value must not be null; a field the document's summary controller cannot summarize
        // on is rejected before anything is written.
        if (!isValidSecondarySummarizedField(value.getField()))
        {
            throw new IllegalArgumentException();
        }
        ((ISummaryFieldBase) getField()).setSecondarySummarizedField(value.getField());
    }

    /**
     * @return The summarized field
     */
    public FieldElement getSummarizedField()
    {
        // Same document lookup as for the secondary field, applied to the primary summarized
        // field.
        return getDocument().lookup(
            ((ISummaryFieldBase) getField()).getSummarizedField(),
            ElementLookups.fieldByIField);
    }

    /**
     * Sets the summarized field.  By setting this the operation will automatically be updated to a valid summary operation
     * if the existing operation is not valid.
     * @param value The summarized field
     */
    protected void setSummarizedField(FieldElement value)
    {
        ISummaryFieldBase field = (ISummaryFieldBase) getField();
        // Checked before any change, so a rejected field leaves the summary untouched.
        if (value == null || !value.canSummarizeField())
        {
            throw new IllegalArgumentException();
        }
        field.setSummarizedField(value.getField());
        SummaryOperation operation;
        // The current operation is kept when the new field still allows it; otherwise the first
        // entry of getValidOperations is used, so a subclass must return at least one operation
        // for any summarizable field.
        if (
            isValidOperation(
                value.getField(),
                SummaryOperation.valueOf(field.getOperation())))
        {
            operation = SummaryOperation.valueOf(field.getOperation());
        }
        else
        {
            SummaryOperation[] validOperations = getValidOperations(value.getField());
            assert (validOperations != null && validOperations.length > 0);
            operation = validOperations[0];
        }
        // Called even when the operation is unchanged, so the parameter and secondary field go
        // back to defaults: nthLargest with N 5 becomes N 1 after the field changes.
        setOperation(operation);
    }

    /**
     * @param summarizedField The field to be summarized by this field.
     * @return The available summary operations for the given summarized field.
     */
    protected abstract SummaryOperation[] getValidOperations(IField summarizedField);

    /**
     * @param summarizedField The field to be summarized by this field.
     * @param operation The operation to be applied.
     * @return Whether this operation for this summary is valid.
     */
    public final boolean isValidOperation(IField summarizedField, SummaryOperation operation)
    {
        // Linear scan comparing enum constants by identity; an empty array from the subclass
        // yields false.
        SummaryOperation[] validOperations = getValidOperations(summarizedField);
        for (int i = 0; i < validOperations.length; i++)
        {
            SummaryOperation validOperation = validOperations[i];
            if (operation == validOperation)
            {
                return true;
            }
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.core.elements.fields.FieldElement#createProperties()
     */
    protected CorePropertyBag createProperties()
    {
        CorePropertyBag bag = super.createProperties();

        ISummaryFieldBase summaryField = (ISummaryFieldBase) getField();
        SummaryOperation op = SummaryOperation.valueOf(summaryField.getOperation());

        // With no operation only the inherited properties are offered.
        if (op == SummaryOperation.noOperation)
        {
            return bag;
        }

        //Add in the general properties, these properties are used regardless of the operation.
        bag.put(
            new BridgedPropertyValue(
                PropertyIdentifier.summarizedField,
                SummaryBasePropertyBridge.summarizedFieldBridge,
                this));

        bag.put(
            new BridgedPropertyValue(
                PropertyIdentifier.summaryOperation,
                SummaryBasePropertyBridge.summaryOperationBridge,
                this));

        // Only the extra property matching the operation at build time is added, so the bag
        // reflects the operation as it was when built.
        switch (op)
        {
        case nthLargest:
        case nthSmallest:
        case nthMostFrequent:
            bag.put(
                new BridgedPropertyValue(
                    PropertyIdentifier.summaryOperationNParameter,
                    SummaryBasePropertyBridge.OperationParameterBridge.nthOperationParameterBridge,
                    this));
            break;
        case percentile:
            bag.put(
                new BridgedPropertyValue(
                    PropertyIdentifier.summaryOperationPParameter,
                    SummaryBasePropertyBridge.OperationParameterBridge.pthOperationParameterBridge,
                    this));
            break;
        case correlation:
        case covariance:
        case weightedAvg:
            bag.put(
                new BridgedPropertyValue(
                    PropertyIdentifier.summarySecondarySummarizedField,
                    SummaryBasePropertyBridge.summarySecondarySummarizedFieldBridge,
                    this));
            break;
        }
        return bag;
    }

    private boolean isValidSecondarySummarizedField(IField field)
    {
        try
        {
            // An SDK exception from the controller counts as not summarizable.
            return getDocument().getDataDefController().getSummaryFieldController().canSummarizeOn(field);
        }
        catch (ReportSDKException e)
        {
            return false;
        }
    }

    /**
     * Base for bridges bound to a summary element; getField casts the bridged element's SDK field.
     */
    abstract static class SummaryBasePropertyBridge extends TransactionalPropertyBridge
    {
        protected ISummaryFieldBase getField()
        {
            return (ISummaryFieldBase) ((SummaryBaseElement) getElement()).getField();
        }

        /**
         * set goes through setSummarizedField, so choosing a new field on the sheet may also
         * change the operation and reset its parameter.
         */
        private static final IPropertyBridge summarizedFieldBridge = new SummaryBasePropertyBridge()
        {
            protected Object get()
            {
                return ((SummaryBaseElement) getElement()).getSummarizedField();
            }

            protected void set(Object value)
            {
                assert value instanceof FieldElement;
                ((SummaryBaseElement) getElement()).setSummarizedField((FieldElement) value);
            }
        };

        /**
         * set goes through setSecondarySummarizedField, so the controller check applies to sheet
         * edits too.
         */
        private static final IPropertyBridge summarySecondarySummarizedFieldBridge =
            new SummaryBasePropertyBridge()
            {
                protected Object get()
                {
                    return ((SummaryBaseElement) getElement()).getSecondarySummarizedField();
                }

                protected void set(Object value)
                {
                    assert value instanceof FieldElement;
                    ((SummaryBaseElement) getElement()).setSecondarySummarizedField((FieldElement) value);
                }
            };

        private static final IPropertyBridge summaryOperationBridge = new SummaryBasePropertyBridge()
        {
            public List getValidValues(IElement element)
            {
                assert element instanceof SummaryBaseElement;
                ISummaryFieldBase field = (ISummaryFieldBase) ((SummaryBaseElement) element).getField();
                // Offered operations are the subclass list for the field currently summarized, not
                // for a field being proposed.
                return Arrays.asList(
                    ((SummaryBaseElement) element).getValidOperations(field.getSummarizedField()));
            }

            protected Object get()
            {
                return SummaryOperation.valueOf(getField().getOperation());
            }

            protected void set(Object value)
            {
                // Routed through the element's setOperation, so parameter and secondary-field
                // defaults follow the new operation.
                assert value instanceof SummaryOperation;
                ((SummaryBaseElement) getElement()).setOperation((SummaryOperation) value);
            }
        };

        /**
         * Shared by the N and P bridges, which differ only in isValid; get returns the stored
         * integer and set expects a string.
         */
        private static class OperationParameterBridge extends SummaryBasePropertyBridge
        {
            protected Object get()
            {
                return Integer.valueOf(getField().getOperationParameter());
            }

            protected void set(Object value)
            {
                assert value instanceof String;
                try
                {
                    // Parsed with the default-locale number format, which reads a leading number
                    // and truncates through intValue: "12.7" becomes 12 and then passes the range
                    // check for the current operation.
                    int intValue = NumberFormat.getNumberInstance().parse((String) value).intValue();
                    ((SummaryBaseElement) getElement()).setOperationParameter(intValue);
                }
                catch (ParseException e)
                {
                    // A string with no leading number becomes an IllegalArgumentException carrying
                    // the parser's message.
                    throw new IllegalArgumentException(e.getMessage());
                }
            }

            /**
             * Validates sheet input against the inclusive 1 to 100 N range.
             */
            private static final IPropertyBridge nthOperationParameterBridge = new OperationParameterBridge()
            {
                public ResourceMessage isValid(Object value)
                {
                    return isValidNthValue(value);
                }

            };

            /**
             * Validates sheet input against the inclusive 0 to 100 P range.
             */
            private static final IPropertyBridge pthOperationParameterBridge = new OperationParameterBridge()
            {
                public ResourceMessage isValid(Object value)
                {
                    return isValidPthValue(value);
                }
            };
        }

    }
}
