/*
 * Wraps the inherited report editor in a composite with a preview toolbar above it and builds its
 * edit parts from viewing, formatted, editing, text-editing and preview strategies.
 * createPartControl first builds the toolbar composite, then lets the superclass fill the lower
 * area, then creates the toolbar actions. The refresh action and page-number item made there are
 * used later, without null checks, by attachToEditor and setDocument, so those calls rely on
 * createPartControl having run first. dispose releases these items and the toolbar before handing
 * off to the superclass.
 */
package com.torvevia.crystalreports.designer.preview;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.preview.parts.EditablePreviewEditPolicyStrategies;
import com.torvevia.crystalreports.designer.reporteditlib.AbstractReportEditor;
import com.torvevia.crystalreports.designer.reporteditlib.parts.ReportEditingEditPolicyStrategies;
import com.torvevia.crystalreports.designer.reportviewlib.PreviewKeyHandler;
import com.torvevia.crystalreports.designer.reportviewlib.actions.preview.PageNumberContributionItem;
import com.torvevia.crystalreports.designer.reportviewlib.actions.preview.PreviewContributionItemFactories;
import com.torvevia.crystalreports.designer.reportviewlib.actions.preview.RefreshDropDownAction;
import com.torvevia.crystalreports.designer.reportviewlib.parts.CompoundEditPolicyStrategy;
import com.torvevia.crystalreports.designer.reportviewlib.parts.EditPolicyStrategy;
import com.torvevia.crystalreports.designer.reportviewlib.parts.LightweightViewingPartFactory;
import com.torvevia.crystalreports.designer.reportviewlib.parts.ReportViewingEditPolicyStrategies;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.transfer.IOutputTransferAdapter;
import com.torvevia.crystalreports.rcputilities.actions.HandlerDelegateAction;
import com.dranetor.sdk.occa.report.definition.AreaSectionKind;

import java.util.List;

import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.KeyHandler;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IWorkbenchWindow;

/**
 *<code>EditablePreviewPage</code> is the ReportEditor for the Report Preview Page.
 * 
 *
 */
public class EditablePreviewPage extends AbstractReportEditor 
{
    /** Manager of the preview toolbar */
    private ToolBarManager toolBarManager;

    /** Extra space above and to the left of the preview toolbar */
    private static final int TOOLBAR_SPACING = 1;

    
    /**
     * The "Page X of Y" toolbar item, created in createToolBarActions; attachToEditor registers it
     * with the editor and setDocument passes it each non-null document.
     */
    private PageNumberContributionItem pageNumber;
    
    /**
     * Refresh action for the toolbar.
     */
    private RefreshDropDownAction refreshAction;
    
    /**
     * disposes the object
     */
    public void dispose() 
    {
        // The field is still null if createPartControl never ran, so dispose checks before
        // releasing it.
        if ( refreshAction != null )
        {
            refreshAction.dispose();
        }
        // Clearing each reference after releasing it means a second dispose call finds null and
        // skips the release.
        refreshAction = null;
        if (pageNumber != null)
        {
            pageNumber.dispose();
        }
        pageNumber = null;
        if (toolBarManager != null)
        {
            // Only actions that are HandlerDelegateAction instances are disposed here, before the
            // manager itself is disposed; other items and their actions are left to the manager.
            IContributionItem[] items = toolBarManager.getItems();
            for (int i=0; i < items.length; ++i)
            {
                if (items[i] instanceof ActionContributionItem)
                {
                    IAction action = ((ActionContributionItem)items[i]).getAction();
                    if (action instanceof HandlerDelegateAction)
                    {
                        ((HandlerDelegateAction)action).dispose();
                    }
                }
            }
            toolBarManager.dispose();
            toolBarManager = null;
        }
        
        // The superclass is disposed last, after the toolbar items that belong to this page are
        // released.
        super.dispose();
    }
    
    /**
     * @return this part's EditPartFactory
     */
    protected EditPartFactory createEditPartFactory() 
    {
        // The final entry, editablePreview, adds the preview-only policies for sections,
        // cross-tabs and the drawing canvas; the text-editing strategy is bound to this page.
        EditPolicyStrategy editPolicyStrategy = new CompoundEditPolicyStrategy( 
                new EditPolicyStrategy[] { ReportViewingEditPolicyStrategies.basicStrategy, 
                                           ReportViewingEditPolicyStrategies.createFormattedEditPolicyStrategy( true ),       
                                           ReportEditingEditPolicyStrategies.basicEditingStrategy,
                                           ReportEditingEditPolicyStrategies.getTextEditingStrategy( this ),
                                           EditablePreviewEditPolicyStrategies.editablePreview } );
        return new LightweightViewingPartFactory( editPolicyStrategy );       
    }
    
    /**
     * Create the Preview Page Key Handler
     */
    protected KeyHandler createKeyHandler()
    {
        // The common key handler is set as parent, so keys the preview handler does not consume
        // are passed on to it.
        return new PreviewKeyHandler(getGraphicalViewer()).setParent(getCommonKeyHandler());
    }    
    
    /**
     * Create the preview toolbar
     */
    public void createPartControl(Composite parent)
    {
        // The toolbar row is built first and only its lower cell is handed to the superclass, so
        // the graphical viewer sits below the toolbar instead of filling the whole parent.
        Composite content = createToolBarComposite(parent);
        
        super.createPartControl(content);
        
        // Runs after the toolbar manager exists, which createToolBarComposite guarantees.
        createToolBarActions();
    }

    /**
     * Puts an extra composite inside the parent composite to hold the toolbar. The returned
     * composite is the composite that can put the contents of editor.
     * @param parent The Composite given to the editor
     * @return the composite for the editor contents
     */
    private Composite createToolBarComposite(Composite parent) 
    {
        // One-column grid: the toolbar takes the first row and the editor content the second.
        Composite result = new Composite(parent, SWT.NONE);

        //add toolbar at top of editor
        GridLayout parentLayout = new GridLayout(1, true);
        parentLayout.horizontalSpacing = 0;
        parentLayout.marginHeight = 0;
        parentLayout.marginWidth = 0;
        // With TOOLBAR_SPACING at 1, this leaves a one-pixel gap between the toolbar and the
        // editor content.
        parentLayout.verticalSpacing = TOOLBAR_SPACING;
        result.setLayout(parentLayout);
        
        ToolBar toolbar = new ToolBar(result, SWT.FLAT | SWT.RIGHT);
        GridData layoutData = new GridData();
        layoutData.horizontalAlignment = GridData.FILL;
        layoutData.grabExcessHorizontalSpace = true;
        // The same one-pixel value indents the toolbar from the left and top edges.
        layoutData.horizontalIndent = TOOLBAR_SPACING;
        layoutData.verticalIndent = TOOLBAR_SPACING;
        toolbar.setLayoutData(layoutData);
        
        RowLayout toolBarLayout = new RowLayout();
        toolbar.setLayout(toolBarLayout); 

        // Items are added to this manager later in createToolBarActions, and it is kept so dispose
        // can release it.
        toolBarManager = new ToolBarManager(toolbar);
        
        // Grabs all remaining space in both directions; its FillLayout makes the superclass's
        // content fill it.
        Composite editorContent = new Composite(result, SWT.NONE);
        FillLayout contentLayout = new FillLayout();
        editorContent.setLayout(contentLayout);
        layoutData = new GridData();
        layoutData.horizontalAlignment = GridData.FILL;
        layoutData.grabExcessHorizontalSpace = true;
        layoutData.verticalAlignment = GridData.FILL;
        layoutData.grabExcessVerticalSpace = true;
        editorContent.setLayoutData(layoutData);
        
        return editorContent;
    }
    
    /**
     * 
     * @see com.torvevia.crystalreports.designer.reporteditlib.AbstractReportEditor#attachToEditor(com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor)
     */
    public void attachToEditor(ICrystalReportsEditor editor)
    {
        super.attachToEditor(editor);
        
        // Both fields are created in createToolBarActions, so this needs createPartControl to have
        // run already.
        refreshAction.partChanged(editor);
        
        pageNumber.registerContribution(editor);
    }

    /**
     * Create and add the toolbar actions
     */
    private void createToolBarActions()
    {
        // The same workbench window is passed to every toolbar factory below.
        IWorkbenchWindow window = getSite().getWorkbenchWindow();
      
        // Refresh Action
        refreshAction = new RefreshDropDownAction();
        // Items appear in the order added: refresh, first, previous, page number, next, last,
        // drill up, back, forward, with separators between groups.
        toolBarManager.add(refreshAction);
        
        // Separator
        toolBarManager.add(new Separator());
        
        // Goto First, Prior
        IAction item = PreviewContributionItemFactories.getGotoFirstPage().createForToolbar(window);
        toolBarManager.add(item);
        item = PreviewContributionItemFactories.getGotoPreviousPage().createForToolbar(window);
        toolBarManager.add(item);

        // Page X of Y item
        pageNumber = new PageNumberContributionItem();
        // Placed between the previous-page and next-page buttons so the page count sits between
        // them.
        toolBarManager.add(pageNumber);
        
        // Goto Next, Last
        item = PreviewContributionItemFactories.getGotoNextPage().createForToolbar(window);
        toolBarManager.add(item);
        item = PreviewContributionItemFactories.getGotoLastPage().createForToolbar(window);
        toolBarManager.add(item);

        toolBarManager.add(new Separator());
        
        //DrillUp action
        item = PreviewContributionItemFactories.getDrillUp().createForToolbar(window);
        toolBarManager.add(item);

        toolBarManager.add(new Separator());

        //Go Back, Go Forward
        IAction toolbarAction = PreviewContributionItemFactories.getGoBack().createForToolbar(window);
        ActionContributionItem actionContributionItem = new ActionContributionItem(toolbarAction);
        // Only Go Back is wrapped by hand to force its text to show; the other items use the
        // default mode.
        actionContributionItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
        toolBarManager.add(actionContributionItem);
        item = PreviewContributionItemFactories.getGoForward().createForToolbar(window);
        toolBarManager.add(item);
        
        // update(true) forces the toolbar widgets to be rebuilt with every item added above.
        toolBarManager.update(true);
    }

    /**
     * Get the adapter
     * @param adapter the type of adapter
     */
    public Object getAdapter(Class adapter)
    {
        // The modeller is returned only when a document is set and its main document is open;
        // otherwise this request falls through to the superclass. Each transfer-adapter request
        // gets a new EditablePreviewTransferAdapter.
        if (FormattedDocumentModeller.class.equals(adapter) && getDocument() != null && getDocument().getMainDocument().isOpen())
        {
            return getDocument().getFormattedDocumentModeller();
        }
        else if (IOutputTransferAdapter.class.equals(adapter))
        {
            // Return an adapter which can transfer the page output
            return new EditablePreviewTransferAdapter(this);
        }
        else
        {
            return super.getAdapter(adapter);
        }
    }

    /**
     * Set the data document the editor is viewing.
     * @param doc The new editors document
     */
    public void setDocument(ReportDocument doc)
    {
        super.setDocument(doc);
        
        // A null document is passed to the superclass but leaves the page-number item unchanged.
        if (doc != null)
        {
            pageNumber.setDocument(doc);
        }
    }

    /**
     * Return the help context id for the Preview Page
     */
    protected String getHelpContextId()
    {
        return "com.torvevia.crystalreports.designer.uibase.preview_page";
    }

    /**
     * Preview should not allow autoSelection of objects on Detail Sections.  
     * When inserting objects on Detail, the object should appear as selected and be added automatically to every row.
     * Objects that are on other sections should be autoselected.
     */
    public boolean canSelectOnAdd(List<IElement> listToAdd)
    {
    	// One element whose parent section is a detail section makes the whole list return false.
    	// For example, a header field plus a detail field gives false. Entries that are not
    	// Element, or whose parent is not a SectionElement, are skipped, and an empty list gives
    	// true.
    	for (int i=0; i < listToAdd.size(); ++i)
    	{
    		if (listToAdd.get(i) instanceof Element)
    		{
    			Element element = (Element)listToAdd.get(i);
    			if (element.getParent() instanceof SectionElement)
    			{
    				SectionElement sectionElement = (SectionElement)element.getParent();
    				if (sectionElement.getSection().getKind() == AreaSectionKind.detail)
    				{
    					return false;
    				}
    			}
    		}
    	}
    	return true;
	}
}
