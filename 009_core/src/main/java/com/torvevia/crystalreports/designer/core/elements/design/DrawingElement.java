/*
 * Wraps a report drawing object, whose extent starts in one section and can end in a later one, as
 * a designer element. It keeps the object's right edge, bottom and end section in step with the
 * left, width, top and height handled by the base report-object element. Moving the left edge or
 * resizing the width rewrites the right edge. A height is turned into an end section plus a bottom
 * offset by walking the document's section list. Changing the bottom or top keeps a minimum height
 * when start and end sections are the same. Edits aimed at a formatted section are first adjusted
 * to design height and sent to its design section.
 */
package com.torvevia.crystalreports.designer.core.elements.design;

import com.torvevia.crystalreports.designer.core.DocumentInfo;
import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.elements.BorderLineStyle;
import com.torvevia.crystalreports.designer.core.elements.IDrawingElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDrawingElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedSectionElement;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.PropertyValidator;
import com.torvevia.crystalreports.designer.core.property.ResourceMessage;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.application.ReportObjectController;
import com.dranetor.sdk.occa.report.definition.IDrawingObject;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.definition.ISection;
import com.dranetor.sdk.occa.report.definition.LineStyle;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class DrawingElement
	extends ReportObjectElement
	implements IDrawingElement
{

    protected DrawingElement(IDrawingObject object, IElement parent)
    {
        super(object, parent);
    }

    public boolean canSpanSections()
    {
        return true;
    }

    /**
     * A formatted section is a view, so the element is rescaled to design height and then added to
     * the design section behind that view. This recursive call reaches the ordinary branch because
     * the target is then a plain SectionElement.
     */
    protected void addTo(ISectionElement eltSection)
        throws ReportSDKException
    {
        if(eltSection instanceof FormattedSectionElement)
        {
            DrawingElement eltToAdd = FormattedDrawingElement.adjustToDesignHeight(this, (FormattedSectionElement)eltSection);
            SectionElement realTarget = ((FormattedSectionElement)eltSection).getDesignElement();
            eltToAdd.addTo(realTarget);
        } else
        {
            super.addTo(eltSection);
        }
    }

    /**
     * Only formatted targets need work: the end section and bottom of the height-adjusted copy are
     * written back so the stored object matches design coordinates. Other targets leave the object
     * unchanged.
     */
    protected void doModifyForSection(ISectionElement target)
    {
        if(target instanceof FormattedSectionElement)
        {
            DrawingElement similarElement = FormattedDrawingElement.adjustToDesignHeight(this, (FormattedSectionElement)target);
            ((IDrawingObject)getReportObject()).setEndSectionName(similarElement.getEndSectionName());
            ((IDrawingObject)getReportObject()).setBottom(similarElement.getBottom());
        }
    }

    /**
     * Applies a replacement object's bounds in two controller calls. The move comes first, with
     * the end section resolved from the new object's end section name, because it sets start and
     * end sections and all four edges. The object is then fetched again by name, and a clone with
     * the new width and height is applied through modify.
     */
    protected void modifyBounds(IReportObject newObject, ISection newSection)
        throws ReportSDKException
    {
        assert newObject instanceof IDrawingObject;
        IDrawingObject newDrawObj = (IDrawingObject)newObject;
        ReportObjectController rptObjCtr = getDocument().getReportDefController().getReportObjectController();
        String endSectionName = newDrawObj.getEndSectionName();
        ISectionElement endSectionElement = (ISectionElement)getDocument().lookup(endSectionName, ElementLookups.sectionByName);
        assert endSectionElement != null;
        ISection endSection = endSectionElement.getSection();
        rptObjCtr.move((IDrawingObject)getReportObject(), newSection, newDrawObj.getTop(), newDrawObj.getLeft(), endSection, newDrawObj.getBottom(), newDrawObj.getRight());
        IReportObject newObj2 = getDocument().getReportDefController().findObjectByName(newDrawObj.getName());
        IReportObject newObj2Clone = (IReportObject)newObj2.clone(false);
        newObj2Clone.setWidth(newDrawObj.getWidth());
        newObj2Clone.setHeight(newDrawObj.getHeight());
        rptObjCtr.modify(newObj2, newObj2Clone);
    }

    /**
     * Adds the border's bottom margin to the raw bottom, for example raw 500 with margin 20 gives
     * 520. setBottom subtracts the same margin, so the two round-trip.
     */
    public final int getBottom()
    {
        int bottom = getBottomNoBorder();
        int bottomMargin = getBorder().getBottomMargin();
        return bottom + bottomMargin;
    }

    protected final void setBottom(int newBottom)
    {
        int bottomMargin = getBorder().getBottomMargin();
        newBottom -= bottomMargin;
        setBottomNoBorder(newBottom);
    }

    public String getEndSectionName()
    {
        return ((IDrawingObject)getReportObject()).getEndSectionName();
    }

    public SectionElement lookupEndSection()
    {
        return getDocument().lookup(getEndSectionName(), ElementLookups.sectionByName);
    }

    public int getBorderLineThickness()
    {
        return ((IDrawingObject)getReportObject()).getLineThickness();
    }

    /**
     * The width is read before the base call moves the left edge, because getWidthNoBorder is
     * right minus left. Reading it afterwards would give a changed width, so the right edge is
     * shifted by the same amount and the width is kept.
     */
    protected void setLeftNoBorder(int left)
    {
        int width = getWidthNoBorder();
        super.setLeftNoBorder(left);
        ((IDrawingObject)getReportObject()).setRight(left + width);
    }

    protected int getBottomNoBorder()
    {
        return ((IDrawingObject)getReportObject()).getBottom();
    }

    /**
     * The minimum-height rule applies only when the object starts and ends in the same section. If
     * the new bottom leaves less than getMinHeight below the current top, the top is pulled up to
     * max(0, newBottom - minHeight), and the bottom is raised to at least that top plus minHeight.
     * For example, with minHeight 20 and top 50, a bottom of 30 moves the top to 10 and keeps 30,
     * while a bottom of 5 moves the top to 0 and raises the bottom to 20.
     */
    protected void setBottomNoBorder(int newBottom)
    {
        if(getReportObject().getSectionName().equals(((IDrawingObject)getReportObject()).getEndSectionName()))
        {
            int minHeight = getMinHeight();
            int maxTop = Math.max(0, newBottom - minHeight);
            int top = getTopNoBorder();
            if(maxTop < top)
            {
                setTopNoBorder(maxTop);
                int minBottom = maxTop + minHeight;
                newBottom = Math.max(newBottom, minBottom);
            }
        }
        ((IDrawingObject)getReportObject()).setBottom(newBottom);
    }

    /**
     * The top is applied first, then the bottom is pushed down when it would sit closer than
     * getMinHeight below the new top. This only happens within a single section.
     */
    protected void setTopNoBorder(int top)
    {
        super.setTopNoBorder(top);
        if(getReportObject().getSectionName().equals(((IDrawingObject)getReportObject()).getEndSectionName()))
        {
            int bottom = getBottomNoBorder();
            int minBottom = top + getMinHeight();
            if(bottom < minBottom)
                setBottomNoBorder(minBottom);
        }
    }

    /**
     * Once the element is placed in a section, the width the base class actually stored is read
     * back, and the right edge is set to left plus that width.
     */
    protected void setWidthNoBorder(int width)
    {
        super.setWidthNoBorder(width);
        if(getSectionName() != null)
        {
            width = super.getWidthNoBorder();
            int left = getLeftNoBorder();
            int right = width + left;
            ((IDrawingObject)getReportObject()).setRight(right);
        }
    }

    /**
     * Inside a section the width is derived from the object's right and left edges rather than
     * from the stored width.
     */
    public int getWidthNoBorder()
    {
        if(getSectionName() == null)
        {
            return super.getWidthNoBorder();
        } else
        {
            int right = ((IDrawingObject)getReportObject()).getRight();
            int left = getLeftNoBorder();
            return right - left;
        }
    }

    /**
     * Turns a height into an end section and a bottom offset. Starting from the element's own
     * section, its top is added to the height and each section's height is subtracted in document
     * order. The start section counts as at least the top. The loop stops at the first section
     * where the remainder is zero or less, or at the last section. For example, with top 100,
     * height 500 and sections of 300 and 400: 600 - 300 = 300, then 300 - 400 = -100, so the end
     * is the second section with bottom 400 - 100 = 300.
     */
    protected void setHeightNoBorder(int height)
    {
        super.setHeightNoBorder(height);
        if(getSectionName() == null)
            return;
        height = super.getHeightNoBorder();
        java.util.List sections = DocumentInfo.getSectionList(getDocument());
        String sectionName = getSectionName();
        String endSectionName = null;
        boolean foundStart = false;
        int bottom = 0;
        SectionElement curSection;
        for(Iterator i = sections.iterator(); i.hasNext();)
        {
            curSection = (SectionElement)i.next();
            int sectionHeight = curSection.getHeight();
            if(curSection.getName().equals(sectionName))
            {
                foundStart = true;
                height += getTopNoBorder();
                sectionHeight = Math.max(sectionHeight, getTopNoBorder());
            }
            if(foundStart)
                height -= sectionHeight;
            if(foundStart && height <= 0 || !i.hasNext())
            {
                bottom = sectionHeight + height;
                endSectionName = curSection.getName();
                curSection.clearMinHeightCache();
                break;
            }
        }

        // If the start section was not in the list, the object is kept within its own section,
        // with the bottom at top plus height.
        if(!foundStart)
        {
            endSectionName = getSectionName();
            bottom = getTop() + height;
        }
        ((IDrawingObject)getReportObject()).setEndSectionName(endSectionName);
        setBottomNoBorder(bottom);
    }

    /**
     * Without a section, or while the main document is not open, the base height is used. For one
     * section the height is bottom minus top. Across several sections it is the first section's
     * height minus top, plus each middle section's height, plus the bottom. For example, top 100,
     * first section 300, one middle section 400 and bottom 200 give 800.
     */
    public int getHeightNoBorder()
    {
        if(getSectionName() == null || !getDocument().getMainDocument().isOpen())
            return super.getHeightNoBorder();
        java.util.List spanningSections = getSpanningSections();
        if(spanningSections.size() == 0)
            return 0;
        int height = -getTopNoBorder();
        if(spanningSections.size() > 1)
            height += ((SectionElement)spanningSections.get(0)).getHeight();
        height += getBottomNoBorder();
        for(int i = 1; i < spanningSections.size() - 1; i++)
        {
            SectionElement curSection = (SectionElement)spanningSections.get(i);
            height += curSection.getHeight();
        }

        return height;
    }

    /**
     * Returns a new empty map, so no property of this element is bound to a formula.
     */
    protected Map getFormulaBridges()
    {
        return new HashMap();
    }

    /**
     * The border colour of a drawing object is edited through the line colour property.
     */
    protected PropertyIdentifier getBorderColorDescriptor()
    {
        return PropertyIdentifier.lineColor;
    }

    /**
     * Collects the sections from the start section through the end section, inclusive, in document
     * order. If either name is null the list is empty. If the end name appears before the start
     * name, the loop stops with nothing collected. If the end name is never found, the list runs
     * to the last section.
     */
    public List getSpanningSections()
    {
        java.util.List sectionList = DocumentInfo.getSectionList(getDocument());
        String startName = getSectionName();
        String endName = getEndSectionName();
        if(startName == null || endName == null)
            return Collections.emptyList();
        boolean foundStart = false;
        java.util.List retList = new ArrayList();
        SectionElement section;
        for(Iterator i = sectionList.iterator(); i.hasNext();)
        {
            section = (SectionElement)i.next();
            if(!foundStart && section.getName().equals(startName))
                foundStart = true;
            if(foundStart)
                retList.add(section);
            if(section.getName().equals(endName))
                break;
        }

        return retList;
    }

    /**
     * Adds bridges for bottom, line style, thickness, extend-to-bottom and the start and end
     * section labels. It drops inherited properties such as the four border sides, height,
     * can-grow, hyperlink and tooltip, and the height is replaced by the bottom property.
     */
    protected CorePropertyBag createProperties()
    {
        CorePropertyBag bag = super.createProperties();
        bag.put(new BridgedPropertyValue(PropertyIdentifier.enableExtendToBottomOfSection, enableExtendToBottomOfSectionBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.lineStyle, lineStyleBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.lineThickness, lineThicknessBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.posBottom, bottomBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.posTopSection, sectionBridge, this, true));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.posEndSection, endSectionBridge, this, true));
        bag.remove(PropertyIdentifier.keepTogether);
        bag.remove(PropertyIdentifier.borderRight);
        bag.remove(PropertyIdentifier.borderBottom);
        bag.remove(PropertyIdentifier.borderLeft);
        bag.remove(PropertyIdentifier.borderTop);
        bag.remove(PropertyIdentifier.cssName);
        bag.remove(PropertyIdentifier.horizontalAlignment);
        bag.remove(PropertyIdentifier.closeBorderOnPageBreak);
        bag.remove(PropertyIdentifier.tooltipText);
        bag.remove(PropertyIdentifier.hyperlinkText);
        bag.remove(PropertyIdentifier.hyperlinkType);
        bag.remove(PropertyIdentifier.posHeight);
        bag.remove(PropertyIdentifier.canGrow);
        removeReportPartBookmarkProperties(bag);
        return bag;
    }

    private static final IPropertyBridge bottomBridge = new ReportObjectPropertyBridge() {

        protected void set(Object value)
        {
            ((DrawingElement)getElement()).setBottom(((Integer)value).intValue());
        }

        protected Object get()
        {
            return Integer.valueOf(((DrawingElement)getElement()).getBottom());
        }

        // The lowest valid bottom is the bottom border margin, or 0 if that margin is negative.
        // When the height exceeds the bottom, the object spans sections, and the fixed upper limit
        // is lowered by that excess. Otherwise the limit is raised by the top. Both ends of the
        // range are inclusive.
        public ResourceMessage isValid(Object value)
        {
            DrawingElement element = (DrawingElement)getElement();
            int minBottom = Math.max(0, element.getBorder().getBottomMargin());
            int oldHeight = element.getHeight();
            int oldBottom = element.getBottom();
            int maxBottom;
            if(oldHeight > oldBottom)
                maxBottom = 0x23400 - (oldHeight - oldBottom);
            else
                maxBottom = 0x23400 + element.getTop();
            return PropertyValidator.isBetween(value, minBottom, true, maxBottom, true, false);
        }

    }
;
    private static final IPropertyBridge sectionBridge = new ReportObjectPropertyBridge() {

        // Assigning a value is not allowed here; the label is built from the element's parent
        // section and that section's parent area, using a resource pattern.
        protected void set(Object value)
        {
            assert false;
        }

        protected Object get()
        {
            IElement section = getElement().getParent();
            IElement area = section.getParent();
            Object args[] = {
                area.getDisplayName(), section.getDisplayName()
            };
            return MessageFormat.format(CoreResources.core_property_area_section, args);
        }

    }
;
    private static final IPropertyBridge endSectionBridge = new ReportObjectPropertyBridge() {

        // Read only, like the start-section label; here the section comes from lookupEndSection,
        // which must resolve.
        protected void set(Object value)
        {
            assert false;
        }

        protected Object get()
        {
            SectionElement section = ((DrawingElement)getElement()).lookupEndSection();
            assert section != null;
            IElement area = section.getParent();
            Object args[] = {
                area.getDisplayName(), section.getDisplayName()
            };
            return MessageFormat.format(CoreResources.core_property_area_section, args);
        }

    }
;
    private static final IPropertyBridge enableExtendToBottomOfSectionBridge = new ReportObjectPropertyBridge() {

        protected Object get()
        {
            assert getReportObject() instanceof IDrawingObject;
            IDrawingObject drawObject = (IDrawingObject)getReportObject();
            return Boolean.valueOf(drawObject.getEnableExtendToBottomOfSection());
        }

        protected void set(Object value)
        {
            assert value instanceof Boolean;
            boolean b = ((Boolean)value).booleanValue();
            assert getReportObject() instanceof IDrawingObject;
            IDrawingObject drawObject = (IDrawingObject)getReportObject();
            drawObject.setEnableExtendToBottomOfSection(b);
        }

    }
;
    private static final IPropertyBridge lineStyleBridge = new ReportObjectPropertyBridge() {

        protected Object get()
        {
            IDrawingObject drawing = (IDrawingObject)getReportObject();
            // Line style and thickness are combined into one displayed style. Only four styles are
            // offered as valid choices.
            return BorderLineStyle.fromEROM(drawing.getLineStyle(), drawing.getLineThickness());
        }

        protected void set(Object value)
        {
            ((IDrawingObject)getReportObject()).setLineStyle(((BorderLineStyle)value).getStyle());
        }

        public List getValidValues(IElement element)
        {
            return Arrays.asList(new BorderLineStyle[] {
                BorderLineStyle.noLine, BorderLineStyle.singleLine, BorderLineStyle.dashedHairline, BorderLineStyle.dottedHairline
            });
        }

    }
;
    private static final IPropertyBridge lineThicknessBridge = new ReportObjectPropertyBridge() {

        // The stored thickness maps to an index by dividing by 10, capped at 7. For example, 35
        // gives 3 and 95 gives 7. Setting multiplies by 10, so index 3 is stored as 30.
        protected Object get()
        {
            int index = ((IDrawingObject)getReportObject()).getLineThickness() / 10;
            return Integer.valueOf(Math.min(7, index));
        }

        protected void set(Object value)
        {
            int newThickness = ((Integer)value).intValue() * 10;
            IDrawingObject drawing = (IDrawingObject)getReportObject();
            drawing.setLineThickness(newThickness);
            // A positive thickness together with any visible line style forces the single-line
            // style.
            if(newThickness > 0 && drawing.getLineStyle() != LineStyle.noLine)
                drawing.setLineStyle(LineStyle.singleLine);
        }

    }
;

}
