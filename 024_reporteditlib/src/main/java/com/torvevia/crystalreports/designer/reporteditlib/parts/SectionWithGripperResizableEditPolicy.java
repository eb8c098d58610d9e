/*
 * Adds a section gripper handle on top of the base section resize handles. One gripper is created
 * on first use and reused, so the same figure can be added to and removed from the handle layer.
 * The gripper's selected state follows the host's selection. It is also turned on while a create,
 * move or add request targets the host, and off again when that feedback is erased. The gripper's
 * location is also offered as an accessible handle location.
 */
package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.reporteditlib.figures.SectionGripperHandle;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;

public class SectionWithGripperResizableEditPolicy extends BaseSectionResizableEditPolicy
{
	/**
	 * Kept for the policy's lifetime once created, so removeHandles takes out the exact figure
	 * that addHandles put in.
	 */
	private SectionGripperHandle gripper = null;
	
	private SectionGripperHandle getGripper( )
	{
		if( gripper == null )
		{
			gripper = new SectionGripperHandle( (GraphicalEditPart) getHost() );
		}
		return gripper;
	}
	
	/*
	 * @see BaseSectionResizableEditPolicy#addHandles(IFigure)
	 */
	protected void addHandles( IFigure layer )
	{
		super.addHandles( layer );
		// Added after the base handles, so it is painted above them in the layer.
		layer.add( getGripper() );
	}
	
	/*
	 * @see BaseSectionResizableEditPolicy#removeHandles(IFigure)
	 */
	protected void removeHandles( IFigure layer )
	{
		super.removeHandles( layer );
		layer.remove( getGripper() );
	}
	
	/*
	 * @see BaseSectionResizableEditPolicy#addAccessibleHandleLocations(List)
	 */
	protected void addAccessibleHandleLocations( List<Point> handleLocations )
	{
		super.addAccessibleHandleLocations( handleLocations );
		
		// Add the gripper to the pool
		handleLocations.add( getGripper().getAccessibleLocation() );
	}
	
	/*
	 * @see BaseSectionResizableEditPolicy#showSelection()
	 */
	protected void showSelection()
	{
		super.showSelection();
		getGripper().setSelected( true );
	}
	
	/*
	 * @see BaseSectionResizableEditPolicy#hideSelection()
	 */
	protected void hideSelection()
	{
		// Cleared before the base selection is hidden, the reverse of the order in showSelection.
		getGripper().setSelected( false );
		super.hideSelection();
	}
	
	/*
	 * @see org.eclipse.gef.EditPolicy#eraseTargetFeedback(Request)
	 */
	public void eraseTargetFeedback( Request request )
	{
		// Only the three drop request types touch the gripper; other feedback is handed to the
		// base unchanged.
		if( REQ_CREATE.equals( request.getType() ) ||
			RequestConstants.REQ_MOVE.equals( request.getType() ) ||
			RequestConstants.REQ_ADD.equals( request.getType() ) )
		{
			getGripper().setSelected( false );
		}
		super.eraseTargetFeedback( request );
	}
	
	/*
	 * @see org.eclipse.gef.EditPolicy#showTargetFeedback(Request)
	 */
	public void showTargetFeedback( Request request )
	{
		super.showTargetFeedback( request );
		// Base feedback is drawn first, then the gripper is highlighted so the section reads as a
		// drop target.
		if( REQ_CREATE.equals( request.getType() ) ||
			RequestConstants.REQ_MOVE.equals( request.getType() ) ||
			RequestConstants.REQ_ADD.equals( request.getType() ) )
		{
			getGripper().setSelected( true );
		}
	}
}
