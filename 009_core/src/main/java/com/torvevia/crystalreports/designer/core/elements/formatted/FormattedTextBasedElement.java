package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ITextBasedElement;
import com.torvevia.crystalreports.designer.core.elements.ITextPropertyManager;
import com.dranetor.reports.formattedcontentmodel.IFCMTextualObject;
import com.crystalreports.sdk.enums.AlignmentType;

/**
 * An abstract base class for formatted elements that have text properties.
 */
abstract class FormattedTextBasedElement<F extends IFCMTextualObject> extends FormattedReportObjectElement<F> implements ITextBasedElement {
    
    /**
     * Protected constructor.
     * 
     * @param fcmObject  the object in the formatted model to represent.
     * @param parent  the element's parent
     */
    protected FormattedTextBasedElement(final F fcmObject, final IElement parent) {
        // The design element behind a text-based formatted element must implement
        // ITextBasedElement, or the cast in getDesignTextBasedElement fails.
        super(fcmObject, parent);
    }

    public final ITextPropertyManager getTextPropertyManager() {
        return getDesignTextBasedElement().getTextPropertyManager();
    }
    
    public final ITextPropertyManager.HorizontalAlignment getDefaultHorizontalAlignment() {
        return getDesignTextBasedElement().getDefaultHorizontalAlignment();
    }
    
    /**
     * @return  the <code>ITextBasedElement</code> in the DOM
     */
    private ITextBasedElement getDesignTextBasedElement() {
        // Throws ClassCastException if the design element found for this object is not text based.
        return (ITextBasedElement)getDesignElement();
    }
    
    /**
     * Converts an <code>AlignmentType</code> from the formatted API to a <code>HorizontalAlignment</code> used for sets and gets.
     * 
     * @param fcmAlignment  the alignment set in the formatted object
     * 
     * @return  the matching <code>HorizontalAlignment</code>. Returns null if the conversion cannot be done
     */
    protected static ITextPropertyManager.HorizontalAlignment getHorizontalAlignment(final AlignmentType fcmAlignment) {
        // A null alignment makes the switch throw NullPointerException instead of returning null.
        switch (fcmAlignment) {
            case defaultAligned:
                return ITextPropertyManager.HorizontalAlignment.useDefault;
            case left:
                return ITextPropertyManager.HorizontalAlignment.left;
            case centred:
                return ITextPropertyManager.HorizontalAlignment.center;
            case right:
                return ITextPropertyManager.HorizontalAlignment.right;
            case justified:
                return ITextPropertyManager.HorizontalAlignment.justified;
            // Any alignment not listed above maps to null, so callers must handle a null result.
            default:
                return null;
        }
    }
    
    @Override
    protected SearchStrategy createSearchStrategy() {
        // The text is captured when the strategy is created, so later edits are not seen by that
        // strategy.
        return new SearchTextStrategy(this, getText());  
    }
        
}
