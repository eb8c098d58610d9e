/*
 * Provides the shared behaviour of a preview page inside a multi-page report editor.
 * attachToEditor links the page to its parent editor, document and page-change notifications, and
 * dispose undoes those links. The viewer holds contents only while this page is the selected one.
 * Document swaps, page selection, formatted-model validation events and changes to the viewer's
 * "viewType" property all lead to updatePageContents. That method asks a content provider, chosen
 * by document presence and viewing mode, for the contents model, then rebuilds the navigation
 * manager. The viewer is built in a fixed order: create, configure, hook, then initialize.
 */
package com.torvevia.crystalreports.designer.reportviewlib;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ITextElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedTextElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.IFormattedModelValidator;
import com.torvevia.crystalreports.designer.reportviewlib.resources.ReportViewLibResources;
import com.torvevia.crystalreports.designer.reportviewlib.scrolling.ContinuousScrollBar;
import com.torvevia.crystalreports.designer.reportviewlib.scrolling.ContinuousScrollBarComposite;
import com.torvevia.crystalreports.designer.reportviewlib.scrolling.NavigationManager;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditorPage;
import com.torvevia.crystalreports.designer.sdk.IEditorClosedListener;
import com.torvevia.crystalreports.designer.uibase.DocumentZoomManager;
import com.torvevia.crystalreports.designer.uibase.DropHandlerExtensionManager;
import com.torvevia.crystalreports.designer.uibase.DropTargetListenerManagerAdapter;
import com.torvevia.crystalreports.designer.uibase.ElementViewer;
import com.torvevia.crystalreports.designer.uibase.GroupPathSelectionProvider;
import com.torvevia.crystalreports.designer.uibase.ReportDocumentChangeListener;
import com.torvevia.crystalreports.designer.uibase.TooltipFactory;
import com.torvevia.crystalreports.designer.uibase.dnd.EditPartViewerDragListener;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.gef.GraphicalEditorSelectionProvider;
import com.torvevia.crystalreports.designer.uibase.gef.GraphicalEditorSelectionProviderAdaptor;
import com.torvevia.crystalreports.designer.uibase.gef.NiceScrollingGraphicalViewer;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandStack;
import com.torvevia.crystalreports.designer.uibase.transfer.IOutputTransferAdapter;
import com.torvevia.crystalreports.gefutilities.editor.GraphicalEditorWithOptionalFlyoutPalette;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.dialogs.PrimaryModalMessageDialog;
import com.torvevia.ui.controls.composites.layouts.HorizontalFillLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.palette.FlyoutPaletteComposite;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IPageChangeProvider;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.util.TransferDragSourceListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * What all preview views (active preview and print preview) have in common.
 *
 */
public abstract class AbstractReportView extends GraphicalEditorWithOptionalFlyoutPalette implements ReportDocumentChangeListener, ICrystalReportsEditorPage, ElementViewer
{

	/**
	 * Created only when multi-page view is supported; while it is null, the continuous-scrolling
	 * methods do nothing or return null.
	 */
	private ContinuousScrollBarComposite scrollBarComposite;
	private CrystalReportsEditor parent;
	private ScalableRootEditPart rootEditPart;
	private ZoomUpdateManager          zoomUpdateManager; // handle zoom changed event
	private ReportDocument document;
	private GraphicalEditorSelectionProviderAdaptor selectionProvider;
	private NavigationManager navigationManager;
	private KeyHandler sharedKeyHandler;
	private final ViewerGroupSelectionProvider groupPathSelection = new ViewerGroupSelectionProvider();
	/**
	 * True only while the parent editor's selected page is this view; updatePageContents clears
	 * the viewer whenever it is false.
	 */
	private boolean               isActive            = false;
	/**
	 * Recomputes isActive on every page change; when another page is selected the flag drops, but
	 * contents stay until the next updatePageContents call clears them.
	 */
	private final IPageChangedListener pageChangedListener = new IPageChangedListener()
	{
		public void pageChanged(PageChangedEvent event)
		{
			if (event == null)
			{
				return;
			}
			isActive = (AbstractReportView.this == event.getSelectedPage());
			if (isActive)
			{
				updatePageContents(false);
			}
		}
	};
	/**
	 * Each validation of the formatted model rebuilds the page contents.
	 */
	private final IFormattedModelValidator formattedModelValidator = new IFormattedModelValidator()
	{
		public void doValidation()
		{
			updatePageContents(false);
		}
	};
	private final PropertyChangeListener preferenceListener = new PropertyChangeListener(){
		public void propertyChange(PropertyChangeEvent event)
		{
			// Only the viewType property matters; firing validation reaches
			// formattedModelValidator, which rebuilds contents for the new viewing mode.
			if ("viewType".equals(event.getPropertyName()))
			{
				ReportDocument doc = getDocument();
				if (doc != null)
				{
					// need to trigger a relayout of the model when moving to/from MPV
					getDocument().getFormattedDocumentModeller().fireValidationEvent();
				}
			}
		}
	};

	private IEditorClosedListener editorClosedListener;

	/**
	 * Each view gets its own edit domain and command stack.
	 */
	protected AbstractReportView()
	{
		setEditDomain(new DefaultEditDomain(this));
		getEditDomain().setCommandStack(new CoreCommandStack());
	}

	public final ICrystalReportsEditor getParent()
	{
		return parent;
	}

	public boolean attachOnStart()
	{
		return false;
	}

	 public void attachToEditor(ICrystalReportsEditor crEditor)
	{
		// isActive is still false here, so setDocument registers the validation listener but
		// leaves the viewer empty until a page change selects this view.
		setInput(crEditor.getEditorInput());
		parent = (CrystalReportsEditor) crEditor;
		parent.addDocumentChangedListener(this);
		setDocument(parent.getCurrentDocument());
		assert (!isActive);
		// The page-change provider must exist; the listener added to it is removed only when the
		// parent editor reports closing.
		final IPageChangeProvider pcp = getParent().getAdapter(IPageChangeProvider.class);
		assert (pcp != null);
		pcp.addPageChangedListener(pageChangedListener);
		editorClosedListener = new IEditorClosedListener(){
			public void editorClosed(ICrystalReportsEditor editor)
			{
				pcp.removePageChangedListener(pageChangedListener);
			}
		};
		parent.addClosedListener(editorClosedListener);
		parent.addPropertyListener(propertyChangeListener);
	}


	 @Override
    public void dispose()
	{
		// Navigation is torn down first. setDocument(null) then detaches the validation listener
		// and hands the zoom manager a null document while the root edit part still exists;
		// rootEditPart is cleared only after that.
		unhookNavigation();
		setDocument(null);
		setSelectionProvider(null);
		getGraphicalViewer().setContents((EditPart) null);
		rootEditPart = null;
		if (zoomUpdateManager != null)
		{
			zoomUpdateManager.dispose();
		}
		zoomUpdateManager = null;
		// parent is null when the view was never attached, so no editor listeners need removing.
		if (parent != null)
		{
			parent.removeDocumentChangedListener(this);
			parent.removePropertyListener(propertyChangeListener);
			parent.removeClosedListener(editorClosedListener);
			parent = null;
		}
		super.dispose();
	}

	@Override
    protected FlyoutPaletteComposite.FlyoutPreferences getPalettePreferences()
	{
		return PalettePreferences.createPalettePreferences();
	}

	 @Override
    protected void createActions()
	{
		// no default impl
	}

	protected boolean isMultiPageViewSupported()
	{
		return false;
	}

	/**
	 * With no document the null provider is used; otherwise the viewer's viewing mode picks the
	 * multi-page or single-page provider.
	 */
	protected IViewContentProvider getContentProvider()
	{
		if (getDocument() == null)
		{
			return NullContentProvider.getInstance();
		}

		final ViewingMode mode = ViewingMode.getMode(getGraphicalViewer());
		if (mode == ViewingMode.multiPage)
		{
			return MultiPageViewContentProvider.getInstance();
		}
		else
		{
			return SinglePageViewContentProvider.getInstance();
		}
	}

	 public ReportDocument getDocument()
	{
		return document;
	}

	/**
	 * Passing the current document returns early with no refresh; otherwise the validation
	 * listener and the group path modeller move from the old document to the new one.
	 */
	public void setDocument(ReportDocument doc)
	{
		if (getDocument() == doc)
		{
			return;
		}

		if (getDocument() != null)
		{
			final FormattedDocumentModeller previewModeller = getDocument().getFormattedDocumentModeller();
			previewModeller.removeValidationListener(formattedModelValidator);
		}

		document = doc;
		groupPathSelection.setModeller(document == null ? null : document.getFormattedDocumentModeller());

		if (getDocument() != null)
		{
			final FormattedDocumentModeller previewModeller = getDocument().getFormattedDocumentModeller();
			previewModeller.addValidationListener(formattedModelValidator);
		}

		updatePageContents(false);
		// The zoom manager is absent before configureGraphicalViewer and after dispose, so the
		// document is only forwarded when it exists.
		if (getZoomManager() != null)
		{
			getZoomManager().setDocument(document);
		}
	}


	/**
	 * Force an update of the contents of the page.
	 *
	 * @param forceNavigationUpdate updates the navigation whether there are new contents or not.
	 */
	protected void updatePageContents(boolean forceNavigationUpdate)
	{
		// The contents are compared before and after getContents, because the provider may itself
		// change the viewer's contents. When it did, or when the current model already equals the
		// new one, contents are left alone and navigation is rebuilt only if forced. Otherwise the
		// new model is installed, subclasses are notified, and navigation is recreated.
		GraphicalViewer viewer = getGraphicalViewer();
		if (!isActive) {
			viewer.setContents(null);
			return;
		}
		IViewContentProvider contentProvider = getContentProvider();
		EditPart oldContents = viewer.getContents();
		Object newContentsModel = contentProvider.getContents(this);
		EditPart currentContents = viewer.getContents();
		// Example: a second call with an unchanged document gets the same model back, takes this
		// branch and does nothing unless forceNavigationUpdate is true.
		if ((currentContents != null && currentContents.getModel() == newContentsModel) || (oldContents != currentContents))
		{
			if (forceNavigationUpdate)
			{
				unhookNavigation();
				// A null contents model leaves navigationManager null.
				if (newContentsModel != null)
				{
					hookUpNavigation(contentProvider);
				}
			}
		}
		else
		{
			// Detach from selection, otherwise viewer.setContents triggers a lot o unnecessary selection changed
			selectionProvider.removeSelectionChangedListener(groupPathSelection);
			// The finally block re-adds the group path listener even when setContents throws.
			try
			{
				viewer.setContents(newContentsModel);
			}
			finally
			{
				selectionProvider.addSelectionChangedListener(groupPathSelection);
			}
			unhookNavigation();
			notifyNewContents(newContentsModel);
			if (newContentsModel != null)
			{
				hookUpNavigation(contentProvider);
			}
		}
	}

	@Override
    public void createPartControl(Composite parentControl)
	{
		// The wrapper composite holds the viewer control and, when multi-page view is supported,
		// the continuous scroll bar.
		final Composite comp = new Composite(parentControl, SWT.NONE);
		comp.setLayout(new HorizontalFillLayout(0,0));
		super.createPartControl(comp);
		final FigureCanvas figureCanvas = (FigureCanvas) getGraphicalViewer().getControl();
		if (isMultiPageViewSupported())
		{
			scrollBarComposite = new ContinuousScrollBarComposite(comp, figureCanvas);
		}
	}

	public void disableContinuousScrolling(String message)
	{
		// Without a continuous scroll bar there is nothing to disable.
		if (scrollBarComposite == null)
		{
			return;
		}

		ViewingMode.setMultiPageViewEnabled(false, getGraphicalViewer());
		scrollBarComposite.setScrollbarEnabled(false);
		message += "\n\n" + ReportViewLibResources.Page_Size_Message_Use_Buttons;
		PrimaryModalMessageDialog.openInformation(getSite()
			.getShell(), ReportViewLibResources.Page_Size_Message_Title, message);
		// Forcing navigation matters because switching off multi-page mode changes the content
		// provider even if the contents are kept.
		updatePageContents(true); // reset MPV
	}

	NavigationManager getNavigationManager()
	{
		return navigationManager;
	}

	private void unhookNavigation()
	{
		if (navigationManager != null)
		{
			navigationManager.dispose();
		}
		navigationManager = null;
	}

	private void hookUpNavigation(IViewContentProvider contentProvider)
	{
		// The provider may return null, leaving the view without navigation.
		navigationManager = contentProvider.createNavigation(this);
		if (navigationManager != null)
		{
			navigationManager.setDocument(getDocument());
		}
	}

	protected ContinuousScrollBar getContinuousScrollBar()
	{
		// Returns null when the bar was never created or has been disabled.
		return (scrollBarComposite != null && scrollBarComposite.isScrollbarEnabled()) ? scrollBarComposite
			.getScrollbar() : null;
	}


	protected void notifyNewContents(Object newContents)
	{
		// nothing by default
	}

	public GraphicalEditorSelectionProviderAdaptor getSelectionProvider()
	{
		return selectionProvider;
	}


	public void setSelectionProvider(GraphicalEditorSelectionProviderAdaptor provider)
	{
		final GraphicalViewer viewer = getGraphicalViewer();
		// The old provider's listeners are handed to the new one, so listeners registered through
		// the site keep receiving selections across the swap; passing null only detaches.
		if (selectionProvider != null)
		{
			selectionProvider.removeSelectionChangedListener(groupPathSelection);
			getSite().setSelectionProvider(null);
			viewer.removeSelectionChangedListener(selectionProvider);
			if (provider != null)
			{
				provider.setSelectionListeners(selectionProvider.getSelectionListeners());
			}
		}
		selectionProvider = provider;
		if (selectionProvider != null)
		{
			selectionProvider.addSelectionChangedListener(groupPathSelection);
			getSite().setSelectionProvider(selectionProvider);
			viewer.addSelectionChangedListener(selectionProvider);
		}
	}

	protected void configureGraphicalViewer()
	{
		super.configureGraphicalViewer();
		final GraphicalViewer viewer = getGraphicalViewer();

		// The root edit part must be set before the tooltip font is taken from its figure and
		// before the zoom update manager is created.
		final ReportViewerRootEditPart part = createRootEditPart();
		rootEditPart = part;
		viewer.setRootEditPart(part);
		TooltipFactory.setDefaultFont(getRootFont());
		viewer.setEditPartFactory(createEditPartFactory());

		ViewingMode.setMultiPageViewEnabled(isMultiPageViewSupported(), viewer);

		viewer.addPropertyChangeListener(preferenceListener);

		final KeyHandler keyHandler = createKeyHandler();
		viewer.setKeyHandler(keyHandler);

		zoomUpdateManager = new ZoomUpdateManager(this);
	}

	protected void initializeGraphicalViewer()
	{
		super.initializeGraphicalViewer();
		// Contents are built before a selection provider exists, and the provider is installed
		// right after.
		updatePageContents(false);
		final GraphicalViewer viewer = getGraphicalViewer();

		setSelectionProvider(new GraphicalEditorSelectionProvider(viewer));

		DropHandlerExtensionManager.getInstance().registerDropTarget(
			new DropTargetListenerManagerAdapter(viewer));
		final ReportViewerTransferAdapter transferAdapter = (ReportViewerTransferAdapter) getAdapter(IOutputTransferAdapter.class);
		// One drag source listener is added for each output transfer the adapter supports.
		for (Transfer xfer : transferAdapter.getSupportedOutputTransfers())
		{
			viewer.addDragSourceListener(createDragListener(viewer, xfer, transferAdapter));
		}
		final MenuManager provider = createContextMenuProvider();
		viewer.setContextMenu(provider);
	}

	protected TransferDragSourceListener createDragListener(GraphicalViewer viewer, Transfer xfer,
		IOutputTransferAdapter<IElement> xferAdapter)
	{
		return new EditPartViewerDragListener(viewer, xfer, xferAdapter);
	}

	/**
	 * @return a suitable base editpart for the preview.
	 */
	protected ReportViewerRootEditPart createRootEditPart()
	{
		return new ReportViewerRootEditPart();
	}

	/**
	 * Provides viewer instances. Embodies the factory pattern.
	 *
	 * @return An <code>EditPartFactory</code>.
	 */
	protected abstract EditPartFactory createEditPartFactory();

	/**
	 * @return the appropriate key event handler.
	 */
	protected KeyHandler createKeyHandler()
	{
		// The default handler delegates unhandled keys to the shared common handler.
		return new LayoutPageKeyHandler(getGraphicalViewer()).setParent(getCommonKeyHandler());
	}

	protected KeyHandler getCommonKeyHandler()
	{
		// Created lazily once per view and reused as the parent of every key handler built through
		// getCommonKeyHandler.
		if (sharedKeyHandler == null)
		{
			sharedKeyHandler = new KeyHandler();
		}
		return sharedKeyHandler;
	}

	public Font getRootFont()
	{
		// Valid only after configureGraphicalViewer has set the root edit part.
		return rootEditPart.getFigure().getFont();
	}

	private DocumentZoomManager getZoomManager()
	{
		// Null before the viewer is configured and after dispose.
		if (rootEditPart == null)
		{
			return null;
		}
		return (DocumentZoomManager) rootEditPart.getZoomManager();
	}

	/**
	 * Create a scroll-wheel handling viewer.
	 */
	 @Override
    protected void createGraphicalViewer(Composite parentComposite)
	{
		final GraphicalViewer viewer = new NiceScrollingGraphicalViewer();
		final Control control = viewer.createControl(parentComposite);

		final IWorkbenchHelpSystem helpSystem = Utilities.getHelpSystem();
		final String helpContextId = getHelpContextId();
		// The help context is attached only when both the help system and an id are available.
		if (helpSystem != null && helpContextId != null)
		{
			helpSystem.setHelp(control, helpContextId);
		}
		// The viewer must be registered before configure, hook and initialize run, since each
		// reads it through getGraphicalViewer.
		setGraphicalViewer(viewer);
		configureGraphicalViewer();
		hookGraphicalViewer();
		initializeGraphicalViewer();
	}

	/**
	 * @return null if no help id available.
	 */
	protected String getHelpContextId()
	{
		return null;
	}

	@Override
    public NiceScrollingGraphicalViewer getGraphicalViewer()
	{
		return (NiceScrollingGraphicalViewer) super.getGraphicalViewer();
	}


	public GraphicalEditPart findEditPart(IElement element)
	{
		if (element == null)
		{
			return null;
		}
		// The edit part registry is keyed by model object, so a design element finds its edit part
		// directly.
		return (GraphicalEditPart) getGraphicalViewer().getEditPartRegistry().get(element);
	}

	public ITextElement findFormattedTextElement(ITextElement designElement, IElement parentSection)
	{
		// This is a linear scan over all registry keys, returning the first formatted text element
		// whose parent section and design element both match, or null.
		final Iterator itr = getGraphicalViewer().getEditPartRegistry().keySet().iterator();
		while (itr.hasNext())
		{
			final Object plainFormattedDocumentObject = itr.next();
			if (plainFormattedDocumentObject instanceof FormattedTextElement)
			{
				// need to check parent section because multiple EditPart'ish objects
				// may 'own' the same element (e.g. sections and 'wrapper' sections).
				final IElement currentSection = ((FormattedTextElement) plainFormattedDocumentObject)
					.getParent();
				if (currentSection.equals(parentSection)
					&& ((FormattedTextElement) plainFormattedDocumentObject)
						.getDesignElement().equals(designElement))
				{
					return (ITextElement) plainFormattedDocumentObject;
				}
			}
		}
		return null;
	}

	/**
	 * @param adapter a class that extends IAdaptable.
	 * @return an object for that type, or null if no such exists.
	 */
	@Override
    public Object getAdapter(Class adapter)
	{
		// No property sheet page is offered for this view.
		if ("org.eclipse.ui.views.properties.IPropertySheetPage".equals(adapter.getName()))
		{
			return null;
		}
		if (ZoomManager.class.equals(adapter))
		{
			return getZoomManager();
		}
		if (ISelectionProvider.class.equals(adapter))
		{
			return getSelectionProvider();
		}
		if (IOutputTransferAdapter.class.equals(adapter))
		{
			// A new transfer adapter is returned on each request.
			return new ReportViewerTransferAdapter();
		}

		if (GroupPathSelectionProvider.class.equals(adapter))
		{
			return groupPathSelection;
		}

		if (ZoomUpdateManager.class.equals(adapter))
		{
			return zoomUpdateManager;
		}

		return super.getAdapter(adapter);
	}

	/**
	 * @return a specialized context menu provider
	 */
	protected abstract MenuManager createContextMenuProvider();


	/**
	 * Saving is not supported by a preview page; the save methods only assert, and isDirty always
	 * reports false.
	 */
	@Override
    public void doSave(IProgressMonitor monitor)
	{
		assert (false);
	}

	@Override
    public void doSaveAs()
	{
		assert (false);
	}

	@Override
    public boolean isDirty()
	{
		return false;
	}

	@Override
    public boolean isSaveAsAllowed()
	{
		assert (false);
		return false;
	}


	public void selectAndReveal(IElement element)
	{
		GraphicalEditPart part = findEditPart(element);
		if (part != null)
		{
			getNavigationManager().selectAndReveal(part);
		}
	}


	public boolean canSelectOnAdd(List<IElement> elements)
	{
		// no distinction between containers and content
		return true;
	}

	/**
	 * Keeps this page's input in step with the parent editor whenever the editor's input changes.
	 */
	private final IPropertyListener propertyChangeListener = new IPropertyListener()
	{
		public void propertyChanged(Object source, int propId)
		{
			if (propId == IEditorPart.PROP_INPUT)
			{
				setInput(parent.getEditorInput());
			}
		}
	};

	/**
	 * Forwards viewer selection changes to the group path logic with the parent editor as the
	 * source.
	 */
	private class ViewerGroupSelectionProvider
		extends GroupPathSelectionProvider implements ISelectionChangedListener {

		public void selectionChanged(SelectionChangedEvent event) {
			selectionChanged(AbstractReportView.this.getParent(), event.getSelection());
		}
	}
}
