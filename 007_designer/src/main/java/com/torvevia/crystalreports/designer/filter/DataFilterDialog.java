/*
 * Hosts a graphical data-filter editor in a resizable tray dialog, with a toolbar above it and a
 * status line below it. setDocument and setStatement must be called before the dialog opens,
 * because createDialogArea builds the DataFilterEditor from those fields. The editor's status
 * changes and error messages both pass through showStatus. A pending error always takes precedence
 * over ordinary status. OK is refused while the statement is invalid. close unregisters the error
 * listener, disposes the editor and releases the copy/paste actions before closing the shell.
 */
package com.torvevia.crystalreports.designer.filter;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.filter.TextBasedStatement;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.Images;
import com.torvevia.crystalreports.designer.uibase.dialogs.DialogCopyPasteActions;
import com.torvevia.crystalreports.rcputilities.IErrorMessageListener;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.crystalreports.rcputilities.status.SimpleStatusLine;
import com.torvevia.crystalreports.rcputilities.status.StatusChangeListener;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * The dialog that edits data filters.
 */
public class DataFilterDialog extends TrayDialog
{

    /**
     * Field suggested for the first new condition.
     */
    private FieldElement elementToFilterOn = null;

    /**
     * Host editor site; it is wrapped in a DataFilterSite when the embedded editor is initialized.
     */
    private IEditorSite site;

    private ReportDocument document;

    /**
     * Created in createDialogArea and disposed in close.
     */
    private DataFilterEditor editor;

    private TextBasedStatement statement;

    private DialogCopyPasteActions copyPasteActions;

    private SimpleStatusLine statusLine;

    /**
     * Last error reported by the editor, or null; while it is non-null, showStatus ignores every
     * other status.
     */
    private IStatus errorStatus;

    /**
     * Turns error descriptions from the editor into an ERROR status, and clears that status when
     * the description is null.
     */
    private final IErrorMessageListener errorMessageListener = new IErrorMessageListener()
    {
        public synchronized void onErrorMessageChanged(String errorDescription)
        {
            // The status line is built in createDialogArea, so it must exist before any error
            // message is delivered.
            assert statusLine != null;

            if (errorDescription != null)
            {
                // Severity ERROR with code IStatus.OK and no exception; only the description text
                // reaches the status line.
                errorStatus = new Status(
                    IStatus.ERROR,
                    "com.torvevia.crystalreports.designer.uibase",
                    IStatus.OK,
                    errorDescription,
                    null);
            }
            else
            {
                errorStatus = null;
            }

            // Because errorStatus was just set or cleared, showStatus either shows this error or
            // clears the line with null.
            showStatus(errorStatus);
        }
    };

    /**
     * Constructs a DataFilterDialog
     * 
     * @param theParentShell
     *            the shell that parents this dialog.
     */
    public DataFilterDialog(Shell theParentShell, IEditorSite site)
    {
        // The parent shell is passed to TrayDialog, and the site is kept for createDialogArea.
        super(theParentShell);
        this.site = site;

        // Make the dialog resizable
        this.setShellStyle(this.getShellStyle() | SWT.RESIZE);
    }

    /**
     * Constructs a DataFilterDialog initializing with a suggestion for a field
     * to filter on.
     * 
     * @param theParentShell
     *            the shell that parents this dialog.
     * @param aFieldToFilterOn
     *            field to filter on.
     */
    public DataFilterDialog(Shell theParentShell, IEditorSite site, FieldElement aFieldToFilterOn)
    {
        // Delegates shell and site setup, then records the suggested field.
        this(theParentShell, site);

        // Used only once, in createDialogArea, to seed the first condition; the editor falls back
        // to its default field if the filter rejects it.
        elementToFilterOn = aFieldToFilterOn;
    }

    /**
     * Sets the Report Document for this Data Filter
     * 
     * @param theDocument
     *            The target document
     */
    public void setDocument(ReportDocument theDocument)
    {
        this.document = theDocument;
    }

    /**
     * Returns the Report Document in use
     * 
     * @return The Report Document in use
     */
    protected ReportDocument getDocument()
    {
        return document;
    }

    /**
     * Sets the Statement for this Data Filter
     * 
     * @param theStatement
     *            The target statement
     */
    public void setStatement(TextBasedStatement theStatement)
    {
        this.statement = theStatement;
    }

    /**
     * Returns the Statement in use
     * 
     * @return The Statement in use
     */
    protected TextBasedStatement getStatement()
    {
        return statement;
    }

    @Override
    protected Control createDialogArea(Composite theParent)
    {
        // JFace returns a composite with a grid layout, which is why GridData is used for the
        // children below.
        Composite composite = (Composite) super.createDialogArea(theParent);

        IWorkbenchHelpSystem helpSystem = Utilities.getHelpSystem();
        // Help context is attached only when a help system is available.
        if (helpSystem != null)
        {
            helpSystem.setHelp(composite, "com.torvevia.crystalreports.designer.uibase.filtering_dialog");
        }

        // An overriding createToolbar may return null, which is why the toolbar is null-checked
        // later.
        ToolBar toolbar = createToolbar(composite);

        Composite innerComp = new Composite(composite, SWT.BORDER);
        // The bordered area takes all spare space in both directions, and FillLayout gives the
        // whole area to the editor's control.
        innerComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
        innerComp.setLayout(new FillLayout());
        // Reads the statement and document fields, so both setters must have run before this
        // point.
        editor = createGraphicalEditor();

        // No try/finally here since we handle these cases as well
        try
        {
            // The editor runs inside a DataFilterSite wrapping the host site, with the active
            // editor's input; init may throw PartInitException.
            editor.init(new DataFilterSite(site), Utilities.getActiveEditor().getEditorInput());

            // Controls must exist before conditions are added, since creating a condition focuses
            // the viewer control.
            editor.createPartControl(innerComp);

            if (toolbar != null)
            {
                // Lets the editor contribute its own tool items after the add button.
                editor.addToolbarActions(toolbar);
            }
            if (this.elementToFilterOn != null)
            {
                // Seeds the filter with one condition on the suggested field.
                editor.addNewCondition(elementToFilterOn);
            }

            // Registered last, so that only a fully initialized editor reports errors to this
            // dialog.
            editor.addErrorMessageListener(errorMessageListener);
        }
        catch (PartInitException e)
        {
            // If an exception occurs, we don't want a "quasi dead"
            // listener to hit the dispatcher
            editor.removeErrorMessageListener(errorMessageListener);

            // The failure is reported, and the dialog still opens with the editor as far as it was
            // built.
            ErrorService.handleErrorDiscreet(e);
        }

        // Cut, copy and paste in the dialog shell go through the editor's proxy; cut copies first
        // and then runs the delete action.
        copyPasteActions = new DialogCopyPasteActions(getShell(), editor.getCopyPasteProxy());

        // Created last, so the status line sits below the editor in the grid.
        statusLine = new SimpleStatusLine(composite);

        return composite;
    }

    /**
     * Defines the toolbar for the dialog. Extension point
     */
    protected ToolBar createToolbar(final Composite theParent)
    {
        int style = SWT.FLAT | SWT.RIGHT | SWT.HORIZONTAL;

        ToolBar toolbar = new ToolBar(theParent, style);

        // Style 0 gives the default push item.
        ToolItem button = new ToolItem(toolbar, 0);
        button.setText(EditorResources.editor_data_filter_add);
        button.setImage(Images.EditorImageID.addFilter.getImage());

        button.addSelectionListener(new SelectionListener()
        {

            /* (non-Javadoc)
             * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            public void widgetSelected(SelectionEvent theE)
            {
                // The no-argument form passes null, so the new condition uses the editor's default
                // field.
                editor.addNewCondition();
            }

            /* (non-Javadoc)
             * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
             */
            public void widgetDefaultSelected(SelectionEvent theE)
            {
            }

        });

        // Style value 2 is SWT.SEPARATOR, so this item separates the add button from the editor's
        // own actions.
        new ToolItem(toolbar, 2);

        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        toolbar.setLayoutData(gridData);

        return toolbar;

    }

    /**
     * Creates a new DataFilterEditor to edit statement
     */
    protected DataFilterEditor createGraphicalEditor()
    {
        // The filter shows parameter fields depending on getIncludeParameters, which subclasses
        // can override.
        DataFilterEditor editor = new DataFilterEditor(statement, document, getIncludeParameters());
        editor.getStatusService().addStatusChangedListener(new StatusChangeListener()
        {
            public void updateStatus(IStatus newStatus)
            {
                // Editor status is routed through showStatus, so a pending error still wins over
                // it.
                showStatus(newStatus);
            }
        });
        return editor;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
     */
    protected void configureShell(Shell theShell)
    {
        super.configureShell(theShell);
        theShell.setText(EditorResources.editor_data_filter_title);
        // Keeps the editor area usable at no less than 650 by 400 pixels.
        theShell.setMinimumSize(650, 400);
        theShell.setImage(Images.EditorImageID.dataFilter.getImage());
    }

    /**
     * Returns <code>true</code> in order to include parameters, or
     * <code>false</code> otherwise.
     */
    protected boolean getIncludeParameters()
    {
        // Subclasses return false to hide parameter fields from the filter.
        return true;
    }

    /**
     * @see org.eclipse.jface.window.Window#close()
     */
    public boolean close()
    {
        // The listener is removed before disposal so that the disposed editor cannot call back
        // into this dialog.
        editor.removeErrorMessageListener(errorMessageListener);

        editor.dispose();

        // The reference is nulled after disposing, so a repeated close does not dispose the
        // actions twice.
        if (copyPasteActions != null)
        {
            copyPasteActions.dispose();
            copyPasteActions = null;
        }
        return super.close();
    }

    protected void okPressed()
    {
        // An invalid statement shows an error box titled with the dialog title and leaves the
        // dialog open.
        if (!getStatement().isValid())
        {
            MessageDialog.openError(
                getShell(),
                getShell().getText(),
                EditorResources.editor_data_filter_error_invalid_statement);
            return;
        }

        super.okPressed();
    }

    private void showStatus(IStatus status)
    {
        // A stored error overrides the requested status; for example, a field hint arriving while
        // an error is pending still leaves the error displayed.
        if (errorStatus != null)
        {
            statusLine.updateStatus(errorStatus);
        }
        else
        {
            statusLine.updateStatus(status);
        }
    }
}
