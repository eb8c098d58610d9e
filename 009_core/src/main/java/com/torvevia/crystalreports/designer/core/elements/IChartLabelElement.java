package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.elements.design.IDesignTextBasedElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartMember;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;

/**
 * Generic model methods used to get and set the text property for 
 * labels inside a chart (titles).  The property references a 
 * property on the model report object (PropertyIdentifer) that 
 * can be used to get/set the text stored on the model.
 * <p>
 * Note that this interface does not extend the ITextElelment;
 * some other model objects that implement ITextBasedElelment
 * contain a model for the text and, hence, contain more
 * functionality.
 * <p>
 * These labels do not store the property of the text
 * but rather, get to the properties of the text from the parent chart.
 * The property ids for chart-based labels (text) are stored separately
 * from those of simple text.
 * <p>
 * This interface is meant to generalize those methods, properties and
 * property ids required of a text-based chart element.
 * <p>
 */
public interface IChartLabelElement extends ChartMember, IDesignTextBasedElement {

    /** default maximal font size for chart labels */
    public static final float DEFAULT_MAX_FONT_SIZE = 128f;

    /**
     * Returns true or false indicating whether or not the 
     * text property for this element can be edited. (byPropertyIdentifer)
     * <p>
     * @return true if the text can be edited, and false otherwise, (ready-only).
     */
    public boolean isTextEditable();

    /**
     * Returns the property identifier of the text property of this
     * element.  Text that can be edited as a "string" property of
     * the element (like the empty label) use this.  The empty text element
     * uses this mechanism, in this case, to allow the edited text property
     * of the content to equal the property value on the model.  Most of
     * the other elements supply its own concrete text-editing property in the
     * underlying model.
     * <p>
     * @return the associated property identifier for the text property of this element.
     */
    public PropertyIdentifier getTextPropertyIdentifier();

    /**
     * Method to set the new text for the label of this chart element.
     * <p>
     * @param newText the new text to be set to replace the (currently editable) text.
     */
    public void setText(String newText);

}
