package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IUnsupportedReportObjectElement;
import com.dranetor.reports.formattedcontentmodel.IFCMReportObject;

/**
 * Represents to the UI an unsupported report object element in the form of a <code>IFCMReportObject</code> in the formatted engine
 * model.
 * 
 */
public class FormattedUnsupportedReportObjectElement extends FormattedReportObjectElement<IFCMReportObject> implements IUnsupportedReportObjectElement {

    /**
     * Protected constructor.
     * 
     * @param fcmObject
     *            the object in the formatted model to represent.
     * @param parent
     *            the element's parent
     */
    protected FormattedUnsupportedReportObjectElement(final IFCMReportObject fcmObject, final IElement parent) {
        // Adds no behaviour, and the formatted object is represented only through the generic
        // report object API.
        super(fcmObject, parent);
    }
}
