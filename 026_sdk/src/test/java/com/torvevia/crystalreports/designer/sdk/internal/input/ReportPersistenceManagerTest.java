/*
 * Makes a report with the report wizard, wraps it in a MainReportDocument, and adds a text object
 * to its first detail section. The editor and the target file input are dynamic proxies that
 * answer only the calls the save needs. The first save through ReportPersistenceManager goes to
 * the save-as location, and its result becomes the editor's input. A formula then makes the report
 * dirty again, and a second save writes to that same input. Reopening the file checks that both
 * changes were written.
 */
package com.torvevia.crystalreports.designer.sdk.internal.input;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Proxy;

import com.torvevia.crystalreports.designer.core.DocumentNameProvider;
import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.design.DefaultElementSettings;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FormulaFieldElement;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.sdk.wizard.ReportWizard;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPathEditorInput;
import org.junit.Test;

/** A report made by the report wizard is saved through the editor's save behaviour, then reopened. */
public class ReportPersistenceManagerTest {

	/**
	 * The editor proxy returns this field from getEditorInput, so assigning the first save's
	 * result changes the input the second save sees.
	 */
	private IEditorInput input;

	private static DocumentNameProvider name(final String name) {
		return new DocumentNameProvider() {
			public String getName() {
				return name;
			}
		};
	}

	@Test
	public void aWizardsReportIsSavedAsThenSavedAndReopened() throws Exception {
		Display.getDefault(); // the wizard's images
		final ReportClientDocument report = new ReportWizard().getReport();
		MainReportDocument document = new MainReportDocument(report, name("Report1"));
		SectionElement details = document.lookup("detailSection1", ElementLookups.sectionByName);
		// The wizard's report starts with the document's default detail height.
		assertEquals(ReportDocument.DEFAULT_DETAIL_SECTION_HEIGHT, details.getHeight());
		DefaultElementSettings.createSafeDefaults(document).getDefaultTextElement("Saved").getAddCommand(0, 0, 2000, 200, details).execute();

		final File file = File.createTempFile("report", ".rpt");
		// Only the unique path is used; the file is deleted so that its existence afterwards
		// proves the save wrote it.
		file.delete();
		file.deleteOnExit();
		// The proxy answers getPath with the temporary file's path and returns null from any other
		// method.
		final IPathEditorInput fileInput = (IPathEditorInput) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IPathEditorInput.class },
			(proxy, method, args) -> method.getName().equals("getPath") ? new Path(file.getPath()) : null);
		input = new SimpleReportClientDocumentEditorInput(report, "Report1");
		// getSaveAsLocation points the first save at the file, and preSaveVeto returning false
		// lets each save go ahead.
		ICrystalReportsEditor editor = (ICrystalReportsEditor) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { ICrystalReportsEditor.class, ISaveAsInputProvider.class, ICheckFileManager.class }, (proxy, method, args) -> {
				switch (method.getName()) {
				case "getEditorInput": return input;
				case "getReportClientDocument": return report;
				case "getSaveAsLocation": return fileInput;
				case "preSaveVeto": return false;
				default: return null;
				}
			});
		ReportPersistenceManager manager = ReportPersistenceManager.getInstance();
		// A report never saved to a file starts out dirty.
		assertTrue(manager.isDirty(editor));
		input = manager.doSave(editor, null);
		// Saving from the in-memory input returns the save-as location as the new input.
		assertSame(fileInput, input);
		assertTrue(file.exists());
		assertFalse(manager.isDirty(editor));

		// Adding a formula field makes the saved report dirty again.
		FormulaFieldElement.create(null, document.getFormulaContainer()).createAddCommand().execute();
		assertTrue(manager.isDirty(editor));
		assertSame(fileInput, manager.doSave(editor, null));
		assertFalse(manager.isDirty(editor));
		// The document is closed before the file is opened again.
		document.close();

		MainReportDocument reopened = new MainReportDocument(ReportClientDocument.openReport(file), name(file.getName()));
		// The reopened file holds the text object in its detail section and the formula field.
		assertEquals(1, reopened.lookup("detailSection1", ElementLookups.sectionByName).getChildren().size());
		assertEquals(1, reopened.getFormulaContainer().getChildren().size());
		reopened.close();
	}
}
