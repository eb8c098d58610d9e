/*
 * Tests that PromptingPanel, built on a new report with one string parameter Region whose current
 * value is North, shows the parameter's name followed by a text box holding that value. collect
 * walks the created widget tree, and the assertion reads the string right after the name.
 */
package com.torvevia.crystalreports.promptingui.panel;

import static org.junit.Assert.assertEquals;

import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.data.ParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.Values;
import com.dranetor.sdk.occa.report.document.ReportStatistics;
import com.torvevia.crystalreports.designer.core.DocumentNameProvider;
import com.torvevia.crystalreports.designer.core.MainReportDocument;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * The prompting panel of a report with a parameter.
 */
public class PromptingPanelTest
{
    @Test
    public void thePanelShowsTheReportsParameterWithItsValue() throws Exception
    {
        MainReportDocument document = new MainReportDocument(ReportClientDocument.createReport(), new DocumentNameProvider()
        {
            public String getName()
            {
                return "Report1";
            }
        });
        ParameterField field = new ParameterField();
        field.setName("Region");
        field.setType(FieldValueType.stringField);
        Values current = new Values();
        ParameterFieldDiscreteValue value = new ParameterFieldDiscreteValue();
        value.setValue("North");
        current.add(value);
        field.setCurrentValues(current);
        // Empty default values leave North, from the current values, as the only value the panel
        // can show.
        field.setDefaultValues(new Values());
        document.getDataDefController().getParameterFieldController().add(field);
        // the report's data was fetched (as a refresh would note)
        ((ReportStatistics) document.getClientDocument().getReportStatistics()).setDataFetchDate(new java.util.Date());
        // The shell parents the panel's controls; the finally block disposes it and closes the
        // document even when the assertion fails.
        Shell shell = new Shell(Display.getDefault());
        try
        {
            new PromptingPanel(document).createControl(shell);
            List<String> texts = new ArrayList<String>();
            // If no collected string equals Region, indexOf gives -1 and the check reads the first
            // entry instead.
            collect(shell, texts);
            // the parameter's name over a box holding its value
            assertEquals("North", texts.get(texts.indexOf("Region") + 1));
        }
        finally
        {
            shell.dispose();
            document.close();
        }
    }

    /**
     * Walks depth first in child order, appending each label's and text box's string, so the list
     * follows the order in which the panel's controls sit in the tree.
     */
    private static void collect(Control control, List<String> texts)
    {
        if (control instanceof Label)
        {
            texts.add(((Label) control).getText());
        }
        if (control instanceof Text)
        {
            texts.add(((Text) control).getText());
        }
        if (control instanceof Composite)
        {
            for (Control child : ((Composite) control).getChildren())
            {
                collect(child, texts);
            }
        }
    }
}
