/*
 * Presents a resizable modal dialog for choosing a repository folder and a document name under
 * which to save a report. The left tree lists only folders, starting from the logon adapter's root
 * folder. Clicking a folder loads its non-folder contents into the right tree, and clicking a
 * document copies its name into the name field in the button bar. validate() enables Save only for
 * a non-virtual folder with a non-empty name, and okPressed() then checks for duplicates, save
 * rights and illegal characters before closing. Content providers call disable() when a folder's
 * children cannot be loaded, and callers read getSelectedObject() and getName() after OK.
 */
package com.torvevia.crystalreports.viewer.integrationbase.dialogs;

import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.dialogs.PrimaryModalMessageDialog;
import com.torvevia.crystalreports.viewer.integrationbase.Messages;
import com.torvevia.crystalreports.viewer.integrationbase.model.ILogonAdapter;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryBrowseDialogCallBack;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryHandler;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryObject;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeColumn;

public class SaveReportOnlineDialog extends Dialog implements
        IRepositoryBrowseDialogCallBack
{

    /**
     * Shows the current user's display name; its text is rewritten by updateUserNameLabel after
     * each successful re-logon.
     */
    private Label loggedInAsLabel = null;

    private Button changeUserBtn = null;

    /**
     * Right-hand tree listing the non-folder contents of the folder picked in folderTree; its
     * input is that folder, or null when cleared.
     */
    private TreeViewer tree = null;

    /**
     * Root composite of the dialog area; it is laid out again whenever the user label changes,
     * because the new name may need a different width.
     */
    private Composite pane = null;

    /**
     * Left-hand tree showing folders only, with the logon adapter's root folder as input.
     */
    private TreeViewer folderTree = null;

    private Label saveLocationLabel = null;

    /**
     * Name field in the button bar; it starts with reportName, is overwritten by a clicked
     * document's name, and each edit re-runs validate().
     */
    private Text saveLocationText = null;

    /**
     * Initial text of the name field.
     */
    private final String reportName;
    
    /**
     * Name taken from the field in okPressed; it stays null until OK has been pressed.
     */
    private String name;

    /**
     * When true, both trees get SWT.VIRTUAL and the virtual content provider instead of
     * SelectionTreeContentProvider.
     */
    private boolean useVirtual;

    /**
     * Target folder for the save: validate() sets it to the selected left-hand folder, and
     * okPressed() may replace it with the right-hand selection or that selection's parent.
     */
    private IRepositoryObject selectedObject = null;

    private final ILogonAdapter logonAdapter;

    private final IRepositoryHandler handler;

    /**
     * Re-validates on every edit of the name, so clearing the field disables Save.
     */
    private ModifyListener modifyListener = new ModifyListener()
    {
        public void modifyText(ModifyEvent e)
        {
            validate();
        }
    };

    /**
     * Fetches the logon adapter from the handler once, so the title, user bar and trees all use
     * the same adapter; handler must not be null.
     */
    public SaveReportOnlineDialog(Shell parentShell,
            IRepositoryHandler handler, String reportName, boolean useVirtual)
    {
        super(parentShell);
        // Adds resizing to the default shell style so the sash trees can grow with the window.
        setShellStyle(getShellStyle() | SWT.RESIZE);        
        this.handler = handler;
        this.logonAdapter = handler.getLogonAdapter();
        this.reportName = reportName;
        this.useVirtual = useVirtual;
    }

    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        // Binds the repository name into the title message.
        newShell.setText(NLS.bind(Messages.save_online_dialog_title,
            logonAdapter.getRepositoryName()));
    }    
    
    /**
     * Save starts disabled because no folder is selected yet; the button exists only after
     * super.create() has built the button bar.
     */
    @Override
    public void create()
    {    
        super.create();
        getButton(OK).setEnabled(false);           
    }
    
    /**
     * Rereads the display name from the adapter and lays the pane out again to fit the new text.
     */
    private void updateUserNameLabel()
    {
        loggedInAsLabel.setText(NLS.bind(Messages.logged_in_as_user, logonAdapter
                .getDisplayName()));
        pane.layout();
    }

    /**
     * Builds a FormLayout pane with the user bar at the top and a sash below it holding the folder
     * tree (30%) and the document tree (70%). Both are indented by the dialog margin plus spacing.
     * If there is no root folder, an error is shown but the empty layout is still returned.
     */
    @Override
    protected Control createDialogArea(Composite parent)
    {
        pane = new Composite(parent, SWT.NONE);
        GridData gd = new GridData();
        gd.horizontalAlignment = SWT.FILL;
        gd.verticalAlignment = SWT.FILL;
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        // Gives the trees an initial height of 400 pixels before the user resizes.
        gd.heightHint = 400;
        // Used as the left inset for the user bar and as the left and right insets for the sash,
        // so the two line up.
        int horMargin = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN)
                        + convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
        pane.setLayoutData(gd);

        /**
         * ********************************************************************
         * ***** Construct the "Logged In As: user [Change User]" bar
         * **********
         * *******************************************************************
         * **
         */
        FormData loggedInFormData = new FormData();
        loggedInFormData.left = new FormAttachment(0, horMargin);
        // Places the user bar 10 pixels below the top of the pane.
        loggedInFormData.top = new FormAttachment(0, 10);
        Composite loggedInGrid = new Composite(pane, SWT.NONE);

        // Three columns: the user label, a fixed 50-pixel spacer, and the Change User button.
        GridLayout layout = new GridLayout(3, false);
        layout.marginHeight = 0;
        layout.marginBottom = 0;
        layout.marginLeft = 0;
        layout.marginRight = 0;
        layout.marginWidth = 0;
        layout.marginTop = 0;

        loggedInGrid.setLayout(layout);
        loggedInGrid.setLayoutData(loggedInFormData);

        loggedInAsLabel = new Label(loggedInGrid, SWT.NONE);
        updateUserNameLabel();
        loggedInAsLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER));

        Label spacer = new Label(loggedInGrid, SWT.NONE);
        GridData layoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
        layoutData.widthHint = 50;
        spacer.setLayoutData(layoutData);

        changeUserBtn = new Button(loggedInGrid, SWT.NONE);
        changeUserBtn.setText(Messages.change_user_text);
        changeUserBtn.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {                
                // Prompts again with the current user name pre-filled. Only a successful logon
                // that yields a root folder resets the view: the right tree is cleared so the old
                // session's documents disappear, and the folder tree is reloaded and expanded two
                // levels.
                if ( logonAdapter.promptLogon(logonAdapter.getUserName(), ""))
                {
                    Object folder = logonAdapter.getRootFolder();
                    if (folder != null)
                    {
                        tree.setInput(null);                        
                        folderTree.setInput(folder);                        
                        folderTree.expandToLevel(2);
                        updateUserNameLabel();
                    }
                    else
                    {
                        // If the new session returns no root folder, the trees keep their previous
                        // contents and an error is shown.
                        PrimaryModalMessageDialog.openError(getShell(),                            
                                Messages.browse_failed_title,
                                Messages.browse_failed_message);
                    }
                }
            }

        });

        loggedInAsLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER));

        /**
         * construct the sash control
         */
        SashForm sashForm = new SashForm(pane, SWT.HORIZONTAL);

        /**
         * ********************************************************************
         * ***** Create the left tree viewer for choosing among folders
         * **
         * *******************************************************************
         * **
         */
        int style = SWT.FULL_SELECTION | SWT.BORDER;
        // Both trees share this style, so virtual mode applies to both or to neither.
        if (useVirtual)
        {
            style |= SWT.VIRTUAL;
        }
        folderTree = new TreeViewer(sashForm, style);
        // hash lookup keeps internal maps of elements so that data lookup is fast
        folderTree.setUseHashlookup(true);

        final TreeColumn folderColumn = new TreeColumn(folderTree.getTree(),
                SWT.LEFT);
        folderColumn.setText(Messages.folders_header);
        // Keeps the single folder column exactly as wide as the tree on every resize, so it always
        // fills the pane.
        folderTree.getTree().addListener(SWT.Resize, new Listener()
        {
            public void handleEvent(Event event)
            {
                folderColumn.setWidth(folderTree.getTree().getSize().x);
            }
        });

        folderTree.getTree().setHeaderVisible(true);
        folderTree
                .setLabelProvider(new SelectionTreeLabelProvider(false, false));
        // With the non-virtual provider, this constructor leaves showInstances true.
        if (useVirtual)
        {
            folderTree
                    .setContentProvider(new VirtualSelectionTreeContentProvider(
                            folderTree, this, IRepositoryFolder.MODE.FOLDERS_ONLY));
        }
        else
        {
            folderTree.setContentProvider(new SelectionTreeContentProvider(
                    folderTree, this, IRepositoryFolder.MODE.FOLDERS_ONLY));
        }

        /**
         * ********************************************************************
         * ***** Create the right tree viewer for choosing among files
         * ***
         * ******************************************************************
         * **
         */
        tree = new TreeViewer(sashForm, style);
        // hash lookup keeps internal maps of elements so that data lookup is fast
        tree.setUseHashlookup(true);
        // Passes showInstances false, so only folders expand; the documents listed here appear as
        // leaves.
        if (useVirtual)
        {
            tree
                    .setContentProvider(new VirtualSelectionTreeContentProvider(
                            tree, this, IRepositoryFolder.MODE.NON_FOLDERS_ONLY, false));
        }
        else
        {
            tree.setContentProvider(new SelectionTreeContentProvider(tree,
                    this, IRepositoryFolder.MODE.NON_FOLDERS_ONLY, false));
        }
        tree.setLabelProvider(new SelectionTreeLabelProvider(false, false));

        // The four columns match SelectionTreeLabelProvider's indexes 0 to 3: name, timestamp,
        // parameters and size.
        TreeColumn documentColumn = new TreeColumn(tree.getTree(), SWT.LEFT);
        documentColumn.setText(Messages.document_heading);
        documentColumn.setWidth(200);

        TreeColumn lastModifiedColumn = new TreeColumn(tree.getTree(), SWT.LEFT);
        lastModifiedColumn.setText(Messages.header_last_modified);
        lastModifiedColumn.setWidth(150);

        TreeColumn parametersColumn = new TreeColumn(tree.getTree(), SWT.LEFT);
        parametersColumn.setText(Messages.parameters);
        parametersColumn.setWidth(150);

        TreeColumn sizeColumn = new TreeColumn(tree.getTree(), SWT.LEFT);
        sizeColumn.setText(Messages.size_heading);
        sizeColumn.setWidth(100);

        // Splits the sash 30 to 70 between the folder and document trees.
        sashForm.setWeights(new int[]
        { 30, 70 });

        tree.getTree().setHeaderVisible(true);

        /**
         * ********************************************************************
         * ***** Add Selection Listeners to the left tree viewer
         * ********
         * *******************************************************************
         * **
         */
        folderTree.getTree().addSelectionListener(new SelectionAdapter()
        {
            // Defers the work to the UI thread's queue, so it runs after this event returns. It
            // then shows the first selected folder's contents on the right, expands that folder
            // one level and revalidates; an empty selection sets the right tree's input to null.
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                Display display = tree.getTree().getDisplay();
                display.asyncExec(new Runnable()
                {
                    public void run()
                    {
                        ITreeSelection sel = (ITreeSelection) folderTree
                                .getSelection();
                        tree.setInput(sel.getFirstElement());
                        folderTree.expandToLevel(sel.getFirstElement(), 1);
                        validate();
                    }
                });
            }
        });
        // Revalidates as soon as the viewer reports a selection change, without waiting for the
        // deferred update above.
        folderTree.addSelectionChangedListener(new ISelectionChangedListener()
        {
            public void selectionChanged(SelectionChangedEvent event)
            {
                validate();
            }
        });

        /**
         * ********************************************************************
         * ******** Add Selection Listeners to the right tree viewer ***
         * ******************************************************************
         * **
         */
        tree.getTree().addSelectionListener(new SelectionAdapter()
        {
            // Reads the clicked object now and sets the name field later; setting the text fires
            // modifyListener, so validate() runs as well.
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                final IStructuredSelection sel = (IStructuredSelection) tree.getSelection();
                final IRepositoryObject obj = (IRepositoryObject) sel
                        .getFirstElement();
                tree.getTree().getDisplay().asyncExec(new Runnable()
                {
                    public void run() {
                        saveLocationText.setText(obj.getName());
                    }
                });                
            }

        });

        /**
         * ********************************************************************
         * ******** Initialize the folder tree with the root folder *********
         * ******************************************************************
         * **
         */
        IRepositoryFolder rootFolder = logonAdapter.getRootFolder();
        if (rootFolder != null)
        {
            folderTree.setInput(rootFolder);
        }
        else
        {
            PrimaryModalMessageDialog.openError(getShell(),
                    Messages.browse_failed_title, Messages.browse_failed_message);
        }

        /**
         * now, position all of the created controls
         */
        FormData sashFormData = new FormData();
        sashFormData.left = new FormAttachment(0, horMargin);
        sashFormData.right = new FormAttachment(100, -horMargin);
        sashFormData.top = new FormAttachment(loggedInGrid, 10);
        sashFormData.bottom = new FormAttachment(100, 0);
        sashForm.setLayoutData(sashFormData);

        // finalize layout
        pane.setLayout(new FormLayout());
        // Expands two levels so the root's first level of folders is visible on open.
        folderTree.expandToLevel(2);

        return pane;
    }

    /**
     * Replaces the standard bar with a two-column composite: the name label and field on the left,
     * the standard OK/Cancel bar on the right. The field is filled before create() disables OK.
     */
    @Override
    protected Control createButtonBar(Composite parent) {
        Composite btnPane = new Composite(parent, SWT.NONE);            
        GridData gd = new GridData();
        gd.grabExcessHorizontalSpace = true;
        gd.horizontalAlignment = SWT.FILL;
        btnPane.setLayoutData(gd);
        btnPane.setLayout(new GridLayout(2, false));
        btnPane.setFont(parent.getFont());
                                
        Composite composite = new Composite(btnPane, SWT.NONE);            
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
        layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
        layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
        layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
        composite.setLayout(layout);
        GridData data = new GridData(SWT.FILL, SWT.END, true, false);
        composite.setLayoutData(data);
        composite.setFont(parent.getFont());

        saveLocationLabel = new Label(composite, SWT.NONE);
        saveLocationLabel.setText(Messages.save_dialog_name_prompt);

        saveLocationText = new Text(composite, SWT.BORDER);
        // The initial name is set before the listener is attached, so validate() does not run
        // before the OK button exists.
        saveLocationText.setText(reportName);
        saveLocationText.addModifyListener(modifyListener);
        saveLocationText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Adds the standard buttons bottom-right, then relabels them as Save and Close.
        super.createButtonBar(btnPane).setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_END));
        getButton(OK).setText(Messages.save_online);
        getButton(CANCEL).setText(Messages.close);
                
        return btnPane;
    }

    /**
     * Resolves the target folder and stores the typed name. It asks before overwriting an existing
     * document of that name, then checks the handler's save rights and illegal characters. The
     * dialog closes only when no error message was produced; otherwise the error is shown later
     * and the dialog stays open.
     */
    @Override
    protected void okPressed()
    {
        String message;
        ITreeSelection sel = ((ITreeSelection) tree.getSelection());
        Object selectedObj = sel.getFirstElement();
        // A selection in the right tree takes precedence over the folder recorded by validate().
        if (selectedObj instanceof IRepositoryObject)
        {
            selectedObject = (IRepositoryObject) (selectedObj);
        }                

        // A selected document is replaced by its parent folder, so the save targets the folder
        // that contains it.
        if (!(selectedObject instanceof IRepositoryFolder)) {
            selectedObject = selectedObject.getParent();
        }
        
        name = saveLocationText.getText();

        boolean displayNameExists = false;
        // Case-sensitive exact match against non-folder children: entering "Sales" where "Sales"
        // exists asks for confirmation, while "sales" does not.
        for (IRepositoryObject sibling : selectedObject
                .getChildren(IRepositoryFolder.MODE.NON_FOLDERS_ONLY))
        {
            if (sibling.getName().equals(name))
            {
                displayNameExists = true;
                break;
            }
        }

        message = "";        
        if (displayNameExists)
        {
            /**
             * ****************************************************************
             * ***** Confirm to overwrite
             * ******************************************************** *****
             */
            boolean proceed = PrimaryModalMessageDialog
                    .openQuestion(tree.getControl().getShell(),
                            Messages.save_online, NLS.bind(
                                    Messages.confirm_duplicate_name, name),
                            UIBaseResources.Yes, UIBaseResources.No);
            // Answering No keeps the dialog open; the name already stored in the field is kept.
            if (!proceed)
            {
                return;
            }            
        }

        // Characters are checked only when the handler permits saving there. The first character
        // of the illegal set found in the name produces the invalid-name message; for example, a
        // set containing '/' rejects "a/b".
        if ( handler.checkSaveLocation(selectedObject, name) )
        {
            String illegalChars = handler.getIllegalCharacterSet();
            for (int i = 0; i < illegalChars.length(); i++) 
            {
                if (name.indexOf(illegalChars.charAt(i)) >= 0)
                {
                    message = NLS.bind(Messages.ERR_INVALID_OBJECT_NAME, name);
                    break;
                }
            }
        }
        else
        {
            // Without rights the message is set and the character check is skipped.
            message = Messages.err_publish_no_rights_message;
        }

        // An empty message means every check passed.
        if (message.length() == 0)
        {
            super.okPressed();
        }
        else
        {            
            final String errorMessage = message;
            Display display = tree.getTree().getDisplay();
            // Shows the error later on the UI thread rather than inside this button handler.
            display.asyncExec(new Runnable()
            {
                public void run()
                {                
                    PrimaryModalMessageDialog.openError(tree.getControl().getShell(), 
                        Messages.save_online, errorMessage);              
                }
            });
        }        
    }

    /**
     * Looks only at the left tree's selection. The state is complete for a non-virtual folder with
     * a non-empty name, and only then is that folder recorded; otherwise selectedObject keeps its
     * previous value and Save is disabled.
     */
    private void validate()
    {
        ITreeSelection sel = (ITreeSelection) folderTree.getSelection();
        Object selectedObj = sel.getFirstElement();

        boolean complete = true;
        if (!(selectedObj instanceof IRepositoryFolder)) {
            complete = false;
        } else {
            IRepositoryFolder folder = (IRepositoryFolder) selectedObj;
            if (folder.isVirtual() || saveLocationText.getText().length()==0) {
                complete = false;
            } else {
                selectedObject = (IRepositoryFolder) (selectedObj);
            }
        }        
        getButton(OK).setEnabled(complete);
    }

    /**
     * Target folder after OK; this may be the parent of a document selected on the right.
     */
    public IRepositoryObject getSelectedObject()
    {
        return selectedObject;
    }

    /**
     * Name captured when OK was pressed.
     */
    public String getName()
    {
        return name;
    }    
    
    /**
     * Called by content providers when children cannot be loaded, and ignored until both the
     * document tree and the name field exist. It runs synchronously on the display thread. The
     * enabled check means only the first failure disables the controls and shows the handler's
     * message, and later calls do nothing.
     */
    public void disable(final Exception e) {
        if (tree != null && saveLocationText != null) {
            Display display = tree.getTree().getDisplay();
            display.syncExec(new Runnable() {
                public void run() {        
                    if (tree.getTree().getEnabled()) {
                        tree.getTree().setEnabled(false);
                        folderTree.getTree().setEnabled(false);
                        saveLocationText.setEnabled(false);
                        getButton(OK).setEnabled( false);
                        String errorMsg = handler.getErrorMessage(e);
                        PrimaryModalMessageDialog.openError(tree.getTree().getShell(),                                                    
                                    Messages.browse_failed_title, errorMsg);
                    }
                }
            });
        }
    }

}
