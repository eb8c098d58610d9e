/*
 * Shows one section of a formatted page, taken from an IFCMSection, as an element the rest of the
 * designer can use. The constructor copies the section's print record number, background colour,
 * position and full size once, so later reads do not go back to the formatted model. Top and left
 * are stored relative to the root element's absolute origin. Minimum sizes, formulas, display name
 * and the report section itself are delegated to the design SectionElement with the same name. The
 * group path comes from the parent, and the drawings come from the grandparent
 * FormattedReportElement.
 */
package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.dranetor.reports.formattedcontentmodel.IFCMDrawingObject;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectContents;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMSection;
import com.dranetor.sdk.occa.report.definition.ISection;

import java.awt.Color;
import java.util.List;

/**
 * Represents to the UI a <code>IFCMSection</code>.
 */
public class FormattedSectionElement extends FormattedReorderableParentElement<IFCMSection, SectionElement> implements ISectionElement, IGroupBasedFormattedElement {

    /**
     * Compared by LookupGroupBasedFormattedElement to tell apart sections that share a group path
     * and name.
     */
    private final int printRecordNumber;
    private final Color backgroundColor;
    private final int top;
    private final int left;
    private final int width;
    private final int height;
    /**
     * Absolute location in formatted-model coordinates. Top and left are derived from these at
     * construction and do not follow later moves of the root.
     */
    private final int absTop;
    private final int absLeft;

    /**
     * Protected constructor.
     * 
     * @param fcmObject  the object in the formatted model to represent.
     * @param parent  the element's parent
     */
    protected FormattedSectionElement(final IFCMSection fcmObject, final IElement parent) {
        super(fcmObject, parent);

        this.printRecordNumber = fcmObject.getPrintRecordNumber();
        this.backgroundColor = fcmObject.getBackgroundColour();
        
        this.absTop = fcmObject.getLocation().y; 
        this.absLeft = fcmObject.getLocation().x;
        
        // Offsets from the root element, for example absTop 1500 with a root absolute top of 1000
        // gives top 500.
        this.top = absTop - getRootElement().getAbsoluteTop();
        this.left = absLeft - getRootElement().getAbsoluteLeft();
        
        // Uses the full size rather than a visible or clipped size, as reported by the formatted
        // model.
        this.width = fcmObject.getFullSize().getWidth();
        this.height = fcmObject.getFullSize().getHeight();
   }
    
    /**
     * Implements <code>IGroupBasedFormattedElement</code> by delegating to the container, which is expected to
     * implement the <code>IGroupBasedFormattedElement</code> interface.
     */
    public final FullXGroupPath getFullGroupPath() {
        // The section has no group path of its own. Without a parent that implements the
        // interface, the cast fails with ClassCastException.
        assert getParent() instanceof IGroupBasedFormattedElement;
        return ((IGroupBasedFormattedElement) getParent()).getFullGroupPath();
    }
    
    /**
     * Returns the print record number of the formatted section.
     */
    public final int getPrintRecordNumber() {
        return printRecordNumber;
    }
    
    
    /**
     * Returns the section's children, preceded by the drawings the report element holds for this section.
     */
    @Override
    protected IFCMObjectContents getFCMChildContainer() {
        // Reads the formatted model, so it must run on the engine thread; the check only runs when
        // assertions are enabled.
        assert getDocument().getEngineExecutor().dumpThreadCheck();
        
        final IFCMObjectContents superContents = super.getFCMChildContainer();
        // The drawings are kept by the report element two levels up, not by the direct parent.
        final IElement parent = getParent().getParent();
        assert parent instanceof FormattedReportElement;
        
        final List<IFCMDrawingObject> drawings = ((FormattedReportElement) parent).getDrawingsForSection(getFormattedObject());
        
        // A null list leaves the normal children untouched. An empty list still builds a fresh
        // container holding the same children.
        if (drawings == null) {
            return superContents;
        }

        final CoreFCMModifiableContainer kids = new CoreFCMModifiableContainer();
        
        // Drawings are added first so they come before the section's own objects in the child
        // order.
        for (IFCMDrawingObject drawing : drawings) {
            kids.addChild(drawing);
        }
        
        for (IFCMObjectInfo fcmChild : superContents.getChildObjects()) {
            kids.addChild(fcmChild);
        }
        
        return kids;
    }
    
    

    /**
     * Returns the design section element that features this element in the formatted UI.
     * 
     * @return the <code>SectionElement</code> with the same name
     */
    @Override
    protected SectionElement findDesignElement() {
        // The design section is matched by name only, so a rename on either side breaks the link.
        return getDocument().lookup(getName(), ElementLookups.sectionByName);
    }

    public ISection getSection() {
        return getDesignElement().getSection();
    }

    public boolean canAddReportObject(final IReportObjectElement rptObjElement) {
        return getDesignElement().canAddReportObject(rptObjElement);
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Always reports suppression as off for formatted sections, whatever the design section says.
     */
    public boolean getEnableSuppress() {
        return false;
    }

    public int getIndex() {
        // Linear search of the parent's children. Returns -1 if this instance is not among them.
        return getParent().getChildren().indexOf(this);
    }

    public int getHeight() {
        return height;
    }

    public int getMinHeight() {
        return getDesignElement().getMinHeight();
    }

    public int getMinWidth() {
        return getDesignElement().getMinWidth();
    }

    public int getWidth() {
        return width;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    /**
     * Package-private raw coordinates, used when offsets are computed relative to an element's
     * absolute position.
     */
    int getAbsoluteLeft() {
        return absLeft;
    }

    int getAbsoluteTop() {
        return absTop;
    }

    @Override
    public String getDisplayName() {
        return getDesignElement().getDisplayName();
    }

    public ConditionallyFormattable.Formulas getFormulas() {
        return getDesignElement().getFormulas();
    }
    
    @Override
    protected SearchStrategy createSearchStrategy() {
        // Search in this section locates report objects by their position.
        return new SearchReportObjectsByPositionStrategy(this);
    }
}
