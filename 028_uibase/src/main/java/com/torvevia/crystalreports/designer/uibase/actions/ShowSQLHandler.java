/*
 * Shows the SQL statement of the current report's data in a modal, read-only dialog. The handler
 * is enabled when the data element says it can show a statement. Running it fetches the statement
 * and opens SQLDialog on the active shell, and ReportSDKException goes to the error service.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.uibase.IEditorHelpContexts;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Shows the SQL query the report's data runs, read only; enabled while the report has tables.
 */
public class ShowSQLHandler extends DocumentListenerHandler
{
    public ShowSQLHandler()
    {
        this(null);
    }

    public ShowSQLHandler(IWorkbenchWindow window)
    {
        super(window);
    }

    @Override
    protected void internalUpdate()
    {
        setEnabled(getDocument().getDataElement().canShowSQLStatement());
    }

    @Override
    protected void run(ExecutionEvent event)
    {
        // Without a current document there is no data element to ask, so the command does nothing.
        if (getDocument() == null)
            return;
        try
        {
            // If getSQLStatement throws, the dialog is never opened.
            new SQLDialog(Display.getDefault().getActiveShell(), getDocument().getDataElement().getSQLStatement()).open();
        }
        catch (ReportSDKException e)
        {
            ErrorService.handleError(e);
        }
    }

    private static class SQLDialog extends Dialog
    {
        private final String sql;

        SQLDialog(Shell parent, String sql)
        {
            super(parent);
            this.sql = sql;
            // RESIZE is added to the default dialog style so a long statement can be read by
            // enlarging the window.
            setShellStyle(getShellStyle() | SWT.RESIZE);
        }

        @Override
        protected void configureShell(Shell shell)
        {
            super.configureShell(shell);
            shell.setText(UIBaseResources.editor_show_sql_query_title);
            PlatformUI.getWorkbench().getHelpSystem().setHelp(shell, IEditorHelpContexts.SHOW_SQL_DIALOG);
        }

        @Override
        protected Control createDialogArea(Composite parent)
        {
            Composite area = (Composite) super.createDialogArea(parent);
            Text text = new Text(area, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
            // A null statement becomes an empty box, because SWT's setText rejects null.
            text.setText(sql == null ? "" : sql); //$NON-NLS-1$
            GridData data = new GridData(GridData.FILL_BOTH);
            // The hints give a starting size of 480 by 240, and FILL_BOTH lets the text grow with
            // the shell.
            data.widthHint = 480;
            data.heightHint = 240;
            text.setLayoutData(data);
            return area;
        }

        @Override
        protected void createButtonsForButtonBar(Composite parent)
        {
            // Only OK is created, as the default button, since nothing can be edited.
            createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        }
    }
}
