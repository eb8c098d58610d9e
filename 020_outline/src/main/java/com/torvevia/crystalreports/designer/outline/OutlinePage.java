/*
 * Shows the active report editor's document as a filterable tree and keeps that tree tied to the
 * editor. createControl runs the whole setup in order: it builds the tree, attaches editor and
 * document listeners, publishes the viewer as the site's selection provider, installs undo/redo
 * handlers and the context menu, and finally wires drag and drop. Editor page changes swap the
 * content provider, document changes swap the tree input, and editor selections are mirrored into
 * the tree. Handlers such as rename, filter and expand-all reach the tree through getAdapter, and
 * dispose detaches everything that createControl attached.
 */
package com.torvevia.crystalreports.designer.outline;

import com.torvevia.crystalreports.designer.CrystalReportsDefaultContextMenu;
import com.torvevia.crystalreports.designer.actions.EditorContributionItemFactories;
import com.torvevia.crystalreports.designer.actions.InvokeRenameHandler;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.statusline.StatusLineEditorInfo;
import com.torvevia.crystalreports.designer.uibase.DropHandlerExtensionManager;
import com.torvevia.crystalreports.designer.uibase.DropTargetListenerManagerAdapter;
import com.torvevia.crystalreports.designer.uibase.ElementLabelProvider;
import com.torvevia.crystalreports.designer.uibase.ElementPatternFilter;
import com.torvevia.crystalreports.designer.uibase.ReportDocumentChangeListener;
import com.torvevia.crystalreports.designer.uibase.ReportSelectionService;
import com.torvevia.crystalreports.designer.uibase.actions.InvokeFilterHandler;
import com.torvevia.crystalreports.designer.uibase.dnd.TreeViewerDropListener;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.statusline.IStatusLineProvider;
import com.torvevia.crystalreports.designer.uibase.transfer.IInputTransferAdapter;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.actions.CommandContributionItemFactory;
import com.torvevia.crystalreports.rcputilities.actions.CommandDelegateAction;
import com.torvevia.crystalreports.rcputilities.swt.CrystalFilteredTree;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IPageChangeProvider;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.util.DelegatingDragAdapter;
import org.eclipse.jface.util.DelegatingDropAdapter;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * This Page will be shown in the view.
 */
public class OutlinePage extends Page implements IContentOutlinePage, IAdaptable, ReportDocumentChangeListener
{
	/**
	 * Typed as the SDK interface but cast to CrystalReportsEditor and IPageChangeProvider wherever
	 * document or page listeners are added or removed.
	 */
	private final ICrystalReportsEditor editor;
	/**
	 * The document whose property events refresh the tree; it changes only through setDocument,
	 * which moves the listener from the old document to the new one.
	 */
	private ReportDocument reportDocument;
	private MenuManager contextMenu;
	/**
	 * Created lazily in initDragAndDrop and reused by dispose to unregister the drop target.
	 */
	private DelegatingDropAdapter dropAdapter = null;
	/**
	 * Stays null until createControl runs, so getTreeViewer and the action delegates yield null
	 * before then.
	 */
	private CrystalFilteredTree filteredTree;
	// Keep the Action Handler that we need to dispose
	private Collection<IAction> actionList = new ArrayList<IAction>();

	/**
	 * Create the Outline Page.
	 * @param part to use as the model for us.
	 */
	OutlinePage(ICrystalReportsEditor part)
	{
		// initListeners and dispose cast the editor to CrystalReportsEditor, so any other editor
		// type would fail there.
		assert part instanceof CrystalReportsEditor;
		this.editor = part;
	}

	/**
	 * Define the actions for the outline.
	 */
	private void createActions()
	{
		// One menu manager serves both the tree's pop-up menu and both context menu registrations
		// below.
		MenuManager prov = new CrystalReportsDefaultContextMenu();
		IActionBars bars = getSite().getActionBars();

		// Only undo and redo are forwarded to the workbench's global handlers while this page is
		// active.
		CommandContributionItemFactory[] factories = new CommandContributionItemFactory[] {
				EditorContributionItemFactories.getUndo(), EditorContributionItemFactories.getRedo() };

		for (CommandContributionItemFactory factory : factories) {
			// Each created action is kept in actionList so that dispose can release the command
			// delegates later.
			IAction action = factory.createDelegateAction(getSite().getWorkbenchWindow());
			actionList.add(action);
			bars.setGlobalActionHandler(factory.getId(), action);

		}
		// Needed so the global handlers set in the loop take effect immediately.
		bars.updateActionBars();

		setContextMenu(prov);
		// The same menu is registered under its own id and again under the outline page id, so
		// contributions made to either id show up in this tree.
		getSite().registerContextMenu(prov.getId(), prov, getTreeViewer());
		getSite().registerContextMenu("com.torvevia.crystalreports.designer.outlinepage.contextmenu", prov,
				getTreeViewer());
	}

	/** 
	 * @see org.eclipse.ui.part.IPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite container)
	{
		// SWT.MULTI allows selecting several elements; the filter field starts hidden and is shown
		// through the filter action delegate.
		filteredTree = new CrystalFilteredTree(container, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL, new ElementPatternFilter());
		filteredTree.hideFilter();

		IWorkbenchHelpSystem helpSystem = Utilities.getHelpSystem();
		if (helpSystem != null) {
			// The help context is attached to the filtered tree composite returned by getControl.
			helpSystem.setHelp(getControl(), "com.torvevia.crystalreports.designer.uibase.outline_page");
		}

		getTreeViewer().setLabelProvider(ElementLabelProvider.getInstance());
		// Must run after the label provider is set and before initDragAndDrop, because it sets
		// reportDocument, which getAdapter hands to the transfer adapter.
		initListeners();

		// Publishing the viewer lets other views see selections made in the outline.
		getSite().setSelectionProvider(getTreeViewer());
		getSite().getPage().addSelectionListener(selectionChangeListener);
		createActions();

		initDragAndDrop();
	}

	/**
	 * Initializes the listeners and the tree content.
	 */
	private void initListeners() {
		// Adding the page listener before the first updateContentProvider call means no later page
		// switch can be missed.
		editor.addPageChangedListener(pageChangedListener);
		updateContentProvider();

		CrystalReportsEditor crEditor = (CrystalReportsEditor) editor;
		crEditor.addDocumentChangedListener(this);
		// Setting the document after the content provider is installed makes the first setInput
		// expand through the auto-expand level.
		setDocument(crEditor.getCurrentDocument());
	}

	/** 
	 * @see org.eclipse.ui.part.IPage#getControl()
	 */
	public Control getControl() {
		// Returns the filtered tree composite (filter field plus tree), not the inner Tree widget.
		return filteredTree;
	}

	private void setContextMenu(MenuManager manager) {
		// Disposing the previous manager keeps a repeated call from leaving an orphaned menu
		// behind.
		if (contextMenu != null) {
			contextMenu.dispose();
		}
		contextMenu = manager;
		assert getTreeViewer() != null;
		Tree tree = getTreeViewer().getTree();
		// The menu is only attached while the tree widget exists; otherwise the manager is stored
		// without a menu.
		if ((tree != null) && !tree.isDisposed()) {
			tree.setMenu(contextMenu.createContextMenu(tree));
		}
	}

	/**
	 * register drag and drop support on the tree.
	 */
	protected void initDragAndDrop() {
		// Drags from the tree and drops onto it both allow copy, move and link.
		int ops = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK;

		// getAdapter builds a fresh adapter that holds whatever document is current at this
		// moment.
		OutlinePageTransferAdapter adapter = (OutlinePageTransferAdapter) getAdapter(IInputTransferAdapter.class);

		DelegatingDragAdapter dragAdapter = new DelegatingDragAdapter();
		// The drag adapter has no listeners added here, so the transfer types it passes are
		// whatever an empty DelegatingDragAdapter reports.
		getTreeViewer().addDragSupport(ops, dragAdapter.getTransfers(), dragAdapter);
		if (null == dropAdapter) {
			dropAdapter = new DelegatingDropAdapter();
		}
		// Adds one drop listener per supported transfer; with the single element transfer this
		// adds exactly one.
		for (Transfer xfer : adapter.getSupportedInputTransfers()) {
			dropAdapter.addDropTargetListener(new TreeViewerDropListener(getTreeViewer(), xfer, adapter));
		}
		// The drop adapter is also registered with the extension manager so other drop handlers
		// can be attached to it.
		DropHandlerExtensionManager.getInstance().registerDropTarget(new DropTargetListenerManagerAdapter(dropAdapter));
		getTreeViewer().addDropSupport(ops, dropAdapter.getTransfers(), dropAdapter);
	}

	/** 
	 *@see org.eclipse.ui.part.IPage#dispose()
	 */
	@Override
	public void dispose() {
		// Remove the listeners
		((CrystalReportsEditor) editor).removeDocumentChangedListener(this);
		((IPageChangeProvider) editor).removePageChangedListener(pageChangedListener);
		// Listeners are removed before the document is cleared so that none of them fires against
		// a page that is being torn down.
		getSite().getPage().removeSelectionListener(selectionChangeListener);

		// unset
		this.setDocument(null);

		// The rename delegate is disposed explicitly; the filter and expand-all delegates have no
		// dispose step here.
		renameActionDelegate.dispose();

		// remove the Drop Targets
		DropHandlerExtensionManager.getInstance().unRegisterDropTarget(new DropTargetListenerManagerAdapter(dropAdapter));

		// remove the Menu items
		for (IAction action : actionList) {
			// only delete the CommandDelegateAction
			if (action instanceof CommandDelegateAction) {
				((CommandDelegateAction) action).dispose();
			}
		}
		// Clearing the list keeps a second dispose call from disposing the same actions again.
		actionList.clear();

		// Called last, because the steps above still need the site and the tree viewer.
		super.dispose();
	}

	/**
	 * Updates which content provider {@link #getTreeViewer()} uses.
	 */
	private void updateContentProvider() {
		assert getTreeViewer() != null;
		// An editor page that offers no content provider gets the empty provider, so the viewer
		// always has one.
		IContentProvider adapter = editor.getAdapter(IContentProvider.class);
		if (adapter == null) {
			adapter = EmptyTreeProvider.getInstance();
		}
		// Returning early when the provider has not changed keeps a page switch from resetting the
		// user's expansion state.
		if (getTreeViewer().getContentProvider() == adapter) {
			return;
		}
		getTreeViewer().setContentProvider(adapter); // does the refresh

		// Expand to the level of the section elements (Detail/GroupHeader/...)
		getTreeViewer().expandToLevel(2);
		// The auto-expand level makes later inputs from setDocument open to the same section
		// depth.
		getTreeViewer().setAutoExpandLevel(2);
	}

	/**
	 * Listen for editor page changes - if the page changes, we use the editor's current content
	 * provider.
	 */
	private final IPageChangedListener pageChangedListener = new IPageChangedListener() {
		// Only the content provider changes here; the input document stays as it is.
		public void pageChanged(PageChangedEvent e) {
			updateContentProvider();
		}
	};

	/**
	 * Selection change listener that keeps TreeViewer selection in sync with the selection in the
	 * current editor.
	 */
	private final ISelectionListener selectionChangeListener = new ISelectionListener() {
		public void selectionChanged(IWorkbenchPart part, ISelection selection) {
			// Only selections from the owning editor are mirrored, which also stops the outline
			// from echoing its own selection back.
			if (part == editor) {
				setSelection(selection);
			}
		}
	};

	/**
	 * Property change listener that refreshes the tree.
	 */
	private final PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent event) {
			// Only events named "property" trigger a full refresh; any other property name is
			// ignored.
			if ("property".equals(event.getPropertyName())) {
				assert getTreeViewer() != null;
				getTreeViewer().refresh();
			}
		}
	};

	/**
	 * Sets the <code>ReportDocument</code> to use as the tree model.
	 * @param newDocument the ReportDocument to use.
	 */
	public void setDocument(final ReportDocument newDocument) {
		// Setting the same document again is a no-op, so the listener is never added twice.
		if (reportDocument == newDocument) {
			return;
		}

		if (null != reportDocument) {
			reportDocument.removePropertyChangeListener(propertyChangeListener);
		}

		this.reportDocument = newDocument;

		// The viewer is only updated while the tree widget exists and is not disposed; the stored
		// document and its listener are updated either way.
		if (filteredTree != null && !filteredTree.isDisposed() && getTreeViewer() != null) {
			getTreeViewer().setInput(newDocument);
		}

		if (null != reportDocument) {
			newDocument.addPropertyChangeListener(propertyChangeListener);
		}
	}

	/**
	 * Get an instance of the selected kind.
	 * @param adapter the class to get an instance for.
	 * @return a working instance for the class type we found.
	 */
	@SuppressWarnings("unchecked")
	public Object getAdapter(Class adapter) {
		// Returns null for any class that is not listed below.
		Object selectionProvider = null;
		if (adapter == ISelectionProvider.class) {
			selectionProvider = getTreeViewer();
		} else if (adapter == ReportSelectionService.class || adapter == IStatusLineProvider.class) {
			// Selection service and status line requests are answered by the editor, not by the
			// page.
			selectionProvider = editor.getAdapter(adapter);
		} else if (adapter == IActionBars.class) {
			selectionProvider = getSite().getActionBars();
		} else if (adapter == Shell.class) {
			selectionProvider = getSite().getShell();
		} else if (adapter == ReportDocument.class) {
			selectionProvider = reportDocument;
		} else if (adapter == IWorkbenchPage.class) {
			selectionProvider = getSite().getPage();
		} else if (StatusLineEditorInfo.class.equals(adapter)) {
			// Each call builds a new status line info over the tree viewer.
			selectionProvider = new StatusLineEditorInfo(getTreeViewer(), true);
		} else if (IInputTransferAdapter.class.equals(adapter)) {
			// Each call builds a new transfer adapter bound to the current document.
			selectionProvider = new OutlinePageTransferAdapter(reportDocument);
		} else if (InvokeRenameHandler.RenameActionDelegate.class.equals(adapter)) {
			// The three action delegates are fixed fields, so handlers always receive the same
			// instance for this page.
			selectionProvider = renameActionDelegate;
		} else if (InvokeFilterHandler.FilterActionDelegate.class.equals(adapter)) {
			selectionProvider = filterActionDelegate;
		} else if (ExpandAllHandler.ExpandAllActionDelegate.class.equals(adapter)) {
			selectionProvider = expandAllActionDelegate;
		}
		return selectionProvider;
	}

	/**
	 * @return the control we use for the tree view.
	 */
	private TreeViewer getTreeViewer() {
		// Null until createControl has built the filtered tree.
		if (filteredTree == null) {
			return null;
		}

		return filteredTree.getViewer();
	}

	/**
	 * @see org.eclipse.ui.part.IPage#setFocus()
	 */
	public void setFocus() {
		assert getTreeViewer() != null;
		getTreeViewer().getControl().setFocus();
	}

	/**
	 * @see org.eclipse.ui.views.contentoutline.IContentOutlinePage#addSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
	 */
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		assert getTreeViewer() != null;
		getTreeViewer().addSelectionChangedListener(listener);
	}

	/**
	 * @see org.eclipse.ui.views.contentoutline.IContentOutlinePage#getSelection()
	 */
	public ISelection getSelection() {
		assert getTreeViewer() != null;
		return getTreeViewer().getSelection();
	}

	/**
	 * @see org.eclipse.ui.views.contentoutline.IContentOutlinePage#removeSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
	 */
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		assert getTreeViewer() != null;
		getTreeViewer().removeSelectionChangedListener(listener);
	}

	/**
	 * @see org.eclipse.ui.views.contentoutline.IContentOutlinePage#setSelection(org.eclipse.jface.viewers.ISelection)
	 */
	public void setSelection(ISelection selection) {
		assert getTreeViewer() != null;
		getTreeViewer().setSelection(selection);
	}

	/**
	 * Create an ActionDelegate for Rename.
	 */
	private final InvokeRenameHandler.RenameActionDelegate renameActionDelegate = new InvokeRenameHandler.RenameActionDelegate() {
		/**
		 * @see com.torvevia.crystalreports.designer.actions.InvokeRenameHandler
		 * .RenameActionDelegate#getStatusLineProvider()
		 */
		@Override
		protected IStatusLineProvider getStatusLineProvider() {
			// Routed through getAdapter, so the status line provider comes from the editor.
			return (IStatusLineProvider) OutlinePage.this.getAdapter(IStatusLineProvider.class);
		}

		/**
		 * @see com.torvevia.crystalreports.designer.actions.InvokeRenameHandler
		 * .RenameActionDelegate#getTreeViewer()
		 */
		@Override
		protected TreeViewer getTreeViewer() {
			// Resolved on each call, so the delegate sees the viewer once createControl has run.
			return OutlinePage.this.getTreeViewer();
		}
	};

	/**
	 * Create an ActionDelegate for Filtering.
	 */
	private final InvokeFilterHandler.FilterActionDelegate filterActionDelegate = new InvokeFilterHandler.FilterActionDelegate() {
		/**
		 * @see com.torvevia.crystalreports.designer.uibase.actions.InvokeFilterHandler
		 * .FilterActionDelegate#getFilteredTree()
		 */
		@Override
		public CrystalFilteredTree getFilteredTree() {
			// Returns the live field, which is null before createControl.
			return filteredTree;
		}
	};

	/**
	 * Create an ActionDelegate for Expanding All.
	 */
	private final ExpandAllHandler.ExpandAllActionDelegate expandAllActionDelegate = new ExpandAllHandler.ExpandAllActionDelegate() {
		/**
		 * @see com.torvevia.crystalreports.designer.outline.ExpandAllHandler.ExpandAllActionDelegate
		 * #getTreeViewer()
		 */
		@Override
		public TreeViewer getTreeViewer() {
			// The expand-all handler gets the outline's viewer through this delegate.
			return OutlinePage.this.getTreeViewer();
		}
	};
}
