/*
 * Wraps a formatted line object as a line element. It reads the line's orientation once, at
 * construction, and later calls to isHorizontal return that stored value.
 */
package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ILineElement;
import com.dranetor.reports.formattedcontentmodel.IFCMLineObject;

/**
 * Formatted element associated with an IFCMLineObject
 */
public class FormattedLineElement 
	extends FormattedDrawingElement<IFCMLineObject>
	implements ILineElement 
{
    private final boolean isHorizontal;
    
	protected FormattedLineElement(
			IFCMLineObject fcmObject, IElement parent)
	{
		super(fcmObject, parent);
		// isHorizontal returns this captured value and does not ask the formatted object again.
		isHorizontal = fcmObject.isHorizontal();
	}

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.elements.ILineElement#isHorizontal()
	 */
	public boolean isHorizontal()
	{
		return isHorizontal;
	}
}
