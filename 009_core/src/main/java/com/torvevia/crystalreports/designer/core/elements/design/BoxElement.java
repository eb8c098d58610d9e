/*
 * A box drawing element that keeps its corner rounding, closed border and drop shadow consistent
 * with one another. A non-zero corner diameter forces the border closed and clears the drop
 * shadow. Turning the closed border off resets the corners to zero, and turning the drop shadow on
 * does the same. Two static property bridges, shared by every box, carry these rules, and
 * createProperties binds them to the current element.
 */
package com.torvevia.crystalreports.designer.core.elements.design;

import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IBoxElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.PropertyValidator;
import com.torvevia.crystalreports.designer.core.property.ResourceMessage;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.definition.IBoxObject;

public class BoxElement extends DrawingElement implements IBoxElement
{
    protected BoxElement(IBoxObject object, IElement parent)
    {
        super(object, parent);
    }

    /**
     * localizable value
     */
    protected String getBaseNameResource()
    {
        return CoreResources.core_unique_name_base_box;
    }

    public int getRoundCornerRadius()
    {
        // Only the ellipse width is read, because the corner bridge always writes the same value
        // to width and height.
        return ( (IBoxObject) getReportObject()).getCornerEllipseWidth();
    }

    protected void setDropShadow(boolean dropShadow)
    {
        // The inherited drop-shadow change is applied first; turning the shadow off leaves the
        // corners as they are.
        super.setDropShadow(dropShadow);
        // if drop shadow set to true, set round corner to 0
        if (dropShadow)
        {
            IBoxObject boxObject = (IBoxObject) getReportObject();
            boxObject.setCornerEllipseWidth(0);
            boxObject.setCornerEllipseHeight(0);
        }
    }

    public String getDisplayName()
    {
        return CoreResources.core_element_name_box_element;
    }

    protected CorePropertyBag createProperties()
    {
        CorePropertyBag bag = super.createProperties();

        // Passing this binds the shared static bridge to this box, so get and set reach this
        // element's report object.
        bag.put(new BridgedPropertyValue(PropertyIdentifier.roundCorner,
                roundCornerBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.alwaysCloseBorder,
                alwaysCloseBorderBridge, this));
        return bag;
    }

    // property for enabling and disabling border always
    // closed (by a line if there is no round corner, or by an arc if there
    // is a round corner)
    private static final IPropertyBridge alwaysCloseBorderBridge =
            new ReportObjectElement.ReportObjectPropertyBridge()
            {
                protected Object get()
                {
                    // Reads the flag straight from the box object, so corner changes made
                    // elsewhere show up here without a refresh.
                    IBoxObject boxObject = (IBoxObject) getReportObject();
                    return boxObject.getAlwaysCloseBorder();
                }

                protected void set(Object value)
                {
                    assert (value instanceof Boolean);
                    boolean b = ( (Boolean) value).booleanValue();

                    assert (getReportObject() instanceof IBoxObject);
                    IBoxObject boxObject = (IBoxObject) getReportObject();
                    // an open border cannot have round corners, so set the
                    // round corner to zero
                    if ( !b)
                    {
                        // The corners are zeroed before the flag is stored, so a box with an open
                        // border never keeps a rounded corner.
                        boxObject.setCornerEllipseWidth(0);
                        boxObject.setCornerEllipseHeight(0);
                    }
                    boxObject.setAlwaysCloseBorder(b);
                }
            };

    private static final IPropertyBridge roundCornerBridge =
            new ReportObjectElement.ReportObjectPropertyBridge()
            {
                protected Object get()
                {
                    // Boxes the radius as an Integer, the same type that set expects.
                    return Integer.valueOf( ( (BoxElement) getElement()).
                            getRoundCornerRadius());
                }

                protected void set(Object value)
                {
                    assert (value instanceof Integer);
                    // The value is used as a diameter for both axes: 120 sets width and height to
                    // 120, then closes the border and removes the shadow.
                    int diameter = ( (Integer) value).intValue();

                    assert (getReportObject() instanceof IBoxObject);
                    IBoxObject boxObject = (IBoxObject) getReportObject();
                    boxObject.setCornerEllipseWidth(diameter);
                    boxObject.setCornerEllipseHeight(diameter);
                    // if round corner is not zero, force the border closed
                    // and disable drop shadow
                    if (diameter != 0)
                    {
                        boxObject.setAlwaysCloseBorder(true);
                        // Clears the shadow on the border directly rather than through
                        // setDropShadow, so the corner reset in that override does not run.
                        boxObject.getBorder().setHasDropShadow(false);
                    }
                }

                // Validation support
                public ResourceMessage isValid(Object value)
                {
                    // Rejects negative values; zero is allowed and means square corners.
                    return PropertyValidator.isNonNegativeNumber(value);
                }
            };

    public ElementImageID getImageID()
    {
        return ElementImageID.box;
    }
}
