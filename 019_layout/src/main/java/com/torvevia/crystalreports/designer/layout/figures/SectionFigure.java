package com.torvevia.crystalreports.designer.layout.figures;

import com.torvevia.crystalreports.designer.reportviewlib.figures.LightweightFreeformLayoutFigure;
import com.torvevia.crystalreports.swtutilities.draw2d.DesignerColorConstants;
import com.torvevia.crystalreports.swtutilities.draw2d.SelectionBorders;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.handles.HandleBounds;
import org.eclipse.swt.graphics.Font;

/**
 *  Figure for a section.
 */
public class SectionFigure extends LightweightFreeformLayoutFigure implements HandleBounds
{
    /**
     *  Default border for the figure.
     */
    static private final LineBorder BORDER = new LineBorder(
        DesignerColorConstants.GENERIC_AREA_4, 
        1);
    
    public SectionFigure() 
    {
        // Opaque so the background is filled behind the children; paintFigure fills only when a
        // local background color is set.
        setOpaque(true);
        setBorder(BORDER);
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Figure#getInsets()
     */
    public Insets getInsets()
    {
        // The border's width is not reserved, so children are laid out from the figure's top-left
        // corner rather than inset by the border.
        return NO_INSETS;
    }
    
    /**
     * A point with non-negative coordinates is contained when its row lies within the section,
     * whatever its x position.
     */
    public boolean containsPoint(int x, int y)
	{
        // For non-negative points only the y coordinate is tested: x is replaced by the section's
        // own left edge, so any point in a row of the section's height counts as inside.
        if (x >= 0 && y >= 0)
        {
            int nXToUse = getBounds().x;
            return getBounds().contains(nXToUse, y);
        }
            
        return super.containsPoint(x,y);
	}

    /**
     * @return the handle bounds.
     */        
    public Rectangle getHandleBounds()
    {
        Rectangle boundsToReturn = getBounds().getCopy();
        
        // calculation expects everything in absolute coordinates
        translateToAbsolute(boundsToReturn);            
                   
        // handle handles will be at the border + border width, so we need to shrink the figure
        // by full the border width in order to place the handles on the border.
        int nFullBorderWidth = SelectionBorders.getWidth(
            SelectionBorders.SECTION, 
            this);
        // Shrinking by the full selection border width on each side puts the handles on the border
        // instead of outside it; for example, a width of 3 turns 100 by 40 into 94 by 34.
        boundsToReturn.shrink(nFullBorderWidth, nFullBorderWidth);

        // convert back to relative        
        translateToRelative(boundsToReturn);
        
        return boundsToReturn;
    }               
    
    
    /*
     * Paints the background color when one is set locally.
     */
    protected void paintFigure(Graphics graphics)
    {
        if (getLocalBackgroundColor() != null) 
        {
            graphics.fillRectangle(getBounds());
        }    
    }
    
    protected Font getLocalFont()
	{
		return super.getLocalFont();
	}

    protected void paintChildren(Graphics graphics)
    {
        super.paintChildren(graphics);   
    }

    protected void paintBorder(Graphics graphics)
    {
        super.paintBorder(graphics);
    }

    public void paint(Graphics graphics)
    {
        // Only assertion-enabled runs stop here; otherwise painting falls through to the
        // superclass.
        assert false : "Should not be using this method";
        super.paint(graphics);
    }
}
