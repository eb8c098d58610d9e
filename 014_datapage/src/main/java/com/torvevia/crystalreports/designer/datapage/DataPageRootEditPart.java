/*
 * Root edit part that DataPage installs in its graphical viewer. It owns the page's zoom manager,
 * answers every drag request with a marquee tracker and returns the owning page for problem
 * rendering.
 */
package com.torvevia.crystalreports.designer.datapage;

import com.torvevia.crystalreports.designer.datapage.parts.DataMarqueeDragTracker;
import com.torvevia.crystalreports.designer.uibase.DocumentZoomManager;
import com.torvevia.crystalreports.designer.uibase.problemrendering.IProblemEnabledEditorPart;
import com.torvevia.crystalreports.designer.uibase.problemrendering.IProblemEnabledRootEditPart;

import org.eclipse.draw2d.ScalableFreeformLayeredPane;
import org.eclipse.draw2d.Viewport;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;

class DataPageRootEditPart extends ScalableFreeformRootEditPart implements IProblemEnabledRootEditPart{
	private ZoomManager zoomManager;
	private final DataPage dataPage;
	
	
	public DataPageRootEditPart(DataPage dataPage){
		super();
		this.dataPage = dataPage;
		// The casts assume the scaled layers are a ScalableFreeformLayeredPane and the figure is a
		// Viewport. DataPage casts this manager back to DocumentZoomManager and calls setDocument
		// on it.
		zoomManager = new DocumentZoomManager((ScalableFreeformLayeredPane)getScaledLayers(), ((Viewport)getFigure()));
	}
	
	public ZoomManager getZoomManager() {
		return zoomManager;
	}
	
	public DragTracker getDragTracker(Request request) {
		return new DataMarqueeDragTracker(this);
	}

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.uibase.problemrendering.IProblemEnabledRootEditPart#getEditorPart()
	 */
	public IProblemEnabledEditorPart getEditorPart() {
		return this.dataPage;
	}
}
