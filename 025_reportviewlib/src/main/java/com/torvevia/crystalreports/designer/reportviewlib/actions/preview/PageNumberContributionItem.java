package com.torvevia.crystalreports.designer.reportviewlib.actions.preview;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedEvent;
import com.torvevia.crystalreports.designer.core.elements.formatted.IFormattedEventListener;
import com.torvevia.crystalreports.designer.core.util.thread.IProgressStatus;
import com.torvevia.crystalreports.designer.core.util.thread.IdleTaskListener;
import com.torvevia.crystalreports.designer.reportviewlib.resources.ReportViewLibResources;
import com.torvevia.crystalreports.designer.uibase.DropDownToolItemFactory;
import com.torvevia.crystalreports.designer.uibase.ReportDocumentChangeListener;
import com.torvevia.crystalreports.designer.uibase.dialogs.SimplePollingProgressUpdateManager;
import com.torvevia.crystalreports.rcputilities.FocusTrackerHelper;
import com.torvevia.crystalreports.rcputilities.WindowContributionRegistry;
import com.torvevia.crystalreports.rcputilities.actions.CommandContributionItemFactory;
import com.torvevia.crystalreports.rcputilities.actions.CommandHelper;
import com.torvevia.crystalreports.rcputilities.actions.PartSpecificAction;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.crystalreports.swtutilities.draw2d.DesignerColorConstants;
import com.torvevia.ui.controls.common.Colors;
import com.dranetor.reports.common.progress.ClientProgress;
import com.dranetor.reports.common.progress.JRCStatusKeys;

import java.text.MessageFormat;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Toolbar contribution item for showing the current page number.
 */
public class PageNumberContributionItem extends ContributionItem implements ReportDocumentChangeListener, PartSpecificAction {
    /** Unique id for this item. */
    public static final String PAGE_NUMBER_CONTRIBUTION_ITEM_ID = PageNumberContributionItem.class.toString();

    /** Contribution in window registry. */
    private WindowContributionRegistry.Contribution registryContribution;

    /** Minimum width of the page control. */
    private static final int MIN_WIDTH = 60;

    /** Tool item that contains the actual text control. */
    private ToolItem toolItem;

    /** The text control. */
    private Text ctrl;

    /** The 'modeller' keeps track of all navigation. */
    private FormattedDocumentModeller modeller;

    /** Used for updating loading progress. */
    private final UpdateManager updateManager = new UpdateManager();

    /** Status bar manager to use. */
    private IStatusLineManager statusLineManager;

    /** True iff the text control has the keyboard focus. */
    private boolean textCtrlHasFocus = false;

    /** Default page number ('no page number known'). */
    private static final String DEF_PAGE_STRING = " "; //$NON-NLS-1$

    /** The current page number. */
    private Integer currentPageNumber = null;

    /** Format string for the page number control. */
    private String pageFormatString;

    /** String to show in page number control. */
    private String pageString = DEF_PAGE_STRING;

    /** String to show in status message. */
    private String statusString = DEF_PAGE_STRING;

    /** Contribution item for first page command. */
    private IContributionItem firstPageAction;

    /** Contribution item for last page command. */
    private IContributionItem lastPageAction;

    /** Listen for page change events to keep track of the page. */
    private final IFormattedEventListener pageChangeListener = new IFormattedEventListener() {
        public void handleEvent(FormattedEvent e) {
            // Only page navigation, group navigation and the last-page-known event change what the
            // control shows; every other formatted event is ignored.
            if (!e.isType(FormattedEvent.FormattedEventType.NAVIGATION_PAGE,
                    new FormattedEvent.FormattedEventType[] { FormattedEvent.FormattedEventType.NAVIGATION_GROUP,
                            FormattedEvent.FormattedEventType.LAST_PAGE_KNOWN })) {
                return;
            }

            // The focus flag is cleared for the duration of the update so updateTextControl
            // rewrites the text even while the user is typing, then restored so later loading
            // updates leave the user's input alone.
            boolean focus = textCtrlHasFocus;
            textCtrlHasFocus = false;
            updatePage();
            textCtrlHasFocus = focus;
        }
    };

    /** Constructor. */
    public PageNumberContributionItem() {
        // The id is the class's toString, the same value as PAGE_NUMBER_CONTRIBUTION_ITEM_ID, so
        // the registry and the contribution manager see one id.
        super(getItemId());
    }

    /**
     * Register a global plug-in contribution for this control.
     * 
     * @param key The key for which to register this contribution.
     * 
     * @see Contribution
     */
    public void registerContribution(Object key) {
        // The returned contribution is kept so dispose can unregister it.
        registryContribution = WindowContributionRegistry.register(key, PAGE_NUMBER_CONTRIBUTION_ITEM_ID, this);
    }

    /**
     * @see #PAGE_NUMBER_CONTRIBUTION_ITEM_ID
     * @return The id of this item.
     */
    public static String getItemId() {
        return PageNumberContributionItem.class.toString();
    }

    /**
     * @see org.eclipse.jface.action.ContributionItem#fill(org.eclipse.swt.widgets.ToolBar, int)
     */
    public void fill(ToolBar parent, int index) {
        // The tool item and text control are built once; later fill calls while the control exists
        // add nothing.
        if (ctrl == null) {
            toolItem = DropDownToolItemFactory.createToolItem(parent, index, createControl(parent), createMenu(parent), null);

            // The control stays disabled until a document with a modeller has been set.
            toolItem.getControl().setEnabled(modeller != null);
        }
    }

    /**
     * Set the status line manager for updating the status message.
     * 
     * @param manager The status line manager to use.
     */
    public void setStatusLineManager(IStatusLineManager manager) {
        statusLineManager = manager;
        // The stored status string is pushed at once so a newly set manager shows the current page
        // without waiting for the next page event.
        updateStatusMessage();
    }

    /**
     * Set the document to display the current page number of.
     * 
     * @param doc The document to use.
     */
    public void setDocument(ReportDocument doc) {
        // Listeners on the old document are removed before switching so events from it no longer
        // update this item.
        if (modeller != null) {
            modeller.removeFormattedEventListener(pageChangeListener);

            // Clearing the progress status first makes a running poll wind down within a few idle
            // cycles instead of reading the old document's progress.
            updateManager.idleTaskStopped(null);
            modeller.getMainDocument().getEngineExecutor().getIdleTask().removeListener(updateManager);
        }

        // A null document leaves the modeller null, which updatePage shows as the blank default
        // string and a disabled control.
        modeller = (doc == null) ? null : doc.getFormattedDocumentModeller();

        if (modeller != null) {
            modeller.addFormattedEventListener(pageChangeListener);
            modeller.getMainDocument().getEngineExecutor().getIdleTask().addListener(updateManager);
        }

        // Called even when the control is not yet created; updatePage then returns early and fill
        // picks up the state later.
        updatePage();
    }

    /** Create a drop down menu for this contribution item. */
    private Menu createMenu(Composite parent) {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

        CommandContributionItemFactory factory;
        // The icons are cleared so the drop-down menu entries show text only.
        factory = PreviewContributionItemFactories.getGotoFirstPage();
        factory.setIcon(null);
        firstPageAction = factory.create(window);

        factory = PreviewContributionItemFactories.getGotoLastPage();
        factory.setIcon(null);
        lastPageAction = factory.create(window);

        MenuManager menu = new MenuManager();

        menu.add(firstPageAction);
        menu.add(lastPageAction);

        return menu.createContextMenu(parent);
    }

    /**
     * Create the control.
     *
     * @param parent The parent composite for the control.
     */
    private Control createControl(Composite parent) {
        // Created here so fill can test ctrl for null to know whether the item is already built.
        ctrl = new Text(parent, SWT.BORDER | SWT.CENTER);
        ctrl.setText(pageString);
        ctrl.setToolTipText(ReportViewLibResources.PageNumberContributionItem_ToolTip);
        ctrl.setLayoutData(new DropDownToolItemFactory.LayoutData(MIN_WIDTH, -1, -1, -1));

        ctrl.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                textCtrlHasFocus = true;
            }

            public void focusLost(FocusEvent e) {
                textCtrlHasFocus = false;
                if (!ctrl.isDisposed()) {
                    // Leaving the field throws away any unconfirmed typing and restores the
                    // current page text and normal background.
                    ctrl.setText(pageString);
                    ctrl.setBackground(Colors.White);
                }
            }
        });

        ctrl.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                if (!ctrl.isDisposed()) {
                    // Clicking selects the whole number so typing replaces it.
                    ctrl.selectAll();
                }
            }
        });

        ctrl.addSelectionListener(new SelectionAdapter() {
            // Enter in the field jumps to the typed page.
            public void widgetDefaultSelected(SelectionEvent e) {
                if (!ctrl.isDisposed()) {
                    activatePage();
                }
            }
        });

        ctrl.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Any keystroke clears the highlight background set by setFocus.
                ctrl.setBackground(Colors.White);
            }
        });

        FocusTrackerHelper.addFocusTracking(ctrl);

        return ctrl;
    }

    /** Activate the page currently in the control. */
    protected void activatePage() {
        try {
            // The raw text is passed as the command parameter; parsing and range checks are left
            // to the command's handler.
            CommandHelper.executeCommand("com.torvevia.crystalreports.commands.preview.goto.page.by.number", //$NON-NLS-1$
                    new Object[] { "com.torvevia.crystalreports.commands.goto.page.by.number.parameter", ctrl.getText() }); //$NON-NLS-1$
        }
        catch (ExecutionException ex) {
            // Restore the current page text
            ctrl.setText(pageString);
        }
        catch (Exception ex) {
            // Any other failure goes to the shared error service.
            ErrorService.handleError(ex);
        }
    }

    /**
     * Update the status message.
     * 
     * @see com.torvevia.crystalreports.rcputilities.actions.PartSpecificAction#partChanged(org.eclipse.ui.IWorkbenchPart)
     */
    public void partChanged(IWorkbenchPart newPart) {
        updateStatusMessage();
    }

    /**
     * Clean up this item.
     * 
     * @see org.eclipse.jface.action.ContributionItem#dispose()
     */
    public void dispose() {
        // Each part is released once and its field nulled, so calling dispose again does nothing.
        if (modeller != null) {
            modeller.removeFormattedEventListener(pageChangeListener);
            updateManager.idleTaskStopped(null);
            modeller.getMainDocument().getEngineExecutor().getIdleTask().removeListener(updateManager);
            modeller = null;
        }

        if (registryContribution != null) {
            registryContribution.unregister();
            registryContribution = null;
        }

        if (toolItem != null) {
            toolItem.dispose();
            toolItem = null;
        }

        if (ctrl != null) {
            ctrl.dispose();
            ctrl = null;
        }

        if (firstPageAction != null) {
            firstPageAction.dispose();
            firstPageAction = null;
        }

        if (lastPageAction != null) {
            lastPageAction.dispose();
            lastPageAction = null;
        }
    }

    /** Returns true iff the item is enabled. */
    public boolean isEnabled() {
        // Before fill has created the control the item counts as disabled.
        return (ctrl != null) && ctrl.isEnabled();
    }

    /**
     * Update current page number in the control and the status bar.
     */
    private void updatePage() {
        // Nothing to update before fill has created the control; fill shows pageString when it
        // does.
        if (ctrl == null) {
            return;
        }

        if (modeller == null) {
            pageString = DEF_PAGE_STRING;
            statusString = DEF_PAGE_STRING;
            // Shrinking lets the control go back to its minimum width once the blank string
            // replaces a longer number.
            updateTextControl(true);
        }
        else {
            pageFormatString = ReportViewLibResources.PageNumberContributionItem_Number;
            String statusFormatString = ReportViewLibResources.PageNumberContributionItem_Status;

            int lastPage = modeller.getLastPageIndex();

            if (!modeller.isLastPageKnown()) {
                // While the report is still formatting, the last index is counted down by one and
                // the "plus" format is used, showing that more pages may follow.
                lastPage--;
                pageFormatString = ReportViewLibResources.PageNumberContributionItem_NumberPlus;
                statusFormatString = ReportViewLibResources.PageNumberContributionItem_StatusPlus;
            }

            currentPageNumber = modeller.getCurrentPageIndex();

            // The format strings receive the current page index as argument 0 and the last page as
            // argument 1.
            pageString = MessageFormat.format(pageFormatString, currentPageNumber, new Integer(lastPage));
            statusString = MessageFormat.format(statusFormatString, currentPageNumber, new Integer(lastPage));

            // With a document loaded the control only grows, so it does not jitter as the numbers
            // change.
            updateTextControl(false);
        }

        // We always set the status message.
        updateStatusMessage();
    }

    /**
     * Update the text control.
     * 
     * @param shrinkToFit If true, the control is potentially shrunk to fit the page number.
     */
    private void updateTextControl(boolean shrinkToFit) {
        // Enabled state is refreshed even while the user is typing; only the text is left alone.
        toolItem.getControl().setEnabled(modeller != null);

        if (textCtrlHasFocus) {
            return;
        }

        ctrl.setText(pageString);

        // Only touch control size if necessary.
        int newWidth = toolItem.getControl().computeSize(-1, -1).x;
        // Width is applied when shrinking is asked for or the text no longer fits; otherwise the
        // current width is kept.
        if (shrinkToFit || (newWidth > toolItem.getControl().getBounds().width)) {
            toolItem.setWidth(newWidth);
        }
    }

    /**
     * Update the status message in the status bar.
     */
    private void updateStatusMessage() {
        if (statusLineManager != null) {
            statusLineManager.setMessage(statusString);
        }
    }

    /**
     * Keep the page number updated while loading.
     *
     */
    private class UpdateManager extends SimplePollingProgressUpdateManager implements IdleTaskListener {
        /** Total work to do. */
        private int total;

        /** Work done so far. */
        private int worked;

        /** Progress status we're working on. */
        private IProgressStatus status = null;

        /** Time in milliseconds after which the progress is hidden when no progress is reported. */
        private static final int DELAY_TO_HIDE_PROGRESS = 2000;

        /** Number of idle polling cycles after which the progress is hidden. */
        private static final int CYCLES_TO_HIDE_PROGRESS = 5;

        /** Number of idle cycles since last updated was received. We use it to hide the current page number when loading. */
        private int idleCycles = 0;

        /**
         * Update the page count progress.
         * 
         * @param progress The progress monitor maintained in the document.
         */
        private void updateLoadingProgress(IProgressMonitor progress) {
            // Loading progress arrives from the idle task and may come after the document was
            // removed.
            ReportDocument document = (modeller == null) ? null : modeller.getMainDocument();
            if (document == null) {
                // No doc ?
                return;
            }

            ClientProgress clientProgress = (ClientProgress)document.getInternal(ClientProgress.class);

            // Despite the key name, this value is the number of pages formatted so far and is
            // shown as the last page.
            Object currentLastPage = clientProgress.getStatusVariable(JRCStatusKeys.CURRENT_PAGE);
            if (!(currentLastPage instanceof Integer)) {
                return;
            }

            String loadingSubtaskString = ReportViewLibResources.PageNumberContributionItem_Loading;
            progress.subTask(MessageFormat.format(loadingSubtaskString, currentLastPage));

            // Nothing to show before fill has created the control or after dispose.
            if (toolItem == null || pageFormatString == null) {
                return;
            }

            // Reuses the format chosen by the last updatePage, so the "plus" form stays while
            // loading continues.
            pageString = MessageFormat.format(pageFormatString, currentPageNumber, currentLastPage);
            updateTextControl(false);
        }

        /**
         * Start a poll task.
         *
         * @param progress The progress monitor to report with.
         */
        protected boolean startTask(IProgressMonitor progress) {
            // With no active idle task a progress with unknown amount, labelled with the status
            // string, is shown until the idle cycles run out.
            if (status == null) {
                progress.beginTask(statusString, IProgressMonitor.UNKNOWN);
                return true;
            }

            // Counters are reset for each new poll so progress.worked receives only the increase.
            total = status.getTotalWork();
            worked = 0;
            idleCycles = 0;

            // Total work of -2 means the progress is not shown
            if (total == -2) {
                return false;
            }

            progress.beginTask("", total); //$NON-NLS-1$
            doUpdateTask(progress);

            return true;
        }

        /**
         * Update a poll task.
         *
         * @param progress The progress monitor to report with.
         */
        protected boolean updateTask(IProgressMonitor progress) {
            boolean ok = doUpdateTask(progress);

            if (!ok) {
                progress.done();

                updateStatusMessage();
            }

            return ok;
        }

        /**
         * Update a poll task.
         *
         * @param progress The progress monitor to report with.
         * 
         * @return True iff more iterations are necessary.
         */
        private boolean doUpdateTask(IProgressMonitor progress) {
            if (status == null) {
                // With no status the poll keeps going for CYCLES_TO_HIDE_PROGRESS cycles, so 5
                // idle polls, then stops and hides the progress.
                return (idleCycles++ < CYCLES_TO_HIDE_PROGRESS);
            }
            else {
                idleCycles = 0;
            }

            // Total work of -1 means the amount of work is unknown
            if (total == -1) {
                return true;
            }

            int current = status.getCompletedWork();
            if (current < 0) {
                // A negative completed count is treated as not yet known, and polling continues.
                return true;
            }

            // The monitor takes increments, so with 40 already reported and 55 now done, 15 is
            // passed.
            progress.worked(current - worked);
            worked = current;

            updateLoadingProgress(progress);

            // Polling stops once the completed work reaches the total.
            return (worked < total);
        }

        /**
         * @see com.torvevia.crystalreports.designer.core.util.thread.IdleTaskListener#idleTaskStarted(com.torvevia.crystalreports.designer.core.util.thread.IProgressStatus)
         */
        public void idleTaskStarted(IProgressStatus progress) {
            status = progress;
            
            // Without a status line manager there is no monitor to report to, so no poll is
            // started.
            if ( statusLineManager != null )
                taskStarting(statusLineManager.getProgressMonitor());
        }

        /**
         * @see com.torvevia.crystalreports.designer.core.util.thread.IdleTaskListener#idleTaskStopped(com.torvevia.crystalreports.designer.core.util.thread.IProgressStatus)
         */
        public void idleTaskStopped(IProgressStatus progress) {
           status = null;
        }
    }

    /**
     * Set focus in the text control.
     */
    void setFocus() {
        // The text is selected whether or not the field already has focus, so typing replaces it.
        ctrl.selectAll();

        if (!ctrl.isFocusControl()) {
            // The field may be disabled when no document is set; it is enabled so it can take
            // focus.
            ctrl.setEnabled(true);
            ctrl.setFocus();
            // The highlight background stays until a key is pressed or focus is lost.
            ctrl.setBackground(DesignerColorConstants.GROUP_SELECT_2);
        }
    }
}
