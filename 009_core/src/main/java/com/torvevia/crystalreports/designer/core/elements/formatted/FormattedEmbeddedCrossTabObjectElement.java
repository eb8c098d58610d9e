package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabElement;
import com.dranetor.reports.formattedcontentmodel.IFCMTextualObject;

/**
 * The element that corresponds to an embedded text field object that is in
 * a Grid object.
 *
 */
public class FormattedEmbeddedCrossTabObjectElement
	extends FormattedTextBasedElement<IFCMTextualObject> 
{
	/**
	 * The text that is displayed in this object
	 */
	private final String text;


	/**
	 * Constructor 
	 * @param fcmObject The engine object that this is wrapping
	 * @param parent The parent Element
	 */
	FormattedEmbeddedCrossTabObjectElement(IFCMTextualObject fcmObject, IElement parent)
	{
		super(fcmObject, parent);
		// The text is read once at construction and not refreshed afterwards.
		this.text	= fcmObject.getStringValue();
	}

// ----------- compute top/left relative to parent --------------- //
// all formatted elements return top and left relative to their root
// section.  Cross tab objects are the only object whose parent is
// not their section, so we must map them to their parent's coord space
// for clients to interact with them correctly.
	
	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.elements.IGridElement#getLeft()
	 */
	public int getLeft()
	{ 
		// The parent must be a FormattedCrossTabElement, else this cast fails; e.g. absolute left
		// 1500 with the cross tab at 1200 gives 300.
		int parentLeft = ((FormattedCrossTabElement) getParent()).getAbsoluteLeft();
		return getAbsoluteLeft() - parentLeft; 
	}


	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.elements.IGridElement#getTop()
	 */
	public int getTop()
	{ 
		int parentTop = ((FormattedCrossTabElement) getParent()).getAbsoluteTop(); 
		return getAbsoluteTop() - parentTop;
	}

	/**
	 * Same mapping as getLeft, but taken from the position without the border.
	 */
	public int getLeftNoBorder()
	{ 
		int parentLeft = ((FormattedCrossTabElement) getParent()).getAbsoluteLeft();
		return getAbsoluteLeftNoBorder() - parentLeft; 
	}


	public int getTopNoBorder()
	{ 
		int parentTop = ((FormattedCrossTabElement) getParent()).getAbsoluteTop(); 
		return getAbsoluteTopNoBorder() - parentTop;
	}

// ----------------------- Helper functions ---------------------//

	/**
	 * To get the text in the embedded object.
	 */
	public String getText()
	{ return text; }


	// looks up the design element by name within the parent cross tab
	protected ReportObjectElement findDesignElement()
    {
		FormattedCrossTabElement parent = (FormattedCrossTabElement) getParent();
		CrossTabElement crossTab        = (CrossTabElement) parent.getDesignElement();
		// The name is looked up only within the parent's cross tab design element.
		IElement element                = getDocument().lookup(getName(), ElementLookups.elementByName, crossTab );
        return (ReportObjectElement) element;
    }
}
