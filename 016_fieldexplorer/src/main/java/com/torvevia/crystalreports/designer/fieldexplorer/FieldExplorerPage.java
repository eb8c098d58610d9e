/*
 * Builds the Field Explorer page for one report editor: a filterable tree of the report's
 * elements, a thin separator and a link bar below it, undo/redo handlers, a context menu, and drag
 * and drop. createControl must run first; it wires the tree, then loads the editor's current
 * document, then builds the menus, then drag and drop, which needs the document-bound transfer
 * adapter. The page registers with the editor as a document-change listener, and setDocument moves
 * the selection reconciler's listeners to each new document. dispose undoes this wiring, and
 * getAdapter exposes the tree, document, transfer adapter and action delegates to other
 * components.
 */
package com.torvevia.crystalreports.designer.fieldexplorer;

import com.torvevia.crystalreports.designer.CrystalReportsDefaultContextMenu;
import com.torvevia.crystalreports.designer.actions.EditorContributionItemFactories;
import com.torvevia.crystalreports.designer.actions.InvokeRenameHandler;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.statusline.ProgramFeedback;
import com.torvevia.crystalreports.designer.statusline.StatusLineEditorInfo;
import com.torvevia.crystalreports.designer.uibase.DropHandlerExtensionManager;
import com.torvevia.crystalreports.designer.uibase.DropTargetListenerManagerAdapter;
import com.torvevia.crystalreports.designer.uibase.ElementPatternFilter;
import com.torvevia.crystalreports.designer.uibase.ReportDocumentChangeListener;
import com.torvevia.crystalreports.designer.uibase.UIBasePlugin;
import com.torvevia.crystalreports.designer.uibase.actions.InvokeFilterHandler;
import com.torvevia.crystalreports.designer.uibase.dnd.TreeViewerDragListener;
import com.torvevia.crystalreports.designer.uibase.dnd.TreeViewerDropListener;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.statusline.IStatusLineProvider;
import com.torvevia.crystalreports.designer.uibase.transfer.IInputTransferAdapter;
import com.torvevia.crystalreports.designer.uibase.transfer.IOutputTransferAdapter;
import com.torvevia.crystalreports.rcputilities.actions.CommandContributionItemFactory;
import com.torvevia.crystalreports.rcputilities.actions.CommandDelegateAction;
import com.torvevia.crystalreports.rcputilities.jface.LinkBarManager;
import com.torvevia.crystalreports.rcputilities.swt.CrystalFilteredTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.DelegatingDragAdapter;
import org.eclipse.jface.util.DelegatingDropAdapter;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.part.Page;

/**
 * The Field Explorer is a view into a report. It presents the data,
 * parameter, running total, and formula elements in a tree.
 * 
 */
public class FieldExplorerPage extends Page implements IAdaptable, ReportDocumentChangeListener {

	/**
	 * Its CrystalReportsEditor form supplies the current document and the document-change
	 * registration.
	 */
	private final ICrystalReportsEditor crEditor;
	/**
	 * Root control returned by getControl; null until createControl runs.
	 */
	private Composite composite;

	/**
	 * Holds the tree viewer; null before createControl, so getTreeViewer and every answer built on
	 * it is null until then.
	 */
	private CrystalFilteredTree filteredTree;
	
	/**
	 * Built lazily by getTransferAdapter and shared by both transfer adapter types; dispose clears
	 * it.
	 */
	private FieldExplorerTransferAdapter transferAdapter;

	private ReportDocument document;
	/**
	 * One comparator instance, installed on the tree and also returned by getSorter.
	 */
	private final FieldExplorerSorter sorter = new FieldExplorerSorter();

	/**
	 * Listens to the current document's element additions and validations; setDocument moves these
	 * registrations when the document changes.
	 */
	private FieldExplorerSelectionReconciler selectionSync = new FieldExplorerSelectionReconciler(this);

	/**
	 * Undo and redo delegate actions, kept so dispose can release them.
	 */
	private Collection<IAction> actionList = new ArrayList<IAction>();

	/**
	 * One drop listener per input transfer, kept so dispose can remove them from dropAdapter.
	 */
	private List<TreeViewerDropListener> dropListeners = new ArrayList<TreeViewerDropListener>();

	private List<TreeViewerDragListener> dragListeners = new ArrayList<TreeViewerDragListener>();

	/**
	 * Created in initDragAndDrop and set back to null in dispose after its listeners are removed.
	 */
	private DelegatingDropAdapter dropAdapter = null;

	private DelegatingDragAdapter dragAdapter = null;

	/**
	 * setContextMenu disposes any previous menu before replacing it.
	 */
	private MenuManager contextMenu;

	/**
	 * Kept so dispose can remove the same listener instance from the viewer.
	 */
	private ElementTreeOpenListener openListener = null;

	public FieldExplorerPage(ICrystalReportsEditor crEditor) {
		this.crEditor = crEditor;
		// The assertion checks only when Java assertions are enabled.
		assert (this.crEditor != null);
	}

	public FieldExplorerSorter getSorter() {
		return sorter;
	}

	public TreeViewer getTreeViewer() {
		if (null == filteredTree) {
			return null;
		}

		return filteredTree.getViewer();
	}

	/**
	 * The adapter is bound to the document current at its first request; later setDocument calls
	 * leave it as is, and only dispose clears it so a new one can be built.
	 */
	private FieldExplorerTransferAdapter getTransferAdapter() {
		if (transferAdapter == null) {
			transferAdapter = new FieldExplorerTransferAdapter(getDocument());
		}

		return transferAdapter;
	}

	/**
	 * @see Page#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		
		// This composite is the overall container.
		GridLayout layout = new GridLayout(2, false);
		// Two-column grid with no margins or spacing, so the tree and the bars below it sit flush.
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		composite.setLayout(layout);

		// MULTI lets several elements be selected at once.
		filteredTree = new CrystalFilteredTree(composite, SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI, new ElementPatternFilter());
		// The filter box starts hidden; filterActionDelegate exposes this tree to the filter
		// handler.
		filteredTree.hideFilter();
		
		// Order matters: initTree needs the filtered tree, initInput sets the input after the
		// content provider exists, createActions needs the tree for its menu, and initDragAndDrop
		// needs the document that initInput loaded for the transfer adapter.
		initTree();
		initInput();
		createLinkBar();
		createActions();
		initDragAndDrop();
	}

	private void initTree() {
		final TreeViewer treeViewer = getTreeViewer();
		
		// The drag source is created on the composite, not the tree, so DragDetect events from the
		// tree are re-sent to the composite to start drags begun in the tree.
		Listener swtListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.DragDetect)
					composite.notifyListeners(SWT.DragDetect, event);
				// When the tree control is disposed, the listener removes itself from both event
				// types.
				if (event.type == SWT.Dispose) {
					if (null != treeViewer.getControl()) {
						treeViewer.getControl().removeListener(SWT.DragDetect, this);
						treeViewer.getControl().removeListener(SWT.Dispose, this);
					}
				}
			}
		};

		treeViewer.getControl().addListener(SWT.DragDetect, swtListener);
		treeViewer.getControl().addListener(SWT.Dispose, swtListener);

		treeViewer.addOpenListener(openListener = new ElementTreeOpenListener());

		treeViewer.setComparator(sorter);

		// Wraps the field label provider so workbench decorators can add to its icons and text.
		treeViewer.setLabelProvider(new DecoratingLabelProvider(new FieldExplorerLabelProvider(), UIBasePlugin.getDefault()
				.getWorkbench().getDecoratorManager()));

		treeViewer.setContentProvider(new FieldExplorerContentProvider());

		// Constructed with the viewer and not stored here.
		new FieldExplorerTooltipProvider(treeViewer);

		// Makes tree selections the workbench selection for this page's site.
		getSite().setSelectionProvider(treeViewer);

		// The status line provider comes from the editor through getAdapter; when it offers
		// ProgramFeedback, that feedback follows tree selection changes, and dispose repeats this
		// lookup to remove it.
		IStatusLineProvider statusLineProvider = (IStatusLineProvider) this
				.getAdapter(IStatusLineProvider.class);
		if (statusLineProvider != null) {
			ProgramFeedback feedback = getProgramFeedback(statusLineProvider);
			if (feedback != null) {
				treeViewer.addSelectionChangedListener(feedback);
			}
		}
	}

	private static ProgramFeedback getProgramFeedback(IStatusLineProvider statusLineProvider) {
		return statusLineProvider.getAdapter(ProgramFeedback.class);
	}

	/**
	 * Registers for document changes before loading the current document; because the tree already
	 * exists, setDocument also sets the viewer input.
	 */
	private void initInput() {
		((CrystalReportsEditor) crEditor).addDocumentChangedListener(this);

		setDocument(((CrystalReportsEditor) crEditor).getCurrentDocument());
	}

	private void createLinkBar() {
		// create a sash which won't receive focus
		Composite fixedSash = new Composite(composite, SWT.NONE);
		fixedSash.setBackground(ColorConstants.button);
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = SWT.FILL;
		gd.heightHint = 2;
		fixedSash.setLayoutData(gd);

		// The link bar is built from an empty action list.
		List<IAction> actions = new ArrayList<IAction>();
		LinkBarManager linkBarManager = new LinkBarManager(actions);
		Composite bar = linkBarManager.createControl(composite);
		gd = new GridData();
		gd.horizontalSpan = 2;
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = SWT.FILL;
		bar.setLayoutData(gd);

	}

	private void initDragAndDrop() {

		// Attached to the composite; the DragDetect forwarding in initTree lets drags started in
		// the tree reach it.
		DragSource dragSource = new DragSource(composite, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK);

		if (null == dragAdapter) {
			dragAdapter = new DelegatingDragAdapter();

		}

		// The cast expects the FieldExplorerTransferAdapter that getTransferAdapter creates on
		// first use with the current document.
		FieldExplorerTransferAdapter adapter = (FieldExplorerTransferAdapter) this
				.getAdapter(IOutputTransferAdapter.class);

		// One drag listener per output transfer; the drag source then accepts the transfers of all
		// listeners gathered by the delegating adapter.
		for ( Transfer xfer: adapter.getSupportedOutputTransfers()) {
			TreeViewerDragListener listener = new TreeViewerDragListener(getTreeViewer(),xfer,adapter);			
			dragListeners.add(listener);
			dragAdapter.addDragSourceListener(listener);
		}

		dragSource.addDragListener(dragAdapter);
		dragSource.setTransfer(dragAdapter.getTransfers());

		if (null == dropAdapter) {
			dropAdapter = new org.eclipse.jface.util.DelegatingDropAdapter();
		}

		for (Transfer xfer : adapter.getSupportedInputTransfers()) {
			TreeViewerDropListener listener = new TreeViewerDropListener(getTreeViewer(), xfer,adapter);			
			dropListeners.add(listener);
			dropAdapter.addDropTargetListener(listener);
		}
		
		//add to the global drop handler
		DropHandlerExtensionManager.getInstance().registerDropTarget(new DropTargetListenerManagerAdapter(dropAdapter));

		// The tree accepts copy, move and link drops for any transfer the drop listeners handle.
		this.getTreeViewer().addDropSupport(DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK, dropAdapter.getTransfers(),
				dropAdapter);

		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.IPage#dispose()
	 */
	@Override
    public void dispose() {
		// dispose calls into the tree viewer, so createControl must have run before it.
		getTreeViewer().removeOpenListener(openListener);

		((CrystalReportsEditor) this.crEditor).removeDocumentChangedListener(this);

		// Removes the reconciler's listeners from the document and clears the viewer input while
		// the tree still exists.
		this.setDocument(null);

		if (this.contextMenu != null) {
			this.contextMenu.dispose();
			this.contextMenu = null;
		}

		renameActionDelegate.dispose();
		
		// Repeats the lookup from initTree to detach the status line feedback listener.
		IStatusLineProvider statusLineProvider = (IStatusLineProvider) this
				.getAdapter(IStatusLineProvider.class);
		if (statusLineProvider != null) {
			ProgramFeedback feedback = getProgramFeedback(statusLineProvider);
			if (feedback != null) {
				getTreeViewer().removeSelectionChangedListener(feedback);
			}
		}

		// remove listeners from the global drop handler
		DropHandlerExtensionManager.getInstance().unRegisterDropTarget(
				new DropTargetListenerManagerAdapter(dropAdapter));
		
		// The unregister call above wraps dropAdapter in a new adapter object, so it must run
		// before dropAdapter is set to null here.
		if (null != dropAdapter) {
			for ( TreeViewerDropListener listener: dropListeners)
			dropAdapter.removeDropTargetListener(listener);
			dropListeners.clear();
			dropAdapter = null;
		}
		
		if (null != transferAdapter) {
			transferAdapter.dispose();
			transferAdapter = null;
		}

		// Drag listeners are both removed and disposed.
		if (null != dragAdapter) {
			for ( TreeViewerDragListener listener: dragListeners) {
				dragAdapter.removeDragSourceListener(listener);
				listener.dispose();
			}
			dragListeners.clear();
			dragAdapter = null;
		}
		
		// Only CommandDelegateAction instances are disposed; other actions are just dropped from
		// the list.
		for (IAction action : this.actionList) {
			if(action instanceof CommandDelegateAction)
				((CommandDelegateAction)action).dispose();
		}
		this.actionList.clear();
		
		super.dispose();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.IPage#getControl()
	 */
	public Control getControl() {
		return composite;
	}

	private void createActions() {
		// One menu instance serves the tree and both context-menu registrations below.
		MenuManager provider = new CrystalReportsDefaultContextMenu();

		IActionBars bars = getSite().getActionBars();

		// Undo and redo delegate actions become the site's global handlers under each factory's
		// id, so the workbench undo and redo commands act through this page.
		CommandContributionItemFactory[] factories = new CommandContributionItemFactory[] {
				EditorContributionItemFactories.getUndo(), EditorContributionItemFactories.getRedo() };

		for (CommandContributionItemFactory f : factories) {
			IAction action = f.createDelegateAction(this.getSite().getWorkbenchWindow());
			this.actionList.add(action);
			bars.setGlobalActionHandler(f.getId(), action);
		}

		bars.updateActionBars();

		setContextMenu(provider);

		// Registered under the menu's own id and again under the field explorer id, each with the
		// tree viewer as selection provider, so contributions targeting either id can be added.
		getSite().registerContextMenu(provider.getId(), provider, getTreeViewer());

		getSite().registerContextMenu("com.torvevia.crystalreports.designer.fieldexplorer.contextmenu", provider,
				getTreeViewer());
	}

	private void setContextMenu(MenuManager manager) {
		if (contextMenu != null) {
			contextMenu.dispose();
		}

		contextMenu = manager;

		// The menu is attached only when the tree exists and is not disposed; otherwise it is
		// stored but not shown.
		if (null != getTreeViewer()) {
			Tree tree = getTreeViewer().getTree();

			if (tree != null && !tree.isDisposed()) {
				tree.setMenu(contextMenu.createContextMenu(tree));
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.IPage#setFocus()
	 */
	public void setFocus() {
		this.getTreeViewer().getControl().setFocus();
	}

	/**
	 * Sets the document shown in the tree.
	 * @param newDocument
	 */
	public void setDocument(ReportDocument newDocument) {

		// Identity check: passing the current document again does nothing, so listeners are not
		// added twice and the input is not reset. Example: null to A adds listeners, A to A
		// returns here, and A to null removes them.
		if (this.document == newDocument)
			return;

		if (this.document != null) {
			document.removeValidationListener(selectionSync);
			document.removeElementAddListener(selectionSync);
		}

		this.document = newDocument;

		// The viewer input changes only when the tree is built and not disposed, so a call before
		// createControl just records the document.
		if (filteredTree != null && !filteredTree.isDisposed() && this.getTreeViewer() != null) {
			this.getTreeViewer().setInput(newDocument);
		}

		if (this.document != null) {
			newDocument.addElementAddListener(this.selectionSync);
			newDocument.addValidationListener(this.selectionSync);
		}
	}

	/**
	 * Package access for the reconciler, which looks up elements in this document.
	 */
	ReportDocument getDocument() {
		return this.document;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	@SuppressWarnings ("unchecked")
    public Object getAdapter(Class adapter) {
		// Each request type maps to one answer and unknown types return null; answers built on the
		// tree viewer are null before createControl.
		if (adapter == ISelectionProvider.class) {
			return getTreeViewer();
		}

		if (adapter == IActionBars.class) {
			return getSite().getActionBars();
		}

		if (adapter == Shell.class) {
			return getSite().getShell();
		}

		if (adapter == ReportDocument.class) {
			return this.getDocument();
		}

		if (adapter == IWorkbenchPage.class)
			return getSite().getPage();

		if (adapter == FieldExplorerPage.class)
			return this;

		// Status line requests are forwarded to the editor.
		if(IStatusLineProvider.class.equals(adapter)) {
			return this.crEditor.getAdapter(adapter);			
		}
		
		// A new StatusLineEditorInfo is made for each request.
		if (StatusLineEditorInfo.class.equals(adapter))
			return new StatusLineEditorInfo(getTreeViewer(), false);

		// Both transfer directions share the one lazily built adapter.
		if (IOutputTransferAdapter.class.equals(adapter) || IInputTransferAdapter.class.equals(adapter))			
			return getTransferAdapter();
		
		if(InvokeRenameHandler.RenameActionDelegate.class.equals(adapter))
			return this.renameActionDelegate;
		
		if(InvokeFilterHandler.FilterActionDelegate.class.equals(adapter))
			return this.filterActionDelegate;

		return null;
	}

	
	/**
	 * Created with the page; it calls back into the page on each use, so it sees the tree once
	 * createControl has built it.
	 */
	private final InvokeRenameHandler.RenameActionDelegate renameActionDelegate = new InvokeRenameHandler.RenameActionDelegate() {
		
		protected IStatusLineProvider getStatusLineProvider() {
			return (IStatusLineProvider) FieldExplorerPage.this.getAdapter(IStatusLineProvider.class);
		}
		
		protected TreeViewer getTreeViewer() {
			return FieldExplorerPage.this.getTreeViewer();
		}
	};
	
	/**
	 * Returns the filtered tree, which is null before createControl.
	 */
	private final InvokeFilterHandler.FilterActionDelegate filterActionDelegate = new InvokeFilterHandler.FilterActionDelegate() {
		public CrystalFilteredTree getFilteredTree() {
			return FieldExplorerPage.this.filteredTree;
		}
	};
	
}
