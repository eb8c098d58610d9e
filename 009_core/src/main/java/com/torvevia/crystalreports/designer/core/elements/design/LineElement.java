package com.torvevia.crystalreports.designer.core.elements.design;

import com.torvevia.crystalreports.designer.core.elements.BorderLineStyle;
import com.torvevia.crystalreports.designer.core.elements.BorderModel;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ILineElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.definition.BorderMargins;
import com.dranetor.sdk.occa.report.definition.IBorder;
import com.dranetor.sdk.occa.report.definition.ILineObject;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.definition.ISection;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * This class represents one line element in the report.
 * 
 */
public class LineElement extends DrawingElement implements ILineElement
{
    /**
     * Creates an element that represents the given LineObject.
     * 
     * @param object the object that this element represents
     * @param parent the parent that this element is being added to
     */
    protected LineElement(ILineObject object, IElement parent)
    {
        super(object, parent);
    }

    /**
     * This element needs to override the add because when we add a horizontal or vertical line,
     * we need to set the height or width to 0, respectively.
     * 
     * @param section the section to add ourselves to
     */
    protected void addTo(ISectionElement section) throws ReportSDKException
    {
        // A line keeps only one dimension: the larger one wins, and a square or zero-size line is
        // treated as vertical, matching isHorizontal.
        if (getHeight() > getWidth())
        {
            setWidthNoBorder(0); 
        }
        else
        {
            setHeightNoBorder(0);
        }
        super.addTo(section);
    }

    protected String getBaseNameResource()
    {
        return CoreResources.core_unique_name_base_line;
    }
    
    /**
     * Whether the line is horizontally oriented.
     *
     * @return true if the width of the line is greater than the height.
     * 
     * A line whose width equals its height is reported as vertical.
     */

    public boolean isHorizontal()
    {
        // Ties count as vertical, so a zero-by-zero line is vertical; addTo, getMinWidth and
        // createBorder all follow the same rule.
        return getWidth() > getHeight();
    }

    /**
     * Update the bounds of the diagram object during creation
     * to either an actual horizontal or vertical line
     */
    protected void modifyBounds(IReportObject newObject, ISection newSection) throws ReportSDKException
    {
        if (isHorizontal())
        {
            // A horizontal line's bottom is pinned to its top so the object stays flat after the
            // height is zeroed.
            newObject.setHeight(0);
            ((ILineObject)newObject).setBottom(newObject.getTop());
            // If we cross section borders, end this line in our current section
            ((ILineObject)newObject).setEndSectionName(newObject.getSectionName());
        }
        else
        {
            // A vertical line's right is pinned to its left so the object stays zero-width.
            newObject.setWidth(0);
            ((ILineObject)newObject).setRight(newObject.getLeft());
        }
        // The flattening must happen before the superclass adjusts the bounds so that the base
        // logic sees the final line geometry.
        super.modifyBounds(newObject, newSection);
    }
    
    /**
     * Updates the line orientation from horizontal to vertical or vice versa.
     * This will set the dimension that was just made 0 back to the value of the
     * other length.
     * 
     * @param newHorizontal the new value of this preference
     */
    void setHorizontal(boolean newHorizontal)
    {
        // Do nothing if it's already what it should be
        boolean wasHorizontal = isHorizontal();
    	if (wasHorizontal == newHorizontal)
    	{
    		return;
    	}

    	// The length along the old axis becomes the length along the new one; e.g. a vertical line
    	// of height 1440 becomes a horizontal line of width 1440.
    	int oldLength = wasHorizontal ? getWidth() : getHeight();
        if (newHorizontal)
        {
            // The new horizontal extent is set before the bottom is pinned to the top, so the line
            // is flat at its current top position.
            setWidth(oldLength);
            ((ILineObject)getReportObject()).setBottom(getTopNoBorder());
    		// If we cross section borders, end this line in our current section
            ((ILineObject)getReportObject()).setEndSectionName(getParent().getName());
        }
        else
        {
            // The right edge is reset to the left edge so the line occupies a single column.
            setHeight(oldLength);
            ((ILineObject)getReportObject()).setRight(getLeftNoBorder());
        }
    }

    /** 
     * Returns the minimum height of the element, 
     * which is 0 if it is a horizontal line.
     */
    public int getMinHeight()
    {
        if (isHorizontal())
        {
            return 0;
        }
        return super.getMinHeight();
    }

    /** 
     * Returns the minimum width of the element, 
     * which is 0 if it is a vertical line.
     */
    public int getMinWidth()
    {
        if (!isHorizontal()) 
        {
            return 0;
        }
        return super.getMinWidth();
    }

	/**
	 * Gets the string used in the status bar when this element is inserted.
	 * 
	 * @return The string used in the status bar when this element is inserted.
	 */
	public String getDisplayName()
	{
		return CoreResources.core_element_name_line_element;
	}

    /**
     * Lines cannot have a drop shadow, so this always throws.
     * 
     * @throws UnsupportedOperationException always
     */
    protected void setDropShadow(boolean dropShadow)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns whether this element has a drop shadow on it.
     * This always returns false for lines, because they cannot have 
     * a drop shadow.
     * 
     * @return <code>false</code> because lines do not have a drop shadow
     */
    protected boolean hasDropShadow()
    {
        return false;
    }

    /**
     * Sets the top; a horizontal line keeps its bottom at the same position.
     */
    protected void setTopNoBorder(int top)
    {
    	boolean wasHorizontal = isHorizontal();
    	super.setTopNoBorder(top);
    	// For a horizontal line, the bottom moves with the top; otherwise moving the top would
    	// give the line a height and could change its orientation.
    	if (wasHorizontal)
    	{
    	    setBottomNoBorder(top);
    	}
    }
    
    /**
     * Returns a set containing the read/write bridged properties of a drawing element object.
     * Specifically, those that the user may want to modify.
     * 
     * @return properties valid for the element
     */
    protected CorePropertyBag createProperties()
    {
        CorePropertyBag bag = super.createProperties();
        
        // add the horizontal orientation property
        bag.put(new BridgedPropertyValue(PropertyIdentifier.lineOrientation, orientationBridge, this));
        
        // some of the super's properties need tweaking
        // lines can't have a drop shadow
        bag.remove(PropertyIdentifier.hasDropShadow);
        
        // a line has a top and either a left or a bottom, not both
        if (isHorizontal())
        {
            // A horizontal line's extent is given by its width, so the bottom and section-span
            // properties are hidden. A vertical line uses its bottom, so the width is hidden
            // instead.
            bag.remove(PropertyIdentifier.posBottom);
            bag.remove(PropertyIdentifier.posEndSection);
            bag.remove(PropertyIdentifier.posTopSection);
        }
        else
        {
            bag.remove(PropertyIdentifier.posWidth);
        }
        
        // a line is totally transparent, so no background color
        bag.remove(PropertyIdentifier.backgroundColor);
        
        return bag;
    }

    /** Bridge to the line orientation property: 0 is horizontal, 1 is vertical. */
    private static final IPropertyBridge orientationBridge = new ReportObjectElement.ReportObjectPropertyBridge() {
        
        protected void set(Object value)
        {
            ((LineElement)getElement()).setHorizontal(((Integer)value).intValue() == 0);
        }
        
        protected Object get()
        {
            if (((LineElement)getElement()).isHorizontal())
            {
                return new Integer(0);
            }
            else
            {
                return new Integer(1);
            }
        }
    };

    /**
     * @return The image ID that represents this element.
     */
    public ElementImageID getImageID()
    {
        return ElementImageID.line;
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.Element#createBorder()
     */
    protected BorderModel createBorder()
    {
        IReportObject obj = getReportObject();
        BorderMargins margins = obj.getBorderMargins();
        // Orientation is decided here from the size including the border margins, which can differ
        // from isHorizontal when the margins are uneven.
        int width = margins.getLeft() + obj.getWidth() + margins.getRight();
        int height = margins.getTop() + obj.getHeight() + margins.getBottom();
        boolean isHorizontal = width > height;
        IBorder eromBorder = obj.getBorder();
        // A line draws as a single border edge: the top edge for a horizontal line, the left edge
        // for a vertical one. All other edges are noLine.
        BorderLineStyle left = isHorizontal ? BorderLineStyle.noLine : BorderLineStyle.fromEROM(eromBorder.getLeftLineStyle(), getBorderLineThickness());
        BorderLineStyle right = BorderLineStyle.noLine;
        BorderLineStyle top = isHorizontal ? BorderLineStyle.fromEROM(eromBorder.getTopLineStyle(), getBorderLineThickness()) : BorderLineStyle.noLine;
        BorderLineStyle bottom = BorderLineStyle.noLine;
        
        return new BorderModel(margins.getTop(), margins.getLeft(), margins.getRight(), margins.getBottom(), top, left, right, bottom, hasDropShadow(), getBorderColor());
    }
}
