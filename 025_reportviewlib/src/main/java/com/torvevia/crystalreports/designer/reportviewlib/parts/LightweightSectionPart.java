package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaElement;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;
import com.torvevia.crystalreports.designer.reportviewlib.figures.LightweightFreeformLayoutFigure;
import com.torvevia.crystalreports.gefutilities.tools.MarqueeSelectionTool2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;

/**
 * Used to provide freeform layout for section and drawing objects
 * 
 */
public class LightweightSectionPart 
extends BasicCanvasElementPart
{
    /**
     * @return the figure 
     */
    protected IFigure createFigure() {
        return new LightweightFreeformLayoutFigure();
    }

    /**
     * @return returns the section bounds
     */
    public Rectangle getElementBounds() {
        ISectionElement elt = (ISectionElement) getModel();
        int x = elt.getLeft();
        int y = elt.getTop();
        int width = elt.getWidth();
        int height = elt.getHeight();
        // The bounds come straight from the section element's own coordinates.
        return new Rectangle(x, y, width, height);
    }
    
    protected void addListeners()
    {
        super.addListeners();
        
        if (getModel() instanceof SectionElement)
        {
            AreaElement area = (AreaElement)((SectionElement)getModel()).getParent();
            // The area listener is added only for SectionElement models, and removeListeners()
            // applies the same check, so additions and removals stay paired.
            area.addPropertyChangeListener(parentPropertyChangeListener);
        }
    }
    
    protected void removeListeners()
    {
        if (getModel() instanceof SectionElement)
        {
            AreaElement area = (AreaElement)((SectionElement)getModel()).getParent();
            area.removePropertyChangeListener(parentPropertyChangeListener);
        }
        super.removeListeners();
    }
    
    private final PropertyChangeListener parentPropertyChangeListener = new PropertyChangeListener(){
        public void propertyChange(PropertyChangeEvent evt)
        {
            // Changes on the parent area are forwarded only when this part sits directly under a
            // DrawingCanvasPart.
            if (getParent() instanceof DrawingCanvasPart)
                ((DrawingCanvasPart)getParent()).propertyChange(evt);
        }
    };
    
    
    public EditPart getTargetEditPart(Request request) {
		
		// In order to prevent marquee selection and drag
		if (request == MarqueeSelectionTool2.MARQUEE_REQUEST)
			return null;
		
		return super.getTargetEditPart(request);
	}
    
    /**
     * Overridden to initialize all Flash children on refresh.
     */
    protected void refreshChildren() {

		super.refreshChildren();
		
		// Exits early when there are no children.
		if(children == null || children.size() == 0)
			return;
		
		// Using this instead of the list iterator because 
		// while initializing a flash FlashEditPart is reordered inside 
		// its parent edit part and e throws exception
		
		for (int index = children.size() - 1 ; index >= 0; index --) {
			
			Object iter = children.get(index);
			if (iter instanceof IFlashEditPart)
				((IFlashEditPart) iter).initialize();	
		}
    }
}
