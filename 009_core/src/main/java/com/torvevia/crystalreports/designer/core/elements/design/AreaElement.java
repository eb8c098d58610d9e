/*
 * Wraps one area of a report definition (a report, page or group header or footer, or the details
 * area) as a designer element whose children are that area's sections. Static bridge objects read
 * and write flags on the format of whichever area element they are asked to serve, and
 * createProperties chooses which of them to offer from the area's kind and format type.
 * Conditional formulas are built on first request, chosen by kind, and cached until
 * updateProperties clears them. Group behavior (display name, level, deletion, group properties)
 * goes through getGroup, which maps this area's position among its sibling areas to an entry of
 * the document's area-group container.
 */
package com.torvevia.crystalreports.designer.core.elements.design;

import com.torvevia.crystalreports.designer.core.ReportElement;
import com.torvevia.crystalreports.designer.core.commands.ReorderChildCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.core.elements.IDeletableElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.UniquelyNamedElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.CompoundFormulas;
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
import com.dranetor.sdk.occa.report.application.ReportAreaController;
import com.dranetor.sdk.occa.report.application.ReportAreaPropertyEnum;
import com.dranetor.sdk.occa.report.application.ReportDefController;
import com.dranetor.sdk.occa.report.application.ReportSectionController;
import com.dranetor.sdk.occa.report.definition.AreaSectionKind;
import com.dranetor.sdk.occa.report.definition.DetailPrintDirection;
import com.dranetor.sdk.occa.report.definition.IArea;
import com.dranetor.sdk.occa.report.definition.IAreaFormat;
import com.dranetor.sdk.occa.report.definition.IConditionFormula;
import com.dranetor.sdk.occa.report.definition.IDetailAreaFormat;
import com.dranetor.sdk.occa.report.definition.IGroupAreaFormat;
import com.dranetor.sdk.occa.report.definition.IPageAreaFormat;
import com.dranetor.sdk.occa.report.definition.ISection;
import com.dranetor.sdk.occa.report.definition.SectionAreaFormatConditionFormulaType;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AreaElement extends UniquelyNamedElement implements IAreaElement {
  
    /**
     * The model area this element edits. The constructor asserts it is non-null, and every
     * accessor below dereferences it.
     */
    private IArea area;
    /**
     * Cache filled by getFormulas on first use and cleared by updateProperties, so formulas are
     * rebuilt after the area's kind or group may have changed.
     */
    private ConditionallyFormattable.Formulas formulas = null;
    /**
     * Inclusive upper bound passed to PropertyValidator.isBetween for column width and gap values
     * in AreaColumnPropertyBridge.isValid.
     */
    public static final int maxColumnSize = 14398560;

    protected AreaElement(IArea area, ReportElement parent) {
        super(parent);
        this.area = area;
        assert this.area != null;
    }

    /**
     * @inheritDoc
     */
    public AreaElement clone() {
        // super.clone gives a copy whose area field still points at this element's area, so the
        // next two steps replace it.
        AreaElement areaClone = (AreaElement) super.clone();

        // The area is copied with clone(false) and its format is then replaced by a clone(true)
        // copy, so editing the clone's format leaves this element's format unchanged.
        areaClone.area = (IArea)areaClone.getArea().clone(false);
        
        // make a deep copy of the area format
        areaClone.getArea().setFormat((IAreaFormat)areaClone.getArea().getFormat().clone(true));
           
        return areaClone;
    }

    /**
     * Copies the name and the format of the given area onto this area.
     */
    protected void modify(IElement element) throws ReportSDKException {
        // The argument must be an AreaElement, otherwise the cast throws ClassCastException.
        AreaElement newArea = (AreaElement) element;
        // The changes go through the report's area controller rather than straight onto the IArea;
        // a ReportSDKException from either call propagates, and if the format call fails the name
        // has already been applied.
        ReportAreaController ctr = getDocument().getReportDefController().getReportAreaController();
        
        // set the area properties 
        ctr.setProperty(getArea(), ReportAreaPropertyEnum.name, newArea.getArea().getName());
        ctr.setProperty(getArea(), ReportAreaPropertyEnum.format, newArea.getArea().getFormat());
    }

    /**
     * The format is looked up from getElement on every call, so one static instance of each bridge
     * can serve every area element. Flag bridges box values as Boolean, and set casts its argument
     * to Boolean, so any other type throws ClassCastException.
     */
    private static abstract class AreaPropertyBridge extends  TransactionalPropertyBridge {                    
        protected IAreaFormat getAreaFormat(){
            return ((AreaElement)getElement()).getArea().getFormat();
        }
        
        private static final IPropertyBridge suppressBridge = new AreaPropertyBridge(){
            protected void set(Object value){
                getAreaFormat().setEnableSuppress(((Boolean)value).booleanValue());
            }

            protected Object get(){
                // Reads the flag through AreaElement.getEnableSuppress, which reads the same
                // format flag that set writes.
                return new Boolean(((AreaElement)getElement()).getEnableSuppress());
            }
        };
        
        private static final IPropertyBridge hideBridge = new AreaPropertyBridge(){
            protected void set(Object value){
                getAreaFormat().setEnableHideForDrillDown(((Boolean)value).booleanValue());
            }

            protected Object get(){
                // Like the suppress bridge, it reads through an AreaElement accessor rather than
                // the format directly.
                return new Boolean(((AreaElement)getElement()).getEnableHideForDrillDown());
            }
        };
        
        private static final IPropertyBridge printBottomBridge = new AreaPropertyBridge(){
            protected void set(Object value){
                getAreaFormat().setEnablePrintAtBottomOfPage(((Boolean)value).booleanValue());
            }

            protected Object get(){
                return new Boolean(getAreaFormat().getEnablePrintAtBottomOfPage());
            }
        };
        
        private static final IPropertyBridge pageBeforeBridge = new AreaPropertyBridge(){
            protected void set(Object value){
                getAreaFormat().setEnableNewPageBefore(((Boolean)value).booleanValue());
            }

            protected Object get(){
                return new Boolean(getAreaFormat().getEnableNewPageBefore());
            }
        };
        
        private static final IPropertyBridge pageAfterBridge = new AreaPropertyBridge(){
            protected void set(Object value){
                getAreaFormat().setEnableNewPageAfter(((Boolean)value).booleanValue());
            }

            protected Object get(){
                return new Boolean(getAreaFormat().getEnableNewPageAfter());
            }
        };
   
        private static final IPropertyBridge resetPageBridge = new AreaPropertyBridge(){
            protected void set(Object value){
                getAreaFormat().setEnableResetPageNumberAfter(((Boolean)value).booleanValue());
            }

            protected Object get(){
                return new Boolean(getAreaFormat().getEnableResetPageNumberAfter());
            }
        };

        private static final IPropertyBridge keepTogetherBridge = new AreaPropertyBridge(){
            protected void set(Object value){
                getAreaFormat().setEnableKeepTogether(((Boolean)value).booleanValue());
            }

            protected Object get(){
                return new Boolean(getAreaFormat().getEnableKeepTogether());
            }
        };

        /**
         * The cast to IGroupAreaFormat holds because createProperties adds this bridge and
         * groupRepeatHeaderBridge only when the format is an IGroupAreaFormat.
         */
        private static final IPropertyBridge groupKeepTogetherBridge = new AreaPropertyBridge(){
            protected void set(Object value){
                ((IGroupAreaFormat)getAreaFormat()).setEnableKeepGroupTogether(((Boolean)value).booleanValue());
            }

            protected Object get(){
                return new Boolean(((IGroupAreaFormat)getAreaFormat()).getEnableKeepGroupTogether());
            }
        };

        private static final IPropertyBridge groupRepeatHeaderBridge = new AreaPropertyBridge(){
            protected void set(Object value){
                ((IGroupAreaFormat)getAreaFormat()).setEnableRepeatGroupHeader(((Boolean)value).booleanValue());
            }

            protected Object get(){
                return new Boolean(((IGroupAreaFormat)getAreaFormat()).getEnableRepeatGroupHeader());
            }
        };

        /**
         * Offered only for page footers by createProperties, so this relies on a page footer's
         * format being an IPageAreaFormat.
         */
        private static final IPropertyBridge reserveMinimumBridge = new AreaPropertyBridge(){
            protected void set(Object value){
                ((IPageAreaFormat)getAreaFormat()).setEnableReserveMinimumPageFooter(((Boolean)value).booleanValue());
            }

            protected Object get(){
                return new Boolean(((IPageAreaFormat)getAreaFormat()).getEnableReserveMinimumPageFooter());
            }
        };

        /**
         * This and the other detail bridges are offered only when the format is an
         * IDetailAreaFormat, which makes the casts hold.
         */
        private static final IPropertyBridge multiColumnBridge = new AreaPropertyBridge(){
            protected void set(Object value){
                ((IDetailAreaFormat)getAreaFormat()).setEnableMultipleColumnFormatting(((Boolean)value).booleanValue());
            }

            protected Object get(){
                return new Boolean(((IDetailAreaFormat)getAreaFormat()).getEnableMultipleColumnFormatting());
            }
        };

        /**
         * The direction is held in the property as an Integer: set converts it with
         * DetailPrintDirection.from_int and get converts back with value().
         */
        private static final IPropertyBridge columnPrintDirectionBridge = new AreaPropertyBridge(){
            protected void set(Object value){
                DetailPrintDirection dir = DetailPrintDirection.from_int(((Integer)value).intValue());
                ((IDetailAreaFormat)getAreaFormat()).setDetailPrintDirection(dir);
            }

            protected Object get(){
                return new Integer(((IDetailAreaFormat)getAreaFormat()).getDetailPrintDirection().value());
            }
        };

        private static final IPropertyBridge multiColumnGroupsBridge = new AreaPropertyBridge(){
            protected void set(Object value){
                ((IDetailAreaFormat)getAreaFormat()).setEnableFormatGroupWithMultipleColumn(((Boolean)value).booleanValue());
            }

            protected Object get(){
                return new Boolean(((IDetailAreaFormat)getAreaFormat()).getEnableFormatGroupWithMultipleColumn());
            }
        };
        
        /**
         * One bridge per condition-formula type; the type chosen at construction selects which
         * formula of the format's condition-formula collection is read or replaced.
         */
        private static class FormulaBridge extends AreaPropertyBridge{
            
            private final SectionAreaFormatConditionFormulaType formulaType;
            
            public FormulaBridge(SectionAreaFormatConditionFormulaType formulaType){
                this.formulaType = formulaType;
            }            

            protected void set(Object formula){
                // Null is accepted and is passed to setFormula unchanged; any non-null value must
                // be an IConditionFormula.
                assert null == formula || formula instanceof IConditionFormula;
                getAreaFormat().getConditionFormulas().setFormula(formulaType, (IConditionFormula)formula);
            }

            public Object get(){
                return getAreaFormat().getConditionFormulas().getFormula(formulaType);
            }      
        }
        
        /**
         * Formula counterparts of the flag bridges above; the getXFormulaBridges methods pick
         * among them by area kind.
         */
        private static final IPropertyBridge suppressFormulaBridge = new FormulaBridge(
                SectionAreaFormatConditionFormulaType.enableSuppress);
        
        private static final IPropertyBridge printBottomFormulaBridge = new FormulaBridge(
                SectionAreaFormatConditionFormulaType.enablePrintAtBottomOfPage);
        
        private static final IPropertyBridge pageBeforeFormulaBridge = new FormulaBridge(
                SectionAreaFormatConditionFormulaType.enableNewPageBefore);
       
        private static final IPropertyBridge resetPageFormulaBridge = new FormulaBridge(
                SectionAreaFormatConditionFormulaType.enableResetPageNumberAfter);
        
        private static final IPropertyBridge pageAfterFormulaBridge = new FormulaBridge(
                SectionAreaFormatConditionFormulaType.enableNewPageAfter);

        private static final IPropertyBridge keepTogetherFormulaBridge = new FormulaBridge(
                SectionAreaFormatConditionFormulaType.enableKeepTogether);        
    }
    
    /**
     * Adds range checking to detail-column values: isValid checks the value with
     * PropertyValidator.isBetween between 0 and maxColumnSize.
     */
    private static abstract class AreaColumnPropertyBridge extends AreaPropertyBridge{

        /**
         * Private, so the only instances are the anonymous column bridges declared inside this
         * class.
         */
        private AreaColumnPropertyBridge() {
            super();
        }
       
        public ResourceMessage isValid(Object value) {
            return PropertyValidator.isBetween(value, 0.0F, true, (float)AreaElement.maxColumnSize, 
                    true, false);
        } 
        
        /**
         * Width and gaps are held as Integer values; set casts its argument to Integer.
         */
        private static final IPropertyBridge columnWidthBridge = new AreaColumnPropertyBridge(){
            protected void set(Object value){
                ((IDetailAreaFormat)getAreaFormat()).setDetailWidth(((Integer)value).intValue());
            }

            protected Object get(){
                return new Integer(((IDetailAreaFormat)getAreaFormat()).getDetailWidth());
            }
        };
        
        private static final IPropertyBridge columnGapHorzBridge = new AreaColumnPropertyBridge(){
            protected void set(Object value){
                ((IDetailAreaFormat)getAreaFormat()).setHorizontalGap(((Integer)value).intValue());
            }

            protected Object get(){
                return new Integer(((IDetailAreaFormat)getAreaFormat()).getHorizontalGap());
            }
        };

        private static final IPropertyBridge columnGapVertBridge = new AreaColumnPropertyBridge(){
            protected void set(Object value){
                ((IDetailAreaFormat)getAreaFormat()).setVerticalGap(((Integer)value).intValue());
            }

            protected Object get(){
                return new Integer(((IDetailAreaFormat)getAreaFormat()).getVerticalGap());
            }
        };
    } 
    
    /**
     * Page headers and footers get only the suppress and reset-page-number formulas, matching the
     * only flag properties createProperties offers them.
     */
    private ConditionallyFormattable.Formulas getPageFormulaBridges(){
        Map<PropertyIdentifier, IPropertyBridge> formulaBridges = new HashMap<PropertyIdentifier, IPropertyBridge>();
        formulaBridges.put(PropertyIdentifier.suppress, AreaPropertyBridge.suppressFormulaBridge);
        formulaBridges.put(PropertyIdentifier.resetPageNum, AreaPropertyBridge.resetPageFormulaBridge);
        return FormulasDelegate.create(this, formulaBridges);        
    }
    
    /**
     * A report header gets no new-page-before formula and a report footer no new-page-after
     * formula, mirroring the flags createProperties leaves out for those kinds.
     * Hide-for-drill-down has a flag bridge but no formula bridge.
     */
    private ConditionallyFormattable.Formulas getDefaultFormulaBridges(){
        Map<PropertyIdentifier, IPropertyBridge> formulaBridges = new HashMap<PropertyIdentifier, IPropertyBridge>();
        
        formulaBridges.put(PropertyIdentifier.suppress, AreaPropertyBridge.suppressFormulaBridge);
        formulaBridges.put(PropertyIdentifier.printAtBottom, AreaPropertyBridge.printBottomFormulaBridge);
        formulaBridges.put(PropertyIdentifier.resetPageNum, AreaPropertyBridge.resetPageFormulaBridge);
        formulaBridges.put(PropertyIdentifier.keepTogether, AreaPropertyBridge.keepTogetherFormulaBridge);
        if (!isReportHeader()) {
            formulaBridges.put(PropertyIdentifier.pageBefore, AreaPropertyBridge.pageBeforeFormulaBridge);
        }
        if (!isReportFooter()) {
            formulaBridges.put(PropertyIdentifier.pageAfter, AreaPropertyBridge.pageAfterFormulaBridge);
        }
        
        return FormulasDelegate.create(this, formulaBridges);
    }
    
    /**
     * Combines the default area formulas with the group's own formulas into one CompoundFormulas.
     * The assert relies on getGroup finding a group, which it does for group headers.
     */
    private ConditionallyFormattable.Formulas getGroupFormulaBridges(){
        GroupElement group = getGroup();
        assert group!=null;
        return new CompoundFormulas(getDefaultFormulaBridges(), group.getFormulas());
    }
    
    /**
     * Page kinds are tested first, then group header; a group footer, details or report area falls
     * through to the default set. The result is cached in the formulas field.
     */
    public ConditionallyFormattable.Formulas getFormulas(){
        if (null == formulas){
            if (isPageHeader() || isPageFooter()){
                formulas = getPageFormulaBridges();
            } else if (isGroupHeader()) {
                formulas = getGroupFormulaBridges();
            } else {
                formulas = getDefaultFormulaBridges();
            }
        }
        return formulas;        
    }
    
    /**
     * @inheritDoc
     *
     */
    protected void updateProperties() {
        // Drops the cached formulas before the property rebuild, so the next getFormulas call
        // recomputes them for the area's current kind and group.
        formulas = null;
        super.updateProperties();
    }
    
    public IArea getArea() {
        return area;
    }

    public IArea getModel() {
        return getArea();
    }

    /**
     * @return whether this is a details area.
     */
    public boolean isDetails() {
        // isDetails and isGroupHeader return false for a null area; the other kind tests
        // dereference the area directly.
        if (getArea() != null) {
            return getArea().getKind() == AreaSectionKind.detail;
        }
        return false;
    }

    public boolean isGroupHeader() {
        if (getArea() != null) {
            return getArea().getKind() == AreaSectionKind.groupHeader;
        }
        return false;
    }

    public boolean isGroupFooter() {
        return getArea().getKind() == AreaSectionKind.groupFooter;
    }

    public boolean isPageHeader() {
        return getArea().getKind() == AreaSectionKind.pageHeader;
    }

    public boolean isPageFooter() {
        return getArea().getKind() == AreaSectionKind.pageFooter;
    }
    
    public boolean isReportHeader() {
        return getArea().getKind() == AreaSectionKind.reportHeader;
    }
    
    public boolean isReportFooter() {
        return getArea().getKind() == AreaSectionKind.reportFooter;
    }

    //  hierarchy related methods
    protected List<ISection> getModelChildren() {
        // The area's sections are the model children; createChild wraps each one.
        return getArea().getSections();
    }

    protected SectionElement createChild(Object model) {
        // Each model child must be an ISection; the factory builds a SectionElement with this area
        // as its parent.
        assert model instanceof ISection;
        return DesignElementFactory.createSection((ISection) model, this);
    }


    /**
     * returns the area name as stored in the iArea Object
     * 
     * @return the area name
     * @see IElement#getName()
     */
    public String getName() {
        // The name lives on the IArea itself, so the controller update in modify is what renames
        // the element.
        return getArea().getName();
    }

    public void setName(String name) {
        getArea().setName(name);
    }

    /**
     * returns the area name to be used for display where needed
     * 
     * @return the area display name
     * @see IElement#getDisplayName()
     */
    public String getDisplayName() {
        // Stays empty if no kind test matches. Group headers and footers get a space and the
        // 1-based group level appended, so the header of the group at index 0 becomes the
        // group-header resource text followed by " 1".
        String name = StringUtil.EMPTY_STRING;
        
        if (isReportHeader()) name = CoreResources.core_element_area_report_header;
        else if (isPageHeader()) name = CoreResources.core_element_area_page_header;
        	else if (isGroupHeader()) { 
	            name = CoreResources.core_element_area_group_header;
	            name += ' ';
	            name += Integer.valueOf(getGroupLevel()).toString();
	        } else if (isDetails()) name = CoreResources.core_element_area_details;	
	        	else if (isGroupFooter()) {
		            name = CoreResources.core_element_area_group_footer;
		            name += ' ';
		            name += Integer.valueOf(getGroupLevel()).toString();
		        } else if (isPageFooter()) name = CoreResources.core_element_area_page_footer;
		        	else if (isReportFooter())  name = CoreResources.core_element_area_report_footer;
               	        
        return name;
    }

    /**
     * Computes a section kind based ID to be able to store/retrieve areas.
     */    
    public String getSectionKindBasedID() {
        // Group areas add their level so each group's header and footer gets its own ID: the
        // header of the second group gives the groupHeader kind's string followed by "2". Other
        // kinds give only the kind string.
        AreaSectionKind sectionKind = getArea().getKind();
        
        if (sectionKind == AreaSectionKind.groupHeader || sectionKind == AreaSectionKind.groupFooter)
            return sectionKind.toString() + Integer.valueOf(getGroupLevel()).toString();
        else
            return sectionKind.toString();
    }

    
    public int getGroupLevel() {
        // Returns 0 for areas other than group headers and footers, because getGroup returns null
        // for them; otherwise it returns the group's index plus one.
        GroupElement group = getGroup();
        if (group!=null) return group.getGroupIndex() + 1;
        return 0;
    }

    public boolean isFooter() {
        return isReportFooter() || isPageFooter()|| isGroupFooter() ;
    }

    public ReportCommand createDeleteCommand() {
        // Deletion is handed to the group's delete command rather than removing this area alone;
        // null means the area cannot be deleted.
        if (isDeletable()) return getGroup().createDeleteCommand();
        return null;
    }

    public boolean isDeletable() {
        // Every report object in every section must implement IDeletableElement and report itself
        // deletable; one refusal blocks the whole area.
        for (IElement section : getChildren()) {
            for (IElement object : section.getChildren()) {
                if (!((IDeletableElement)object).isDeletable()) return false;
            }
        }
        // Even with deletable contents, only group areas (level above 0) can be deleted, so
        // report, page and details areas never can.
        return getGroupLevel() > 0;
    }

    public int getHeight() {
        // Sums the heights of all sections; every child must be a SectionElement, and an area
        // without sections has height 0.
        int height = 0;
        Iterator<IElement> iter = getChildren().iterator();
        while (iter.hasNext()) {
            SectionElement section = (SectionElement) iter.next();
            height += section.getHeight();
        }
        return height;
    }

    /**
     * Take care: fragile function. It makes the assumption of the UI order for the 
     * areas and groups.
     */
    public AreaGroupElement getGroup() {
        // Trace with siblings [report header, page header, group header 1, group header 2,
        // details, group footer 2, group footer 1, page footer, report footer]: size 9 and offset
        // 2. Group header 2 at index 3 gives 3 - 2 = 1, group footer 2 at index 5 gives 9 - 2 - 5
        // - 1 = 1, and group footer 1 at index 6 gives 0. The same offset is used at both ends, so
        // the page footer is assumed present exactly when the page header is, and at least two
        // sibling areas must exist.
        if (!(isGroupFooter() || isGroupHeader())) return null;
	
	    int offset =1; // accounts for the report header at first position
	    List<IElement> areas = getParent().getChildren();
        // the page header, when present, follows the report header
        if (((AreaElement)areas.get(1)).isPageHeader())
        {
            offset++;
        }
        int index = areas.indexOf(this);
        // index of the group is the same for the header, but counting from the end for the footer
	    int groupIndex = isGroupHeader() ? index - offset : areas.size() - offset - index - 1;
	    // The group container's children are indexed in the same order as the computed group
	    // index.
	    return (AreaGroupElement)getDocument().getAreaGroupContainer().getChildren().get(groupIndex);
    }
    
    public void reorderChild(IElement child, int position) throws ReportSDKException {
        ReportSectionController rptSectionCtr = getDocument().getReportDefController().getReportSectionController();
        // Reordering is done by the section controller on the child's model section; the child
        // must be a SectionElement.
        rptSectionCtr.reorder(((SectionElement)child).getSection(), position);
    }

    public ReportCommand createReorderChildCommand(IElement child, int position) {
        // Accepts positions from 0 through the last child index inclusive and returns null for
        // anything else. The undo label is built by formatting the move resource with the child's
        // display name.
        if (position >= getChildBeginIndex() && position <= getChildEndIndex()) {
            Object args[] = {child.getDisplayName()};
            return new ReorderChildCommand(this, MessageFormat.format(CoreResources.core_command_move, args), child, position);
        }
        return null;
    }
    
    public int getChildIndex(IElement child) {
        // Returns -1 when the element is not one of this area's children.
        return getChildren().indexOf(child); 
    }       

    public int getChildBeginIndex() {
        return  0;
    }
    
    public int getChildEndIndex() {
        return getChildren().size()-1;
    }

    protected CorePropertyBag createProperties() {
        // Group properties are added first, for group headers and footers only, followed by the
        // bridged area flags.
        CorePropertyBag bag = super.createProperties();
        
        AreaGroupElement g = getGroup();
        if (g!=null) bag.putAll(g.getGroupProperties());

        bag.put(new BridgedPropertyValue(PropertyIdentifier.suppress, AreaPropertyBridge.suppressBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.resetPageNum, AreaPropertyBridge.resetPageBridge, this));
        //not page header or footer
        if (!isPageFooter() && !isPageHeader()){
            bag.put(new BridgedPropertyValue(PropertyIdentifier.keepTogether, AreaPropertyBridge.keepTogetherBridge, this)); 
            bag.put(new BridgedPropertyValue(PropertyIdentifier.hideArea, AreaPropertyBridge.hideBridge, this)); 
            bag.put(new BridgedPropertyValue(PropertyIdentifier.printAtBottom, AreaPropertyBridge.printBottomBridge, this));
            if(!isReportHeader()){
                bag.put(new BridgedPropertyValue(PropertyIdentifier.pageBefore, AreaPropertyBridge.pageBeforeBridge, this));
            }
            if (!isReportFooter()){
                bag.put(new BridgedPropertyValue(PropertyIdentifier.pageAfter, AreaPropertyBridge.pageAfterBridge, this));
            }
        }
        if (getArea().getFormat() instanceof IGroupAreaFormat) {
            bag.put(new BridgedPropertyValue(PropertyIdentifier.groupKeepTogether, AreaPropertyBridge.groupKeepTogetherBridge, this));
            bag.put(new BridgedPropertyValue(PropertyIdentifier.groupRepeatHeader, AreaPropertyBridge.groupRepeatHeaderBridge, this));
        }
        if (getArea().getFormat() instanceof IDetailAreaFormat) {
            bag.put(new BridgedPropertyValue(PropertyIdentifier.multiColumn, AreaPropertyBridge.multiColumnBridge, this));
            // The column properties are added only when multi-column formatting is already on, so
            // they appear only in a bag created while that flag is set.
            if (((IDetailAreaFormat)getArea().getFormat()).getEnableMultipleColumnFormatting()){
                bag.put(new BridgedPropertyValue(PropertyIdentifier.columnWidth, AreaColumnPropertyBridge.columnWidthBridge, this));
                bag.put(new BridgedPropertyValue(PropertyIdentifier.columnGapHorz, AreaColumnPropertyBridge.columnGapHorzBridge, this));
                bag.put(new BridgedPropertyValue(PropertyIdentifier.columnGapVert, AreaColumnPropertyBridge.columnGapVertBridge, this));
                bag.put(new BridgedPropertyValue(PropertyIdentifier.columnPrintDirection, AreaPropertyBridge.columnPrintDirectionBridge, this));
                bag.put(new BridgedPropertyValue(PropertyIdentifier.multiColumnGroups, AreaPropertyBridge.multiColumnGroupsBridge, this));                
            }
        }        
        if (isPageFooter()){
            bag.put(new BridgedPropertyValue(PropertyIdentifier.reserveMinimum, AreaPropertyBridge.reserveMinimumBridge, this));
        }
        
        return bag;
    }

    /**
     * @inheritDoc
     */
	public PropertyIdentifier getNameIdentifier() {
		// Group footers and headers expose their name under their own identifiers; every other
		// kind uses the generic name identifier.
		if (isGroupFooter()) return PropertyIdentifier.footerName;
		else if (isGroupHeader()) return PropertyIdentifier.headerName;
		else	return  PropertyIdentifier.name;
	}

	public boolean getEnableSuppress() {
		return getArea().getFormat().getEnableSuppress();
	}
	
	public boolean getEnableHideForDrillDown() {
		return getArea().getFormat().getEnableHideForDrillDown();
	}


    public boolean isValidName(String name){
        // The result is whatever the definition controller's validateNameID returns; the local
        // called found holds that validity result.
        ReportDefController rdCtr = getDocument().getReportDefController();
        boolean found;
        found = rdCtr.validateNameID(name);
        return found;
    }
    
    /**
     * A name is available when the definition controller reports no existing object with it; the
     * document must be set, as the assert requires.
     */
    public boolean isNameAvailable(String name){
    	assert getDocument() != null;
        
        ReportDefController rdCtr = getDocument().getReportDefController();
        boolean found;

        // See if this name exists in the report already:
        found = rdCtr.isObjectExist(name);
        
        return !found;
    }    
    
    protected String getBaseNameResource(){
        // Resource text used as the base when building a unique default name for a new area.
        return CoreResources.core_unique_name_base_area;
    }

    public ElementImageID getImageID(){
        return ElementImageID.area;
    }
    
}
