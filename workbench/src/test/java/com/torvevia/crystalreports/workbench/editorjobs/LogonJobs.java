package com.torvevia.crystalreports.workbench.editorjobs;

import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.Table;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionFactory;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ide.IDE;

/**
 * The database logon dialog (run from EditorJobs): a report whose H2 connection names a user but has no password,
 * previewed in the editor, asks for the logon (the dialog shows the user); the password typed and OK, the preview
 * shows the formatted pages.
 */
class LogonJobs
{
	/**
	 * The harness that gives the UI thread, the page and the waits.
	 */
	private final EditorJobs jobs;

	LogonJobs(EditorJobs jobs)
	{
		this.jobs = jobs;
	}

	String logon() throws Exception
	{
		File rpt = new File(System.getProperty("editorjobs.rpt")); //$NON-NLS-1$
		File secured = new File(rpt.getParentFile(), "Logon.rpt"); //$NON-NLS-1$
		// The H2 driver jar in the local Maven repository; the connection passes its path to load
		// the driver.
		File h2 = new File(System.getProperty("user.home"), ".m2/repository/com/h2database/h2/2.3.232/h2-2.3.232.jar"); //$NON-NLS-1$ //$NON-NLS-2$
		ReportClientDocument doc = ReportClientDocument.openReport(rpt);
		Table table = new Table();
		table.setName("STOCK"); //$NON-NLS-1$
		// An in-memory database. DB_CLOSE_DELAY=-1 keeps it alive between connections, and INIT
		// creates the STOCK table on each connect, which IF NOT EXISTS makes repeatable. The user
		// is clerk and the password is null, so the preview has to ask for the logon.
		table.setConnection(DataConnectionFactory.createJDBCConnectionInfo("jdbc:h2:mem:logondb;DB_CLOSE_DELAY=-1;INIT=CREATE TABLE IF NOT EXISTS STOCK (ID INT PRIMARY KEY)", //$NON-NLS-1$
				"clerk", null, "org.h2.Driver", null, "Stock", h2.getPath())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		doc.getDatabaseController().addTable(table, null);
		// Saved as Logon.rpt, so the report named by editorjobs.rpt itself is left without the
		// connection.
		doc.saveAs(secured.getPath(), null, 0);
		doc.close();
		CrystalReportsEditor editor = (CrystalReportsEditor) jobs.ui(() -> IDE.openEditorOnFileStore(jobs.page(), EFS.getLocalFileSystem().getStore(new Path(secured.getPath()))));
		try
		{
			// The document and a first page are needed before the active page can be switched.
			if (!jobs.waitFor(() -> editor.getMainDocument() != null && editor.getActiveEditorPage() != null))
				return "the report did not load"; //$NON-NLS-1$
			// the preview formats the pages: it asks for the logon (answered below)
			AtomicBoolean shown = new AtomicBoolean();
			// Switched with asyncExec rather than jobs.ui: the logon dialog is modal and would
			// hold a synchronous call until it closed. shown is set only after setActiveEditor
			// returns, that is, after the dialog is done.
			jobs.display.asyncExec(() -> {
				editor.setActiveEditor("com.torvevia.crystalreports.designer.preview.EditablePreviewPage"); //$NON-NLS-1$
				shown.set(true);
			});
			if (!jobs.waitFor(() -> {
				for (Shell shell : jobs.display.getShells())
					if (shell.isVisible() && UIBaseResources.editor_data_logon_title.equals(shell.getText()))
					{
						List<Control> controls = new ArrayList<Control>();
						jobs.controls(shell, controls);
						// OK is pressed only when a plain Text shows clerk; the password field has
						// been filled by then.
						boolean user = false;
						for (Control c : controls)
							if (c instanceof Text && (c.getStyle() & SWT.PASSWORD) != 0)
								((Text) c).setText("secret"); //$NON-NLS-1$
							else if (c instanceof Text)
								user |= "clerk".equals(((Text) c).getText()); //$NON-NLS-1$
						return user && jobs.press(shell, UIBaseResources.editor_button_ok);
					}
				return false;
			}))
				return "no logon dialog for the user clerk"; //$NON-NLS-1$
			// shown is checked first, so the active page is read only once the switch to the
			// preview has returned.
			return jobs.waitFor(() -> shown.get() && editor.getActiveEditorPage().getAdapter(FormattedDocumentModeller.class) != null
					&& editor.getActiveEditorPage().getAdapter(FormattedDocumentModeller.class).hasFormattedPages()) ? null : "no formatted pages in the preview after the logon"; //$NON-NLS-1$
		}
		finally
		{
			// Closed without saving, on success and failure alike.
			jobs.ui(() -> jobs.page().closeEditor(editor, false));
		}
	}
}
