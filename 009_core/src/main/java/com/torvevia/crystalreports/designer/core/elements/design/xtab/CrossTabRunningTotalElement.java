/*
 * Represents a crosstab summary whose SDK summary field is a running total. New instances wrap the
 * running total's SDK field in a crosstab-aware RunningTotalElement and build a fresh SDK summary
 * through the base class. Existing SDK summaries resolve their field lazily via resolveField.
 * getProblems adds a warning when the stored operation is not valid for the summarized field, and
 * modify always throws.
 */
package com.torvevia.crystalreports.designer.core.elements.design.xtab;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.fields.RunningTotalElement;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryBaseElement;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryOperation;
import com.torvevia.crystalreports.designer.core.problems.ElementProblem;
import com.torvevia.crystalreports.designer.core.problems.IProblem;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.data.IRunningTotalField;
import com.dranetor.sdk.occa.report.data.ISummaryFieldBase;
import com.dranetor.sdk.occa.report.definition.ICrossTabSummary;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class CrossTabRunningTotalElement extends CrossTabSummaryBaseElement
{
    /**
     * A null running total yields null. Otherwise the SDK field is rewrapped with the crosstab as
     * parent, so getRootMember on the wrapper returns that crosstab directly.
     */
    public static CrossTabRunningTotalElement createSummary(CrossTabElement crossTab, RunningTotalElement runningTotal)
    {
        if (runningTotal == null)
        {
            return null;
        }
        return new CrossTabRunningTotalElement(new CrossTabSummaryRunningTotalElement(crossTab,
                (IRunningTotalField) runningTotal.getField()), crossTab);
    }

    /**
     * The base constructor creates a new SDK CrossTabSummary holding this field and caches the
     * element, so resolveField is not called for it.
     */
    private CrossTabRunningTotalElement(RunningTotalElement field, IElement parent)
    {
        super(field, parent);
    }

    /**
     * Attaches to an existing SDK summary; the field element is built on first use by
     * getFieldElement.
     */
    CrossTabRunningTotalElement(ICrossTabSummary summary, IElement parent)
    {
        super(summary, parent);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabSummaryBaseElement#resolveField(com
     * .dranetor.sdk.occa.report.data.ISummaryFieldBase)
     */
    @Override
    protected RunningTotalElement resolveField(ISummaryFieldBase field)
    {
        // The wrapper's parent is this summary element, so its getRootMember goes through this
        // element's CrossTabMember chain. The SDK field must be a running total for the cast.
        return new CrossTabSummaryRunningTotalElement(this, (IRunningTotalField) field);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getDisplayName()
     */
    @Override
    public String getDisplayName()
    {
        return getFieldElement().getName();
    }

    /**
     * Adds a warning when the running total's operation is not valid for its field.
     */
    @Override
    public List<IProblem> getProblems()
    {
        // The superclass may return null; the code below creates a list only when a warning has to
        // be added.
        List<IProblem> errors = super.getProblems();

        SummaryBaseElement field = getFieldElement();

        // The SDK field of the field element is cast to ISummaryFieldBase so its summarized field
        // and operation can be read.
        ISummaryFieldBase summaryFieldBase = (ISummaryFieldBase) field.getField();
        // The operation stored on the field is checked against the summarized field; a valid one
        // adds no problem.
        boolean isValid = getFieldElement().isValidOperation(summaryFieldBase.getSummarizedField(),
                SummaryOperation.valueOf(summaryFieldBase.getOperation()));

        // A valid operation returns the superclass result unchanged, which may be null.
        if (isValid)
        {
            return errors;
        }
        if (errors == null)
        {
            errors = new ArrayList<IProblem>();
        }

        // The field's formula form fills the single placeholder of the warning message.
        Object[] args = new Object[] { field.getFormulaForm() };

        ElementProblem error = new ElementProblem(MessageFormat.format(CoreResources.core_crosstab_warning_invalid_field,
                args));
        errors.add(error);

        return errors;
    }

    /**
     * Modifying a crosstab running total is not supported.
     */
    @Override
    protected void modify(IElement element)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * CrossTabSummaryRunningTotalElement
     * <p>
     * 
     * Class that implements CrossTabMember and RunningTotalElement
     * 
     */
    private static class CrossTabSummaryRunningTotalElement extends RunningTotalElement implements CrossTabMember
    {
        /**
         * Static method to initialize a CrossTabSummaryRunningTotalElement
         * 
         * @param initField
         */
        public static RunningTotalElement createFrom(RunningTotalElement initField)
        {
            // Builds a new wrapper over the same SDK running total field, parented to the given
            // element's document.
            return new CrossTabSummaryRunningTotalElement(initField.getDocument(),
                    ((IRunningTotalField) initField.getField()));
        }

        /**
         * private constructor
         * 
         * @param parent
         * @param runningTotalField
         */
        private CrossTabSummaryRunningTotalElement(IElement parent, IRunningTotalField runningTotalField)
        {
            super(parent, runningTotalField);
        }

        /**
         * get the containing CrossTabElement
         * 
         * @see com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabMember#getRootMember()
         */
        public CrossTabElement getRootMember()
        {
            // The parent must be the crosstab or a CrossTabMember, otherwise this cast fails.
            if (getParent() instanceof CrossTabElement)
            {
                return (CrossTabElement) getParent();
            }
            // The lookup recurses up through CrossTabMember parents until it reaches a
            // CrossTabElement.
            return ((CrossTabMember) getParent()).getRootMember();
        }
    }
}
