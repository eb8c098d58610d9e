/*
 * Turns an SDK field into the designer element of matching kind, placing the new element under the
 * document's container for that kind. The field's interfaces are tested in a fixed order, and the
 * first match picks the element class and its parent. A field matching none of them is still
 * wrapped, as an unsupported element under the report fields container.
 */
package com.torvevia.crystalreports.designer.core.elements.fields;

import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.data.ColumnElement;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.core.elements.parameter.ParameterFactory;
import com.dranetor.sdk.occa.report.data.IDBField;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IFormulaField;
import com.dranetor.sdk.occa.report.data.IGroupNameField;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.IRunningTotalField;
import com.dranetor.sdk.occa.report.data.ISpecialField;
import com.dranetor.sdk.occa.report.data.ISummaryField;

/**
 * Makes the element of an SDK field, of the kind the field is, under the container of that kind.
 */
public final class FieldFactory
{
    private FieldFactory()
    {
    }

    /**
     * @return a new element wrapping the field, or null for a null field
     */
    public static FieldElement createFieldElement(IField field, ReportDocument document)
    {
        // A null field yields null before the document is used, so callers must check the result.
        if (field == null)
        {
            return null;
        }
        // The tests run in this order, so a field implementing several of these interfaces becomes
        // the kind tested first.
        if (field instanceof IDBField)
        {
            IElement parent = document.getDataElement();
            // Finds the column's table by the field's table alias; when no table has that alias,
            // the column stays under the data element.
            TableElement table = document.lookup(((IDBField) field).getTableAlias(), ElementLookups.tableByAlias);
            if (table != null)
            {
                parent = table;
            }
            return ColumnElement.create((IDBField) field, parent);
        }
        if (field instanceof IFormulaField)
        {
            return FormulaFieldElement.create((IFormulaField) field, document.getFormulaContainer());
        }
        if (field instanceof IParameterField)
        {
            return ParameterFactory.createParameter((IParameterField) field, document.getParameterContainer());
        }
        if (field instanceof IRunningTotalField)
        {
            return RunningTotalElement.create((IRunningTotalField) field, document.getRunningTotalContainer());
        }
        if (field instanceof ISummaryField)
        {
            return SummaryElement.create((ISummaryField) field, document.getSummaryContainer());
        }
        if (field instanceof ISpecialField)
        {
            return SpecialFieldElement.create((ISpecialField) field, document.getSpecialFieldContainer());
        }
        if (field instanceof IGroupNameField)
        {
            return GroupNameFieldElement.create((IGroupNameField) field, document.getReportFieldsContainer());
        }
        // Unknown kinds are kept as unsupported elements rather than dropped, so they can still be
        // listed.
        return new UnsupportedFieldElement(field, document.getReportFieldsContainer());
    }
}
