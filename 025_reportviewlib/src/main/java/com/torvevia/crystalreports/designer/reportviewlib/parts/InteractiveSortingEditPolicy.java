package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.reportviewlib.resources.ReportViewLibResources;
import com.torvevia.ui.controls.common.ColorScheme;
import com.torvevia.ui.controls.common.ColorSchemeChangedListener;
import com.crystalreports.sdk.enums.SortDirection;

import java.text.MessageFormat;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;

/**
 * Edit Policy for Interactive sorting. Revisit: This class can be further refactored to inherit from a
 * generic edit policy which can then be extended to implement any button specific functionality like 
 * interactive sorting.
 * 
 */
public class InteractiveSortingEditPolicy extends AbstractEditPolicy
{

	private InteractiveSortButton lowerRect, upperRect;
	private ClickListener upperRectClickListener , lowerRectClickListener;
	private MotionListener upperRectMotionListener , lowerRectMotionListener;
	private IFigure parent;
	private InteractiveSortController iSortController;
	private ColorScheme colorScheme = ColorScheme.getCurrent();
    private ColorSchemeChangedListener colorSchemeChangedListener;
    
    private final int WIDTH = 225;
    private final int HEIGHT = 165;
    private final int PIXEL = 15;
    
    
    public InteractiveSortingEditPolicy(InteractiveSortController iSortController)
    {
    	this.iSortController = iSortController;
    }
    
	public void activate() {
		
		super.activate();
		
        // The host must be a LightweightReportObjectPart, or this cast throws.
        LightweightReportObjectPart part = (LightweightReportObjectPart)getHost();

        Point p = part.getFigure().getBounds().getTopRight();
        // The buttons sit 30 units to the right of the host's top-right corner.
        p = p.translate(30,0);
        
        Dimension d = new Dimension(WIDTH,HEIGHT);
        parent = part.getFigure().getParent();
		upperRect = new InteractiveSortButton(p,d,PositionConstants.NORTH);
		// The lower button is placed 180 units below the upper one, which is its height of 165
		// plus a 15-unit gap.
		lowerRect = new InteractiveSortButton(p.translate(0,180),d,PositionConstants.SOUTH);
		// The listeners are kept in fields so deactivate() can remove the same instances.
		upperRect.addMouseListener(upperRectClickListener = new ClickListener(SortDirection.ascending));
		upperRect.addMouseMotionListener(upperRectMotionListener = new MotionListener());
		lowerRect.addMouseListener(lowerRectClickListener = new ClickListener(SortDirection.descending));
		lowerRect.addMouseMotionListener(lowerRectMotionListener = new MotionListener());
		
		// The buttons go into the host's parent figure, not the host figure, so they are drawn
		// outside the host's bounds.
		parent.add(upperRect);
		parent.add(lowerRect);
		
		String formatString = ReportViewLibResources.InteractiveSortingEditPolicy_Accessible_Text;		
		// Both arguments stay empty for a non-primary control, so the direction text drops out of
		// the announced name.
		String[] arguments = { "", "" };
		
		if(iSortController.isPrimarySortControl())
		{
			arguments[0] = ReportViewLibResources.InteractiveSortingEditPolicy_Accessible_Text_Direction;
			if(iSortController.isAscendingSort())
			{
				arguments[1] = ReportViewLibResources.InteractiveSortingEditPolicy_Accessible_Text_Ascending;
			}
			else
			{
				arguments[1] = ReportViewLibResources.InteractiveSortingEditPolicy_Accessible_Text_Descending;
			}
		}
		part.setCustomAccessibleText(MessageFormat.format(formatString, (Object[]) arguments));
		
		setColors();
        
		this.colorSchemeChangedListener = new ColorSchemeChangedListener() {
			public void colorSchemeChanged(ColorScheme newColorScheme) {
				onColorSchemeChanged();
			}
		};
		// This listener is registered on every activate() and removed again in deactivate();
		// activating twice without a deactivate() in between would register two listeners.
		colorScheme.addColorSchemeChangedListener(colorSchemeChangedListener);
	}
	
	private void onColorSchemeChanged() {
		setColors();
		// Redraw buttons.
		lowerRect.repaint();
		upperRect.repaint();
	}
	
	/**
	 * On a primary control, the button for the direction already in effect is made inactive, so it
	 * cannot be clicked again. On a non-primary control both buttons stay active.
	 */
	private  void setColors() 
	{ 
		if(!iSortController.isPrimarySortControl())
		{
			upperRect.setActive(true);
			lowerRect.setActive(true);
		}
		else if(iSortController.isAscendingSort())
		{
			upperRect.setActive(false);
			lowerRect.setActive(true);
		}
		else
		{
			upperRect.setActive(true);
			lowerRect.setActive(false);
		}
		
		upperRect.setColors();
		lowerRect.setColors();
	}
	

	
	public void deactivate() {
        
        if (this.colorScheme != null)
            this.colorScheme.removeColorSchemeChangedListener(this.colorSchemeChangedListener);
		
		// Removing the buttons relies on activate() having run first. If it has not, parent and
		// the buttons are still null.
		parent.remove(upperRect);
		parent.remove(lowerRect);
		upperRect.removeMouseListener(upperRectClickListener);
		upperRect.removeMouseMotionListener(upperRectMotionListener);
		lowerRect.removeMouseListener(lowerRectClickListener);
		lowerRect.removeMouseMotionListener(lowerRectMotionListener);
		
		super.deactivate();
	}
	
	private class ClickListener extends MouseListener.Stub
	{
		private SortDirection direction;
		
		/**
		 * Class constructor.
		 */
		public ClickListener(SortDirection direction)
		{
			this.direction = direction;
		}
		
		/**
		 * Indicates that the user pushed (but has not yet released) a mouse button
		 * on the target. Sorts if the button is active and the left button was pressed.
		 * @param me the mouse event
		 */
		public void mousePressed(MouseEvent me) 
		{
			InteractiveSortButton source = (InteractiveSortButton) me.getSource();

			// Only a left-button press on an active button sorts the report; inactive buttons
			// ignore clicks.
			if (source.isActive() && me.button == 1)
			{
				iSortController.sort(direction);
				me.consume();
			}
		}
		
		/**
		 * Refresh the page after the sort.
		 * @param me the mouse event
		 */
		public void mouseReleased(MouseEvent me) 
		{
            // The release always refreshes the page, even when the press did not sort.
            iSortController.update();
            me.consume();
		}
	}
	
	private class MotionListener extends MouseMotionListener.Stub
	{
		/**
		 * Indicates that the mouse has moved into the bounds of the target.
		 * @param me the mouse event
		 */
		public void mouseEntered(MouseEvent me)
		{
			InteractiveSortButton source = (InteractiveSortButton) me.getSource();

			// Inactive buttons get no hover highlight.
			if (source.isActive())
			{
				source.setMousedOver(true);
				source.setColors();
				source.repaint();
			}
		}
		
		/**
		 * Indicates that the mouse has moved out of the bounds of the target.
		 * @param me the mouse event
		 */
		public void mouseExited(MouseEvent me)
		{
			InteractiveSortButton source = (InteractiveSortButton) me.getSource();

			if (source.isActive())
			{
				source.setMousedOver(false);
				source.setColors();
				source.repaint();
			}
		}
	}
}
