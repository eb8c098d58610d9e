/*
 * Tests the prompting facade over a report with one string parameter, Region, whose default list
 * holds 120 values R0 to R119 described as Region 0 to Region 119, and which starts with no
 * current value. The facade groups the parameter into one prompt group. From that group the tests
 * read the list of values by page, search and find within it, with a limit and a cancel flag. They
 * write a chosen value back as the parameter's current value through the undo stack. Other tests
 * check that only a strategy that is also an authority limits changes, and that refresh and export
 * fail until a value is given.
 */
package com.torvevia.crystalreports.designer.core.prompting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dranetor.reports.common.MissingParameterValuesException;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.IParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.data.ParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.Values;
import com.dranetor.sdk.occa.report.lib.ReportSDKParameterFieldException;
import com.torvevia.crystalreports.designer.core.ExportFormat;
import com.torvevia.crystalreports.designer.core.DocumentNameProvider;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.util.thread.CancelHelper;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.reports.crprompting.CRPromptValue;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A report with a string parameter whose list holds 120 regions: its prompt group, the list read a
 * page at a time and searched, and the values given written back to the parameter.
 */
public class PromptingFacadeTest {

	private MainReportDocument document;
	private PromptingFacade facade;

	@Before
	public void setUp() throws Exception {
		document = new MainReportDocument(ReportClientDocument.createReport(), new DocumentNameProvider() {
			public String getName() {
				return "Report1";
			}
		});
		// The empty current values make the parameter lack a value, which the refresh and export
		// test depends on.
		ParameterField field = new ParameterField();
		field.setName("Region");
		field.setType(FieldValueType.stringField);
		Values defaults = new Values();
		for (int i = 0; i < 120; i++) {
			ParameterFieldDiscreteValue value = new ParameterFieldDiscreteValue();
			value.setValue("R" + i);
			value.setDescription("Region " + i);
			defaults.add(value);
		}
		field.setDefaultValues(defaults);
		field.setCurrentValues(new Values());
		document.getDataDefController().getParameterFieldController().add(field);
		// Each test gets a facade built on this document's report source.
		facade = PromptingFacade.create(document, new ReportSourceResolvePromptingStrategy(document.getReportSource()));
	}

	@After
	public void tearDown() throws Exception {
		document.close();
	}

	/**
	 * A single parameter must yield exactly one prompt group; the helper fails otherwise.
	 */
	private PromptGroup group() throws Exception {
		List<PromptGroup> groups = facade.getAllPromptGroups();
		assertEquals(1, groups.size());
		return groups.get(0);
	}

	@Test
	public void theListOfValuesIsReadAPageAtATime() throws Exception {
		PromptGroup group = group();
		IPrompt prompt = group.getPromptToShowInPanel();
		assertEquals("Region", group.getName());
		assertEquals(120, group.getLOVTotalCount(prompt));
		// A page starting at 100 and asking for 50 holds only the 20 remaining items, R100 to
		// R119. An item displays as value, dash, description.
		List<LOVItem> lastPage = group.getLOV(prompt, 100, 50);
		assertEquals(20, lastPage.size());
		assertEquals("R100 - Region 100", PromptingFacade.getDisplayStringFromLOVItem(lastPage.get(0), false));
		// The list ends at R119, so searching for R120 returns -1.
		assertEquals(-1, group.searchForValueInLOV(prompt, CRPromptValue.fromFormulaValue(StringValue.fromString("R120"))));
	}

	@Test
	public void findStopsAtTheLimitAndOnCancel() throws Exception {
		PromptGroup group = group();
		IPrompt prompt = group.getPromptToShowInPanel();
		// "region 1" matches 1, 10-19 and 100-119
		assertEquals(31, group.getLOVFindResults(prompt, "region 1", 100, new CancelHelper()).size());
		// A limit of 5 cuts the 31 matches down to 5.
		assertEquals(5, group.getLOVFindResults(prompt, "region 1", 5, new CancelHelper()).size());
		CancelHelper cancelled = new CancelHelper();
		// The cancel flag is set before the call, so the find must throw; the return in the catch
		// is the passing path.
		cancelled.setCancelled(true);
		try {
			group.getLOVFindResults(prompt, "x", 10, cancelled);
		} catch (CancellationException expected) {
			return;
		}
		throw new AssertionError("a cancelled find went on");
	}

	@Test
	public void aGivenValueBecomesTheParametersCurrentValue() throws Exception {
		PromptGroup group = group();
		IPrompt prompt = group.getPromptToShowInPanel();
		// Item index 7 of the list is R7; its prompt value is written back as the sole current
		// value.
		IPromptValue value = group.getLOV(prompt).get(7).getValue();
		facade.setPromptValue(group, prompt, Collections.singletonList(value));
		Values current = facade.getParameterField(prompt, group).getCurrentValues();
		assertEquals(1, current.size());
		assertEquals("R7", ((IParameterFieldDiscreteValue) current.get(0)).getValue());
		// The change goes through the document's undo stack, so it can be undone.
		assertTrue(document.getUndoStackService().canUndo());
	}

	@Test
	public void onlyAnAuthorityStrategyLimitsChanges() throws Exception {
		// The default strategy built in setup is not an authority, so the facade reports none.
		assertNull(facade.getPromptingAuthority());
		// A strategy that also implements the authority interface is returned as the facade's
		// authority; its report source is null, since only its type matters here.
		class Authority extends ReportSourceResolvePromptingStrategy implements IPromptingAuthority {
			Authority() {
				super(null);
			}

			public boolean allowedToChangeValue(String promptGroupName) {
				return false;
			}
		}
		Authority authority = new Authority();
		assertSame(authority, PromptingFacade.create(document, authority).getPromptingAuthority());
		assertTrue(facade.isMainReportDocument());
	}

	/**
	 * Both paths fail on the missing value, each with the exception its prompting caller catches.
	 * Once a value is set, the export runs and the report records a data fetch.
	 */
	@Test
	public void refreshAndExportWithoutTheValueGoToPromptingThenRun() throws Exception {
		try {
			document.getFormattedDocumentModeller().getValidFormattedPages();
			throw new AssertionError("refreshed without the parameter's value");
		} catch (MissingParameterValuesException expected) {
			// the refresh prompts on this (FormattedModelHelper)
		}
		// The stream is reused for the second export; its contents are not checked.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			document.getFormattedDocumentModeller().export(ExportFormat.RTF, out, null);
			throw new AssertionError("exported without the parameter's value");
		} catch (ReportSDKParameterFieldException expected) {
			// the export handler prompts on this
		}
		PromptGroup group = group();
		IPrompt prompt = group.getPromptToShowInPanel();
		facade.setPromptValue(group, prompt, Collections.singletonList(group.getLOV(prompt).get(7).getValue()));
		document.getFormattedDocumentModeller().export(ExportFormat.RTF, out, null);
		assertNotNull(document.getClientDocument().getReportStatistics().getDataFetchDate());
	}
}
