package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.IDrawingElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.design.DesignElementFactory;
import com.torvevia.crystalreports.designer.core.elements.design.DrawingElement;
import com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;
import com.dranetor.reports.formattedcontentmodel.IFCMDrawingObject;
import com.dranetor.sdk.occa.report.definition.IDrawingObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The formatted version of the Drawing elements.
 */
public abstract class FormattedDrawingElement<F extends IFCMDrawingObject>
	extends FormattedReportObjectElement<F>
	implements IDrawingElement
{
	/**
	 * Constructor 
	 */
	protected FormattedDrawingElement(F fcmObject,  IElement parent)
	{ super( fcmObject, parent); }


	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportObjectElement#getBorderLineThickness()
	 */
	int getBorderLineThickness()
	{
		return getDrawingElement().getBorderLineThickness();
	}
	
	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.elements.IDrawingElement#getEndSectionName()
	 */
	public String getEndSectionName()
	{ return getDrawingElement().getEndSectionName(); }
	
	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.elements.IDrawingElement#lookupEndSection()
	 */
	public SectionElement lookupEndSection()
	{ return getDrawingElement().lookupEndSection(); }
	
	// helper for retrieving the model object the formatted object is representing,
	// already cast to a DrawingElement
	private DrawingElement getDrawingElement()
	{ return (DrawingElement) getDesignElement(); }

	
	// static helpers for both types of drawing elements.  Design objects that work 
	// on formatted objects only use the second one to convert metrics from formatted to 
	// designer form
	
    
    /**
     * A static helper to adjust the metrics of an IDrawingElement based on the
     * end section name (in the case where sections have changed).  
     * 
     * This allows draw objects that represent a single DrawingElement in the model,
     * but more than one formatted object to have a consistent metric mapping from
     * the formatted to design document.
     * 
     * @param needsAdjusting the non-formatted object to adjust
     * @param top the top of the object relative to the target section
     * @param height the height of the object
     * @param target the target section to place the drawing element.
     * @return a new objectElement whose top, height, and sections have been 
     * adjusted to match the target section.
     */
	private static final DrawingElement adjustToDesignHeight(
    	IDrawingElement needsAdjusting,
        int top, 
        int height,
    	FormattedSectionElement target)
    {
		// The end section is chosen before any coordinate is written, because the bottom is stored
		// relative to that section rather than to the target.
		FormattedSectionElement newEnd	= 
			findEndSection(top, height, target, needsAdjusting.getEndSectionName());
		assert newEnd != null;

		// Absolute bottom, e.g. target top 1000, top 20, height 40 gives 1060; if the end section
		// starts at 1050 the stored bottom becomes 10.
		int bottom = target.getTop() + top + height;
		bottom	-= newEnd.getTop();	// map to the ending section, 
									// if it stretches more than 1 section
	
		// clone the underlying model object so we can write over its properties
		IDrawingObject obj = (IDrawingObject) needsAdjusting.getReportObject().clone(false);
		// Only the clone is changed, so the design model object behind needsAdjusting keeps its
		// own top, bottom and sections.
		obj.setTop(top); 
		obj.setBottom(bottom);
		obj.setSectionName(target.getName());
		obj.setEndSectionName(newEnd.getName());
                
		// The clone is wrapped as a new design element for the target's document; it is not
		// attached to the section tree here.
		return (DrawingElement) DesignElementFactory.createReportObject(obj, target.getDocument());
    }

	/**
     * Adjust the given drawing element to fit in the current document.  This is used to map metrics
     * from the formatted pages where sections may be smaller, or have different heights.  At design
     * time we need our height to fit all the text, and our end section to make sense as well.
     * 
     * If the adjusted height is below the element's min height, the height is raised to the
     * min height.
     */
    public static final DrawingElement adjustToDesignHeight(
       	IDrawingElement needsAdjusting,
      	FormattedSectionElement target
    	)
    {
		// Uses the element's own top and height, so the result keeps its offset but is re-anchored
		// in the target section.
		DrawingElement ret = 
			adjustToDesignHeight(
				needsAdjusting,
       	    	needsAdjusting.getTop(),
       	    	needsAdjusting.getHeight(),
				target
				);
	
		int minHeight = needsAdjusting.getMinHeight();
		// Raising the height changes only the returned element, after the end section was already
		// picked from the unraised height.
		if ( ret.getHeight() < minHeight )
		{
			ret.setHeight(minHeight);
		}
		
		return ret;
	}
	
	/**
	 * Finds the section in which an object starting at top in the target section
	 * with the given height ends.
	 * 
	 * @param top
	 * @param height
	 * @param targetSection
	 * @param preferredEndSectionName
	 * @return the end section
	 */
	private static FormattedSectionElement 
	findEndSection(
		int top, 
		int height, 
		FormattedSectionElement targetSection, 
		String preferredEndSectionName
		)
	{
		// The object fits inside the target section, e.g. section height 500, top 100, height 300,
		// since 300 < 400; only when it reaches or passes the section bottom are later sections
		// searched.
		if ( height < targetSection.getHeight()-top )
			return targetSection;
			
		// Sections are taken from the grandparent report element, so the target's parent chain
		// must lead to a FormattedReportElement.
		List<FormattedSectionElement> sections = 
			((FormattedReportElement) targetSection.getParent().getParent()).getFormattedSectionList();
		
		List<FormattedSectionElement> potentials 	= new ArrayList<FormattedSectionElement>();
		int bottomPosFromRoot						= targetSection.getTop()+top+height;
		FormattedSectionElement lastSection			= null;
		
		int i = sections.indexOf(targetSection);
		assert( i != -1 );
		// The scan starts at the target section, so a section above it can never be chosen as the
		// end.
		for ( ; i < sections.size(); i++ )
		{
			FormattedSectionElement curSection = sections.get(i);
			// lastSection ends as the last section whose top is at or above the bottom, and it is
			// the fallback when no section holds the bottom.
			if ( curSection.getTop() <= bottomPosFromRoot )
			{
				lastSection = curSection;
				// A section whose bottom edge equals the object's bottom counts as containing it,
				// so two adjoining sections can both be candidates.
				if (curSection.getTop() + curSection.getHeight() >= bottomPosFromRoot )
					potentials.add(curSection);
			}
		}
		
		// this can happen if the section's are expanded (so it stretches over many at 
		// runtime) but at design time they are smallish, and the top coordinate is
		// already deep in the second section.  For instance, say sections 1, 2, and 3,
		// are 500 in design time.  So: 1:l10-20,2:l1000-1020,3:l2000-2020.  The height
		// of the element is actually 40, and @ runtime it starts at sec1:l1000  , and 
		// section 1, say runs to 3000 .  So sections 1 and 2 are expanded. here, 
		// the top can not start on section 1 at runtime, it starts on 2.  So we will 
		// end up with an abs-top of 500 (section2), whereas the section starts at 1000.
		// 
		// so we can expect a situation where the height & top are greater than the
		// absolute height of the end section.  However, if we boost the height so that 
		// top+height hit section 3, we will overshoot by a lot (3020 vs 1040), 
		// so lets assume this is an expander situation
		if ( potentials.isEmpty() )
			return lastSection;
	
		// the preferred end section takes precedence over the other potential sections
		if ( preferredEndSectionName != null )
		{
			// When the preferred name matches no candidate, the first candidate in section order
			// is used instead.
			for ( FormattedSectionElement potential : potentials )
			{
				if ( potential.getName().equals(preferredEndSectionName) )
					return potential;
			}
		}
	
		return potentials.get(0);
	}

	/*
	 *  A change of only the left or only the width keeps the design element's top, height and section
	 */
	public ReportCommand getModifyCommand(int newTop, int newLeft, int newWidth,int newHeight, ISectionElement newSection)
	{
		// modify the design element directly, keeping its own top, height and section
		if ( newTop == getTop() && newHeight == getHeight() && newSection == getParent()
			&& ( newLeft != getLeft() || newWidth != getWidth() ) )
		{
			// The design element keeps its own top, height and parent section, and only the left
			// and width are passed on.
			ReportObjectElement designElement = getDesignElement();
			ISectionElement oldSectionElement = (ISectionElement)designElement.getParent();
			return designElement.getModifyCommand( designElement.getTop(), newLeft, newWidth, designElement.getHeight(), oldSectionElement);
		}
		else
			return super.getModifyCommand(newTop, newLeft, newWidth, newHeight, newSection);
	}


}
