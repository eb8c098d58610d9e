/*
 * Shows each report formula as a folding region in a text editor page of the report editor.
 * attachToEditor links the page to its parent editor, and setDocument hooks the ReportDocument and
 * reconnects the FormulaDocumentProvider so the formula document is rebuilt from it. The text
 * widget stays read-only except while the caret, or a whole selection, lies in an editable formula
 * region. checkForRegionChange tracks the caret's region and publishes that region's formula
 * element as the page's selection. preUpdate and postUpdate bracket each model update: preUpdate
 * saves scroll, caret and selection, and postUpdate restores them and rebuilds the folding
 * annotations.
 */
package com.torvevia.crystalreports.designer.formulapage;

import com.torvevia.crystalreports.designer.core.IElementAdditionListener;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.core.elements.formulas.FunctionElement;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.formulapage.actions.FilterStrategy;
import com.torvevia.crystalreports.designer.formulapage.actions.FormulaBookmarkRulerAction;
import com.torvevia.crystalreports.designer.formulapage.actions.FormulaManager;
import com.torvevia.crystalreports.designer.formulapage.actions.NewFormulaAction;
import com.torvevia.crystalreports.designer.formulapage.actions.RemoveBookmarkAction;
import com.torvevia.crystalreports.designer.formulapage.actions.SortStrategy;
import com.torvevia.crystalreports.designer.formulapage.actions.ToggleCommentAction;
import com.torvevia.crystalreports.designer.formulapage.configuration.FormulaEditorSourceViewerConfiguration;
import com.torvevia.crystalreports.designer.formulapage.configuration.ProblemManager;
import com.torvevia.crystalreports.designer.formulapage.resources.ResourceActionResources;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditorPage;
import com.torvevia.crystalreports.designer.sdk.IEditorClosedListener;
import com.torvevia.crystalreports.designer.statusline.PositionFeedback;
import com.torvevia.crystalreports.designer.statusline.StatusLineEditorInfo;
import com.torvevia.crystalreports.designer.uibase.DropHandlerExtensionManager;
import com.torvevia.crystalreports.designer.uibase.DropTargetListenerManagerAdapter;
import com.torvevia.crystalreports.designer.uibase.ICrystalView;
import com.torvevia.crystalreports.designer.uibase.ReportDocumentChangeListener;
import com.torvevia.crystalreports.designer.uibase.UIBasePlugin;
import com.torvevia.crystalreports.designer.uibase.actions.UIBaseContributionItemFactories;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.designer.uibase.statusline.IStatusLineProvider;
import com.torvevia.crystalreports.designer.uibase.statusline.StatusLineUpdateListener;
import com.torvevia.crystalreports.designer.uibase.transfer.IInputTransferAdapter;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.actions.CommandContributionItemFactory;
import com.torvevia.crystalreports.rcputilities.actions.CommandDelegateAction;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.crystalreports.swtutilities.clipboard.CrystalClipboard;
import com.torvevia.crystalreports.workbenchutilities.jface.CharacterPairMatcher;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.AnnotationModelEvent;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModelListener;
import org.eclipse.jface.text.source.IAnnotationModelListenerExtension;
import org.eclipse.jface.text.source.ICharacterPairMatcher;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.ISourceViewerExtension2;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.jface.text.source.projection.ProjectionSupport;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.jface.util.DelegatingDropAdapter;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.ide.IGotoMarker;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditor;
import org.eclipse.ui.texteditor.ChainedPreferenceStore;
import org.eclipse.ui.texteditor.DeleteLineAction;
import org.eclipse.ui.texteditor.FindNextAction;
import org.eclipse.ui.texteditor.FindReplaceAction;
import org.eclipse.ui.texteditor.GotoLineAction;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;
import org.eclipse.ui.editors.text.IFoldingCommandIds;
import org.eclipse.ui.texteditor.ITextEditorDropTargetListener;
import org.eclipse.ui.texteditor.IncrementalFindAction;
import org.eclipse.ui.texteditor.MarkerUtilities;
import org.eclipse.ui.texteditor.ShiftAction;
import org.eclipse.ui.texteditor.SourceViewerDecorationSupport;
import org.eclipse.ui.texteditor.TextEditorAction;
import org.eclipse.ui.texteditor.TextOperationAction;
import org.eclipse.ui.views.contentoutline.ContentOutline;

/**
 * The formula page. A text editor showing the formulas of the report, each one as a name region
 * followed by the formula text, with folding support per formula.
 */
public class FormulaPage extends AbstractDecoratedTextEditor implements ICrystalReportsEditorPage,
	ISelectionListener, IModelUpdateListener, IElementAdditionListener, IPropertyListener,
	ReportDocumentChangeListener
{
   /**
    * A single instance is needed: it is added to the formula document's annotation model in
    * createPartControl, and dispose removes this same object.
    */
   private final IAnnotationModelListener annotationModelListener = new FormulaPageAnnotationListener();

   /**
    * Implements both the plain and the event-based listener forms; the plain form wraps the model
    * into an empty event and delegates, so only an event carrying removed annotations triggers a
    * repaint.
    */
   private class FormulaPageAnnotationListener implements IAnnotationModelListener, IAnnotationModelListenerExtension
   {
      public void modelChanged(IAnnotationModel model)
      {
         modelChanged(new AnnotationModelEvent(model));
      }

      public void modelChanged(AnnotationModelEvent event)
      {
         // Removed folding or problem annotations can leave stale drawing behind. The repaint is
         // posted with asyncExec so it runs on the UI thread after the annotation model has
         // finished its change.
         if (event.getRemovedAnnotations().length > 0)
         {
	        Display.getDefault().asyncExec(new Runnable()
			{
	        	public void run()
				{
	        		viewer.invalidateTextPresentation();
	    		}
			});
         }
      }
   };

   // The key binding scope of the formula page.
   private static final String FORMULA_PAGE_CONTEXT_ID = "com.torvevia.designer.formulaEditorScope"; //$NON-NLS-1$

   /**
    * Pixel spacing used as the grid's vertical spacing and as the toolbar's horizontal and
    * vertical indent in createToolBarComposite.
    */
   private static final int TOOLBAR_SPACING = 1;

   public static final String COLLAPSE_ALL_ID = "com.torvevia.crystalreports.designer.formulapage.folding.collapse_all"; //$NON-NLS-1$

   // context menu groups
   private static final String NAV_GROUP = "formula.page.nav.group"; //$NON-NLS-1$
   /**
    * Each group name becomes a Separator in editorContextMenuAboutToShow. The order in which those
    * separators are added, not the order of these constants, fixes the layout of the menu.
    */
   private static final String ADD_GROUP = "formula.page.add.group"; //$NON-NLS-1$
   private static final String COPY_GROUP = "formula.page.copy.group"; //$NON-NLS-1$
   private static final String DELETE_GROUP = "formula.page.delete.group"; //$NON-NLS-1$
   private static final String PRINT_GROUP = "formula.page.print.group"; //$NON-NLS-1$
   private static final String FILTER_GROUP = "formula.page.filter.group"; //$NON-NLS-1$
   private static final String COMMENT_GROUP = "formula.page.comment.group"; //$NON-NLS-1$

   /**
    * Created on first request by getAdapter(IContentProvider) and returned on every later request.
    */
   protected FormulaPageContentProvider contentProvider = null;

   /**
    * The input last given to setDocumentProvider(IEditorInput). getFormulaDocument uses it as the
    * key when asking the provider for the document, and passing the same input object again keeps
    * the current provider.
    */
   private IEditorInput input = null;

   // used to make sure that formula regions are properly restored when the
   // formula page regains focus
   private FocusListener focusListener = null;

   /**
    * offset from start of current formula region to store stuff
    * to restore state after update.
    */
   private int storedOffset = 0;

   /**
    * used to make things not update when we don't want them to
    */
   protected boolean pauseEditing = false;

   /**
    * current region. The source viewer configuration checks this to see
    * how it should behave (partitioning, etc).
    */
   protected FormulaRegion currentRegion = null;

   /**
    * Set by rememberSelection during preUpdate, then read and cleared by restoreSelection during
    * postUpdate; null between updates.
    */
   private FormulaPageSelection storedSelection = null;

   /**
    * Non-null once createActions has run; createActions checks this so actions and toolbar items
    * are created only once per page.
    */
   private FormulaPageActionManager actionManager = null;

   /**
    * Built in createPartControl over the page's own selection provider and returned by getAdapter;
    * null before the control exists.
    */
   private StatusLineEditorInfo statusLineEditorInfo = null;
   // Named in full: the text editor's own nested SelectionProvider would hide the imported one.
   private com.torvevia.crystalreports.rcputilities.jface.SelectionProvider selectionProvider = new com.torvevia.crystalreports.rcputilities.jface.SelectionProvider();

   /**
    * Installed once in updatePartControl. After that, getAdapter asks it for any adapter type not
    * handled explicitly before falling back to the base editor.
    */
   private ProjectionSupport projectionSupport = null;
   /**
    * The viewer's projection annotation model, fetched after enableProjection in
    * updatePartControl. While it is null, updateFoldingRegions does nothing.
    */
   private ProjectionAnnotationModel annotationModel = null;
   /**
    * The ProjectionViewer created in createSourceViewer; most methods of the page dereference it
    * without checking.
    */
   private ProjectionViewer viewer = null;
   /**
    * Keys under which the folding actions are stored with setAction and looked up with getAction
    * for the ruler menu.
    */
   private static final String FOLDING_COLLAPSE_ALL = "FoldingCollapseAll"; //$NON-NLS-1$
   public static final String  FOLDING_EXPAND_ALL   = "FoldingExpandAll";   //$NON-NLS-1$
   private static final String FOLDING_EXPAND       = "FoldingExpand";      //$NON-NLS-1$
   private static final String FOLDING_COLLAPSE     = "FoldingCollapse";    //$NON-NLS-1$
   /**
    * getBookmarkRulerAction chooses between these two ids depending on whether the clicked ruler
    * line already has a bookmark.
    */
   private static final String FORMULA_BOOKMARK     = "formulaBookmark";    //$NON-NLS-1$
   private static final String FORMULA_REMOVE_BOOKMARK = "formulaRemoveBookmark";    //$NON-NLS-1$

/**
 * Created on demand by getFormulaManager, then disposed and set to null in dispose; a later call
 * to getFormulaManager would create a new one.
 */
private FormulaManager formulaManager;
   /**
    * An SWT Color owned by this page. It is created in createPartControl, replaced when the
    * preference changes and disposed in dispose, so callers of getLineColor must not dispose it.
    */
   private Color lineColor;
   /**
    * Given to the decoration support for bracket highlighting, then disposed and nulled in
    * dispose.
    */
   private ICharacterPairMatcher characterPairMatcher = new CharacterPairMatcher();

   // the Reportdocument
   private ReportDocument reportDocument;

   // used to restore scrolling
   private int inset;

   // the Drop Target handler
   public class FormulaPageDropAdapter extends DelegatingDropAdapter implements ITextEditorDropTargetListener
   {
   }

   /**
    * Created on the first initializeDragAndDrop and registered with the drop handler manager;
    * dispose unregisters it through releaseDropAdapter.
    */
   private FormulaPageDropAdapter dropAdapter = null;

   // toolbar items
   private ToolBarManager toolBarManager = null;
   /**
    * The last menu passed to editorContextMenuAboutToShow, kept so dispose can empty it.
    */
   private IMenuManager contextMenuManager = null;

   /**
    * Toolbar and context menu each hold their own sort and filter drop-downs. The menu pair is
    * rebuilt every time the menu is shown, and the previous pair is disposed first.
    */
   private SortStrategy.SortDropDownAction sortActionToolbar = null;
   private SortStrategy.SortDropDownAction sortActionMenu = null;
   private FilterStrategy.FilterDropDownAction filterActionToolbar = null;
   private FilterStrategy.FilterDropDownAction filterActionMenu = null;
   /**
    * Created by the command factory in createToolBarActions and shared by the toolbar and the
    * context menu; dispose releases it when it is a CommandDelegateAction.
    */
   private IAction deleteFormulaAction = null;

   //used to allow this page to un-register itself.
   private CrystalReportsEditor parentEditor;

   // selection change listener
   private ISelectionChangedListener selectionChangedListener = null;

   /**
    * The custom function change listener
    */
   private PropertyChangeListener customFunctionChangeListener = new PropertyChangeListener()
   {
	  // Reacts only to events whose source is the report's function container. After the
	  // configuration reloads the custom functions, it checks whether the selected element is a
	  // FunctionElement that is no longer among the container's children. If so, the selection is
	  // cleared and the current filter and sort strategies are run again so the list no longer
	  // shows that function.
	  public void propertyChange(PropertyChangeEvent evt)
	  {
		if (evt.getSource() == reportDocument.getFunctionContainer())
		{
		   // and tell the configuration about that change
		   ((FormulaEditorSourceViewerConfiguration)getSourceViewerConfiguration()).customFunctionChanged();
		   // The site's selection is cast to StructuredSelection; the page sets its own structured
		   // selection provider on the site in createPartControl.
		   StructuredSelection ssel =
			  (StructuredSelection)getSite().getSelectionProvider().getSelection();
		   // Nothing is selected, so no removed function can be on display and there is nothing to
		   // re-filter.
		   if (ssel == null || ssel.size() == 0) return;
		   IElement e = (IElement)ssel.getFirstElement();
		   if (e instanceof FunctionElement
			  && !reportDocument.getFunctionContainer().getChildren().contains(e))
		   {
			  getSite().getSelectionProvider().setSelection(null);
			  getFormulaManager().getFilterManager().getCurrentStrategy().execute();
			  getFormulaManager().getSortingManager().getCurrentStrategy().execute();
		   }
	   }
	   }
	 };

	/**
	 * Constructor
	 */
	public FormulaPage()
	{
		// The page's own FormulaDocumentProvider is installed here, before any input is set, so
		// every document the base editor asks for comes from that provider.
		super();
		setDocumentProvider(new FormulaDocumentProvider(this));
	}

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditorPage#attachOnStart()
	 */
	public boolean attachOnStart()
	{
		// Tells the host editor to attach this page as soon as the editor starts, rather than when
		// the page is first shown.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditorPage#attachToEditor(com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor)
	 */
	public void attachToEditor(ICrystalReportsEditor crEditor)
	{
		// Input and parent editor are set before setDocument because setDocument calls
		// parentEditor.removePropertyListener and fires PROP_INPUT; calling it with parentEditor
		// still null would fail.
		setInput(crEditor.getEditorInput());
		parentEditor = (CrystalReportsEditor) crEditor;
		parentEditor.addDocumentChangedListener(this);
		setDocument(parentEditor.getCurrentDocument());

		// manage the addition or removal of a status line update listener
		final IStatusLineProvider statusLineProvider = (IStatusLineProvider) parentEditor.getAdapter(IStatusLineProvider.class);
		// The status line listener is registered only when the parent supplies a provider, and a
		// closed listener removes it again so the provider stops calling into this page once the
		// editor is closed.
		if (statusLineProvider != null)
		{
			statusLineProvider.addStatusLineUpdateListener(statusLineUpdateListener);
			parentEditor.addClosedListener(new IEditorClosedListener()
			{
				public void editorClosed(ICrystalReportsEditor editor)
				{
					statusLineProvider.removeStatusLineUpdateListener(statusLineUpdateListener);
				}
			});
		}

		// Lets propertyChanged reload this page through doSetInput whenever the parent editor
		// reports a new input.
		parentEditor.addPropertyListener(this);
	}

	/**
	 * Gets the line color for the horizontal seperator line between formula regions
	 * @return the color
	 */
	public Color getLineColor()
	{
		return lineColor;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractDecoratedTextEditor#initializeEditor()
	 */
	@Override
	protected void initializeEditor()
	{
		// The base initialization runs first and sets its own preference store; that store is then
		// wrapped in the chain built by createPreferenceStore. The menu ids name the ruler and
		// text context menus for contributions.
		super.initializeEditor();
		setPreferenceStore(createPreferenceStore());
		setRulerContextMenuId("#FormulaPageRulerContext"); //$NON-NLS-1$
		setEditorContextMenuId("#FormulaPageEditorContext"); //$NON-NLS-1$
	}

	/**
	 * @return a preference store chaining the formula page specific preference store with
	 *   the common one from the plug-in.
	 */
	private IPreferenceStore createPreferenceStore()
	{
		// ChainedPreferenceStore answers a key from the first store that holds it, so values in
		// the editor's own store take precedence over the UI base plug-in store.
		IPreferenceStore[] stores = new IPreferenceStore[] {
			getPreferenceStore(),
			UIBasePlugin.getDefault().getPreferenceStore()
		};
		return new ChainedPreferenceStore(stores);
	}

	/**
	 * Creates a new <code>ProblemManager</code> for the formula document of this editor,
	 * or returns null if there is no document or it has no annotation model.
	 */
	private ProblemManager createProblemManager()
	{
		// Returns null when there is no formula document or it has no annotation model; callers
		// such as dispose and doSetInput skip marker work in that case.
		final FormulaDocument doc = getFormulaDocument();
		if (doc != null && doc.getAnnotationModel() != null)
		{
			return new ProblemManager(doc);
		}
		else
		{
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#isLineNumberRulerVisible()
	 */
	@Override
	protected boolean isLineNumberRulerVisible()
	{
		// The line number ruler is always shown, whatever the text editor preference says.
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#rulerContextMenuAboutToShow(org.eclipse.jface.action.IMenuManager)
	 */
	@Override
	protected void rulerContextMenuAboutToShow(IMenuManager menu)
	{
		// The ruler menu is filled again each time it opens. Folding actions go into a submenu in
		// the "rulers" group, and the bookmark action goes into the add group.
		menu.add(new Separator("additions")); //$NON-NLS-1$
		menu.add(new Separator("rulers")); //$NON-NLS-1$

		MenuManager foldingMenu = new MenuManager(UIBaseResources.editor_folding_label);
		foldingMenu.add(getAction(FOLDING_EXPAND_ALL));
		foldingMenu.add(getAction(FOLDING_COLLAPSE_ALL));
		foldingMenu.add(getAction(FOLDING_EXPAND));
		foldingMenu.add(getAction(FOLDING_COLLAPSE));

		menu.appendToGroup("rulers", foldingMenu);  //$NON-NLS-1$

		menu.add(new Separator(ITextEditorActionConstants.GROUP_ADD));
		// The bookmark action is chosen again on every opening, so add versus remove matches the
		// line that was just clicked.
		menu.appendToGroup(ITextEditorActionConstants.GROUP_ADD, getBookmarkRulerAction());
	}

	/**
	 * Returns the remove bookmark action if the line of the last ruler click has a bookmark,
	 * otherwise the add bookmark action.
	 */
	private IAction getBookmarkRulerAction(){

		IVerticalRulerInfo ruler = (IVerticalRulerInfo) getAdapter(IVerticalRulerInfo.class);
		final FormulaDocument doc = getFormulaDocument();
		IResource resource = null;
		if(null != doc){
			resource =  doc.getResource();
		}

		if (resource != null) {
			int line = ruler.getLineOfLastMouseButtonActivity() + 1;
			try {
				// Looks for bookmark markers, including subtypes, on this resource only
				// (DEPTH_ZERO), not on its children.
				IMarker[] markers = resource.findMarkers(IMarker.BOOKMARK, true, IResource.DEPTH_ZERO);
				for (int i = 0; i < markers.length; i++) {
					if (line == MarkerUtilities.getLineNumber(markers[i])) {
						// The first bookmark on the clicked line wins. The shared remove action is
						// told which marker to delete instead of a new action being created.
						RemoveBookmarkAction action = (RemoveBookmarkAction) getAction(FORMULA_REMOVE_BOOKMARK);
						action.setMarkerToBeRemoved(markers[i]);
						return action;
					}
				}
			} catch (CoreException e) {
				// if the resource doesn't exist or can't read its marker.
				ErrorService.handleErrorDiscreet(e);
			}
		}

		// No resource, no bookmark on the clicked line, or marker lookup failed: the add bookmark
		// action is offered.
		return getAction(FORMULA_BOOKMARK);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#dispose()
	 */
	@Override
	public void dispose()
	{
		// Teardown runs in stages: listeners on the parent, the document and the workbench are
		// detached first so no callback reaches a half-disposed page. Then actions, the viewer's
		// decorations, managers, the line color, problem markers, the drop adapter, toolbar and
		// menu are released, and the base editor is disposed last.
		if (parentEditor != null)
		{
		  parentEditor.removePropertyListener(this);
		}//end if we have a parent editor

		final FormulaDocument formulaDocument = getFormulaDocument();
		if(formulaDocument != null){

			if(formulaDocument.getAnnotationModel() != null){
				// Must be the same listener object that createPartControl added.
				formulaDocument.getAnnotationModel().removeAnnotationModelListener(annotationModelListener);
			}

			// Detaches the partitioners from the formula document so it no longer holds onto the
			// page's partitioning.
			TextUtilities.removeDocumentPartitioners(formulaDocument);
		}

		// setDocument(null) removes the element-add and function-change listeners from the report
		// document. It still uses parentEditor, which is why parentEditor is cleared only near the
		// end of dispose.
		setInput(null);
		setDocument(null); //Release the document.

		if (selectionChangedListener != null)
		{
		   this.getSelectionProvider().removeSelectionChangedListener(selectionChangedListener);
		}
		// Matches the registration made in createPartControl.
		this.getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener(this);

		// remove all of the special actions
		if (actionManager != null)
		{
		   actionManager.dispose();
		   actionManager = null;
		}

		if (characterPairMatcher != null)
		{
			characterPairMatcher.dispose();
			characterPairMatcher = null;
		}

		ISourceViewer sourceViewer = getSourceViewer();
		// Decorations such as bracket matching are disposed before the viewer is unconfigured.
		getSourceViewerDecorationSupport(sourceViewer).dispose();
		if (sourceViewer instanceof ISourceViewerExtension2)
		{
			((ISourceViewerExtension2)sourceViewer).unconfigure();
		}

		if (formulaManager != null)
		{
		   formulaManager.dispose();
		   formulaManager = null;
		}
		// lineColor is created in createPartControl, so dispose expects the part control to have
		// been built.
		lineColor.dispose();
		currentRegion = null;

		//Remove all problem markers.
		ProblemManager problemManager = createProblemManager();
		if( problemManager != null )
		{
			problemManager.removeAllProblemMarkers();
		}

		// remove the drop listener
		if (null != dropAdapter)
		{
			releaseDropAdapter();
		}

		if (this.deleteFormulaAction != null && this.deleteFormulaAction instanceof CommandDelegateAction){
			((CommandDelegateAction)this.deleteFormulaAction).dispose();
			this.deleteFormulaAction = null;
		}


		// dispose of toolbar items
		this.disposeMenuActions();
		// Menu and toolbar drop-downs are disposed before their managers are emptied and released.
		this.disposeToolbarActions();
		if (this.toolBarManager != null)
		{
		   this.toolBarManager.dispose();
		   this.toolBarManager.removeAll();
		   this.toolBarManager = null;
		}
		if (this.contextMenuManager != null)
		{
		   this.contextMenuManager.removeAll();
		   this.contextMenuManager = null;
		}

		// Cleared after every use of the parent editor above, including the one inside
		// setDocument.
		this.parentEditor = null;

		// The base editor is disposed last because the steps above still use its site, viewer and
		// actions.
		super.dispose();
	}

	/**
	 * Disposes of context menu items.
	 */
	private void disposeMenuActions()
	{
		// Called both from dispose and before each rebuild of the context menu. Fields are nulled
		// so a second call does nothing.
		if (this.sortActionMenu != null)
		{
		   this.sortActionMenu.dispose();
		   this.sortActionMenu = null;
		}
		if (this.filterActionMenu != null)
		{
		   this.filterActionMenu.dispose();
		   this.filterActionMenu = null;
		}
	}

	/**
	 * Disposes of toolbar actions.
	 */
	private void disposeToolbarActions()
	{
		// dispose of sort/filter items
		if (this.sortActionToolbar != null)
		{
		   // Also runs at the start of createToolBarActions so earlier toolbar drop-downs are
		   // released before new ones are made.
		   this.sortActionToolbar.dispose();
		   this.sortActionToolbar = null;
		}
		if (this.filterActionToolbar != null)
		{
		   this.filterActionToolbar.dispose();
		   this.filterActionToolbar = null;
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#handlePreferenceStoreChanged(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	@Override
	protected void handlePreferenceStoreChanged(org.eclipse.jface.util.PropertyChangeEvent event)
	{
	   // The base handler runs first for the standard text editor preferences. Keys starting with
	   // "crystal " rebuild the syntax coloring, and "formula line color" replaces the separator
	   // color.
	   super.handlePreferenceStoreChanged(event);
	   String property = event.getProperty();
	   if (property != null)
	   {
		  if (property.startsWith("crystal "))  //$NON-NLS-1$
		  {
			 refreshSyntaxPresentation();
		  }
		  else if (property.equals("formula line color")) //$NON-NLS-1$
		  {
			  if (lineColor != null)
			  {
				  // The old color is disposed before the new one is made, so each preference
				  // change releases its operating system resource.
				  lineColor.dispose();
				  lineColor = null;
			  }
			  IPreferenceStore store = getPreferenceStore();
			  lineColor = new Color(Display.getCurrent(), PreferenceConverter.getColor(store, "formula line color"));  //$NON-NLS-1$
				// The whole range the viewer covers is repainted so every separator line picks up
				// the new color.
				final IRegion visibleRegion = viewer.getModelCoverage();
				viewer.invalidateTextPresentation(visibleRegion.getOffset(), visibleRegion.getLength());
		  }
	   }
	}

	/**
	 * Sets the current region
	 * @param region the region
	 */
	public void setCurrentRegion(FormulaRegion region)
	{
	   // The region is stored even while the widget is hidden; it is published as the selection
	   // only when the viewer exists, its widget is visible and a region is set.
	   currentRegion = region;
	   if (null != viewer
		  && viewer.getTextWidget() != null
		  && viewer.getTextWidget().isVisible()
		  && currentRegion != null)
	   {
		  // do this because the property viewer is driven by the selection provider
		  //
		  getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener(this);
		  // A region with no formula element publishes an empty selection, so selection-driven
		  // views show nothing instead of the previous formula.
		  if (null == currentRegion.getFormula())
		  {
			 // clear formula selection
			 selectionProvider.setSelection(
				new StructuredSelection());
		  }
		  else
		  {
			 selectionProvider.setSelection(
				new StructuredSelection(currentRegion.getFormula())
				);
		  }
		  // The page stays off the workbench selection service while it publishes, so its own
		  // selectionChanged is not called for the selection it just set; it listens again
		  // afterwards.
		  getSite().getWorkbenchWindow().getSelectionService().addSelectionListener(this);
	   }
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPropertyListener#propertyChanged(java.lang.Object, int)
	 */
	public void propertyChanged(Object source, int propId)
	{
		// Only PROP_INPUT matters. The page reloads from the parent's current input, and failures
		// are reported discreetly instead of being thrown to the caller.
		if (propId == IEditorPart.PROP_INPUT)
		{
			try
			{
				doSetInput(parentEditor.getEditorInput());
			}
			catch (CoreException e)
			{
				ErrorService.handleErrorDiscreet(e);
			}
		}//end if
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#setDocumentProvider(org.eclipse.ui.IEditorInput)
	 */
	@Override
	protected void setDocumentProvider(IEditorInput newInput)
	{
	   // Compares by identity: the same input object keeps the current provider, and a different
	   // one stores the input and installs a new FormulaDocumentProvider bound to this page.
	   if (input == newInput)
	   {
		  return;
	   }

	   input = newInput;
	   setDocumentProvider(new FormulaDocumentProvider(this));
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#doSetInput(org.eclipse.ui.IEditorInput)
	 */
	@Override
	protected void doSetInput(IEditorInput in) throws CoreException
	{
	   // The base class connects the document first. Actions are created only once a viewer
	   // exists, because they need the text widget; createActions itself returns early when there
	   // is no input or actions already exist.
	   super.doSetInput(in);
	   if (viewer != null)
	   {
		  createActions();

		  // Initially disable the StyledText. We have to actually create the StyledText before
		  // we can call createActions()
		  StyledText styleText = viewer.getTextWidget();
		  if (styleText != null && !styleText.isDisposed())
		  {
			  // The widget starts read-only after every input change; checkForRegionChange makes
			  // it editable once the caret reaches an editable region.
			  styleText.setEditable( false );
		  }
	   }
	   //Initialize the problem markers corresponding to a given editor.
	   final ProblemManager manager = createProblemManager();
	   // Markers and the document are refreshed only with a non-null input and a document that has
	   // an annotation model.
	   if (manager != null && in != null)
	   {
		   manager.updateMarkers();

		   //update view.
		   refresh();

	   }

	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#updatePartControl(org.eclipse.ui.IEditorInput)
	 */
	@Override
	public void updatePartControl(IEditorInput in)
	{
	   super.updatePartControl(in);
	   // ProjectionSupport is installed only once, even if updatePartControl runs again.
	   // Projection is enabled and its model fetched on every call, then the folding regions are
	   // rebuilt from the current partitions.
	   if (projectionSupport == null)
	   {
	      projectionSupport = new ProjectionSupport(viewer, getAnnotationAccess(), getSharedColors());
	      projectionSupport.install();
	   }
	   viewer.enableProjection();
	   annotationModel = viewer.getProjectionAnnotationModel();
	   updateFoldingRegions();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#isEditorInputModifiable()
	 */
	@Override
	public boolean isEditorInputModifiable()
	{
	   // Editability follows the caret's region, so the same input can be modifiable in one
	   // formula and not in the next.
	   boolean ret = super.isEditorInputModifiable();
	   return ret && getSourceViewer() != null && getSourceViewer().isEditable();
	}

	/**
	 * Returns the formula manager for this formula page.
	 *
	 */
	public FormulaManager getFormulaManager()
	{
	   // Created on first use and then reused; dispose releases it.
	   if (formulaManager == null)
	   {
	      formulaManager = new FormulaManager(this);
	   }
		return formulaManager;
	}

	  /* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractDecoratedTextEditor#getAdapter(java.lang.Class)
	 */
	@Override
	public Object getAdapter(Class adapter)
	 {
		// Adapters handled here take precedence: the content provider, a find/replace target
		// wrapped in FindReplaceTarget, the report document, status line info, a marker-navigation
		// wrapper and a transfer adapter. Other types go to the projection support, then to the
		// base editor.
		if (IContentProvider.class.equals(adapter))
		{
			if (null == contentProvider)
			{
			   contentProvider = new FormulaPageContentProvider();
			}
			return contentProvider;
		}
		else if (IFindReplaceTarget.class.equals(adapter))
		{
			IFindReplaceTarget findReplaceTarget = (IFindReplaceTarget)super.getAdapter(adapter);
			// Without a base target there is nothing to wrap, so null is returned rather than a
			// wrapper.
			if (null == findReplaceTarget)
			{
				return null;
			}
			return new FindReplaceTarget(this, findReplaceTarget);
		}
		else if (ReportDocument.class.equals(adapter))
		{
		   return reportDocument;
		}
		else if (StatusLineEditorInfo.class.equals(adapter))
		{
			return statusLineEditorInfo;
		}
		else if (IGotoMarker.class.equals(adapter))
		{
			// The base navigation is captured once; the returned wrapper first makes sure the
			// target line is shown before handing over to it.
			final IGotoMarker internalGotoMarker = (IGotoMarker)super.getAdapter(adapter);
			return new IGotoMarker() {
				public void gotoMarker(IMarker marker) {
					try {

						// A bookmark can sit in a formula hidden by the current filter, so all
						// formulas are shown before the base class moves to the marker's line.
						if (IMarker.BOOKMARK.equals(marker.getType())) {
							FilterStrategy.showAllFormulas(FormulaPage.this);
							internalGotoMarker.gotoMarker(marker);
							return;
						}

						// For other markers, the filter is reset only when the marker is not
						// visible. The marker is then exchanged for the one getSimilarMarker
						// returns, and there is no navigation when that is null.
						final ProblemManager problemManager = createProblemManager();
						if (!problemManager.isVisible( marker )) {
							FilterStrategy.showAllFormulas(FormulaPage.this);
						}
						marker = problemManager.getSimilarMarker( marker );
						if (marker != null) {
							internalGotoMarker.gotoMarker(marker);
						}
					} catch (CoreException e) {
						ErrorService.handleErrorDiscreet(e);
					}
				}
			};
		}
		else if (IInputTransferAdapter.class.equals(adapter))
		{
			// A new transfer adapter is returned on each request.
			return new FormulaPageTransferAdapter();
		}
		else if (null != projectionSupport)
		{
			  // Projection support answers folding-related adapters; a null answer falls through
			  // to the base editor.
			  Object object= projectionSupport.getAdapter(getSourceViewer(), adapter);
			  if (null != object)
			  {
			     return object;
			  }
		}

		return super.getAdapter(adapter);
	 }

	protected int getCurrentOffset()
	{
	   // The caret offset is in widget coordinates, which leave out folded text, so it is mapped
	   // to the model. With 40 characters folded away before the caret, widget offset 5 becomes
	   // model offset 45. Without a widget the result is 0.
	   if (viewer.getTextWidget() == null)
	   {
	      return 0;
	   }
	   int offset = viewer.getTextWidget().getCaretOffset();
	   offset = widgetOffset2ModelOffset(viewer, offset);
	   return offset;
	}

	/**
	 * set the current offset in to the formula editor
	 */
	private void setCurrentOffset(int offset)
	{
	   // The reverse of getCurrentOffset: a model offset is mapped to the widget before the caret
	   // is placed. Nothing happens without a viewer or widget.
	   if (viewer == null
	   	|| viewer.getTextWidget() == null)
	   {
	   	return;
	   }
	   int widgetOffset = modelOffset2WidgetOffset(viewer,offset);
	   viewer.getTextWidget().setCaretOffset(widgetOffset);
	}

	/**
	 * Converts a widget offset into a model offset
	 * @param offset the widget offset
	 * @return the model offset
	 */
	int widgetOffset2ModelOffset(int offset)
	{
	   // These overloads bind the inherited offset conversions to this page's viewer.
	   return widgetOffset2ModelOffset(viewer, offset);
	}

	/**
	 * Converts a model offset into a widget offset
	 * @param offset the model offset
	 * @return the widget offset
	 */
	int modelOffset2WidgetOffset(int offset)
	{
	   // A model offset inside collapsed text has no widget position; the inherited conversion
	   // decides the result.
	   return modelOffset2WidgetOffset(viewer, offset);
	}

	/**
	 * Returns if the position is in a read only region
	 * @param pos the position
	 * @return if the position is in a read only region
	 */
	public boolean isReadOnlyPosition(int pos)
	{
	   // pos is treated as a widget offset and mapped to the model before the check. A
	   // BadLocationException counts as read-only, so a position that cannot be resolved blocks
	   // editing.
	   try
	   {
		  if (getFormulaDocument().isReadOnlyRegion(
			 widgetOffset2ModelOffset(pos)))
		  {
			 return true;
		  }
	   }
	   catch(BadLocationException e)
	   {
		  // if there is a problem the region is not found
		  //
		  return true;
	   }
	   return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#handleCursorPositionChanged()
	 */
	@Override
	protected void handleCursorPositionChanged()
	{
		// pauseEditing is set between preUpdate and postUpdate. During that time the base cursor
		// handling and region tracking are skipped, but action updates and the status line below
		// still run.
		if (!this.pauseEditing)
		{
		  super.handleCursorPositionChanged();

		  int offset = this.getCurrentOffset();
		  // A region change can flip the widget's editability and re-evaluates state-dependent
		  // actions.
		  this.checkForRegionChange(offset);

		  // Go-to-definition and help depend on the word under the caret, so they are refreshed on
		  // every move; actions that are not registered are skipped.
		  TextEditorAction goToDefAction = ((TextEditorAction) this.getAction("com.torvevia.crystalreports.designer.formulapage.actions.go.to.definition")); //$NON-NLS-1$
		  if (goToDefAction != null)
		  {
			 goToDefAction.update();
		  }

		  TextEditorAction helpAction = ((TextEditorAction) this.getAction("com.torvevia.crystalreports.designer.formulapage.actions.help")); //$NON-NLS-1$
		  if (helpAction != null)
		  {
			 helpAction.update();
		  }

		  // A selection that is not a TextSelection returns here, which also skips the action and
		  // status line updates at the end of the method.
		  Object selection = this.getSelectionProvider().getSelection();
		  if( !(selection instanceof TextSelection) )
		  {
			  return;
		  }
		  // The toggle comment action works out its checked state from the selected range in the
		  // formula document.
		  final TextSelection sel = (TextSelection)selection;
		  ((ToggleCommentAction) this.getAction("com.torvevia.crystalreports.designer.formulapage.actions.toggle.comment")).setChecked( //$NON-NLS-1$
			 new Region(sel.getOffset(), sel.getLength()),
			 this.getFormulaDocument());
		}

		this.updateSelectionDependentActions();
		this.statusLineUpdateListener.updateStatusLine();
	}

	protected FormulaDocument getFormulaDocument()
	{
		// The document is looked up by the stored input; null when no provider has been set.
		FormulaDocumentProvider documentProvider = (FormulaDocumentProvider)getDocumentProvider();
		if (null != documentProvider)
		{
			return (FormulaDocument)documentProvider.getDocument(input);
		}
		return null;
	}

	/**
	 * Updates the current formula region from the offset.
	 * @param offset the offset
	 */
	private void checkForRegionChange( int offset )
	{
	   // Get the formula document.
	   final FormulaDocument formulaDocument = getFormulaDocument();
	   FormulaRegion newRegion = null;

	   try
	   {
		   // If we have a valid document, get the region at the offset.
		   if( null != formulaDocument )
		   {
			   // The formula document's partitions are FormulaRegion objects, so the partition at
			   // the offset is the region the caret is in.
			   newRegion = formulaDocument.getPartition(offset);
		   }
	   }
	   catch( BadLocationException e )
	   {
		   // A bad offset trips the assertion when assertions are on; otherwise the current region
		   // is kept.
		   assert(false) : e;
		   return;
	   }

	   // if there is a new region
	   if (null != newRegion && newRegion != this.currentRegion)
	   {
		  // Only a different region object triggers work, so caret moves inside one region do not
		  // republish the selection. Publishing comes first, then the widget's editability follows
		  // the region's read-only state, then cut, paste and the other state-dependent actions
		  // are re-evaluated.
		  this.setCurrentRegion(newRegion);

		  // set read-only
		  viewer.getTextWidget().setEditable(!formulaDocument.isReadOnlyRegion(newRegion));

		  // update cut and paste
		  this.updateStateDependentActions();
	   }
	}

	/**
	 * The configuration rebuilds its coloring rules from the preferences, then the whole covered
	 * range is invalidated so existing text is recolored.
	 */
	private void refreshSyntaxPresentation()
	{
	   FormulaEditorSourceViewerConfiguration config =
		  (FormulaEditorSourceViewerConfiguration)getSourceViewerConfiguration();
	   config.refreshRules();
	   final IRegion visibleRegion = viewer.getModelCoverage();
	   viewer.invalidateTextPresentation(visibleRegion.getOffset(), visibleRegion.getLength());
	}

	private Composite createToolBarComposite(Composite parent)
	{
		// Builds a one-column grid with the toolbar on top and a fill-layout composite below it
		// taking all remaining space. The toolbar manager is kept for createToolBarActions, and
		// the lower composite is returned to become the parent of the editor's controls.
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, true);
		layout.horizontalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = TOOLBAR_SPACING;
		comp.setLayout(layout);
		ToolBar tb = new ToolBar(comp, SWT.FLAT | SWT.RIGHT | SWT.HORIZONTAL);
		GridData ld = new GridData();
		ld.horizontalAlignment = GridData.FILL;
		ld.grabExcessHorizontalSpace = true;
		ld.horizontalIndent = TOOLBAR_SPACING;
		ld.verticalIndent = TOOLBAR_SPACING;
		tb.setLayoutData(ld);
		tb.setLayout(new RowLayout());
		this.toolBarManager = new ToolBarManager(tb);
		Composite contentComposite = new Composite(comp, SWT.NONE);
		contentComposite.setLayout(new FillLayout());
		ld = new GridData();
		ld.horizontalAlignment = GridData.FILL;
		ld.grabExcessHorizontalSpace = true;
		ld.verticalAlignment = GridData.FILL;
		ld.grabExcessVerticalSpace = true;
		contentComposite.setLayoutData(ld);
		return contentComposite; // source viewer will have contentComposite as the parent
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractDecoratedTextEditor#createUndoRedoActions()
	 */
	@Override
	protected void createUndoRedoActions()
	{
	   // no-op
	}

	/**
	 * True when the caret is at or past the last character of the current region. For a region at
	 * offset 100 with length 20 this holds from offset 119 on. currentRegion must be set.
	 */
	public boolean isCurrentOffsetInRegionHeader()
	{
		return (currentRegion.getOffset() + currentRegion.getLength() - 1) <= this.getCurrentOffset();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createPartControl(Composite parent)
	{
		// The configuration must be set before the base class creates the viewer, which reads it;
		// the viewer is placed in the composite below the toolbar.
		setSourceViewerConfiguration(new FormulaEditorSourceViewerConfiguration());
		super.createPartControl(createToolBarComposite(parent));

		// remove the text widget's own cut, copy and paste key bindings
		viewer.getTextWidget().setKeyBinding(SWT.MOD1 | 'X', 0);
		// SWT.MOD1 is Ctrl on most platforms and Command on macOS, so this covers the usual
		// shortcut key on each.
		viewer.getTextWidget().setKeyBinding(SWT.MOD1 | 'C', 0);
		viewer.getTextWidget().setKeyBinding(SWT.MOD1 | 'V', 0);
		IPreferenceStore store = getPreferenceStore();
		// this deals with background colors on syntax elements
		getSourceViewerDecorationSupport(viewer).install(store);
		// Created after the decoration support is installed; replaced in
		// handlePreferenceStoreChanged and disposed in dispose.
		lineColor = new Color(Display.getCurrent(), PreferenceConverter.getColor(store, "formula line color"));  //$NON-NLS-1$

		// puts the current formula region back in when gaining focus.  necessary
		// because when you move outside the function viewer, the other crystal
		// part changes things
		focusListener = new FocusListener() {
			// Re-publishes the current region so the selection reflects this page again after
			// another part changed it.
			public void focusGained(FocusEvent e)
			{
				setCurrentRegion(currentRegion);
			}
			public void focusLost(FocusEvent e)
			{

			}
		};
		viewer.getTextWidget().addFocusListener(focusListener);
		viewer.getTextWidget().addVerifyKeyListener(new VerifyKeyListener()
		{
		   // Two rules apply. In a read-only region only arrows, Home, End, Page Up and Page Down
		   // pass. When nothing is selected, Backspace at a region's first character and Delete at
		   // its last character are refused. For a region at offset 100 with length 20, Backspace
		   // at 100 and Delete at 119 are blocked.
		   public void verifyKey(VerifyEvent event)
		   {
			  // An event already vetoed by an earlier listener is left alone.
			  if (event.doit)
			  {
				 // The check runs on the model offset, since the formula document knows nothing of
				 // folded widget text.
				 int offset = widgetOffset2ModelOffset(
					viewer.getTextWidget().getCaretOffset());
				 try
				 {
					if (getFormulaDocument().isReadOnlyRegion(offset)
						&& event.keyCode != SWT.ARROW_UP
						&& event.keyCode != SWT.ARROW_DOWN
						&& event.keyCode != SWT.ARROW_LEFT
						&& event.keyCode != SWT.ARROW_RIGHT
						&& event.keyCode != SWT.HOME
						&& event.keyCode != SWT.END
						&& event.keyCode != SWT.PAGE_DOWN
						&& event.keyCode != SWT.PAGE_UP
					   )
					{
					   event.doit = false;
					}
				 }
				 catch(BadLocationException e)
				 {
					// if there is a problem with the offset the region
					// is not found so it is probably bad
					event.doit = false;
				 }
				 if (event.doit)
				 {
					// Only plain caret deletions are checked here; a selection's editability is
					// handled by the selection listener below.
					if (viewer.getTextWidget().getSelectionCount() == 0)
					{
						if (event.character == SWT.BS) {
							if (currentRegion.getOffset() == getCurrentOffset())
								event.doit = false;
						}
						else if (event.character == SWT.DEL) {
							if (isCurrentOffsetInRegionHeader())
								event.doit = false;
						}
					}
				 }
			  }
		   }
		});

		// While the widget is editable and a non-empty text range is selected, the widget stays
		// editable only if the range starts and ends in the same region object. Selecting from one
		// formula body into the next formula's name makes it read-only, so typing cannot replace
		// text across regions. A bad offset also leaves it read-only.
		selectionChangedListener = new ISelectionChangedListener()
		{

			public void selectionChanged(SelectionChangedEvent event)
		   	{
				StyledText widget = viewer.getTextWidget();
				if (event.getSelection() instanceof TextSelection && widget.getEditable())
				{
					boolean editable = false;
					TextSelection selection = (TextSelection)event.getSelection();
					if (selection.getLength() > 0)
					{
						int selStart = selection.getOffset();
						int selEnd = selStart + selection.getLength();
						FormulaDocument formulaDocument = getFormulaDocument();
						if (null != formulaDocument)
						{
							try
							{
								editable = (
									formulaDocument.getPartition(selStart)
									== formulaDocument.getPartition(selEnd)
									);
							}
							catch (BadLocationException e)
							{
							}
						}
						// An empty selection leaves editability unchanged; checkForRegionChange
						// decides it from the caret.
						widget.setEditable(editable);
					}
				}
				// Runs for every selection change, including non-text selections and a read-only
				// widget.
				updateSelectionDependentActions();
			}
		};
		// The listener goes on the editor's text selection provider. The site then gets the page's
		// own provider, so other workbench parts see formula elements, not text ranges.
		getSelectionProvider().addSelectionChangedListener(selectionChangedListener);
		this.getSite().getWorkbenchWindow().getSelectionService().addSelectionListener(this);

		getSite().setSelectionProvider(selectionProvider);
		// The widget stays read-only until the caret enters an editable region.
		viewer.getTextWidget().setEditable(false);
		viewer.getTextWidget().addPaintListener(new PaintListener(this));

	    IWorkbenchHelpSystem helpSystem = Utilities.getHelpSystem();
		if (helpSystem != null)
		{
			// Attaches the formula page help context to the viewer control when a help system is
			// available.
			helpSystem.setHelp( viewer.getControl(), "com.torvevia.crystalreports.designer.uibase.formula_page" ); //$NON-NLS-1$
		}

		// Reports from the page's element selection provider; the false argument is passed through
		// as given.
		statusLineEditorInfo = new StatusLineEditorInfo(selectionProvider, false);

		// Add a listener to the annotation model so that the source viewer
		// can be refreshed (so the folding region annotation can be deleted),
		// when annotations are removed.
		final FormulaDocument doc = getFormulaDocument();
		// Skipped when there is no document or annotation model; dispose checks the same
		// conditions before removing the listener.
		if (doc != null){
			if(doc.getAnnotationModel() != null){
				doc.getAnnotationModel().addAnnotationModelListener(annotationModelListener);
			}
		}

	}

	/**
	 * @see AbstractTextEditor#configureSourceViewerDecorationSupport
	 */
	@Override
	protected void configureSourceViewerDecorationSupport(SourceViewerDecorationSupport support)
	{
	  // The bracket matcher and its two preference keys are set before the base configuration adds
	  // the standard decorations.
	  support.setCharacterPairMatcher(characterPairMatcher);
	  support.setMatchingCharacterPainterPreferenceKeys(
	  	"match brackets highlight enable", "match brackets highlight color"); //$NON-NLS-1$ //$NON-NLS-2$
	  super.configureSourceViewerDecorationSupport(support);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#createSourceViewer(org.eclipse.swt.widgets.Composite, org.eclipse.jface.text.source.IVerticalRuler, int)
	 */
	@Override
	protected ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles)
	{
	   // The subclass changes one check: PASTE is refused unless the clipboard holds a non-empty
	   // string. With text present the PASTE case falls through to the default, so the base viewer
	   // still has the final say, for example on a read-only widget.
	   viewer = new ProjectionViewer(parent, ruler, getOverviewRuler(), isOverviewRulerVisible(), styles) {

			// paste is only possible when the clipboard holds some text
			@Override
			public boolean canDoOperation(int operation)
			{
				switch (operation)
			    {
			    	case PASTE:
						// Reads plain text data from the application clipboard; any other kind of
						// data counts as nothing to paste.
						Object data = CrystalClipboard.get(TextTransfer.getInstance());
						if (!(data instanceof String) || ((String) data).length() == 0)
							return false;
					default:
						return super.canDoOperation( operation );
			    }
			}

		};

		// the text widget starts read only; it is made editable when the caret
		// moves into an editable formula region
		viewer.getTextWidget().setEditable(false);
		// The viewer is also kept in a field so the page can use the ProjectionViewer methods
		// directly.
		return viewer;
	}

	/**
	 * Returns the control of the underlying viewer
	 * @return the control
	 */
	Control getViewerControl()
	{
	   // Requires the viewer to exist; no null check is made.
	   return viewer.getControl();
	}

	/**
	 * Collapse all of the folding regions.
	 */
	private void collapseAll()
	{
	   // Walks the projection model and collapses each FoldingAnnotation that is still expanded;
	   // other annotation types are left alone.
	   Iterator it = annotationModel.getAnnotationIterator();
	   while (it.hasNext())
	   {
		  Object ann = it.next();
		  if (ann instanceof FoldingAnnotation)
		  {
			 FoldingAnnotation annotation = (FoldingAnnotation)ann;
			 if (! annotation.isCollapsed())
			 {
				annotationModel.collapse(annotation);
			 }
		  }
	   }
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractDecoratedTextEditor#editorContextMenuAboutToShow(org.eclipse.jface.action.IMenuManager)
	 */
	@Override
	protected void editorContextMenuAboutToShow(IMenuManager menu)
	{
		// The menu is rebuilt on every opening, and the previous sort and filter drop-downs are
		// disposed first. deleteFormulaAction comes from createToolBarActions, so the menu expects
		// createActions to have run.
		this.contextMenuManager= menu;

	   this.disposeMenuActions();
	   menu.add(new Separator(NAV_GROUP));
	   menu.appendToGroup(NAV_GROUP, getAction("com.torvevia.crystalreports.designer.formulapage.actions.go.to.definition")); //$NON-NLS-1$

	   menu.add(new Separator(ADD_GROUP));
	   // A new NewFormulaAction is created for each opening of the menu.
	   menu.appendToGroup(ADD_GROUP, new NewFormulaAction());

	   menu.add(new Separator(COPY_GROUP));
	   menu.appendToGroup(COPY_GROUP, getAction(ActionFactory.CUT.getId()));
	   menu.appendToGroup(COPY_GROUP, getAction(ActionFactory.COPY.getId()));
	   menu.appendToGroup(COPY_GROUP, getAction(ActionFactory.PASTE.getId()));
	   // The exit subreport item is created for the active workbench window each time the menu
	   // opens.
	   menu.appendToGroup(COPY_GROUP, UIBaseContributionItemFactories.getExitSubreport().create(PlatformUI.getWorkbench().getActiveWorkbenchWindow()));
	   menu.add(new Separator(DELETE_GROUP));
	   menu.appendToGroup(DELETE_GROUP, deleteFormulaAction);
	   menu.add(new Separator(PRINT_GROUP));
 	   menu.appendToGroup(PRINT_GROUP, getAction(ITextEditorActionConstants.PRINT));

	   menu.add(new Separator(FILTER_GROUP));
	   // The menu gets its own sort and filter drop-downs, separate from the toolbar's, and
	   // disposeMenuActions releases them.
	   sortActionMenu = new SortStrategy.SortDropDownAction(this.getFormulaManager());
	   menu.appendToGroup(FILTER_GROUP, sortActionMenu);
	   filterActionMenu = new FilterStrategy.FilterDropDownAction(this.getFormulaManager());
	   menu.appendToGroup(FILTER_GROUP, filterActionMenu);

	   menu.add(new Separator(COMMENT_GROUP));

	   menu.appendToGroup(COMMENT_GROUP, getAction("com.torvevia.crystalreports.designer.formulapage.actions.toggle.comment")); //$NON-NLS-1$

	   // The standard "additions" group is left open for contributions from other plug-ins.
	   menu.add(new Separator("additions")); //$NON-NLS-1$
	}

	/**
	 * Replaces the text editor's default scopes with only the formula page scope, so the page's
	 * own key bindings apply while it has focus.
	 */
	@Override
	protected void initializeKeyBindingScopes() {

		setKeyBindingScopes(new String[] {FORMULA_PAGE_CONTEXT_ID});
	}

	/**
	 * Creates the toolbar actions for this formula page.
	 */
	@SuppressWarnings("boxing")
    private void createToolBarActions()
	{
		// Earlier drop-downs are disposed before new ones are made. Items are added in order:
		// filter, sort, delete, new formula, toggle comment, with separators between groups.
		// MODE_FORCE_TEXT shows each item's label even when it has an image.
		this.disposeToolbarActions(); // dispose of actions
		ActionContributionItem item= null;
		this.filterActionToolbar = new FilterStrategy.FilterDropDownAction(this.getFormulaManager());
		item = new ActionContributionItem(this.filterActionToolbar);
		item.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		this.toolBarManager.add(item);
		this.sortActionToolbar = new SortStrategy.SortDropDownAction(this.getFormulaManager());
		item = new ActionContributionItem(this.sortActionToolbar);
		item.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		this.toolBarManager.add(item);
		this.toolBarManager.add(new Separator());
		// The shared delete factory is given the delete-formula command and label, then creates an
		// action bound to the workbench window; the action is kept for the context menu and for
		// dispose.
		final CommandContributionItemFactory factory = FormulaPageContributionItemFactories.getDelete();
        factory.setCommandId("com.torvevia.crystalreports.command.deleteFormula"); //$NON-NLS-1$
        factory.setLabel(UIBaseResources.editor_formula_delete);
		this.deleteFormulaAction = factory.createDelegateAction(this.getSite().getWorkbenchWindow());
		item = new ActionContributionItem(this.deleteFormulaAction);
		item.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		this.toolBarManager.add(item);
		this.toolBarManager.add(new Separator());

		item = new ActionContributionItem(new NewFormulaAction());
		item.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		this.toolBarManager.add(item);
		this.toolBarManager.add(new Separator());

		// Looks up an action registered earlier in createActions, which is why the toolbar is
		// built last there.
		item = new ActionContributionItem(getAction("com.torvevia.crystalreports.designer.formulapage.actions.toggle.comment")); //$NON-NLS-1$
		this.toolBarManager.add(item);

		// The true argument forces the toolbar widgets to be rebuilt from the items just added.
		this.toolBarManager.update(true);
	}

	/**
	 * Create the actions taken from the base classes
	 */
	@SuppressWarnings("boxing")
    private void createActionsFromBaseClasses()
	{
		// Registers standard editing, find and go-to-line actions under their ids, with texts from
		// the page's resource bundle. Each action definition id links the action to a workbench
		// command so its key binding reaches this editor.
		final ResourceBundle bundle = ResourceActionResources.getBundle();
	    IAction action = new TextOperationAction(bundle, "editor.action.delete.", this, ITextOperationTarget.DELETE); //$NON-NLS-1$
	    action.setActionDefinitionId( "org.eclipse.ui.edit.delete" ); //$NON-NLS-1$
	    setAction(ITextEditorActionConstants.DELETE, action);

	    // Deleting a whole line uses the page's own FormulaPageDeleteLineAction, while the other
	    // delete and cut line variants use the stock DeleteLineAction. The final boolean selects
	    // cutting to the clipboard over plain deletion.
	    action = new FormulaPageDeleteLineAction( bundle, null, this, DeleteLineAction.WHOLE, false );
		action.setActionDefinitionId(ITextEditorActionDefinitionIds.DELETE_LINE);
		setAction("DeleteLine", action); //$NON-NLS-1$

		action = new DeleteLineAction(bundle, null, this, DeleteLineAction.WHOLE, true);
		action.setActionDefinitionId(ITextEditorActionDefinitionIds.CUT_LINE);
		setAction("CutLine", action); //$NON-NLS-1$

		action = new DeleteLineAction(bundle, null, this, DeleteLineAction.TO_BEGINNING, false);
		action.setActionDefinitionId(ITextEditorActionDefinitionIds.DELETE_LINE_TO_BEGINNING);
		setAction("DeleteLineToBeginning", action); //$NON-NLS-1$

		action = new DeleteLineAction(bundle, null, this, DeleteLineAction.TO_BEGINNING, true);
		action.setActionDefinitionId(ITextEditorActionDefinitionIds.CUT_LINE_TO_BEGINNING);
		setAction("CutLineToBeginning", action); //$NON-NLS-1$

		action = new DeleteLineAction(bundle, null, this, DeleteLineAction.TO_END, false);
		action.setActionDefinitionId(ITextEditorActionDefinitionIds.DELETE_LINE_TO_END);
		setAction("DeleteLineToEnd", action); //$NON-NLS-1$

		action = new DeleteLineAction(bundle, null, this, DeleteLineAction.TO_END, true);
		action.setActionDefinitionId(ITextEditorActionDefinitionIds.CUT_LINE_TO_END);
		setAction("CutLineToEnd", action); //$NON-NLS-1$

		action = new ShiftAction(bundle, null, this, ITextOperationTarget.SHIFT_RIGHT);
		action.setActionDefinitionId(ITextEditorActionDefinitionIds.SHIFT_RIGHT);
		setAction("ShiftRight", action); //$NON-NLS-1$

		// we need to override this action so that the FormulaRegion knows that
		// it should not attribute a tab to the wrong region.
		action = new ShiftAction(bundle, null, this, ITextOperationTarget.SHIFT_RIGHT)
		{
 			// No definition id is set for this tab variant; it runs through the Tab activation
 			// code below, and its enablement uses the tab-specific check.
 			@Override
		    public void update()
		    {
 				updateForTab();
		    }
		};
		setAction("ShiftRightTab", action);  //$NON-NLS-1$

		action = new ShiftAction(bundle, null, this, ITextOperationTarget.SHIFT_LEFT);
		action.setActionDefinitionId(ITextEditorActionDefinitionIds.SHIFT_LEFT);
		setAction("ShiftLeft", action); //$NON-NLS-1$

		action = new FindReplaceAction(bundle, null, this);
		action.setActionDefinitionId( "org.eclipse.ui.edit.findReplace" ); //$NON-NLS-1$
		setAction(ITextEditorActionConstants.FIND, action);

		action = new FindNextAction(bundle, null, this, true);
		action.setActionDefinitionId( "org.eclipse.ui.edit.findNext" ); //$NON-NLS-1$
		setAction("FindNext", action); //$NON-NLS-1$

		action = new FindNextAction(bundle, null, this, false);
		action.setActionDefinitionId( "org.eclipse.ui.edit.findPrevious" ); //$NON-NLS-1$
		setAction("FindPrevious", action);  //$NON-NLS-1$

		action = new IncrementalFindAction(bundle, null, this, true);
		action.setActionDefinitionId( "org.eclipse.ui.edit.findIncremental" ); //$NON-NLS-1$
		setAction( "FindIncremental", action );  //$NON-NLS-1$

		action = new IncrementalFindAction(bundle, null, this, false);
		action.setActionDefinitionId( "org.eclipse.ui.edit.findIncrementalReverse" ); //$NON-NLS-1$
		setAction( "FindIncrementalReverse", action );  //$NON-NLS-1$

		action = new GotoLineAction(bundle, "editor.action.go.to.line.", this); //$NON-NLS-1$
		action.setActionDefinitionId( "org.eclipse.ui.edit.text.goto.line" ); //$NON-NLS-1$
		setAction("GotoLine", action); //$NON-NLS-1$

		// The categories set when the base editor refreshes each action: content-dependent on
		// document changes, selection-dependent on selection changes, property-dependent on editor
		// property changes, and state-dependent on changes such as editability.
		// checkForRegionChange relies on the state-dependent group when it flips the widget's
		// editable flag.
		markAsContentDependentAction(ITextEditorActionConstants.UNDO, true);
		markAsContentDependentAction(ITextEditorActionConstants.REDO, true);
		markAsContentDependentAction(ITextEditorActionConstants.FIND, true);
		markAsContentDependentAction("FindNext", true);  //$NON-NLS-1$
		markAsContentDependentAction("FindPrevious", true); //$NON-NLS-1$
		markAsContentDependentAction("FindIncremental", true); //$NON-NLS-1$
		markAsContentDependentAction("FindIncrementalReverse", true); //$NON-NLS-1$

		markAsSelectionDependentAction(ITextEditorActionConstants.CUT, true);
		markAsSelectionDependentAction(ITextEditorActionConstants.COPY, true);
		markAsSelectionDependentAction(ITextEditorActionConstants.PASTE, true);
		markAsSelectionDependentAction(ITextEditorActionConstants.DELETE, true);
		markAsSelectionDependentAction("ShiftRight", true); //$NON-NLS-1$
		markAsSelectionDependentAction("ShiftRightTab", true); //$NON-NLS-1$
		markAsSelectionDependentAction("UpperCase", true); //$NON-NLS-1$
		markAsSelectionDependentAction("LowerCase", true); //$NON-NLS-1$
		markAsSelectionDependentAction("ShiftRight", true); //$NON-NLS-1$
		markAsSelectionDependentAction("ShiftRightTab", true); //$NON-NLS-1$
		markAsSelectionDependentAction("ShiftLeft", true); //$NON-NLS-1$

		markAsSelectionDependentAction(ITextEditorActionConstants.FIND, true);
		markAsSelectionDependentAction("DeleteLine", true); //$NON-NLS-1$
		markAsSelectionDependentAction("DeleteLineToBeginning", true); //$NON-NLS-1$
		markAsSelectionDependentAction("DeleteLineToEnd", true); //$NON-NLS-1$
		markAsSelectionDependentAction("CutLine", true); //$NON-NLS-1$
		markAsSelectionDependentAction("CutLineToBeginning", true); //$NON-NLS-1$
		markAsSelectionDependentAction("CutLineToEnd", true); //$NON-NLS-1$

		markAsPropertyDependentAction(ITextEditorActionConstants.UNDO, true);
		markAsPropertyDependentAction(ITextEditorActionConstants.REDO, true);

		markAsStateDependentAction(ITextEditorActionConstants.UNDO, true);
		markAsStateDependentAction(ITextEditorActionConstants.REDO, true);
		markAsStateDependentAction(ITextEditorActionConstants.CUT, true);
		markAsStateDependentAction(ITextEditorActionConstants.PASTE, true);
		markAsStateDependentAction(ITextEditorActionConstants.DELETE, true);
		markAsStateDependentAction("ShiftRight", true); //$NON-NLS-1$
		markAsStateDependentAction("ShiftRightTab", true); //$NON-NLS-1$
		markAsStateDependentAction("ShiftLeft", true); //$NON-NLS-1$
		markAsStateDependentAction(ITextEditorActionConstants.FIND, true);
		markAsStateDependentAction("DeleteLine", true); //$NON-NLS-1$
		markAsStateDependentAction("DeleteLineToBeginning", true); //$NON-NLS-1$
		markAsStateDependentAction("DeleteLineToEnd", true); //$NON-NLS-1$
		markAsStateDependentAction("CutLine", true); //$NON-NLS-1$
		markAsStateDependentAction("CutLineToBeginning", true); //$NON-NLS-1$
		markAsStateDependentAction("CutLineToEnd", true); //$NON-NLS-1$

		// Tab with no modifier runs ShiftRightTab and Shift+Tab runs ShiftLeft; the key code -1
		// means any key code matches the character.
		this.setActionActivationCode("ShiftRightTab", '\t', -1, 0); //$NON-NLS-1$
		this.setActionActivationCode("ShiftLeft", '\t', -1, SWT.SHIFT); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#createActions()
	 */
	@Override
	protected void createActions()
	{
		// The guard makes repeated calls from doSetInput harmless: nothing happens without input
		// or once actionManager exists.
		if (getEditorInput() == null || this.actionManager != null)
		{
			return;
		}
		this.createActionsFromBaseClasses();
		// install our additional actions
		this.actionManager = new FormulaPageActionManager(this);

// Collapse all folding support -- START --
		ResourceBundle bundle = ResourceActionResources.getBundle();

		// Collapse-all uses the page's own collapseAll over FoldingAnnotations, while expand and
		// collapse use the ProjectionViewer text operations on the caret's fold. All three start
		// enabled.
		TextEditorAction collapseAll = new TextEditorAction(bundle, "editor.folding.collapseAll.", this) //$NON-NLS-1$
		{
			@Override
			public void run()
			{
				collapseAll();
			}
		};
		collapseAll.setId(FOLDING_COLLAPSE_ALL);
		collapseAll.setEnabled(true);
		setAction(collapseAll.getId(), collapseAll);

		TextOperationAction expand = new TextOperationAction(bundle, "editor.folding.expand.", this, ProjectionViewer.EXPAND, true); //$NON-NLS-1$
		expand.setActionDefinitionId(IFoldingCommandIds.FOLDING_EXPAND);
		expand.setId(FOLDING_EXPAND);
		expand.setEnabled(true);
		setAction(expand.getId(), expand);

		TextOperationAction collapse = new TextOperationAction(bundle, "editor.folding.collapse.", this, ProjectionViewer.COLLAPSE, true); //$NON-NLS-1$
		collapse.setActionDefinitionId(IFoldingCommandIds.FOLDING_COLLAPSE);
		collapse.setId(FOLDING_COLLAPSE);
		collapse.setEnabled(true);
		setAction(collapse.getId(), collapse);
// Collapse all folding support -- END --

		FormulaBookmarkRulerAction rulerBookmark = new FormulaBookmarkRulerAction();

		// The add-bookmark action is built for the vertical ruler, so it acts on the ruler line
		// last clicked.
		IAction act = rulerBookmark.createAction(this, this.getVerticalRuler());
		act.setId(FORMULA_BOOKMARK);
		setAction(act.getId(), act);

		rulerBookmark.setActiveEditor(act, this);

		// A single remove action is kept; getBookmarkRulerAction sets the marker to remove each
		// time the ruler menu opens.
		RemoveBookmarkAction removeBookmark = new RemoveBookmarkAction(this);
		removeBookmark.setId(FORMULA_REMOVE_BOOKMARK);
		setAction(removeBookmark.getId(), removeBookmark);

		this.createToolBarActions();
	 }

	/**
	* Gets the FormulaRegion corresponding to the desired element and property.
	* @param element - The FormulaRegion's element
	* @param property - The FormulaRegion's property
	* @param nameRegion - Whether to get the name FormulaRegion or the main part
	* @return FormulaRegion - the matching formula region
	*/
	protected FormulaRegion lookUpFormulaRegion(IElement element, PropertyIdentifier property, boolean nameRegion)
	{
		// A null type asks the partitions for the formula region itself, and "FORMULA_NAME" asks
		// for its name region. FormulaEditable elements are found by element alone,
		// ConditionallyFormattable ones by element and property, and any other element gives null.
		FormulaRegion region = null;
		String type = null;
		if (nameRegion)
		{
			type = "FORMULA_NAME"; //$NON-NLS-1$
		}
		final FormulaDocument formulaDocument = getFormulaDocument();
		if (null != formulaDocument)
		{
			if (element instanceof FormulaEditable)
			{
				region =  formulaDocument.getPartitions().findFormulaRegion((FormulaEditable)element, type);
			}
			else if(element instanceof ConditionallyFormattable)
			{
				region =  formulaDocument.getPartitions().findFormulaRegion(element, property, type);
			}
		}
		return region;
	}

	/**
	 * Reveals the formula of the given element and property, placing the caret at the
	 * start of the formula body after any leading comment lines.
	 */
	public void setFocusToFormula(IElement element, PropertyIdentifier property)
	{
		// For a conditionally formattable element with a property, the element that owns that
		// property's formula is looked up first.
		if (element instanceof ConditionallyFormattable
			&& property != null)
		{
			element = ((ConditionallyFormattable)element).getFormulas().getFormulaOwner(property);
		}
		FormulaRegion region = lookUpFormulaRegion(element, property, false);
		// Nothing happens when no region is found or the caret is already in it.
		if (null != region && currentRegion != region)
		{
			// skip over header comments since we just expect to see the
			// body of the formula
			//
			try
			{
				final FormulaDocument doc = getFormulaDocument();

				if(null != doc)
				{
					String s;
					int line = doc.getLineOfOffset(region.getOffset());
					// Skips whole lines starting with "//" until one that does not, or until the
					// line start reaches the region's end. For a region at offset 200 with length
					// 60 that begins with two 15-character comment lines, the caret goes to 230
					// and the reveal covers the remaining 30 characters.
					for (s = null; (doc.getLineOffset(line) - region.getOffset()) < region.getLength();)
					{
						s = doc.get(doc.getLineOffset(line), doc.getLineLength(line));
						// A line shorter than two characters cannot start with "//", so it ends
						// the scan.
						if (s.length() > 1 && s.substring(0, 2).equals("//")) //$NON-NLS-1$
						{
							line++;
							continue;
						}
						break;
					}
					int offset = doc.getLineOffset(line);
					int formulaLength = offset - region.getOffset();

					if (formulaLength < region.getLength())
					{
						selectAndReveal(offset, 0, offset, region.getLength() - formulaLength);
					}
					else
					{
						// Only comment lines to the region's end: the caret goes to the region
						// start and the whole region is revealed.
						selectAndReveal(region.getOffset(), 0, region.getOffset(), region.getLength());
					}

					return;
				}
			}
			catch( BadLocationException e )
			{
				// When the line arithmetic fails, the caret falls back to the start of the region.
				selectAndReveal(region.getOffset(), 0, region.getOffset(), region.getLength());
			}
		}
	}

	/**
	 * Find and select the (element,property) formula, revealing it in the formula page.
	 */
	public void selectFormula(IElement element, PropertyIdentifier property)
	{
		// Selects the formula region without its final character; for a region at offset 300 with
		// length 25, characters 300 to 323 are selected. A zero-length region gives an empty
		// selection.
		FormulaRegion region = lookUpFormulaRegion(element, property, false);
		if (null != region)
		{
			int regionLength = region.getLength();
			if (regionLength > 0)
			{
				regionLength -= 1;
			}
			selectAndReveal(region.getOffset(), regionLength);
		}
	}

	/**
	 * Updates the folding regions.
	 */
	private void updateFoldingRegions()
	{
		  // Existing FoldingAnnotations are collected first, and new ones are built by walking the
		  // partitions in order. A name region marks where a fold starts; the next other region
		  // ends it. A name region at 0 with length 10 followed by a body at 10 with length 40
		  // gives one fold at Position(0, 50), attached to that name region.
		  if( annotationModel != null){
			   List<FoldingAnnotation> toRemove = new ArrayList<FoldingAnnotation>();
			   Iterator it = annotationModel.getAnnotationIterator();
			   while (it.hasNext())
			   {
				  Object annotation = it.next();
				  if (annotation instanceof FoldingAnnotation)
				  {
					 toRemove.add((FoldingAnnotation)annotation);
				  }
			   }
			   Annotation removeArray[] = new Annotation[toRemove.size()];
			   removeArray = toRemove.toArray(removeArray);

			   FormulaDocument formulaDocument = getFormulaDocument();

			   if(null == formulaDocument){
				   // Without a formula document the old folds are left untouched.
				   return;
			   }

			   int start = 0;
			   int end = 0;
			   FormulaRegion region;
			   FormulaRegion nameRegion = null;
			   Map newAnnotations = new HashMap();
			   Iterator regions = formulaDocument.getPartitions().iterator();
			   while ( regions.hasNext())
			   {
				  region = (FormulaRegion)regions.next();
				  if (region.getType() == "FORMULA_NAME") //$NON-NLS-1$
				  {
					 start = region.getOffset();
					 nameRegion = region;
				  }
				  else
				  {
					 end = region.getOffset() + region.getLength();
					 Position position = new Position(start, end - start);
					 FoldingAnnotation newAnnotation = new FoldingAnnotation(nameRegion);
					 newAnnotations.put(newAnnotation, position);
				  }
			   }
			   // Old and new folds are swapped in one call, so the model never shows both sets at
			   // once.
			   annotationModel.replaceAnnotations(removeArray, newAnnotations);
		  }
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection)
	{
		// this is necessary to avoid taking away formula syntax coloring from the
		// field explorer
		if( (part instanceof ICrystalView)
			&& (((ICrystalView)part).getViewType() == ICrystalView.ViewType.fieldExplorer)
			)
		{
		   // Ignoring field explorer selections keeps this page from moving its caret when fields
		   // are picked there.
		   return;
		}
	   if (selection instanceof IStructuredSelection)
	   {
		   // Only the outline and the report editor move the caret to a formula; the first
		   // selected element is used and no property is passed.
		   if( (part instanceof ContentOutline)
		   		|| (part instanceof CrystalReportsEditor)
		   		)
		   {
			   IStructuredSelection ssel = (IStructuredSelection)selection;
			   if (ssel.getFirstElement() instanceof IElement)
			   {
			      this.setFocusToFormula((IElement)ssel.getFirstElement(), null);
			   }
		   }
	   }
	}

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.formulapage.IModelUpdateListener#preUpdate(java.lang.Object)
	 */
	public void preUpdate(Object model)
	{
	   // Freezes redraw and records the scroll position. Editing is paused, the caret is stored as
	   // a distance from the start of the current region, and the selection is saved. A caret at
	   // 130 in a region starting at 100 stores 30. currentRegion must be set here.
	   if (null != viewer)
	   {
		  viewer.setRedraw(false);

		  // remember how we are scrolled
		  inset = viewer.getTextWidget() == null ? 0 : viewer.getTextWidget().getTopPixel();
		  pauseEditing = true;
		  storedOffset = getCurrentOffset() - currentRegion.getOffset(); // save offset from start of region
		  rememberSelection();
	   }
	}

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.formulapage.IModelUpdateListener#postUpdate(java.lang.Object)
	 */
	public void postUpdate(Object model)
	{
		// Maps the old region to its replacement and places the caret at the stored distance when
		// it still fits. A stored 30 in a new region at 140 with length 50 gives 170; if the
		// length is only 20, the caret goes to the last character, 159.
		final FormulaDocument formulaDocument = getFormulaDocument();
		if (null != formulaDocument)
		{
			setCurrentRegion(formulaDocument.getDocumentPartitioner().getNewRegionFromOldRegion(currentRegion));
		}
		if (currentRegion.getLength() > storedOffset)
	    setCurrentOffset(currentRegion.getOffset() + storedOffset); // run current offset with the new formula region
		else
		{
			 // just shunt it to the end
			 setCurrentOffset(currentRegion.getOffset() + currentRegion.getLength() - 1);
		}

	   // Folds are rebuilt after the caret is placed, since the update may have moved or resized
	   // every region.
	   updateFoldingRegions();
	   pauseEditing = false;
	   if (null != viewer && viewer.getTextWidget() != null)
	   {
		  // Scroll position and redraw are restored together, then the saved selection is
		  // reapplied.
		  viewer.getTextWidget().setTopPixel(inset);
		  viewer.setRedraw(true);
		  restoreSelection();
	   }
	}

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.IElementAdditionListener#onAddElements(java.util.List)
	 */
	public void onAddElements(List<IElement> elements)
	{
	   // Expects at least one element; only the first is selected, and any others are ignored.
	   assert(elements.size() > 0);
	   IElement element = elements.get(0);
	   if (null != element)
	   {
		  selectFormula(element, null);
	   }
	}

	/**
	 * Creates the Drop Target Adapter
	 */
	private void createDropAdapter()
	{
	   // The adapter is registered with the drop handler manager through a
	   // DropTargetListenerManagerAdapter wrapper.
	   this.dropAdapter = new FormulaPageDropAdapter();
	   DropHandlerExtensionManager.getInstance().registerDropTarget(new DropTargetListenerManagerAdapter(this.dropAdapter));
	}

	/**
	 * Releases the drop target adapter
	 *
	 */
	private void releaseDropAdapter()
	{
	   // Unregisters through a new wrapper around the same adapter, then clears the field so
	   // initializeDragAndDrop would create a fresh one.
	   DropHandlerExtensionManager.getInstance().unRegisterDropTarget(new DropTargetListenerManagerAdapter(this.dropAdapter));
	   this.dropAdapter = null;
	}

	/**
	 * Sets up the Drop Target
	 */
	@Override
	protected void initializeDragAndDrop(ISourceViewer sourceViewer)
	{
	   if (null == this.dropAdapter)
	   {
		  this.createDropAdapter();
	   }
	   // One drop listener is added for each transfer the page's transfer adapter accepts. The
	   // drop target on the text widget accepts copy, move and link, and takes its transfer types
	   // from those listeners.
	   IInputTransferAdapter adapter = (IInputTransferAdapter)getAdapter(IInputTransferAdapter.class);
	   for (Transfer xfer : adapter.getSupportedInputTransfers())
	   {
		  this.dropAdapter.addDropTargetListener(new FormulaPageDropListener(this, viewer, xfer));
	   }

	   final DropTarget dropTarget= new DropTarget(viewer.getTextWidget(), DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK);
	   dropTarget.setTransfer(this.dropAdapter.getTransfers());
	   dropTarget.addDropListener(this.dropAdapter);
	}

	/**
	 * Sets the ReportDocument
	 * @param document the ReportDocument
	 */
	public void setDocument(ReportDocument document)
	{
	   // The same document again does nothing. Otherwise listeners move from the old report
	   // document to the new one, and the document provider is disconnected and reconnected so the
	   // formula document is rebuilt from the new report.
	   if (this.reportDocument == document)
	   {
		  return;
	   }
	   if (this.reportDocument != null)
	   {
		  this.reportDocument.removeElementAddListener(this);
		  this.reportDocument.getFunctionContainer().removePropertyChangeListener(this.customFunctionChangeListener);
	   }
	   this.reportDocument = document;
	   if (this.reportDocument != null)
	   {
		  this.reportDocument.getFunctionContainer().addPropertyChangeListener(this.customFunctionChangeListener);
		  this.reportDocument.addElementAddListener(this);
	   }

	   // reconnect the document provider so that the formula document is rebuilt
	   // for the new report document
	   try
	   {
		  final IEditorInput editorInput = getEditorInput();
		  if( reportDocument != null )
		  {
			  // Skipped for a null document, which is the case during dispose.
			  getDocumentProvider().disconnect(editorInput);
			  getDocumentProvider().connect(editorInput);
		  }
	   }
	   catch ( CoreException ex )
	   {
		  assert false : ex;
	   }

	   ((FormulaEditorSourceViewerConfiguration)getSourceViewerConfiguration()).setReportDocument(reportDocument);

	   // The page is off the parent's property listener list while it fires PROP_INPUT. With a
	   // document it then re-registers and refreshes; with a null document it stays off the list.
	   parentEditor.removePropertyListener(this);
	   if (reportDocument != null)
	   {
		  firePropertyChange(IEditorPart.PROP_INPUT);
		  parentEditor.addPropertyListener(this);
	      this.refresh();
	   }
	}

	/**
	 * @return the ReportDocument
	 */
	public ReportDocument getReportDocument()
	{
	   return this.reportDocument;
	}

	/**
	 * Status line update listener
	 */
	private StatusLineUpdateListener statusLineUpdateListener = new StatusLineUpdateListener()
	{
		public void updateStatusLine()
		{
			if (parentEditor != Utilities.getActiveEditor()
				|| parentEditor.getActiveEditorPage() != FormulaPage.this)
			{
				return;
			}

			IStatusLineProvider statusLineProvider = (IStatusLineProvider) parentEditor.getAdapter(IStatusLineProvider.class);
			if (statusLineProvider != null && getPositionFeedback(statusLineProvider) != null)
			{
				assert getFormulaDocument() != null;
				try
				{
					int line = getFormulaDocument().getLineOfOffset(getCurrentOffset());
					int column = getCurrentOffset() - getFormulaDocument().getLineOffset(line);
					getPositionFeedback(statusLineProvider).setCursorPosition(line + 1, column + 1);
				}
				catch(BadLocationException ex)
				{
					assert false : ex;
					ErrorService.handleErrorDiscreet(ex);
				}
			}
		}
	};

	private static PositionFeedback getPositionFeedback(IStatusLineProvider statusLineProvider)
	{
		// Returns null when the provider offers no position feedback, in which case
		// updateStatusLine leaves the status line alone.
		return statusLineProvider.getAdapter(PositionFeedback.class);
	}

   /**
    * Refreshes the content of the text view
    */
   public void refresh()
   {
	   // Requires a formula document; there is no null check.
	   getFormulaDocument().update();
   }

	/**
	 * The stored selection is cleared first so a stale one is never restored. Only text selections
	 * are recorded, built against the formula document.
	 */
	protected void rememberSelection()
	{
		storedSelection = null;
		ISelection sel = viewer.getSelection();
		if(sel == null)
		{
			return;
		}
		else if(sel instanceof TextSelection)
		{
			TextSelection textSelection = (TextSelection)sel;
			try
			{
				storedSelection = new FormulaPageSelection(getFormulaDocument(),
					textSelection.getOffset(), textSelection.getLength());
			}
			catch(BadLocationException ex)
			{
				// the stored selection is optional, so the failure is ignored
			}
		}
	}

	/**
	 * A stored selection that is still valid is reapplied; otherwise the selection collapses to a
	 * caret at its current offset. The stored value is cleared either way.
	 */
	protected void restoreSelection()
	{
		if(storedSelection != null && storedSelection.isSelectionValid())
		{
			selectAndReveal(storedSelection.getSelectionOffset(), storedSelection.getSelectionLength());
		}
		else
		{
			int pos = ((TextSelection)viewer.getSelection()).getOffset();
			selectAndReveal(pos, 0);
		}
		storedSelection = null;
	}

	/**
	 * This page does not record positions in the navigation history.
	 */
    @Override
    protected void markInNavigationHistory() { }

    /**
     * Returns false so the base editor does not add input-based contributions to this page's
     * context menu.
     */
    @Override
    protected boolean isEditorInputIncludedInContextMenu() { return false; }

}
