package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaGroupElement;
import com.torvevia.crystalreports.gefutilities.draw2d.InvisibleResizeHandle;

import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * This handles resizing the height of the bottom section of an area and the sidebar.
 */
public class AreaResizableEditPolicy extends AreaAwareCustomHandleResizePolicy {
	
	private IFigure areaResizeHandle = null;
	private IFigure sidebarResizeHandle = null;
	private IAreaElement bottomElement = null;
	private EditPart bottomSection = null;
	
	@Override
	protected IAreaElement getAreaHost()
	{
		// Cached on first use: the host's own area, or the footer if the host is a group. A host
		// of any other type fails the cast.
		if(bottomElement == null)
		{
			EditPart host = getHost();
			
			if(host instanceof AreaPart)
				bottomElement = (IAreaElement) ((AreaPart)host).getModel();
			else
				bottomElement = ((AreaGroupElement)((GroupPart)host).getModel()).getFooter();
		}
		
		return bottomElement;
	}
	
	/**
	 * Returns the EditPart associated with the bottommost section of the given area.
	 * @param viewer
	 * @param area something containing the sections whose bottommost section we want.
	 * @return null if the area has no section list.
	 */
	@SuppressWarnings("unchecked")
    private static final EditPart getBottomSectionPart(EditPartViewer viewer, IAreaElement area)
	{
		// The last child is taken without checking for an empty list, so an area with no sections
		// throws here.
		assert area != null;
		List sections = area.getChildren();
		if(sections == null)
			return null;
		ISectionElement bottomSection = (ISectionElement) sections.get(sections.size()-1);
		return (EditPart) viewer.getEditPartRegistry().get(bottomSection);
	}

	/**
	 * We need to build our own resize handles.
	 */
	@Override
	@SuppressWarnings("unchecked")
    protected List createSelectionHandles() {
		// The built-in handles are replaced by the ones added in addHandles.
		return Collections.EMPTY_LIST;
	}
	
	/**
	 * If the change request involves this editpart, then either display the changing height of the bottom section
	 * contained within this area (if this is a vertical request) or the sidebar's changing (if this is a horizontal request).
	 * The sidebar width delta is clamped so the sidebar never gets narrower than its minimum width.
	 */
	@Override
	protected void showChangeBoundsFeedback(ChangeBoundsRequest request) {
		if(REQ_RESIZE.equals(request.getType()))
		{
			if( request.getEditParts().contains(getHost()) )
			{
				// run the request down into the section's part
				if( bottomSection == null )
					bottomSection = getBottomSectionPart(getHost().getViewer(), getAreaHost());
				
				if( bottomSection != null )
					bottomSection.showSourceFeedback(request);
				
				if( getHost() instanceof AbstractAreaPart )
				{
					AbstractAreaPart part = (AbstractAreaPart) getHost();
					// The delta is converted to relative units so it can be compared with the
					// twip-based minimum. The width is clamped so the sidebar never drops below
					// SideBarMinimumWidth; from 300, a -200 delta becomes -110.
					Dimension delta = request.getSizeDelta();
					part.getFigure().translateToRelative(delta);
					ReportDocument doc = part.getArea(true).getDocument();
					int width = AreaHelper.getSidebarWidth(doc);
					if(width + delta.width < AreaHelper.SideBarMinimumWidth)
						delta.width = AreaHelper.SideBarMinimumWidth - width;
					// The delta is then converted back so the request carries the clamped value in
					// absolute units.
					part.getFigure().translateToAbsolute(delta);
				}

			}
			
			super.showChangeBoundsFeedback(request);
		}
	}

	/**
	 * Returns the section resize command for a southward resize or the sidebar resize command for an eastward resize.
	 */
	@Override
	protected Command getResizeCommand(ChangeBoundsRequest request)
	{
		switch(request.getResizeDirection())
		{
			case PositionConstants.SOUTH:
			{
				// A southward resize relies on the bottom section cached during feedback. Without
				// earlier feedback there is no command.
				if(bottomSection != null)
					return bottomSection.getCommand(request);
				else
					return null;
			}
			case PositionConstants.EAST:
			{
				if( getHost() instanceof AbstractAreaPart )
					return new SidebarResizeCommand((AbstractAreaPart) getHost(), request);
				else
					return null;
			}
			default:
				return null;
		}
	}

	/**
	 * Erases the bottom section's drag feedback along with this policy's own feedback.
	 */
	@Override
	protected void eraseChangeBoundsFeedback(ChangeBoundsRequest request) {
		if(REQ_RESIZE.equals(request.getType()) && request.getEditParts().contains(getHost())) //same rules apply as in showChangeBoundsFeedback
		{				
			if( bottomSection != null )
			{
				// The cache is cleared so the next drag looks up the bottom section afresh, since
				// sections may have changed.
				bottomSection.eraseSourceFeedback(request);
				bottomSection = null;
			}
		}
		super.eraseChangeBoundsFeedback(request);
	}
	
	
	/**
	 * Called on activation in superclass.
	 */
	@Override
	protected void addHandles(IFigure layer) {
		// An invisible south handle resizes the bottom section, and a separate handle resizes the
		// sidebar width.
		areaResizeHandle = new InvisibleResizeHandle((GraphicalEditPart)getHost(), PositionConstants.SOUTH);
		layer.add(areaResizeHandle);
		sidebarResizeHandle = new SideBarResizeHandle((AbstractAreaPart) getHost());
		layer.add(sidebarResizeHandle);
	}


	/**
	 * Called on removal in superclass.
	 */
	@Override
	protected void removeHandles(IFigure layer) {
		layer.remove(areaResizeHandle);
		areaResizeHandle = null;
		layer.remove(sidebarResizeHandle);
		sidebarResizeHandle = null;
	}


}
