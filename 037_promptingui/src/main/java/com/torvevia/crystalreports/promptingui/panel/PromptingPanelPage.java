package com.torvevia.crystalreports.promptingui.panel;

import com.torvevia.crystalreports.designer.core.IElementChangeListener;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedEvent;
import com.torvevia.crystalreports.designer.core.elements.formatted.IFormattedEventListener;
import com.torvevia.crystalreports.designer.sdk.ICrystalDocumentChangedEvent;
import com.torvevia.crystalreports.designer.sdk.ICrystalDocumentChangedListener;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.rcputilities.swt.DynamicBackgroundComposite;
import com.torvevia.crystalreports.rcputilities.swt.SidePanelComposite;

import java.util.List;

import org.eclipse.jface.dialogs.IPageChangeProvider;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.Page;

/**
 * Prompting Panel Page. This is the main control that contains the prompting controls and the title bar.
 * 
 */
public final class PromptingPanelPage extends Page implements ICrystalDocumentChangedListener {
    private Composite composite = null;

    private MainReportDocument mainDoc;
    private ReportDocument currentDoc;

    private CrystalReportsEditor editor;

    /** used to detect refresh event when drill down into a subreport */
    private final IFormattedEventListener subreportListener = new IFormattedEventListener() {
        @Override
        public void handleEvent(FormattedEvent event) {
            if (event.isType(FormattedEvent.FormattedEventType.DRILL_REPORT)) {
                updateCurrentDocument();
            }
        }

    };

    private IPageChangeProvider pageChangeProvider;
    /** 
     * when page change, refresh the panel
     */
    private final IPageChangedListener pageChangedListener = new IPageChangedListener() {
        @Override
        public void pageChanged(PageChangedEvent event) {
            refreshControl();
        }
    };

    private final IElementChangeListener elementChangeListener = new IElementChangeListener() {
        
        @Override
        public void onChangeElements(List elements) {
            refreshControl();
        }
    };
    
    /**
     * Constructor.
     * 
     * @param editor the current CrystalReportsEditor.
     */
    public PromptingPanelPage(CrystalReportsEditor editor) {
        this.editor = editor;
        initialize();
    }

    /**
     * Initialize.
     */
    private void initialize() {
        updateMainDocument();
        editor.addDocumentChangedListener(this);
    }

    /**
     * This does nothing until createControl has run, because listeners can fire before the control
     * exists.
     */
    void refreshControl() {
        if (null == composite) {
            return;
        }
        //First dispose all the subcontrols.
        for (int i = 0; i < composite.getChildren().length; i++) {
            composite.getChildren()[i].dispose();
        }

        // Then create a new control.
        if (hasContent()) {
            new PromptingPanel(currentDoc).createControl(composite);
        } else {
            // Placeholder that only paints the background when there is nothing to show.
            new DynamicBackgroundComposite(composite, SWT.NONE) {
                @Override
                protected Color getSchemeColor() {
                    return scheme.secondaryArea2Color;
                }
            };
        }

        //Lay out the new content.
        composite.layout(true);
    }

    /**
     * Indicates whether there is any content on this panel, or should it just be blank.
     * 
     * @return true if there is content, false if not.
     */
    private boolean hasContent() {

        // Content is shown only when there is a current document and the active editor page adapts
        // to FormattedDocumentModeller; other page types get a blank panel.
        if (currentDoc == null) {
            return false;
        }

        // the current page could be a IEditorPart or another Adapter as handled by other page classes
        IEditorPart page = editor.getActiveEditorPage();
        if (page == null) {
            return false;
        }
        if (page.getAdapter(FormattedDocumentModeller.class) == null) {
            return false;
        }
        return true;
    }

    /**
     * Creates the control of this page.
     * 
     * @param parent the parent of this page.
     */
    public void createControl(Composite parent) {
        composite = new SidePanelComposite(parent, SWT.NONE);
        composite.setLayout(new FillLayout());
        refreshControl();
        initPageChangeAndSelection();
    }

    /**
     * @return the control.
     */
    public Control getControl() {
        return composite;

    }

    /**
     * Set focus on this page.
     */
    public void setFocus() {
        if (composite.getChildren().length > 0) {
            composite.getChildren()[0].setFocus();
        }
    }

    // ICrystalDocumentChangedListener Interface, used to detect when the mainDoc has changed.
    /**
     * From ICrystalDocumentChangedListener interface.
     * 
     * @param event ICrystalDocumentChangedEvent.
     */
    @Override
    public void documentChanged(ICrystalDocumentChangedEvent event) {
        updateMainDocument();
    }

    /**
     * Update this page and its listeners when the main document has been changed.
     */
    private void updateMainDocument() {
        // remove old handlers
        if (mainDoc != null) {
            mainDoc.getFormattedDocumentModeller().removeFormattedEventListener(subreportListener);
        }

        this.mainDoc = editor.getMainDocument();

        // add new handlers
        if (mainDoc != null) {
            mainDoc.getFormattedDocumentModeller().addFormattedEventListener(subreportListener);
        }

        updateCurrentDocument();
    }

    /**
     * Update this page and its listeners when the current document has been changed.
     */
    private void updateCurrentDocument() {
        ReportDocument doc = null;
        if (mainDoc != null) {
            doc = mainDoc.getFormattedDocumentModeller().getCurrentDocument();
        }
        // there is nothing need to do
        if (doc == currentDoc) {
            // we have to check current page is active or not
            // if it is not, we have to call refresh again because this
            // listener could be called after the user focused on the page
            refreshControlIfNotActive();
            return;
        }

        // The element listener follows currentDoc, so only the document being shown triggers
        // refreshes.
        if (currentDoc != null) {
            currentDoc.removeElementChangeListener(elementChangeListener);
        }

        currentDoc = doc;

        if (currentDoc != null) {
            currentDoc.addElementChangeListener(elementChangeListener);
        }

        // force a refresh
        refreshControl();
    }

    /**
     * Checks whether this page is active. If not, the page will be refreshed.
     */
    private void refreshControlIfNotActive() {
        IWorkbench workbench = PlatformUI.getWorkbench();
        IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
        if (window != null) {
            IWorkbenchPage page = window.getActivePage();
            if (page != null) {
                IWorkbenchPart part = page.getActivePart();
                if (part != null) {
                    PromptingPanelView view = part.getAdapter(PromptingPanelView.class);
                    if (view != null) {
                        IPage activePage = view.getCurrentPage();
                        // if active page is not this, we will force a refresh
                        if (activePage == this) {
                            return;
                        }
                    }
                }
            }
        }
        refreshControl();
    }

    /**
     * @see org.eclipse.ui.part.IPage#dispose().
     */
    @Override
    public void dispose() {
        // Every listener registered in initialize, updateMainDocument and createControl is removed
        // here, so the page is not refreshed after disposal.
        if (pageChangeProvider != null)
            pageChangeProvider.removePageChangedListener(pageChangedListener);
        if (currentDoc != null)
            currentDoc.removeElementChangeListener(elementChangeListener);
        if (mainDoc != null) {
            mainDoc.getFormattedDocumentModeller().removeFormattedEventListener(subreportListener);
        }
        editor.removeDocumentChangedListener(this);
        super.dispose();
    }

    // handling for page changed: when going to another page, the panel content should be refreshed
    // to conform to the corresponding editor page
    private void initPageChangeAndSelection() {
        // This runs once per createControl; a second call would register the page-change listener
        // twice.
        assert pageChangeProvider == null;
        Object adapter = editor.getAdapter(IPageChangeProvider.class);
        pageChangeProvider = (IPageChangeProvider) adapter;
        assert pageChangeProvider != null;
        pageChangeProvider.addPageChangedListener(pageChangedListener);

        IEditorPart page = editor.getActiveEditorPage();
        if (page != null) {
            // Fires the listener once by hand so the panel matches the page that is already
            // active, without waiting for the next page change.
            pageChangedListener.pageChanged(new PageChangedEvent(pageChangeProvider, page));
        }
    }

}
