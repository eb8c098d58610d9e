package com.torvevia.crystalreports.promptingui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.data.ParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.ParameterFieldRangeValue;
import com.dranetor.sdk.occa.report.data.ParameterValueRangeKind;
import com.dranetor.sdk.occa.report.data.RangeValueBoundType;
import com.dranetor.sdk.occa.report.data.Values;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.reports.crprompting.PromptingUtils;
import com.torvevia.crystalreports.designer.core.DocumentNameProvider;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.prompting.LOVItem;
import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.crystalreports.designer.core.prompting.PromptingFacade;
import com.torvevia.crystalreports.designer.core.prompting.ReportSourceResolvePromptingStrategy;
import com.torvevia.crystalreports.promptingui.dialog.PromptingDialog;

import com.dranetor.sdk.occa.report.data.IParameterFieldDiscreteValue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The prompting UI on a report whose parameters the engine stand-in holds.
 */
public class PromptingJobsTest
{
    private MainReportDocument document;
    private Shell shell;

    @Before
    public void setUp() throws Exception
    {
        document = new MainReportDocument(ReportClientDocument.createReport(), new DocumentNameProvider()
        {
            public String getName()
            {
                return "Report1";
            }
        });
        shell = new Shell(Display.getDefault());
    }

    @After
    public void tearDown() throws Exception
    {
        shell.dispose();
        document.close();
    }

    private ParameterField parameter(String name, FieldValueType type, Object... values) throws Exception
    {
        ParameterField field = new ParameterField();
        field.setName(name);
        field.setType(type);
        field.setAllowCustomCurrentValues(true);
        Values current = new Values();
        for (Object v : values)
        {
            ParameterFieldDiscreteValue value = new ParameterFieldDiscreteValue();
            value.setValue(v);
            current.add(value);
        }
        field.setCurrentValues(current);
        field.setDefaultValues(new Values());
        return field;
    }

    private PromptingFacade add(ParameterField... fields) throws Exception
    {
        for (ParameterField field : fields)
        {
            document.getDataDefController().getParameterFieldController().add(field);
        }
        return PromptingFacade.create(document, new ReportSourceResolvePromptingStrategy(document.getReportSource()));
    }

    @Test
    public void anEmptyRequiredValueIsRefusedAndOkWritesTheValues() throws Exception
    {
        PromptingFacade facade = add(parameter("Region", FieldValueType.stringField), parameter("Count", FieldValueType.numberField, 5.0));
        PromptingDialog dialog = new PromptingDialog(shell, facade, false);
        dialog.setBlockOnOpen(false);
        dialog.open();
        Button ok = dialog.getShell().getDefaultButton();
        assertEquals(IDialogConstants.OK_LABEL, ok.getText());
        assertFalse(ok.isEnabled());
        Text region = null;
        for (Text text : texts(dialog.getShell()))
        {
            region = text.getText().length() == 0 ? text : region;
        }
        type(region, "Europe");
        assertTrue(ok.isEnabled());
        ok.notifyListeners(SWT.Selection, new Event());
        assertEquals(Window.OK, dialog.getReturnCode());
        PromptGroup group = facade.getAllPromptGroups().get(0);
        Values current = facade.getParameterField(group.getPrompts().get(0), group).getCurrentValues();
        assertEquals("Europe", ((IParameterFieldDiscreteValue) current.get(0)).getValue());
    }

    @Test
    public void eachValueTypeGetsItsPickerShowingTheValue() throws Exception
    {
        java.util.Date day = new java.util.GregorianCalendar(2024, 2, 5, 13, 45, 0).getTime();
        Object[][] kinds = { { FieldValueType.stringField, "North", StringPicker.class },
            { FieldValueType.numberField, 7.0, NumberPicker.class }, { FieldValueType.currencyField, 2.5, CurrencyPicker.class },
            { FieldValueType.dateField, day, DatePicker.class }, { FieldValueType.timeField, day, TimePicker.class },
            { FieldValueType.dateTimeField, day, DateTimePicker.class }, { FieldValueType.booleanField, true, BooleanValuePicker.class } };
        for (int i = 0; i < kinds.length; i++)
        {
            add(parameter("P" + i, (FieldValueType) kinds[i][0], kinds[i][1]));
        }
        List<PromptGroup> groups = PromptingFacade.create(document, new ReportSourceResolvePromptingStrategy(document.getReportSource())).getAllPromptGroups();
        for (int i = 0; i < kinds.length; i++)
        {
            PromptGroup group = groups.get(i);
            PromptControl picker = PromptControlFactory.IN_DIALOG.createFull(group);
            assertEquals(kinds[i][2], picker.getClass());
            if (i > 2)
            {
                continue; // date, time and boolean pickers draw icons, which only a running plug-in has
            }
            picker.createControl(shell);
            assertEquals(group.getPrompts().get(0).getValues(), ((PromptPicker<?>) picker).getValue());
        }
    }

    @Test
    public void aRangeGetsARangePickerThatRefusesAStartAfterTheEnd() throws Exception
    {
        ParameterField field = parameter("Amount", FieldValueType.numberField);
        field.setValueRangeKind(ParameterValueRangeKind.range);
        ParameterFieldRangeValue range = new ParameterFieldRangeValue();
        range.setBeginValue(10.0);
        range.setEndValue(5.0);
        range.setLowerBoundType(RangeValueBoundType.inclusive);
        range.setUpperBoundType(RangeValueBoundType.inclusive);
        field.getCurrentValues().add(range);
        PromptGroup group = add(field).getAllPromptGroups().get(0);
        IPrompt prompt = group.getPrompts().get(0);
        assertTrue(PromptControlFactory.IN_DIALOG.createFull(group) instanceof SingleValueRangePicker);
        SingleDiscretePromptControlFactory pickers = new SingleDiscretePromptControlFactory(group, prompt);
        EditableRangePicker reversed = new EditableRangePicker((IPromptValue.IRange) prompt.getValues().get(0), pickers, true);
        assertNotNull(reversed.getValueChecker().check(reversed.getPickerValue()));
        range.setBeginValue(1.0);
        EditableRangePicker ordered = new EditableRangePicker((IPromptValue.IRange) PromptingUtils.toPromptValue(range, FieldValueType.numberField), pickers, true);
        assertNull(ordered.getValueChecker().check(ordered.getPickerValue()));
    }

    @Test
    public void findListsMatchingCustomValuesFirstAndStopsAtTheLimit() throws Exception
    {
        ParameterField field = parameter("Region", FieldValueType.stringField, "Region 1 (mine)");
        for (int i = 0; i < 120; i++)
        {
            ParameterFieldDiscreteValue value = new ParameterFieldDiscreteValue();
            value.setValue("R" + i);
            value.setDescription("Region " + i);
            field.getDefaultValues().add(value);
        }
        final PromptGroup group = add(field).getAllPromptGroups().get(0);
        final IPrompt prompt = group.getPrompts().get(0);
        final List<List<LOVItem>> found = new ArrayList<List<LOVItem>>();
        ILovFindListener listener = new ILovFindListener()
        {
            public void findComplete(List<LOVItem> lovItemList)
            {
                found.add(lovItemList);
            }
        };
        new LovFindRunnable(listener, prompt, group, "region 1", prompt.getValues()).run();
        new LovFindRunnable(listener, prompt, group, "region", prompt.getValues()).run();
        // "region 1" is in the custom value and in regions 1, 10-19 and 100-119
        assertEquals(32, found.get(0).size());
        assertEquals("Region 1 (mine)", PromptingFacade.getDisplayStringFromLOVItem(found.get(0).get(0), false));
        assertEquals(100, found.get(1).size());
    }

    /** Types into a text box as the user does: a key, then the new text. */
    static void type(Text text, String value)
    {
        text.notifyListeners(SWT.KeyDown, new Event());
        text.setText(value);
    }

    static List<Text> texts(Control control)
    {
        List<Text> texts = new ArrayList<Text>();
        if (control instanceof Text)
        {
            texts.add((Text) control);
        }
        else if (control instanceof Composite)
        {
            for (Control child : ((Composite) control).getChildren())
            {
                texts.addAll(texts(child));
            }
        }
        return texts;
    }
}
