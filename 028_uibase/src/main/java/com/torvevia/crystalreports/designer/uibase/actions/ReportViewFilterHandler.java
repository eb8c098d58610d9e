/*
 * Takes a single selected formatted field and sets a view-time filter on its document, keeping
 * only rows equal to the value the field shows. The single-element selection adapter feeds
 * processElementList, which stores the first FormattedFieldObjectElement and enables the handler.
 * run builds the formula text "<data source name> = <value>", installs it through the data
 * definition's view-time filter controller, and then refreshes the formatted page.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldType;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.RefreshOptions;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.dranetor.sdk.occa.report.application.DataDefController;
import com.dranetor.sdk.occa.report.application.FilterController;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;

// Filters the report view by the value of the selected field.
public class ReportViewFilterHandler extends SelectionAwareHandler
{
    /**
     * Set only by processElementList; it is null whenever the handler is disabled.
     */
    private FormattedFieldObjectElement filterField;

    @Override
    protected ElementSelectionAdapter getSelectionAdapter()
    {
        return new SingleElementSelectionAdapter();
    }

    @Override
    protected void clearElementList()
    {
        // clearElementList and processElementList both reset the field and disable first, so an
        // earlier selection never carries over.
        filterField = null;
        setEnabled(false);

    }

    @Override
    protected void processElementList(List<Object> elementList)
    {
        // start from scratch, set state variable and update
        filterField = null;
        setEnabled(false);

        // recover the field, if there is any.
        List<FormattedFieldObjectElement> list = TypesafeGenerator.getList(elementList, FormattedFieldObjectElement.class, false);

        // can't do anything with this selection
        if (list.size() == 0)
        {
            // A selection with no formatted field leaves the handler disabled.
            return;
        }

        // Only the first formatted field is used, even if several were returned.
        filterField = list.get(0);
        setEnabled(true);
    }

    public void run(ExecutionEvent event)
    {
        // run depends on the handler being enabled only while a field is stored.
        assert filterField != null;
        // Find the text
        String value = filterField.getText();
        String field = filterField.getDataSourceName();

        FieldType type = filterField.getFieldElement().getType();

        // string values are quoted in the formula
        if (type == FieldType.stringType)
        {
            // String values are quoted with inner quotes doubled, for example O'Brien becomes
            // 'O''Brien'; other field types go in unquoted, exactly as their displayed text.
            value = "'" + String.valueOf(value).replace("'", "''") + "'";
        }

        // create a formula
        String formula = field + " = " + value;

        ReportDocument document = filterField.getDocument();
        try
        {
            DataDefController dataDefController = document.getDataDefController();
            FilterController filterCtrl = dataDefController.getViewTimeFilterController();
            // Replaces any view-time filter formula already set on this document's data
            // definition.
            filterCtrl.setFormulaText(formula);
        }
        catch (ReportSDKException e)
        {
            // promote to runtime exception
            throw new RuntimeException(e);
        }
        // The page is refreshed only after the formula was set, because an SDK failure above
        // leaves as a RuntimeException.
        document.getFormattedDocumentModeller().refreshPage(RefreshOptions.basic);
    }
}
