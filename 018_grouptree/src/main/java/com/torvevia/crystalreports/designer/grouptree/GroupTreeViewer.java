/*
 * Tree viewer for the group tree that draws its own items and finds the item for a group path.
 * Owner-draw listeners measure, erase and paint each item, so the selection shows as a filled box
 * behind the text and the item under the mouse is underlined like a link. Mouse listeners track
 * that hover item and redraw only the rows that change, and a double-click toggles expansion.
 * findTreeItemForPath walks down from the single root item, either by the path's level indexes or
 * by a group path hierarchy from the modeller, expanding nodes on the way so their children exist.
 * Drop support is passed on to handlers registered through an extension manager.
 */
package com.torvevia.crystalreports.designer.grouptree;

import com.torvevia.crystalreports.designer.core.DocumentInfo;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.GroupPathHierarchyNode;
import com.torvevia.crystalreports.designer.grouptree.GroupTreeContentProvider.GroupTreeInput;
import com.torvevia.crystalreports.designer.grouptree.GroupTreeContentProvider.NonGroupContent;
import com.torvevia.crystalreports.designer.uibase.DropHandlerExtensionManager;
import com.torvevia.crystalreports.designer.uibase.DropTargetListenerManagerAdapter;
import com.dranetor.reports.common.GroupPath;

import org.eclipse.jface.util.DelegatingDropAdapter;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A tree viewer that will display the group tree for the active report editor.
 */
class GroupTreeViewer extends TreeViewer
{
    /**
     * Pixels between the icon, or the item's left edge, and the selection box.
     */
    private static final int TEXT_OFFSET = 1;
    /**
     * Padding in pixels on each side of the text inside the filled selection box.
     */
    private static final int SELECTED_ITEM_BORDER_WIDTH = 2;
    /**
     * Item currently under the mouse and drawn underlined; null when the mouse is outside the tree
     * or over no item.
     */
    private TreeItem hoverItem;
    /**
     * Created in the constructor and released in dispose, because SWT colours hold system
     * resources.
     */
    private final Color linkColor;

    private DelegatingDropAdapter dropAdapter = null;

    /**
     * The constructor.
     */
    public GroupTreeViewer( Composite parent, int style )
    {
        super( parent, style );
        // A null device makes SWT use the current device.
        linkColor = new Color( null, 0, 51, 153 );
        initTree();
        initDragAndDrop();
    }

    private void initTree()
    {
        // Placeholder providers with no modeller and a LOADING input; the page later passes in the
        // modeller through setModeller.
        setContentProvider( new GroupTreeContentProvider( null ) );
        setLabelProvider( new GroupTreeLabelProvider( null ) );
        setInput( GroupTreeInput.LOADING );
        
        this.addDoubleClickListener( new IDoubleClickListener() {
				public void doubleClick( DoubleClickEvent event )
				{
				    ISelection selection = getSelection();
				    IStructuredSelection ss = (IStructuredSelection) selection;
				    Object element = ss.getFirstElement();
				    if ( isExpandable( element ) )
				    {
				        setExpandedState( element, !getExpandedState( element ) );
				    }
				}
			} );
        
        getTree().addListener( SWT.EraseItem, new Listener(){
				public void handleEvent( Event event )
				{
					// Clearing these bits stops the platform from drawing the selection,
					// foreground and background, so the PaintItem listener does all the drawing.
					event.detail &= ~(SWT.SELECTED | SWT.FOREGROUND | SWT.BACKGROUND);
				}
			});
        
        getTree().addListener( SWT.PaintItem, new Listener(){
				public void handleEvent( Event event )
				{
				    final TreeItem item = (TreeItem)event.item;
				    final String text = item.getText( event.index );
					final Image image = item.getImage(event.index);
				    // Example: a 16-pixel icon gives xOffset 17, so the selection box starts 17
				    // pixels right of event.x and the text starts 19 pixels right, two pixels
				    // inside the box.
				    int xOffset = TEXT_OFFSET;
					if (image != null)
					{
						xOffset += image.getBounds().width;
						event.gc.drawImage(image, event.x, event.y);
					}
				
				    final Point size = event.gc.stringExtent( text );
				    // Centres the text vertically: a 17-pixel row and 13-pixel text give (17 - 13
				    // + 1) / 2 = 2. The offset is clamped at 0 when the text is taller than the
				    // row.
				    final int yOffset = Math.max( 0, (event.height - size.y + 1) / 2 );
				    // The text starts one border width in, centring it inside the highlight.
				    final int startX = event.x + xOffset + SELECTED_ITEM_BORDER_WIDTH;
				    final int startY = event.y + yOffset;
				    
					final boolean selected = isSelected( item );
					
					if(selected)
					{
						// Filled with the gc's background colour, the box covers the full row
						// height and the text width plus one border width on each side.
						event.gc.fillRectangle(event.x + xOffset, event.y, size.x + 2*SELECTED_ITEM_BORDER_WIDTH, event.height);
					}
				    
				    event.gc.drawString( text, startX, startY );
				    // The underline takes the link colour only on unselected items; on a selected
				    // item it keeps the gc's foreground, matching the text.
				    if ( item == hoverItem )
				    {
				        // One pixel above the bottom of the text extent, so the line stays inside
				        // the row.
				        final int bottomY = startY + size.y - 1;
				        if(!selected)
				        {
				        	event.gc.setForeground( linkColor );
				        }
				        event.gc.drawLine( startX, bottomY, startX + size.x, bottomY );
				    }
				}
			} );
        
        // The width covers TEXT_OFFSET, the icon and the text plus 3 pixels, and rows are at least
        // 17 pixels high. Example: a 16-pixel icon and 40-pixel text give 1 + 16 + 40 + 3 = 60.
        getTree().addListener( SWT.MeasureItem, new Listener(){
			public void handleEvent( Event event )
			{
			    final TreeItem item = (TreeItem)event.item;
			    final String text = item.getText( event.index );
				final Image image = item.getImage(event.index);
			    int xOffset = TEXT_OFFSET;
				if (image != null)
				{
					xOffset += image.getBounds().width;
				}
			
			    final Point size = event.gc.stringExtent( text );
			    event.width = xOffset + size.x + 3;
			    
			    if ( event.height < 17 )
			    {
			        event.height = 17;
			    }
			}
        } );
        
        getTree().addMouseTrackListener( new MouseTrackAdapter(){
				@Override
				public void mouseExit( MouseEvent e )
				{
				    super.mouseExit( e );
				    // Clears the hover and redraws the row that lost it, so its underline
				    // disappears.
				    final TreeItem oldHover = hoverItem;
				    hoverItem = null;
				    repaint( oldHover );
				}
			} );
        
        getTree().addMouseMoveListener( new MouseMoveListener() {
				public void mouseMove( MouseEvent e )
				{
				    // Placeholder inputs are never underlined.
				    if ( getInput() == GroupTreeInput.NO_CONTENT || getInput() == GroupTreeInput.LOADING )
				    {
				        return;
				    }
				    final TreeItem item = getTree().getItem( new Point( e.x, e.y ) );
				    final Object data;
				    // The hover moves only to empty space or to items the page can navigate to:
				    // group paths, the main report and the empty subreport node. Other items leave
				    // the previous hover in place.
				    if ( item != hoverItem )
				    {
				        // only paint nodes that we support navigation
				        if ( item == null || ( data = item.getData() ) instanceof GroupPath
				                || data == NonGroupContent.MAIN_REPORT || data == NonGroupContent.SUBREPORT_NO_CONTENT )
				        {
				            final TreeItem oldHover = hoverItem;
				            hoverItem = item;
				            // Both rows are redrawn, the new one to draw its underline and the old
				            // one to erase it; repaint ignores null.
				            repaint( hoverItem );
				            repaint( oldHover );
				        }
				    }
				}
			} );
    }
    
	/**
	 * Extension handlers are registered on the delegating adapter before addDropSupport reads the
	 * adapter's transfer types.
	 */
	private void initDragAndDrop()
	{
        int ops = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK;
        
    	dropAdapter = new DelegatingDropAdapter();

        // register extensions for drag and drop implementations
        DropHandlerExtensionManager.getInstance().registerDropTarget(new DropTargetListenerManagerAdapter(dropAdapter));

        addDropSupport( ops, dropAdapter.getTransfers(), dropAdapter);
	}
	
	/**
	 * Redraws the item's whole row from x 0 to the item's right edge, skipping null or disposed
	 * items. Example: bounds x 20, y 34, width 60 and height 17 redraw the strip from 0 to 80
	 * across and from 34 to 51 down.
	 */
	private void repaint( final TreeItem item )
	{
	    if ( item == null || item.isDisposed() )
	    {
	        return;
	    }
	    final Rectangle bounds = item.getBounds();
	    getTree().redraw( 0, bounds.y, bounds.width + bounds.x, bounds.height, false );
	}

	/**
	 * Compares the item by identity with each item in the SWT tree's current selection.
	 */
	private boolean isSelected( final TreeItem item )
	{
		TreeItem[] selection = getTree().getSelection();
		
		for(TreeItem treeItem : selection)
		{
			if(treeItem == item)
			{
				return true;
			}
		}
		
		return false;
	}

	public void dispose()
	{
	    // Releases the link colour, then unregisters the drop target with a new manager adapter
	    // wrapping the same dropAdapter.
	    linkColor.dispose();
	    DropHandlerExtensionManager.getInstance().unRegisterDropTarget( new DropTargetListenerManagerAdapter(dropAdapter));
	}

    /**
     * Find the tree item for a given group path in the group tree for a given formatted page. Since
     * {@link Tree#getItems()} may return an empty array, this method is intended to be called during the current page
     * change and autoexpand process.
     * 
     * @return a <code>TreeItem</code> that corresponds to the given group path. Can return null if no item could be
     *         selected.
     */
    public TreeItem findTreeItemForPath( GroupPath groupPath, FormattedDocumentModeller modeller )
    {
        assert modeller != null;
        TreeItem[] items = getTree().getItems();
        // No hierarchy and no filter can be applied.
        if ( !DocumentInfo.hasHierarchicalGroups( modeller.getCurrentDocument() )  && getFilters().length == 0 )
        {
            // Level indexes match child positions only when the current document has no
            // hierarchical groups and the viewer has no filters. In every other case the
            // modeller's hierarchy for the path is matched item by item.
            return findNodeFromGroupPath( items, groupPath );
        }
        GroupPathHierarchyNode groupHierarchy = modeller.getGroupPathHierarchy( groupPath );
        return findNodeFromHierarchy( items, groupHierarchy );
    }

    /**
     * Use only for selection in tree with no filter and no hierarchy.
     */
    private TreeItem findNodeFromGroupPath( TreeItem[] items, GroupPath groupPath )
    {
        assert groupPath != null;
        // Returns null when there is nothing to walk; with assertions off, this check is the one
        // that applies.
        if ( groupPath == null || items == null || items.length == 0 )
        {
            return null;
        }
        assert items.length == 1;
        TreeItem node = items[0];
        assert node.getData() != null;
        // For main report, the group tree always starts from the first group, so we need to go for the first child of the root item.
        if ( node.getData() == NonGroupContent.MAIN_REPORT )
        {
            node = node.getItem( 0 );
            assert node != null && node.getData() != null;
            // Expanding an item creates its child items, which the walk then reads.
            setExpandedState( node.getData(), true );
        }
        // Example: level indexes [1, 0] take child 1 of the start item, expand it, then return its
        // child 0. An empty array returns the start item.
        int[] levelIndexes = groupPath.getLevelIndexes();
        if ( levelIndexes.length == 0 )
        {
            return node;
        }
        for ( int i = 0; i < levelIndexes.length - 1; i++ )
        {
            int index = levelIndexes[i];
            // An index past the children returns the deepest item reached so far instead of
            // failing, so the nearest ancestor found is selected.
            if ( node.getItemCount() <= index )
            {
                return node;
            }
            node = node.getItem(index);
            assert node != null && node.getData() != null;
            setExpandedState( node.getData(), true );
        }
        int index = levelIndexes[ levelIndexes.length - 1];
        if ( node.getItemCount() <= index )
        {
            return node;
        }
        node = node.getItem(index);
        assert node != null && node.getData() != null;
        assert groupPath.equals( node.getData() );
        return node;
    }
    
    /**
     * Do not use for a selection in tree with no filter and no hierarchy.
     */
    private TreeItem findNodeFromHierarchy( TreeItem[] items, GroupPathHierarchyNode hierarchy )
    {
        // Walks the hierarchy nodes in iteration order, each time searching the current item's
        // children by equals for that node's group path. The walk stops at the first node without
        // a match and returns the item reached.
        assert hierarchy != null;
        if ( hierarchy == null || items == null || items.length == 0 )
        {
            return null;
        }
        assert items.length == 1;
        TreeItem node = items[0];
        assert node.getData() != null;
        // For main report, the group tree always starts from the first group, so we need to go for the first child of the root item.
        if ( node.getData() == NonGroupContent.MAIN_REPORT )
        {
            node = node.getItem( 0 );
            assert node != null && node.getData() != null;
            setExpandedState( node.getData(), true );
        }
        // When the top and bottom nodes are the same, the start item is returned without walking.
        if ( hierarchy.getBottomNode() == hierarchy.getTopNode() )
        {
            return node;
        }

        outer:
            for ( GroupPathHierarchyNode cursor : hierarchy )
            {
                for ( TreeItem item : node.getItems() )
                {
                    if ( item.getData().equals( cursor.getGroupPath() ) )
                    {
                        node = item;
                        // Matched items are expanded, except for the one matched by the hierarchy
                        // object itself, which the final assert expects to be the item returned.
                        if ( cursor != hierarchy )
                        {
                            setExpandedState( node.getData(), true );
                        }
                        // Moves to the next hierarchy node, with the matched item as the new
                        // parent.
                        continue outer;
                    }
                }
                // No child matched this node, so the walk ends at the item reached.
                break;
            }
        assert node != null && node.getData() != null;
        assert hierarchy.getGroupPath().equals( node.getData() );
        return node;
    }
}
