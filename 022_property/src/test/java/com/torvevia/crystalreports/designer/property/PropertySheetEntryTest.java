/*
 * Builds a report with one text object in the details section, feeds that object's properties to a
 * root property sheet entry, then edits the first row through its cell editor and checks that the
 * new name reaches the object held by the section. The shell gives the cell editor a parent, and
 * the finally block disposes it and closes the document even when an assertion fails.
 */
package com.torvevia.crystalreports.designer.property;

import static org.junit.Assert.assertEquals;

import com.torvevia.crystalreports.designer.core.DocumentNameProvider;
import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.DefaultElementSettings;
import com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.views.properties.IPropertySheetEntry;
import org.junit.Test;

/**
 * Editing a property in the properties view: the value typed into a row's cell editor is applied
 * to the selected report object.
 */
public class PropertySheetEntryTest
{
	@Test
	public void editedNameIsAppliedToTheReportObject() throws Exception
	{
		MainReportDocument document = new MainReportDocument(ReportClientDocument.createReport(), new DocumentNameProvider() {
			public String getName()
			{
				return "Report1"; //$NON-NLS-1$
			}
		});
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try
		{
			SectionElement section = document.lookup("detailSection1", ElementLookups.sectionByName); //$NON-NLS-1$
			ReportObjectElement template = DefaultElementSettings.createSafeDefaults(document).getDefaultTextElement("Hello"); //$NON-NLS-1$
			((ReportObjectElement) template.clone()).getAddCommand(0, 0, 1000, 200, section).execute();
			// The added object is read back as the section's first child, so the section must hold
			// no other object before the add.
			IElement text = section.getChildren().get(0);

			PropertySheetEntry root = new PropertySheetEntry();
			root.setValues(new Object[] { new PropertySourceWrapper(document, text.getProperties(), null, text) });
			// The first child entry is taken to be the name row; the assertion below checks this
			// by comparing its shown value with the object's name.
			IPropertySheetEntry nameRow = root.getChildEntries()[0];
			assertEquals(text.getName(), nameRow.getValueAsString());
			CellEditor editor = nameRow.getEditor(shell);
			editor.setValue("Greeting"); //$NON-NLS-1$
			// The check rereads the section's first child rather than reusing text, so it sees
			// what the section now holds.
			nameRow.applyEditorValue();
			assertEquals("Greeting", section.getChildren().get(0).getName()); //$NON-NLS-1$
		}
		finally
		{
			shell.dispose();
			document.close();
		}
	}
}
