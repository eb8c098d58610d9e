/*
 * Tests the prompting dialog and pickers on a MainReportDocument whose parameters each test adds
 * through the data definition controller. setUp makes a new report and shell before every test,
 * and tearDown disposes the shell and closes the document, so no parameter carries over. parameter
 * builds a discrete field with custom values allowed, the given current values and empty defaults;
 * add registers fields and then builds a PromptingFacade over them. Static helpers find text boxes
 * and tables in a widget tree, mimic typing, and start an OSGi framework for widgets that load the
 * plug-in's icons.
 */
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
import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.DesignElementFactory;
import com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedFieldObjectElement;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.prompting.LOVItem;
import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.crystalreports.designer.core.prompting.PromptingFacade;
import com.torvevia.crystalreports.designer.core.prompting.ReportSourceResolvePromptingStrategy;
import com.torvevia.crystalreports.promptingui.dialog.PromptingDialog;

import com.dranetor.sdk.occa.report.data.IParameterFieldDiscreteValue;

import java.util.ArrayList;
import java.util.Collections;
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

    /**
     * Each value becomes one discrete current value, so passing no values leaves the parameter
     * empty; the empty default list lets tests append list-of-values entries through
     * getDefaultValues.
     */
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
        // The facade is created after the fields are added, so it sees all of them.
        return PromptingFacade.create(document, new ReportSourceResolvePromptingStrategy(document.getReportSource()));
    }

    @Test
    public void anEmptyRequiredValueIsRefusedAndOkWritesTheValues() throws Exception
    {
        // Region has no current value while Count holds 5.0, so only Region's box starts empty.
        PromptingFacade facade = add(parameter("Region", FieldValueType.stringField), parameter("Count", FieldValueType.numberField, 5.0));
        PromptingDialog dialog = new PromptingDialog(shell, facade, false);
        // With blocking off, open returns at once and the test drives the dialog's shell itself.
        dialog.setBlockOnOpen(false);
        dialog.open();
        Button ok = dialog.getShell().getDefaultButton();
        assertEquals(IDialogConstants.OK_LABEL, ok.getText());
        // OK starts disabled while Region is empty.
        assertFalse(ok.isEnabled());
        // The last empty text box is kept; since Count's box shows its value, that box is
        // Region's, and region stays null if no box is empty.
        Text region = null;
        for (Text text : texts(dialog.getShell()))
        {
            region = text.getText().length() == 0 ? text : region;
        }
        type(region, "Europe");
        assertTrue(ok.isEnabled());
        // Firing Selection runs OK's listeners as a click would; the return code and Region's
        // current values then show that Europe was written.
        ok.notifyListeners(SWT.Selection, new Event());
        assertEquals(Window.OK, dialog.getReturnCode());
        // Region was added first, so it is the first prompt of the first group.
        PromptGroup group = facade.getAllPromptGroups().get(0);
        Values current = facade.getParameterField(group.getPrompts().get(0), group).getCurrentValues();
        assertEquals("Europe", ((IParameterFieldDiscreteValue) current.get(0)).getValue());
    }

    @Test
    public void closingWritesNothingAndOkFormatsAReportHeaderParameter() throws Exception
    {
        // a required {?Region} in the report header of a report without groups, prompted as the preview does
        PromptingFacade facade = add(parameter("Region", FieldValueType.stringField));
        // The parameter's field element is cloned as a report object and added to the section
        // named reportHeaderSection1.
        FieldElement region = (FieldElement) document.getParameterContainer().getChildren().get(0);
        ((ReportObjectElement) DesignElementFactory.createFieldObjectElement(region).clone()).getAddCommand(0, 100, 2000, 250,
            document.lookup("reportHeaderSection1", ElementLookups.sectionByName)).execute();
        List<Object> changed = new ArrayList<Object>();
        // The listener records every changed element, so an empty list after close means nothing
        // was written.
        document.addElementChangeListener(elements -> changed.addAll(elements));
        PromptingDialog dialog = new PromptingDialog(shell, facade, false);
        dialog.setBlockOnOpen(false);
        dialog.open();
        dialog.close(); // Cancel or the window closed: the parameter keeps its values, unchanged (a change would prompt anew)
        assertEquals(Collections.emptyList(), changed);
        // A second dialog on the same facade receives the typed value in its first text box, and
        // OK writes it.
        dialog = new PromptingDialog(shell, facade, false);
        dialog.setBlockOnOpen(false);
        dialog.open();
        type(texts(dialog.getShell()).get(0), "Northwest");
        dialog.getShell().getDefaultButton().notifyListeners(SWT.Selection, new Event());
        // Formatted pages are requested before the first page's children are read.
        document.getFormattedDocumentModeller().getValidFormattedPages();
        // the preview asks each field for its drill-down: none outside a group
        IElement header = document.getFormattedDocumentModeller().getFormattedPage().getChildren().get(0);
        // The field object sits at a fixed path: the first child of the first child of the page's
        // first child.
        FormattedFieldObjectElement field = (FormattedFieldObjectElement) header.getChildren().get(0).getChildren().get(0);
        assertNull(field.getDrillDownContext());
        assertEquals("Northwest", field.getText()); // the page shows the value given //$NON-NLS-1$
    }

    @Test
    public void eachValueTypeGetsItsPickerShowingTheValue() throws Exception
    {
        // One instant serves the date, time and date-time parameters.
        java.util.Date day = new java.util.GregorianCalendar(2024, 2, 5, 13, 45, 0).getTime();
        // Each row holds the value type, the current value and the expected picker class; the row
        // index is also the parameter's name suffix and its group index.
        Object[][] kinds = { { FieldValueType.stringField, "North", StringPicker.class },
            { FieldValueType.numberField, 7.0, NumberPicker.class }, { FieldValueType.currencyField, 2.5, CurrencyPicker.class },
            { FieldValueType.dateField, day, DatePicker.class }, { FieldValueType.timeField, day, TimePicker.class },
            { FieldValueType.dateTimeField, day, DateTimePicker.class }, { FieldValueType.booleanField, true, BooleanValuePicker.class } };
        for (int i = 0; i < kinds.length; i++)
        {
            // Parameters P0 to P6 are added one at a time, and the facade that each add returns is
            // dropped.
            add(parameter("P" + i, (FieldValueType) kinds[i][0], kinds[i][1]));
        }
        // A new facade made after all seven adds sees every parameter, and groups.get(i) assumes
        // one group per parameter in the order added.
        List<PromptGroup> groups = PromptingFacade.create(document, new ReportSourceResolvePromptingStrategy(document.getReportSource())).getAllPromptGroups();
        for (int i = 0; i < kinds.length; i++)
        {
            PromptGroup group = groups.get(i);
            PromptControl picker = PromptControlFactory.IN_DIALOG.createFull(group);
            assertEquals(kinds[i][2], picker.getClass());
            // Controls are created only for the string, number and currency rows, 0 to 2.
            if (i > 2)
            {
                continue; // date, time and boolean pickers draw icons, which only a running plug-in has
            }
            picker.createControl(shell);
            // The picker's value must equal the prompt's own value list.
            assertEquals(group.getPrompts().get(0).getValues(), ((PromptPicker<?>) picker).getValue());
        }
    }

    @Test
    public void aRangeGetsARangePickerThatRefusesAStartAfterTheEnd() throws Exception
    {
        ParameterField field = parameter("Amount", FieldValueType.numberField);
        // With the range kind set, createFull is expected to return a range picker.
        field.setValueRangeKind(ParameterValueRangeKind.range);
        ParameterFieldRangeValue range = new ParameterFieldRangeValue();
        // A begin of 10 over an end of 5 gives a reversed range; both bounds are inclusive.
        range.setBeginValue(10.0);
        range.setEndValue(5.0);
        range.setLowerBoundType(RangeValueBoundType.inclusive);
        range.setUpperBoundType(RangeValueBoundType.inclusive);
        field.getCurrentValues().add(range);
        PromptGroup group = add(field).getAllPromptGroups().get(0);
        IPrompt prompt = group.getPrompts().get(0);
        assertTrue(PromptControlFactory.IN_DIALOG.createFull(group) instanceof SingleValueRangePicker);
        SingleDiscretePromptControlFactory pickers = new SingleDiscretePromptControlFactory(group, prompt);
        // The picker is built from the prompt's first value, the 10 to 5 range; check returns a
        // problem for a refused value, so non-null means the reversed range is refused.
        EditableRangePicker reversed = new EditableRangePicker((IPromptValue.IRange) prompt.getValues().get(0), pickers, true);
        assertNotNull(reversed.getValueChecker().check(reversed.getPickerValue()));
        // Only the SDK range object changes here, so the prompt value is rebuilt with
        // toPromptValue; 1 to 5 is in order and check returns null.
        range.setBeginValue(1.0);
        EditableRangePicker ordered = new EditableRangePicker((IPromptValue.IRange) PromptingUtils.toPromptValue(range, FieldValueType.numberField), pickers, true);
        assertNull(ordered.getValueChecker().check(ordered.getPickerValue()));
    }

    @Test
    public void findListsMatchingCustomValuesFirstAndStopsAtTheLimit() throws Exception
    {
        // The custom current value is not among the 120 defaults, whose values run R0 to R119 and
        // whose descriptions run Region 0 to Region 119.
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
        // run is called directly on this thread, so found holds one result list per search, in
        // call order, before the asserts.
        new LovFindRunnable(listener, prompt, group, "region 1", prompt.getValues()).run();
        new LovFindRunnable(listener, prompt, group, "region", prompt.getValues()).run();
        // "region 1" is in the custom value and in regions 1, 10-19 and 100-119
        assertEquals(32, found.get(0).size());
        // The 32 is 1 + 1 + 10 + 20, and matching ignores case, since region 1 finds Region 1; the
        // custom value is listed first.
        assertEquals("Region 1 (mine)", PromptingFacade.getDisplayStringFromLOVItem(found.get(0).get(0), false));
        // The search region matches all 121 entries, yet 100 come back: the result stops at 100
        // items.
        assertEquals(100, found.get(1).size());
    }

    @Test
    public void thePagingListShowsOnePageAtATimeAndTheLinksMoveBetweenPages() throws Exception
    {
        ParameterField field = parameter("Region", FieldValueType.stringField);
        // 450 values at 200 per page make pages of 200, 200 and 50.
        for (int i = 0; i < 450; i++)
        {
            ParameterFieldDiscreteValue value = new ParameterFieldDiscreteValue();
            value.setValue("R" + i);
            field.getDefaultValues().add(value);
        }
        PromptGroup group = add(field).getAllPromptGroups().get(0);
        // The plug-in bundle must be running before the widget loads its icons.
        startPluginBundle();
        SingleNonCustomPagingPromptPicker picker = new SingleNonCustomPagingPromptPicker(group.getPrompts().get(0), group);
        LOVPromptWidget widget = (LOVPromptWidget) picker.createControl(shell);
        // The table holds the page's values plus link rows: next as the last row, and previous as
        // the first row once past the first page.
        org.eclipse.swt.widgets.Table table = tables(widget).get(0);
        assertEquals(200, widget.getItemCount()); // a required value: the first 200, no "no value" item
        assertEquals("R199", widget.getItemText(199));
        widget.handleTableItemClicked(table.getItem(table.getItemCount() - 1), false); // next
        assertEquals(200, widget.getItemCount());
        assertEquals("R200", widget.getItemText(0));
        widget.handleTableItemClicked(table.getItem(table.getItemCount() - 1), false); // next: the last 50, no next link
        assertEquals(50, widget.getItemCount());
        // The 51 rows are the 50 values plus the previous link.
        assertEquals(51, table.getItemCount());
        assertEquals("R449", widget.getItemText(49));
        widget.handleTableItemClicked(table.getItem(0), false); // previous
        // Going back from offset 400 gives 200, the second page, whose table holds the previous
        // link, 200 values and the next link: 202 rows.
        assertEquals(200, picker.getLOVOffset());
        assertEquals("R200", widget.getItemText(0));
        assertEquals(202, table.getItemCount());
    }

    /**
     * The list's buttons load the plug-in's icons through its bundle (Icons), so the plug-in is installed, with its icons, in
     * an OSGi framework that the platform runtime reads.
     */
    static void startPluginBundle() throws Exception
    {
        // When a platform is already running, nothing is started again.
        if (org.eclipse.core.runtime.Platform.isRunning())
        {
            return;
        }
        // A temporary directory becomes the bundle: a manifest giving its symbolic name, and an
        // icons link.
        java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("promptingui");
        java.nio.file.Files.createDirectories(dir.resolve("META-INF"));
        java.nio.file.Files.write(dir.resolve("META-INF/MANIFEST.MF"), ("Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n"
            + "Bundle-SymbolicName: com.torvevia.crystalreports.designer.promptingui\n").getBytes("UTF-8"));
        // The link targets icons under the working directory, so that folder must exist where the
        // test runs.
        java.nio.file.Files.createSymbolicLink(dir.resolve("icons"), new java.io.File("icons").getAbsoluteFile().toPath());
        java.util.Map<String, String> config = new java.util.HashMap<String, String>();
        // Framework storage lives inside the same temporary directory.
        config.put(org.osgi.framework.Constants.FRAMEWORK_STORAGE, dir.resolve("osgi").toString());
        // The first FrameworkFactory that ServiceLoader finds builds the framework; next() throws
        // when none is on the class path.
        org.osgi.framework.launch.Framework framework = java.util.ServiceLoader.load(org.osgi.framework.launch.FrameworkFactory.class).iterator().next().newFramework(config);
        framework.start();
        framework.getBundleContext().installBundle("reference:" + dir.toUri()).start();
        // The platform runtime is started on this framework's bundle context, after the bundle has
        // been installed and started.
        org.eclipse.core.internal.runtime.InternalPlatform.getDefault().start(framework.getBundleContext());
    }

    /** Types into a text box as the user does: a key, then the new text. */
    static void type(Text text, String value)
    {
        text.notifyListeners(SWT.KeyDown, new Event());
        text.setText(value);
    }

    /**
     * Collects tables depth first; an SWT Table is also a Composite, so the else keeps the walk
     * from entering a table it has found.
     */
    static List<org.eclipse.swt.widgets.Table> tables(Control control)
    {
        List<org.eclipse.swt.widgets.Table> tables = new ArrayList<org.eclipse.swt.widgets.Table>();
        if (control instanceof org.eclipse.swt.widgets.Table)
        {
            tables.add((org.eclipse.swt.widgets.Table) control);
        }
        else if (control instanceof Composite)
        {
            for (Control child : ((Composite) control).getChildren())
            {
                tables.addAll(tables(child));
            }
        }
        return tables;
    }

    /**
     * Returns text boxes in depth-first child order, which the tests rely on when get(0) is taken
     * as the first box in the dialog.
     */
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
