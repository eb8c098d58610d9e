/*
 * Wraps one report SDK section as a designer element that sits under an area element. Its child
 * elements are the section's report objects, sorted by z-order. Reads and structural edits go
 * through the section and object controllers of the document's report definition controller.
 * Editable properties are exposed through shared static bridges that read and write the section's
 * format object. Two caches are rebuilt lazily: the minimum height, which is cleared whenever
 * children are rebuilt, and the conditional-formula map, which is dropped whenever properties are
 * rebuilt. The display name is a letter suffix derived from the section's position in its area,
 * and the vertical origin is the sum of the heights of the sections before it.
 */
package com.torvevia.crystalreports.designer.core.elements.design;

import com.torvevia.crystalreports.designer.core.DocumentInfo;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.commands.ReorderChildCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.IDeletableElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.IUnsupportedReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.UniquelyNamedElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulasDelegate;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.PropertyValidator;
import com.torvevia.crystalreports.designer.core.property.ResourceMessage;
import com.torvevia.crystalreports.designer.core.property.TransactionalPropertyBridge;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.application.ReportDefController;
import com.dranetor.sdk.occa.report.application.ReportObjectController;
import com.dranetor.sdk.occa.report.application.ReportSectionController;
import com.dranetor.sdk.occa.report.application.ReportSectionPropertyEnum;
import com.dranetor.sdk.occa.report.definition.AreaSectionKind;
import com.dranetor.sdk.occa.report.definition.IConditionFormula;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.definition.ISection;
import com.dranetor.sdk.occa.report.definition.ISectionFormat;
import com.dranetor.sdk.occa.report.definition.SectionAreaFormatConditionFormulaType;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The parent passed to the constructor is cast to AreaElement in several methods, so a section
 * element must always be created under an area element.
 */
public class SectionElement
    extends UniquelyNamedElement
    implements ISectionElement
{
    /**
     * The SDK section this element wraps; clone replaces it in the copy, so each element owns its
     * own section object.
     */
    private ISection section;

    /**
     * Cached result of getMinHeight; -1 means not yet computed. It is only read or written inside
     * synchronized(this) blocks.
     */
    private int minHeightCache = -1;

    /**
     * Lazily built map of conditional formulas; null means getFormulas must rebuild it, and
     * updateProperties resets it to null.
     */
    private ConditionallyFormattable.Formulas formulas = null;

    protected SectionElement(ISection section, IElement parent)
    {
        super(parent);
        this.section = section;
    }

    /**
     * The copy first gets a clone(false) of the section, then that section is given a clone(true)
     * of the original format. Edits to the copy's format therefore go to its own format object
     * rather than to this element's.
     */
    public Object clone()
    {
        SectionElement clonedSection = (SectionElement) super.clone();
        clonedSection.section = (ISection) clonedSection.getSection().clone(false);
        clonedSection.getSection().setFormat((ISectionFormat) clonedSection.getSection().getFormat().clone(true));
        return clonedSection;
    }

    /**
     * Applies another SectionElement's name, height and format to this section through the section
     * controller, so the change is made by the SDK rather than by direct model writes. Passing any
     * other element type throws ClassCastException.
     */
    protected void modify(IElement element) throws ReportSDKException
    {
        SectionElement newSection = (SectionElement) element;
        ReportSectionController ctr = getDocument().getReportDefController().getReportSectionController();

        ctr.setProperty(getSection(), ReportSectionPropertyEnum.name, newSection.getSection().getName());
        ctr.setProperty(getSection(), ReportSectionPropertyEnum.height, newSection.getSection().getHeight());
        ctr.setProperty(getSection(), ReportSectionPropertyEnum.format, newSection.getSection().getFormat());
    }

    protected List<IReportObject> getModelChildren()
    {
        // Children are built in z-order. getChildIndex and reorder positions use the section's own
        // unsorted report object list instead.
        return ReportObjectsInZOrder.sort(getSection().getReportObjects());
    }

    protected ReportObjectElement createChild(Object model)
    {
        // Every model child must be an IReportObject; the factory creates the matching element
        // with this section as its parent.
        return DesignElementFactory.createReportObject((IReportObject) model, this);
    }

    protected void updateChildren()
    {
        // The minimum height comes from the controller and depends on the section's current
        // content, so it is cleared before the children are rebuilt.
        clearMinHeightCache();
        super.updateChildren();
    }

    protected void updateProperties()
    {
        formulas = null;        // Formulas associated with various properties aren't valid anymore.
        super.updateProperties();
    }
    
    /**
     * Built on first call and reused until updateProperties clears it. Page header and page footer
     * sections get five formula entries; every other section gets nine. Unlike createProperties,
     * pageBefore and pageAfter formulas are registered for report header and footer sections too.
     */
    public ConditionallyFormattable.Formulas getFormulas()
    {
        if (null == formulas) {
            Map<PropertyIdentifier, IPropertyBridge> formulaBridges = new HashMap<PropertyIdentifier, IPropertyBridge>();
            // The parent is assumed to be an AreaElement; its kind decides which formula bridges
            // are registered.
            AreaElement area = (AreaElement) getParent();

            // Page Header and Page Footer sections don't support the following four.
            if (!area.isPageHeader() && !area.isPageFooter())
            {
                formulaBridges.put(PropertyIdentifier.printAtBottom, SectionPropertyBridge.printBottomFormulaBridge);
                formulaBridges.put(PropertyIdentifier.keepTogether, SectionPropertyBridge.keepTogetherFormulaBridge);
                formulaBridges.put(PropertyIdentifier.pageBefore, SectionPropertyBridge.pageBeforeFormulaBridge);
                formulaBridges.put(PropertyIdentifier.pageAfter, SectionPropertyBridge.pageAfterFormulaBridge);
            }

            // All sections support the following five formulas.
            formulaBridges.put(PropertyIdentifier.suppress, SectionPropertyBridge.suppressFormulaBridge);
            formulaBridges.put(PropertyIdentifier.resetPageNum, SectionPropertyBridge.resetPageFormulaBridge);
            formulaBridges.put(PropertyIdentifier.suppressBlank, SectionPropertyBridge.suppressBlankFormulaBridge);
            formulaBridges.put(PropertyIdentifier.underlay, SectionPropertyBridge.underlayFormulaBridge);
            formulaBridges.put(PropertyIdentifier.backgroundColor, SectionPropertyBridge.bkgnColorFormulaBridge);
            // The delegate binds the bridges to this element, so each formula read or write goes
            // to this section's format.
            formulas = FormulasDelegate.create(this, formulaBridges);
        }

        return formulas;
    }

    /**
     * Returns an empty string instead of null when no section is attached.
     */
    public String getName()
    {
        if (getSection() != null)
            return getSection().getName();
        else
            return StringUtil.EMPTY_STRING;
    }

    public void setName(String name)
    {
        // Writes straight to the model and does nothing when there is no section, unlike modify,
        // which goes through the section controller.
        if (getSection() != null)
            getSection().setName(name);
    }

    /**
     * Builds the resource label plus a space plus letters for the index within the area: index 0
     * gives "A", 25 gives "Z", 26 gives "AA" and 27 gives "AB".
     */
    public String getDisplayName()
    {
    	{
            String name = CoreResources.core_element_name_section_element;
	        int sectionIndex = getIndex();
	        // The letter mapping needs a non-negative index; a negative index would produce
	        // characters that come before 'A'.
	        assert sectionIndex >= 0;
	        name += ' ';
	        name += getSectionString(sectionIndex);
    	    return name;
    	}
    }

    /**
     * Spreadsheet-column style numbering with no zero digit. The quotient minus one is recursed
     * for the higher letters and the remainder gives the last letter. Trace 27: 27/26-1 = 0 gives
     * "A", 27%26 = 1 gives "B", result "AB". Trace 702: 702/26-1 = 26 recurses to "AA", 702%26 = 0
     * adds "A", result "AAA".
     */
    private static String getSectionString(int sectionIndex)
    {
        String name = new String();
        if (sectionIndex >= 26)
        {
            name += getSectionString((sectionIndex / 26) - 1);
        }
        name += getSectionLetter(sectionIndex % 26);
        return name;
    }

    private static char getSectionLetter(int index)
    {
        // Callers pass only 0 to 25 (a remainder mod 26 or a smaller quotient), which maps onto
        // 'A' through 'Z'.
        return (char) ('A' + index);
    }

    public int getIndex()
    {
        // Position among the area's child sections; it drives the display-name letters.
        return ((AreaElement) getParent()).getChildIndex(this);
    }

    public ISection getSection()
    {
        return section;
    }

    public ISection getModel()
    {
        return getSection();
    }

    public int getHeight()
    {
        return getSection().getHeight();
    }

    /**
     * Reads the field directly; this gives the same section that getSection returns.
     */
    public int getWidth()
    {
        return section.getWidth();
    }

    /**
     * Returns null when the target position is outside 0 to size-1. With three report objects,
     * positions 0 to 2 are accepted and 3 is rejected. With no objects, the end index is -1, so
     * every position is rejected.
     */
    public ReportCommand createReorderChildCommand(IElement child, int position)
    {
        if ((position < getChildBeginIndex()) || (position > getChildEndIndex()))
        {
            return null;
        }
        return new ReorderChildCommand(this, CoreResources.core_reorder_reportobject, child, position);
    }

    /**
     * The child must be an IReportObjectElement; the position is passed unchanged to the object
     * controller's reorder.
     */
    public void reorderChild(IElement child, int position) throws ReportSDKException
    {
        ReportObjectController ctr = getDocument().getReportDefController()
            .getReportObjectController();
        ctr.reorder(((IReportObjectElement) child).getReportObject(), position);
    }

    /**
     * Which bridged properties exist depends on the area kind. Page header and page footer
     * sections lack printAtBottom, keepTogether, pageBefore and pageAfter. A report header lacks
     * pageBefore and a report footer lacks pageAfter. Every section gets suppress, resetPageNum,
     * suppressBlank, underlay, backgroundColor, sectionHeight and relativePositions.
     */
    protected CorePropertyBag createProperties()
    {
        // Get base class general properties.
        
        CorePropertyBag bag = super.createProperties();

        bag.put(new BridgedPropertyValue(PropertyIdentifier.suppress,
                SectionPropertyBridge.suppressBridge, this));
        
        bag.put(new BridgedPropertyValue(PropertyIdentifier.resetPageNum,
                SectionPropertyBridge.resetPageBridge, this));

        AreaElement area = (AreaElement) getParent();
        // The area kind checks below dereference the parent, so a section without a parent area
        // cannot build its properties.
        assert area != null;
        if (!area.isPageHeader() && !area.isPageFooter())
        {
            bag.put(new BridgedPropertyValue(PropertyIdentifier.printAtBottom,
                SectionPropertyBridge.printBottomBridge, this));
            bag.put(new BridgedPropertyValue(PropertyIdentifier.keepTogether,
                    SectionPropertyBridge.keepTogetherBridge, this));

            // Only certain sections support the pageBeforeBridge and pageAfterBridge.
            if (!area.isReportHeader())
                bag.put(new BridgedPropertyValue(PropertyIdentifier.pageBefore,
                        SectionPropertyBridge.pageBeforeBridge, this));
            if (!area.isReportFooter())
                bag.put(new BridgedPropertyValue(PropertyIdentifier.pageAfter,
                        SectionPropertyBridge.pageAfterBridge, this));
        }
        
        bag.put(new BridgedPropertyValue(PropertyIdentifier.suppressBlank,
                SectionPropertyBridge.suppressBlankBridge, this));

        bag.put(new BridgedPropertyValue(PropertyIdentifier.underlay,
                SectionPropertyBridge.underlayBridge, this));

        bag.put(new BridgedPropertyValue(PropertyIdentifier.backgroundColor,
                SectionPropertyBridge.bkgnColorBridge, this));        

        bag.put(new BridgedPropertyValue(PropertyIdentifier.sectionHeight,
                SectionPropertyBridge.heightBridge, this));

        bag.put(new BridgedPropertyValue(PropertyIdentifier.relativePositions,
                SectionPropertyBridge.relativePositionsBridge, this));

        // Add the properties of the associated group.
        GroupElement g = ((AreaElement) getParent()).getGroup();
        // When the area belongs to a group, the group's properties are merged into this bag so
        // they can be edited from the section.
        if (g != null)
            bag.putAll(g.getProperties());
        
        return bag;
    }

    /**
     * A height is allowed only if it is at least the minimum height, which may require a
     * controller query when the cache is empty.
     */
    public boolean canSetHeight(int newValue)
    {
        return newValue >= getMinHeight();
    }

    /**
     * Asks the section controller for the smallest height the section can take and raises it to
     * MIN_HEIGHT if lower. Holding the lock keeps the check, the query and the store atomic with
     * respect to clearMinHeightCache.
     */
    public int getMinHeight()
    {
        synchronized (this)
        {
            if (minHeightCache != -1)
            {
                return minHeightCache;
            }
            try
            {
                ReportSectionController rptSectionCtr = getDocument()
                    .getReportDefController().getReportSectionController();
                int height = rptSectionCtr.getMinSectionHeight(getSection());
                // The stored value is never below MIN_HEIGHT, so -1 cannot be confused with a real
                // cached height.
                minHeightCache = Math.max(MIN_HEIGHT, height);
                return minHeightCache;
            }
            catch (ReportSDKException e)
            {
                // On failure the current height is returned and nothing is cached, so the next
                // call queries again. Until then, canSetHeight rejects any height below the
                // current one.
                return getHeight();
            }
        }
    }

    /**
     * Public so that other code can force a fresh controller query; it uses the same lock as
     * getMinHeight.
     */
    public void clearMinHeightCache()
    {
        synchronized (this)
        {
            minHeightCache = -1;
        }
    }

    /**
     * Width never limits a section; the same constant minimum width is always reported.
     */
    public int getMinWidth()
    {
        return MIN_WIDTH;
    }

    /**
     * Does nothing when isDeletable is false. Otherwise it removes only this section through the
     * controller and rethrows any failure as a ReportSDKException carrying the section-delete
     * message.
     */
    protected void delete() throws ReportSDKException
    {
        // If not deletable, ignore the call
        if (!isDeletable())
            return;

        try
        {
            ReportSectionController rptSectionCtr = getDocument().getReportDefController()
                .getReportSectionController();
            // Do not delete group by calling getGroup().delete(). This will delete
            // the whole group. Delete section instead.
            rptSectionCtr.remove(section);
        }
        catch (ReportSDKException e)
        {
            ReportSDKException.throwReportSDKException(CoreResources.core_section_delete_exception, e);
        }
    }

    /**
     * Each child must implement IDeletableElement, or the cast throws. The section count comes
     * from the area's model sections, not from its child elements.
     */
    public boolean isDeletable()
    {
        // Don't delete a section if at least one child is not deletable.
        // This is necessary when the section has a field (like summary field) that
        // cant be stored/persisted elsewhere.

        for (IElement child : getChildren())
        {
            if (!((IDeletableElement) child).isDeletable())
                return false;
        }

        // Don't delete a section if there is only one section left in the area. This is necessary
        // since the action performed while deleting section deletes the whole group if it is sole
        // section of the area.
        AreaElement area = (AreaElement) getParent();
        return area.getArea().getSections().size() > 1;
    }

    public boolean canAddReportObject(IReportObjectElement rptObjElement)
    {
        // Checks run in order. Summary fields are allowed only in report or group header and
        // footer sections, by section kind. Group-name fields are allowed only in group header or
        // footer areas. Subreports are allowed only in a main report document. Unsupported objects
        // are always refused. Permitted summary fields, group-name fields and subreports return
        // early without the controller check.
        if (rptObjElement instanceof FieldObjectElement)
        {
            FieldObjectElement fieldObj = (FieldObjectElement) rptObjElement;
            if (fieldObj.isSummaryField())
            {
                AreaSectionKind kind = section.getKind();
                return (kind == AreaSectionKind.reportHeader) || (kind == AreaSectionKind.reportFooter)
                    || (kind == AreaSectionKind.groupHeader) || (kind == AreaSectionKind.groupFooter);
            }
            else if (fieldObj.isGroupNameField())
            {
                AreaElement area = (AreaElement)getParent();
                return area.isGroupFooter() || area.isGroupHeader();
            }
        }
        else if (rptObjElement instanceof SubreportElement)
        {
            // A subreport cannot be added to a document that is not a MainReportDocument, so
            // subreports cannot be placed inside subreports.
            return getDocument() instanceof MainReportDocument;
        }
        else if (rptObjElement instanceof IUnsupportedReportObjectElement)
        {
            return false;
        }

        // Field objects that are neither summary nor group-name fields, and every other object
        // type, are decided by the SDK controller for this section.
        IReportObject rptObj = rptObjElement.getReportObject();
        ReportObjectController rptObjCtr = getDocument().getReportDefController()
            .getReportObjectController();
        return rptObjCtr.canAddReportObject(rptObj, section);
    }

    public Color getBackgroundColor()
    {
        return getSection().getFormat().getBackgroundColor();
    }

    public boolean getEnableSuppress()
    {
        return getSection().getFormat().getEnableSuppress();
    }

    /**
     * Index in the section's own report object list, not in the z-order list from
     * getModelChildren. List.indexOf gives -1 when the child's object is not in the section, and a
     * child that is not a ReportObjectElement throws ClassCastException.
     */
    public int getChildIndex(IElement child)
    {
        return getSection().getReportObjects().indexOf(((ReportObjectElement)child).getReportObject());
    }

    public int getChildBeginIndex()
    {
        return 0;
    }

    public int getChildEndIndex()
    {
        // This is -1 for an empty section, which makes the valid reorder range empty.
        return getSection().getReportObjects().size() - 1;
    }

    public boolean isValidName(String name)
    {
        ReportDefController rdCtr = getDocument().getReportDefController();
        // Name syntax is checked by the report definition controller, not here.
        return rdCtr.validateNameID(name);
    }

    public boolean isNameAvailable(String name)
    {
        assert getDocument() != null;
        
        // A name is available only when the report definition controller finds no object already
        // using it.
        ReportDefController rdCtr = getDocument().getReportDefController();
        boolean found = rdCtr.isObjectExist(name);

        return !found;
    }
    
    protected String getBaseNameResource()
    {
        // Resource text that the unique-name logic in the base class uses as the base for new
        // section names.
        return CoreResources.core_unique_name_base_section;
    }
    
     /**
     * The base of property bridges for a Section element's properties.
     */
    private abstract static class SectionPropertyBridge extends TransactionalPropertyBridge
    {
        /**
         * Looks up the bound element's current section format on every call, so each static bridge
         * instance is shared across all section elements and holds no per-section state.
         */
        protected ISectionFormat getSectionFormat()
        {
            return ((SectionElement) getElement()).getSection().getFormat();
        }

        /**
         * Boolean bridges unbox the incoming value, so a null value throws NullPointerException in
         * set.
         */
        private static final IPropertyBridge relativePositionsBridge = new SectionPropertyBridge() {
            protected void set(Object value) {
                getSectionFormat().setEnableRelativePositions(((Boolean) value).booleanValue());
            }

            protected Object get() {
                return Boolean.valueOf(getSectionFormat().getEnableRelativePositions());
            }
        };

        private static final IPropertyBridge suppressBridge = new SectionPropertyBridge() {
            protected void set(Object value)
            {
                getSectionFormat().setEnableSuppress(((Boolean) value).booleanValue());
            }

            protected Object get()
            {
                // Reads through the element's getEnableSuppress, which returns the same format
                // flag the setter writes.
                return Boolean.valueOf(((SectionElement) getElement()).getEnableSuppress());
            }
        };

        /**
         * Formula bridges accept an IConditionFormula or null and store it under the condition
         * type that pairs with the matching boolean bridge, here enableSuppress.
         */
        private static final IPropertyBridge suppressFormulaBridge = new SectionPropertyBridge() {
            protected void set(Object formula)
            {
                assert (null == formula || formula instanceof IConditionFormula);
                getSectionFormat().getConditionFormulas().setFormula(
                        SectionAreaFormatConditionFormulaType.enableSuppress, (IConditionFormula) formula);
            }

            protected Object get()
            {
                return getSectionFormat().getConditionFormulas().getFormula(
                        SectionAreaFormatConditionFormulaType.enableSuppress);
            }
        };

        /**
         * Registered only for sections outside page header and page footer areas, the same
         * condition as the formula bridge below.
         */
        private static final IPropertyBridge printBottomBridge = new SectionPropertyBridge() {
            protected void set(Object value)
            {
                getSectionFormat().setEnablePrintAtBottomOfPage(((Boolean) value).booleanValue());
            }

            protected Object get()
            {
                return Boolean.valueOf(getSectionFormat().getEnablePrintAtBottomOfPage());
            }
        };

        private static final IPropertyBridge printBottomFormulaBridge = new SectionPropertyBridge() {
            protected void set(Object formula)
            {
                assert (null == formula || formula instanceof IConditionFormula);
                getSectionFormat().getConditionFormulas().setFormula(
                        SectionAreaFormatConditionFormulaType.enablePrintAtBottomOfPage, (IConditionFormula) formula);
            }

            protected Object get()
            {
                return getSectionFormat().getConditionFormulas().getFormula(
                        SectionAreaFormatConditionFormulaType.enablePrintAtBottomOfPage);
            }
        };

        /**
         * The boolean bridge is added only outside report headers; the formula bridge for the same
         * flag is added there too.
         */
        private static final IPropertyBridge pageBeforeBridge = new SectionPropertyBridge() {
            protected void set(Object value)
            {
                getSectionFormat().setEnableNewPageBefore(((Boolean) value).booleanValue());
            }

            protected Object get()
            {
                return Boolean.valueOf(getSectionFormat().getEnableNewPageBefore());
            }
        };

        private static final IPropertyBridge pageBeforeFormulaBridge = new SectionPropertyBridge() {
            protected void set(Object formula)
            {
                assert (null == formula || formula instanceof IConditionFormula);
                getSectionFormat().getConditionFormulas().setFormula(
                        SectionAreaFormatConditionFormulaType.enableNewPageBefore, (IConditionFormula) formula);
            }

            protected Object get()
            {
                return getSectionFormat().getConditionFormulas().getFormula(
                        SectionAreaFormatConditionFormulaType.enableNewPageBefore);
            }
        };

        /**
         * The boolean bridge is added only outside report footers; the formula bridge for the same
         * flag is added there too.
         */
        private static final IPropertyBridge pageAfterBridge = new SectionPropertyBridge() {
            protected void set(Object value)
            {
                getSectionFormat().setEnableNewPageAfter(((Boolean) value).booleanValue());
            }

            protected Object get()
            {
                return Boolean.valueOf(getSectionFormat().getEnableNewPageAfter());
            }
        };

        private static final IPropertyBridge pageAfterFormulaBridge = new SectionPropertyBridge() {
            protected void set(Object formula)
            {
                assert (null == formula || formula instanceof IConditionFormula);
                getSectionFormat().getConditionFormulas().setFormula(
                        SectionAreaFormatConditionFormulaType.enableNewPageAfter, (IConditionFormula) formula);
            }

            protected Object get()
            {
                return getSectionFormat().getConditionFormulas().getFormula(
                        SectionAreaFormatConditionFormulaType.enableNewPageAfter);
            }
        };

        /**
         * Both the resetPageNum value and its formula are registered for every section kind.
         */
        private static final IPropertyBridge resetPageBridge = new SectionPropertyBridge() {
            protected void set(Object value)
            {
                getSectionFormat().setEnableResetPageNumberAfter(((Boolean) value).booleanValue());
            }

            protected Object get()
            {
                return Boolean.valueOf(getSectionFormat().getEnableResetPageNumberAfter());
            }
        };

        private static final IPropertyBridge resetPageFormulaBridge = new SectionPropertyBridge() {
            protected void set(Object formula)
            {
                assert (null == formula || formula instanceof IConditionFormula);
                getSectionFormat().getConditionFormulas().setFormula(
                        SectionAreaFormatConditionFormulaType.enableResetPageNumberAfter, (IConditionFormula) formula);
            }

            protected Object get()
            {
                return getSectionFormat().getConditionFormulas().getFormula(
                        SectionAreaFormatConditionFormulaType.enableResetPageNumberAfter);
            }
        };

        private static final IPropertyBridge keepTogetherBridge = new SectionPropertyBridge() {
            protected void set(Object value) {
                getSectionFormat().setEnableKeepTogether(((Boolean) value).booleanValue());
            }

            protected Object get() {
                return Boolean.valueOf(getSectionFormat().getEnableKeepTogether());
            }
        };

        /**
         * Pairs with keepTogetherBridge and is registered for the same area kinds.
         */
        private static final IPropertyBridge keepTogetherFormulaBridge = new SectionPropertyBridge() {
            protected void set(Object formula)
            {
                assert (null == formula || formula instanceof IConditionFormula);
                getSectionFormat().getConditionFormulas().setFormula(
                        SectionAreaFormatConditionFormulaType.enableKeepTogether, (IConditionFormula) formula);
            }

            protected Object get()
            {
                return getSectionFormat().getConditionFormulas().getFormula(SectionAreaFormatConditionFormulaType.enableKeepTogether);
            }
        };

        private static final IPropertyBridge suppressBlankBridge = new SectionPropertyBridge() {
            protected void set(Object value)
            {
                getSectionFormat().setEnableSuppressIfBlank(((Boolean) value).booleanValue());
            }

            protected Object get()
            {
                return Boolean.valueOf(getSectionFormat().getEnableSuppressIfBlank());
            }
        };

        private static final IPropertyBridge suppressBlankFormulaBridge = new SectionPropertyBridge() {
            protected void set(Object formula)
            {
                assert (null == formula || formula instanceof IConditionFormula);
                getSectionFormat().getConditionFormulas().setFormula(
                        SectionAreaFormatConditionFormulaType.enableSuppressIfBlank, (IConditionFormula) formula);
            }

            protected Object get()
            {
                return getSectionFormat().getConditionFormulas().getFormula(
                        SectionAreaFormatConditionFormulaType.enableSuppressIfBlank);
            }
        };

        private static final IPropertyBridge underlayBridge = new SectionPropertyBridge() {
            protected void set(Object value) {
                getSectionFormat().setEnableUnderlaySection(((Boolean) value).booleanValue());
            }

            protected Object get() {
                return Boolean.valueOf(getSectionFormat().getEnableUnderlaySection());
            }
        };

        private static final IPropertyBridge underlayFormulaBridge = new SectionPropertyBridge() {
            protected void set(Object formula) {
                assert (null == formula || formula instanceof IConditionFormula);
                getSectionFormat().getConditionFormulas().setFormula(SectionAreaFormatConditionFormulaType.enableUnderlaySection, (IConditionFormula) formula);
            }

            protected Object get() {
                return getSectionFormat().getConditionFormulas().getFormula(SectionAreaFormatConditionFormulaType.enableUnderlaySection);
            }
        };

        /**
         * The value must be a java.awt.Color; the getter reads back through the element's
         * getBackgroundColor.
         */
        private static final SectionPropertyBridge bkgnColorBridge = new SectionPropertyBridge() {
            protected void set(Object value)
            {
                getSectionFormat().setBackgroundColor((Color) value);
            }

            protected Object get()
            {
                return ((SectionElement) getElement()).getBackgroundColor();
            }
        };

        /**
         * The formula is stored under the backgroundColor condition type, separate from the fixed
         * color set by bkgnColorBridge.
         */
        private static final IPropertyBridge bkgnColorFormulaBridge = new SectionPropertyBridge() {
            protected void set(Object formula) {
               assert (null == formula || formula instanceof IConditionFormula);
               getSectionFormat().getConditionFormulas().setFormula(SectionAreaFormatConditionFormulaType.backgroundColor, (IConditionFormula) formula);
            }

            protected Object get() {
               return getSectionFormat().getConditionFormulas().getFormula(SectionAreaFormatConditionFormulaType.backgroundColor);
            }
         };

        /**
         * Height writes go straight to the section model, not through the section controller used
         * by modify.
         */
        private static final IPropertyBridge heightBridge = new SectionPropertyBridge() {
            protected void set(Object value)
            {
                int newHeight = ((Integer) value).intValue();
                // Clamps the request up to the minimum: with a minimum of 200, a request of 150
                // stores 200. Larger values pass unchanged.
                newHeight = Math.max(((SectionElement) getElement()).getMinHeight(), newHeight);
                ((SectionElement) getElement()).getSection().setHeight(newHeight);
            }

            protected Object get()
            {
                return Integer.valueOf(((SectionElement) getElement()).getHeight());
            }

            public ResourceMessage isValid(Object value)
            {
                assert getElement() != null;
                // Validation uses a range from the current minimum height up to maxHeightWidth, so
                // the clamp in set only matters for values that bypass isValid.
                return PropertyValidator.isBetween(value, ((SectionElement) getElement()).getMinHeight(), true, maxHeightWidth, true, false);
            }
        };
    }
    
	/**
	 * Horizontal location of this element on its page.
	 */
	public int getLeft() {
		// Sections always start at the page's left edge.
		return 0;
	}
	
	/**
	 * Adds the heights of the sections before this one in the document's section order. With
	 * earlier heights of 100 and 250, this section starts at 350. If this section is not in the
	 * list, the total height of all sections is returned.
	 */
	public int getTop()
	{
		int originY = 0;
		List<SectionElement> sections = DocumentInfo.getSectionList(getDocument());
        for (SectionElement comp : sections)
		{
			// Stops at this element so that its own height and the heights of later sections are
			// not counted.
			if (comp.equals(this))
			{
				break;
			}
			originY += comp.getHeight();
		}
		return originY;
	}
	
	
    /**
     * Fixed icon identifier shared by all sections.
     */
    public ElementImageID getImageID()
    {
    	return ElementImageID.section;
    }

}
