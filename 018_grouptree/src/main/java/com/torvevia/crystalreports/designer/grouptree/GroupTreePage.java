/*
 * Keeps a group tree viewer in step with the formatted page shown by the active page of a report
 * editor, and sends the user's tree selections back to that page. Page changes and editor input
 * changes both go through refreshModeller, which gets the page's FormattedDocumentModeller and
 * GroupPathSelectionProvider by adaptation, moves this page's listeners onto them and rebuilds the
 * tree input. Drill events from the modeller rebuild the tree, while navigation events and group
 * path changes move the tree selection through selectPath. A user selection calls navigateTo,
 * goToGroup or drillTo on the modeller, and a disabled flag on the selection listener keeps
 * selections made by this class from being sent back. dispose detaches every listener this class
 * attached.
 */
package com.torvevia.crystalreports.designer.grouptree;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedEvent;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedEvent.FormattedEventType;
import com.torvevia.crystalreports.designer.core.elements.formatted.IFormattedEventListener;
import com.torvevia.crystalreports.designer.core.elements.formatted.NavigationLocation;
import com.torvevia.crystalreports.designer.grouptree.GroupTreeContentProvider.GroupTreeInput;
import com.torvevia.crystalreports.designer.grouptree.GroupTreeContentProvider.NonGroupContent;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.FormattedModelHelper;
import com.torvevia.crystalreports.designer.uibase.GroupPathSelectionProvider;
import com.torvevia.crystalreports.rcputilities.swt.SidePanelComposite;
import com.dranetor.reports.common.GroupPath;
import com.dranetor.reports.formatter.formatter.IXGroupPath;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IPageChangeProvider;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.part.Page;

/**
 * Controls the behaviour of the group tree (<code>GroupTreeViewer</code>) used by the <code>GroupTreeView</code>. This
 * class mainly makes sure the group tree contents remain in synch with the current selection (active page) in the
 * report editor.
 */
public class GroupTreePage extends Page {

    /**
     * Root control returned by getControl; it is null until createControl has run.
     */
    private Composite composite;
    /**
     * Set once in createControl; setModeller, selectPath and updateGroupTree all use it without a
     * null check.
     */
    private GroupTreeViewer treeViewer;

    /**
     * Modeller of the active editor page, or null when that page does not adapt to one; only
     * setModeller changes it, so pageUpdateListener is registered on this instance alone.
     */
    private FormattedDocumentModeller modeller;
    /**
     * Obtained from the editor in initPageChangeAndSelection; dispose uses it to unregister
     * pageChangedListener and skips that step while it is still null.
     */
    private IPageChangeProvider pageChangeProvider;
    /**
     * Group path source of the active editor page; after each input rebuild its current path is
     * selected in the tree.
     */
    private GroupPathSelectionProvider groupPathSelection = null;
    private final ICrystalReportsEditor editor;

    /**
     * The constructor.
     */
    GroupTreePage( ICrystalReportsEditor editor )
    {
        this.editor = editor;
        // The listener is registered here rather than in createControl; input changes before the
        // control exists are ignored, as createControl syncs the tree. Dispose removes it.
        editor.addPropertyListener( propertyListener );
    }

    /**
     * Builds the viewer and makes it the site's selection provider before
     * initPageChangeAndSelection runs, because that method fires an initial page change that fills
     * and selects in the tree.
     */
    public void createControl( Composite parent )
    {
        // Use the side panel composite, which will make sure the default widgets background colour is used.
        composite = new SidePanelComposite( parent, SWT.NONE );
        composite.setLayout( new FillLayout() );
        treeViewer = new GroupTreeViewer( composite, SWT.SINGLE | SWT.H_SCROLL );
        getSite().setSelectionProvider( treeViewer );
        initPageChangeAndSelection();
        initContextMenu();
    }

    /**
     * Registers the menu under the view's id, so menu contributions declared for that id appear on
     * the tree.
     */
    private void initContextMenu()
    {
        // this is the contribution menu which is used to add contributions via plugin.xml
        final MenuManager menu = new MenuManager( null, GroupTreeView.ID );
        getSite().registerContextMenu( menu.getId(), menu, treeViewer );
        treeViewer.getTree().setMenu( menu.createContextMenu( treeViewer.getTree() ) );

        // make sure the context menu is updated when the selection changes
        treeViewer.addSelectionChangedListener( new ISelectionChangedListener()
        {
            public void selectionChanged( SelectionChangedEvent event )
            {
                // Marking the manager dirty makes it rebuild the menu on its next update, so
                // contributions reflect the new selection.
                menu.markDirty();
            }
        } );
    }

    /**
     * Removes the tree listener, the page change listener and the editor property listener. It
     * then clears the modeller and the group path provider.
     */
    public void dispose()
    {
        if ( treeViewer != null )
        {
            treeViewer.removeSelectionChangedListener( treeSelectionChangedListener );
            treeViewer.dispose();
        }

        if ( pageChangeProvider != null )
        {
            pageChangeProvider.removePageChangedListener( pageChangedListener );
        }

        editor.removePropertyListener( propertyListener );
        // Setting both to null through their setters removes groupPathListener and
        // pageUpdateListener from the objects currently held.
        setGroupPathSelection( null );
        setModeller( null );

        super.dispose();
    }

    /**
     * A single shared instance, so updateGroupTree can disable it while it changes the input, and
     * dispose removes the same object that initPageChangeAndSelection added.
     */
    private final TreeSelectionChangedListener treeSelectionChangedListener = new TreeSelectionChangedListener();

    /**
     * Catches the event of the selected tree item changing.
     */
    private final class TreeSelectionChangedListener implements ISelectionChangedListener
    {

        /**
         * True while a selection change comes from this class rather than from the user;
         * selections made then are not forwarded to the modeller.
         */
        private boolean disabled = false;

        void setDisabled( boolean disabled )
        {
            this.disabled = disabled;
        }

        /**
         * Propagate the new group path or main document selection to the formatted page. In case the user selected a
         * hidden group path, we must drill to the newly selected group path. Otherwise we must go to the selected
         * group path.
         */
        public void selectionChanged( SelectionChangedEvent event )
        {
            // The flag is also set while this method runs, so a selection caused by the navigation
            // below does not feed back into the modeller.
            if ( disabled )
            {
                return;
            }

            setDisabled( true );
            try
            {
                GroupPath path = getSelectedGroupPath( event.getSelection() );
                // The main report node navigates to the root location. It is checked before the
                // group path branch, which acts only when the GROUP_TREE input is shown.
                if ( selectedIsMainDocument( event.getSelection() ) )
                {
                    modeller.navigateTo( NavigationLocation.createRoot( null ) );
                }
                else if ( path != null && treeViewer.getInput() == GroupTreeInput.GROUP_TREE )
                {
                    // ROOT, NONE, DRILLED and HIDDEN_AND_DRILLED paths are shown with goToGroup.
                    // HIDDEN and HIDDEN_PARENT paths use drillTo, and any other type does nothing.
                    switch ( GroupPathTypeHelper.getGroupType( path, modeller ) )
                    {
                        case ROOT:
                        case NONE:
                        case DRILLED:
                        case HIDDEN_AND_DRILLED:

                            modeller.goToGroup( path );
                            break;

                        case HIDDEN_PARENT:
                        case HIDDEN:

                            modeller.drillTo( path );
                            break;
                        default:
                            break;
                    }
                }
            }
            finally
            {
                // Reset in finally, so an exception from the modeller does not leave the listener
                // disabled for good.
                setDisabled( false );
            }
        }
    }

    /**
     * Returns the first element of a structured selection when it is a GroupPath. An empty
     * selection, another element type or a non-structured selection gives null.
     */
    private static GroupPath getSelectedGroupPath( ISelection selection )
    {
        if ( selection instanceof IStructuredSelection )
        {
            IStructuredSelection sel = (IStructuredSelection)selection;
            if ( sel.size() == 0 )
                return null;
            Object item = sel.getFirstElement();
            if ( item instanceof GroupPath )
                return (GroupPath)item;
        }
        return null;
    }

    /**
     * True only when the first selected element is the MAIN_REPORT marker, compared by identity.
     */
    private boolean selectedIsMainDocument( ISelection selection )
    {
        if ( selection instanceof IStructuredSelection )
        {
            IStructuredSelection sel = (IStructuredSelection)selection;
            if ( sel.size() == 0 )
                return false;
            Object item = sel.getFirstElement();

            if ( item == NonGroupContent.MAIN_REPORT )
            {
                return true;
            }
        }
        return false;
    }

    public Control getControl()
    {
        return composite;
    }

    public void setFocus()
    {
        treeViewer.getControl().setFocus();
    }

    /**
     * A report drill forces a full rebuild, while a group drill replaces the input only if it
     * changed. Group navigation selects the tree item for the modeller's current location.
     */
    private IFormattedEventListener pageUpdateListener = new IFormattedEventListener()
    {

        public void handleEvent( FormattedEvent e )
        {
            if ( e.isType( FormattedEventType.DRILL_GROUP, FormattedEventType.DRILL_REPORT ) )
            {
                updateGroupTree( e.isType( FormattedEventType.DRILL_REPORT ) );
            }
            if ( e.isType( FormattedEventType.NAVIGATION_GROUP ) )
            {
                // The location's group path comes first; when it is null the drill path is used,
                // and either is converted to a GroupPath for the tree.
                IXGroupPath xGroupPath = modeller.getCurrentLocation().getGroupPath();
                if ( xGroupPath == null )
                {
                    xGroupPath = modeller.getCurrentLocation().getDrillPath();
                }
                GroupPath groupPath = modeller.convertToGroupPath( xGroupPath );
                selectPath( groupPath );
            }
        }

    };

    /**
     * Loads the page first so the modeller can rebuild its group tree. No modeller or a null group
     * tree gives NO_CONTENT, and anything else gives GROUP_TREE. The main document auto-expands
     * two levels and any other document three. The input is replaced when forced or when it
     * differs from the current one; otherwise the existing tree is only refreshed.
     */
    private void updateGroupTree( boolean forceUpdate )
    {
        if ( modeller != null )
        {
            // this loads the page, so the group tree can be rebuilt
            FormattedModelHelper.getFormattedPage( modeller, getSite().getWorkbenchWindow() );
        }
        Object groupTree = modeller == null ? null : modeller.getGroupTree();
        GroupTreeInput input = groupTree == null ? GroupTreeInput.NO_CONTENT : GroupTreeInput.GROUP_TREE;
        if ( modeller != null )
        {
            if ( modeller.getCurrentDocument() == modeller.getMainDocument() )
            {
                treeViewer.setAutoExpandLevel( 2 );
            }
            else
            {
                treeViewer.setAutoExpandLevel( 3 );
            }
        }
        if ( forceUpdate || treeViewer.getInput() != input )
        {
            // rebuild the group tree of the modeller
            treeSelectionChangedListener.setDisabled( true );
            // The listener stays disabled so that selection changes caused by setInput and
            // selectPath are not sent to the modeller as navigation.
            try
            {
                treeViewer.setInput( input );
                if ( modeller != null )
                {
                    // groupPathSelection is expected whenever modeller is set, since
                    // refreshModeller takes both from the same editor page.
                    selectPath( groupPathSelection.getGroupPath() );
                }
            }
            finally
            {
                treeSelectionChangedListener.setDisabled( false );
            }
        }
        else
        {
            // just refresh the group tree
            treeViewer.refresh();
        }
    }

    /**
     * Only PROP_INPUT is handled: a new input can bring a different modeller, so the active page
     * is read again.
     */
    private final IPropertyListener propertyListener = new IPropertyListener()
    {
        public void propertyChanged( Object source, int propId )
        {
            // re-subscribe to changes as the editor input has been changed
            if ( propId == IEditorPart.PROP_INPUT && treeViewer != null )
            {
                refreshModeller( editor.getActiveEditorPage() );
            }
        }
    };

    /**
     * Catches the event of the current page in the editor changing.
     */
    private final IPageChangedListener pageChangedListener = new IPageChangedListener()
    {

        public void pageChanged( PageChangedEvent event )
        {
            // A null selected page clears the modeller and the group path provider in
            // refreshModeller.
            final IEditorPart activeEditor = (IEditorPart)event.getSelectedPage();
            refreshModeller( activeEditor );
        }
    };

    /**
     * Update the group tree viewer so it shows the group tree when the active editor page has a modeller.
     */
    private void refreshModeller( final IEditorPart editorPage )
    {
        // Either adapter may give null, which detaches the tree from any modeller and leads to the
        // NO_CONTENT input.
        setModeller( editorPage == null ? null : editorPage
                .getAdapter( FormattedDocumentModeller.class ) );
        setGroupPathSelection( editorPage == null ? null : editorPage
                .getAdapter( GroupPathSelectionProvider.class ) );
        // Forced, so the tree is rebuilt even when the input stays GROUP_TREE but now belongs to
        // another modeller.
        updateGroupTree( true );
    }

    /**
     * Moves pageUpdateListener from the old modeller to the new one and hands the new one,
     * possibly null, to the viewer's providers. Passing the modeller already held returns early,
     * so the listener is never added twice.
     */
    private void setModeller( FormattedDocumentModeller newModeller )
    {
        if ( newModeller == modeller )
        {
            return;
        }

        if ( modeller != null )
        {
            modeller.removeFormattedEventListener( pageUpdateListener );
        }
        modeller = newModeller;
        if ( modeller != null )
        {
            modeller.addFormattedEventListener( pageUpdateListener );
        }

        // skip updating the providers when the tree has already been disposed
        if ( !treeViewer.getTree().isDisposed() )
        {
            // ensure that the modeller of the labelprovider and content provider are in sync
            final IContentProvider contentProvider = treeViewer.getContentProvider();
            // Existing group tree providers are reused and given the new modeller; a provider of
            // any other type is replaced with a new one.
            if ( ( contentProvider != null ) && ( contentProvider instanceof GroupTreeContentProvider ) )
            {
                ( (GroupTreeContentProvider)contentProvider ).setModeller( modeller );
            }
            else
            {
                treeViewer.setContentProvider( new GroupTreeContentProvider( modeller ) );
            }
            final IBaseLabelProvider labelProvider = treeViewer.getLabelProvider();
            if ( ( labelProvider != null ) && ( labelProvider instanceof GroupTreeLabelProvider ) )
            {
                ( (GroupTreeLabelProvider)labelProvider ).setModeller( modeller );
            }
            else
            {
                treeViewer.setLabelProvider( new GroupTreeLabelProvider( modeller ) );
            }
        }
    }

    /**
     * Moves groupPathListener from the old provider to the new one. Passing the provider already
     * held returns early.
     */
    private void setGroupPathSelection( GroupPathSelectionProvider newProvider )
    {
        if ( groupPathSelection == newProvider )
        {
            return;
        }

        if ( groupPathSelection != null )
        {
            groupPathSelection.removeListener( groupPathListener );
        }
        groupPathSelection = newProvider;
        if ( groupPathSelection != null )
        {
            groupPathSelection.addListener( groupPathListener );
        }
    }

    private final GroupPathSelectionProvider.IGroupPathChangedListener groupPathListener = new GroupPathSelectionProvider.IGroupPathChangedListener()
    {
        public void groupPathChanged( GroupPathSelectionProvider selectionProvider )
        {
            // Mirrors the editor page's new group path in the tree selection.
            selectPath( selectionProvider.getGroupPath() );
        }
    };

    /**
     * Does nothing for a null path, for a path equal to the current selection, or when no modeller
     * is set. The selection is set on the SWT tree directly, and SWT does not send selection
     * events for programmatic selection, so the modeller is not navigated again.
     */
    private void selectPath( GroupPath groupPath )
    {
        if ( groupPath == null )
        {
            return;
        }
        ISelection sel = treeViewer.getSelection();
        GroupPath currPath = getSelectedGroupPath( sel );
        // Comparing first avoids a lookup that would expand nodes when the tree already shows this
        // path.
        if ( groupPath.equals( currPath ) )
        {
            // already selected
            return;
        }
        if ( modeller == null )
        {
            return;
        }

        // When no matching item is found, the selection is left as it is.
        TreeItem found = treeViewer.findTreeItemForPath( groupPath, modeller );
        if ( found != null )
        {
            Tree tree = treeViewer.getTree();
            tree.setSelection( found );
        }
    }

    // retrieve the page change provider and listen for page changes so when the current page (report tab)
    // changes, the group tree (model tree) is updated
    private void initPageChangeAndSelection()
    {
        // Runs once, from createControl; the asserts state that the editor must adapt to
        // IPageChangeProvider.
        assert pageChangeProvider == null;
        pageChangeProvider = editor.getAdapter( IPageChangeProvider.class );
        assert pageChangeProvider != null;
        pageChangeProvider.addPageChangedListener( pageChangedListener );

        IEditorPart page = editor.getActiveEditorPage();
        if ( page != null )
        {
            // Fires the listener by hand for the page already showing, so the tree is filled
            // without waiting for a page change.
            pageChangedListener.pageChanged( new PageChangedEvent( pageChangeProvider, page ) );
        }

        // Added last, so the selections made while the initial page loads are not forwarded to the
        // modeller.
        treeViewer.addSelectionChangedListener( treeSelectionChangedListener );
    }

}
