package com.torvevia.crystalreports.designer.core.elements.fields;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.fieldfilters.IFieldFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the field a new summary, group or chart starts with: the first suitable field of the
 * report, taking database fields first, then formulas, parameters, running totals and summaries.
 */
public final class DefaultFields
{
    private DefaultFields()
    {
    }

    /**
     * @return the first field the filter allows, or null
     */
    public static FieldElement getValidField(ReportDocument document, IFieldFilter filter)
    {
        for (FieldElement field : getCandidates(document))
        {
            // With a null filter the first candidate is taken.
            if (filter == null || filter.isAllowed(field))
            {
                return field;
            }
        }
        return null;
    }

    /**
     * @return the first field that can be grouped on, or null
     */
    public static FieldElement getGroupableElement(ReportDocument document)
    {
        return getValidField(document, new IFieldFilter()
        {
            public boolean isAllowed(FieldElement field)
            {
                // Only groupable fields qualify.
                return field.isGroupable();
            }
        });
    }

    /**
     * @return the first field a summary can be made of, or null
     */
    public static FieldElement getSummarizableElement(ReportDocument document)
    {
        return getValidField(document, new IFieldFilter()
        {
            public boolean isAllowed(FieldElement field)
            {
                // Summaries are passed over, so the default is never a summary of a summary.
                return !(field instanceof SummaryBaseElement) && field.canSummarizeField();
            }
        });
    }

    /**
     * @return the first number field, the second field of a two-field summary (correlation,
     *         covariance, weighted average), or null
     */
    public static FieldElement getSecondarySummarizedElement(ReportDocument document)
    {
        return getValidField(document, new IFieldFilter()
        {
            public boolean isAllowed(FieldElement field)
            {
                // Summaries are passed over, as for the first summarized field.
                return !(field instanceof SummaryBaseElement) && field.isNumeric();
            }
        });
    }

    /**
     * @return a new summary of the first field that can be summarized, or null when there is none
     */
    public static SummaryElement getDefaultSummaryElement(ReportDocument document)
    {
        FieldElement field = getSummarizableElement(document);
        // With nothing summarizable there is no default summary.
        return field == null ? null : SummaryElement.createFrom(field);
    }

    private static List<FieldElement> getCandidates(ReportDocument document)
    {
        // The order of these lines decides the default: database fields, then formulas,
        // parameters, running totals and summaries. The list is a copy, so adding to it leaves the
        // data element's list alone.
        List<FieldElement> fields = new ArrayList<FieldElement>(document.getDataElement().getAllFields());
        addFields(fields, document.getFormulaContainer().getChildren());
        addFields(fields, document.getParameterContainer().getChildren());
        addFields(fields, document.getRunningTotalContainer().getChildren());
        addFields(fields, document.getSummaryContainer().getChildren());
        return fields;
    }

    private static void addFields(List<FieldElement> fields, List<IElement> children)
    {
        for (IElement child : children)
        {
            // Children that are not fields are skipped.
            if (child instanceof FieldElement)
            {
                fields.add((FieldElement) child);
            }
        }
    }
}
