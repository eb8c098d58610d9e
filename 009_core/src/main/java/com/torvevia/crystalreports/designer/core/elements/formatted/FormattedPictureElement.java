package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IPictureElement;
import com.torvevia.crystalreports.designer.core.elements.design.PictureElement;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.dranetor.reports.formattedcontentmodel.IFCMGraphicObject;

/**
 * Formatted element associated with an IFCMGraphicObject
 */
public class FormattedPictureElement 
	extends
		FormattedReportObjectElement<IFCMGraphicObject>
	implements
		IPictureElement
{
	/**
	 * @param fcmObject fcm object
	 * @param parent parent
	 */
	protected FormattedPictureElement(
			IFCMGraphicObject fcmObject,
			IElement parent)
	{
		super(fcmObject, parent);
	}

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.elements.IPictureElement#getPictureSourceProperty()
	 */
	public IPropertyValue getPictureSourceProperty()
	{
		// The picture source is read from the design element, not from the formatted graphic
		// object.
		return getPictureElement().getPictureSourceProperty();
	}
	
	/**
	 * Returns the PictureElement associated with this element
	 * 
	 * @return PictureElement associated with this element
	 */
	private PictureElement getPictureElement()
	{
		// The design element must be a PictureElement; any other type throws ClassCastException.
		return (PictureElement)getDesignElement();
	}
}
