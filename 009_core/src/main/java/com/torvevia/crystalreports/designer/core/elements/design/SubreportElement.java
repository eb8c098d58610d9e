/*
 * Wraps one subreport object placed on a report for the designer, so that it can be added to a
 * section, renamed, linked and edited through properties. addTo imports the subreport through the
 * main document's subreport controller under a name free among the main document's subreports,
 * then renames the imported object back to the designer's chosen name. createProperties and
 * getFormulaBridges assemble the editable properties from static bridge instances shared by every
 * element, each of which reaches the current element or its ISubreportObject at call time. Links
 * are handed out as wrapped clones and written back only as a whole new collection.
 */
package com.torvevia.crystalreports.designer.core.elements.design;

import com.torvevia.crystalreports.designer.core.DefaultReportDocument;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IComplexTextElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.ISubreportElement;
import com.torvevia.crystalreports.designer.core.elements.ITextPropertyManager;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.ResourceMessage;
import com.torvevia.crystalreports.designer.core.property.TransactionalPropertyBridge;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.application.ISubreportClientDocument;
import com.dranetor.sdk.occa.report.application.ReportObjectController;
import com.dranetor.sdk.occa.report.application.SubreportController;
import com.dranetor.sdk.occa.report.definition.BorderConditionFormulaType;
import com.dranetor.sdk.occa.report.definition.IConditionFormula;
import com.dranetor.sdk.occa.report.definition.IFontColor;
import com.dranetor.sdk.occa.report.definition.ISubreportLink;
import com.dranetor.sdk.occa.report.definition.ISubreportObject;
import com.dranetor.sdk.occa.report.definition.SubreportLinks;
import com.dranetor.sdk.occa.report.definition.SubreportObject;
import com.dranetor.sdk.occa.report.definition.SubreportObjectConditionFormulaType;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SubreportElement extends ReportObjectElement implements ISubreportElement, IDesignTextBasedElement, IComplexTextElement {

    /**
     * Created on first use by getTextPropertyManager and then reused, so createProperties and
     * getFormulaBridges register their text entries through the same manager.
     */
    private TextPropertyManager myTextPropertyManager;
    /**
     * When null, addTo passes null to importSubreport and afterwards sets a default Details
     * section height on the newly created subreport document.
     */
    private String reportURL = null;

    /**
     * The report URL is kept as given, and null is allowed.
     */
    protected SubreportElement(String reportURL, ISubreportObject object, IElement parent) {
        super(object, parent);
        this.reportURL = reportURL;
    }

    protected void addTo(ISectionElement section) throws ReportSDKException {

        // Starts from the element's current name and keeps asking getUniqueName for candidates
        // until none of the other subreports in the main document uses it.
        String subreportName = getUniqueSubreportName(getName());
        String theReportURL = getReportURL();
        // The subreport controller exists only on the main report document, so the casts below
        // fail for any other document type.
        assert getDocument() instanceof MainReportDocument;

        SubreportController rdCtr = ((MainReportDocument) getDocument()).getSubreportController();
        // Places the subreport at this element's left, top, width and height inside the target
        // section.
        ISubreportClientDocument subClientDocument = rdCtr.importSubreport(subreportName, theReportURL, section.getSection(), getLeft(), getTop(), getWidth(), getHeight());

        // restore user-chosen name and update report object
        String designerChosenName = getReportObject().getName();
        // The imported object is found by the unique name given to importSubreport, not by the
        // designer-chosen name read just above.
        ISubreportObject subrptObj = rdCtr.getSubreportObject(subreportName);

        // The controller's modify call takes the existing object and the changed clone, so the
        // rename is applied to a deep clone rather than to the looked-up object.
        ISubreportObject renamedObj = (ISubreportObject) subrptObj.clone(true);

        renamedObj.setName(designerChosenName);

        ReportObjectController rptObjCtr = ((com.torvevia.crystalreports.designer.core.MainReportDocument) getDocument()).getReportDefController().getReportObjectController();
        rptObjCtr.modify(subrptObj, renamedObj);

        // Refreshes this element's report object after the modify, so later getters see the
        // renamed imported object.
        boolean updated = updateReportObject();
        assert updated;

        // set the Details section height for new subreport
        if (theReportURL == null) {
            // A null URL means nothing was imported from a file, so the controller is expected to
            // return the new subreport's client document here.
            assert subClientDocument != null;
            DefaultReportDocument defaultRD = new DefaultReportDocument(subClientDocument);
            defaultRD.setDefaultDetailsSectionHeight();
        }
    }

    public MainReportDocument getMainDocument() {
        return getDocument().getMainDocument();
    }

    public ITextPropertyManager.HorizontalAlignment getDefaultHorizontalAlignment() {
        return ITextPropertyManager.HorizontalAlignment.left;
    }

    public ITextPropertyManager getTextPropertyManager() {
        if (myTextPropertyManager == null) {
            myTextPropertyManager = new TextPropertyManager(this);
        }

        return myTextPropertyManager;
    }

    /**
     * A subreport has a single font color, so the array always holds exactly one entry.
     */
    public IFontColor[] getIFontColor() {
        assert getReportObject() instanceof ISubreportObject;
        ISubreportObject subreport = (ISubreportObject) getReportObject();
        return new IFontColor[]{subreport.getFontColor()};
    }

    public float getMaxFontSize() {
        // largest font size accepted for subreport text
        return 1638f;
    }

    public String getReportURL() {
        return this.reportURL;
    }

    protected String getBaseNameResource() {
        return CoreResources.core_unique_name_base_subreport;

    }

    /**
     * Shows the subreport's name, which can differ from the report object name that addTo
     * restores.
     */
    public String getDisplayName() {
        return getSubreportName();
    }

    /**
     * Starts from the superclass bag, adds the text properties and seven subreport properties,
     * then removes the entries that do not apply to a subreport.
     */
    protected CorePropertyBag createProperties() {
        CorePropertyBag bag = super.createProperties();

        // add text properties
        ((TextPropertyManager) getTextPropertyManager()).addTextProperties(bag);

        // add subreport properties
        bag.put(new BridgedPropertyValue(PropertyIdentifier.onDemand, onDemandBridge, this));
        // Every BridgedPropertyValue pairs a static bridge with this element, which is how the
        // shared bridges find the element they act on.
        bag.put(new BridgedPropertyValue(PropertyIdentifier.subreportName, subreportNameBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.onDemandCaption, onDemandCaptionBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.previewTabCaption, previewTabCaptionBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.suppressBlank, suppressBlankBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.subreportLinks, subreportLinksBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.enableTightHorizontal, enableTightHorizontalBridge, this));

        // remove unused properties
        bag.remove(PropertyIdentifier.textRotation);
        bag.remove(PropertyIdentifier.hyperlinkText);
        bag.remove(PropertyIdentifier.hyperlinkType);
        removeReportPartBookmarkProperties(bag);

        return bag;
    }

    /**
     * Formula bridges are keyed by the same identifiers as the value bridges in createProperties,
     * so enableTightHorizontal, onDemandCaption and previewTabCaption each get a conditional
     * formula next to their plain value.
     */
    protected Map<PropertyIdentifier, IPropertyBridge> getFormulaBridges() {
        // add element formula bridges
        Map<PropertyIdentifier, IPropertyBridge> formulaBridges = super.getFormulaBridges();

        // add text formula bridges
        ((TextPropertyManager) getTextPropertyManager()).addTextFormulaBridges(formulaBridges);

        // add formula bridge for subreport properties
        formulaBridges.put(PropertyIdentifier.enableTightHorizontal, enableTightHorizontalFormulaBridge);
        formulaBridges.put(PropertyIdentifier.onDemandCaption, onDemandCaptionFormulaBridge);
        formulaBridges.put(PropertyIdentifier.previewTabCaption, previewTabCaptionFormulaBridge);
        return formulaBridges;
    }

    public String getSubreportName() {
        return ((ISubreportObject) getReportObject()).getSubreportName();
    }

    public String getText() {
        return getSubreportName();
    }

    /**
     * Looks up the subreport document by the subreport name, so it tracks renames made through
     * subreportNameBridge.
     */
    public ReportDocument getSubreportDocument() throws ReportSDKException {
        String name = getSubreportName();
        return getDocument().getSubreport(name);
    }

    /**
     * @see #setSubreportLinks
     * @return the set of subreport links defined for this subreport.
     */
    public List<SubreportLink> getSubreportLinks() {
        // Each entry wraps a clone(true) of a stored link rather than the stored link itself. A
        // null link list from the object yields an empty list.
        List<SubreportLink> values = new ArrayList<SubreportLink>();
        ISubreportObject subreportObject = (ISubreportObject) getReportObject();

        // The link list is read through the concrete SubreportObject class, so the report object
        // must be of that class for the cast to succeed.
        List subreportLinks = ((SubreportObject) subreportObject).getSubreportLinks();

        if (subreportLinks != null) {
            for (Iterator iter = subreportLinks.iterator(); iter.hasNext();) {
                ISubreportLink link = (ISubreportLink) iter.next();
                values.add(new SubreportLink((ISubreportLink) link.clone(true), this));
            }
        }
        return values;
    }

    /**
     * Set the set of links for a subreport.
     * @param subreportLinks the list of SubreportLink
     * @see #getSubreportLinks
     */
    protected void setSubreportLinks(List subreportLinks) {
        // Replaces the whole link collection with a new one built from each wrapper's internal
        // value. An empty list leaves no links, a null list throws NullPointerException when it is
        // iterated, and any item that is not a SubreportLink throws ClassCastException.
        ISubreportObject subreport = (ISubreportObject) getReportObject();

        SubreportLinks eromSubreportLinks = new SubreportLinks();
        for (Iterator iter = subreportLinks.iterator(); iter.hasNext();) {
            SubreportLink link = (SubreportLink) iter.next();
            eromSubreportLinks.add(link.getInternalValue());
        }
        ((SubreportObject) subreport).setSubreportLinks(eromSubreportLinks);
    }

    public boolean isOnDemand() {
        return ((ISubreportObject) getReportObject()).getEnableOnDemand();
    }

    protected void setOnDemand(boolean onDemand) {
        ((ISubreportObject) getReportObject()).setEnableOnDemand(onDemand);
    }

    /**
     * For example, if basedOn is already used by another subreport, the candidate from
     * getUniqueName(basedOn) is checked next, and this repeats until a candidate is available.
     */
    public String getUniqueSubreportName(String basedOn) throws ReportSDKException {
        boolean success;
        String name = basedOn;
        do {
            success = isSubreportNameAvailable(name);
            if (!success) {
                name = getUniqueName(name);
            }
        } while (!success);

        return name;
    }

    /**
     * This element's own current name is dropped from the list first, so keeping the same name
     * counts as available and only other subreports cause a clash.
     */
    private boolean isSubreportNameAvailable(String subreportName) throws ReportSDKException {
        SubreportController ctrl = getMainDocument().getSubreportController();
        List subreportNames = ctrl.getSubreportNames();
        String mySubreportName = getSubreportName();
        subreportNames.remove(mySubreportName);
        return !subreportNames.contains(subreportName);
    }

    /**
     * Bridge for the on-demand property.
     */
    private static final class OnDemandBridge extends TransactionalPropertyBridge {

        /**
         * Reads and writes go through the element's isOnDemand and setOnDemand, unlike the
         * ReportObjectPropertyBridge bridges below, which work on the report object directly.
         */
        protected Object get() {
            return Boolean.valueOf(((SubreportElement) getElement()).isOnDemand());
        }

        protected void set(Object value) {
            ((SubreportElement) getElement()).setOnDemand(((Boolean) value).booleanValue());
        }
    }

    /**
     * get returns wrapped clones built by getSubreportLinks, and set hands the whole list to
     * setSubreportLinks, which replaces all links at once.
     */
    protected static final IPropertyBridge subreportLinksBridge = new TransactionalPropertyBridge() {

        protected Object get() {
            return ((SubreportElement) getElement()).getSubreportLinks();
        }

        protected void set(Object value) {
            ((SubreportElement) getElement()).setSubreportLinks((List) value);
        }
    };

    protected static final IPropertyBridge suppressBlankBridge = new ReportObjectPropertyBridge() {

        protected Object get() {
            ISubreportObject subreportObject = (ISubreportObject) getReportObject();
            return subreportObject.getSuppressBlankSubreport();
        }

        // The value is unboxed, so it must be a non-null Boolean.
        protected void set(Object value) {
            ISubreportObject subreportObject = (ISubreportObject) getReportObject();
            subreportObject.setSuppressBlankSubreport(((Boolean) value).booleanValue());
        }
    };

    protected static final IPropertyBridge subreportNameBridge = new ReportObjectPropertyBridge() {

        protected Object get() {
            return ((SubreportElement) getElement()).getSubreportName();
        }

        protected void set(Object value) {
            assert value instanceof String;
            assert getReportObject() instanceof ISubreportObject;
            ((ISubreportObject) getReportObject()).setSubreportName((String) value);
        }

        // Returns null when the name is acceptable, otherwise a message. For example, an empty
        // name gives the invalid message, a name used by another subreport gives the exists
        // message, and an SDK failure during the check is reported as invalid.
        public ResourceMessage isValid(Object value) {
            assert value instanceof String;
            String newName = (String) value;
            SubreportElement subreportElement = (SubreportElement) getElement();

            try {
                if (newName == null || newName.length() <= 0) {
                    return new ResourceMessage(CoreResources.core_error_property_subreportname_invalid, newName);
                }

                if (subreportElement.isSubreportNameAvailable(newName)) {
                    return null;
                }

                return new ResourceMessage(CoreResources.core_error_property_subreportname_exist, newName);
            } catch (ReportSDKException e) {
                return new ResourceMessage(CoreResources.core_error_property_subreportname_invalid, newName);
            }
        }
    };

    /**
     * Bridges are static and shared by all subreport elements, so they keep no per-element state
     * and resolve the element on each call.
     */
    private static final OnDemandBridge onDemandBridge = new OnDemandBridge();

    private static final IPropertyBridge onDemandCaptionBridge = new ReportObjectPropertyBridge() {

        protected Object get() {
            return ((ISubreportObject) getReportObject()).getOnDemandCaption();
        }

        protected void set(Object value) {
            assert value instanceof String;
            ((ISubreportObject) getReportObject()).setOnDemandCaption((String) value);
        }
    };

    /**
     * Reads and writes the onDemandCaption condition formula of the subreport object. The
     * assertion permits null as well as an IConditionFormula.
     */
    private static final IPropertyBridge onDemandCaptionFormulaBridge = new ReportObjectPropertyBridge() {

        protected Object get() {
            return ((ISubreportObject) getReportObject()).getSubreportObjectConditionFormulas().getFormula(SubreportObjectConditionFormulaType.onDemandCaption);
        }

        protected void set(Object formula) {
            assert null == formula || formula instanceof IConditionFormula;
            ((ISubreportObject) getReportObject()).getSubreportObjectConditionFormulas().setFormula(SubreportObjectConditionFormulaType.onDemandCaption, (IConditionFormula) formula);
        }
    };

    private static final IPropertyBridge previewTabCaptionBridge = new ReportObjectPropertyBridge() {

        protected Object get() {
            return ((ISubreportObject) getReportObject()).getPreviewTabCaption();
        }

        protected void set(Object value) {
            assert value instanceof String;
            ((ISubreportObject) getReportObject()).setPreviewTabCaption((String) value);
        }
    };

    /**
     * Same pattern as the on-demand caption formula bridge, but for the previewTabCaption formula
     * type.
     */
    private static final IPropertyBridge previewTabCaptionFormulaBridge = new ReportObjectPropertyBridge() {

        protected Object get() {
            return ((ISubreportObject) getReportObject()).getSubreportObjectConditionFormulas().getFormula(SubreportObjectConditionFormulaType.previewTabCaption);
        }

        protected void set(Object formula) {
            assert null == formula || formula instanceof IConditionFormula;
            ((ISubreportObject) getReportObject()).getSubreportObjectConditionFormulas().setFormula(SubreportObjectConditionFormulaType.previewTabCaption, (IConditionFormula) formula);
        }
    };

    /**
     * A subreport delegates the enableTightHorizontal property to its border.
     */
    private static final IPropertyBridge enableTightHorizontalBridge = new ReportObjectPropertyBridge() {

        // The value must be a non-null Boolean because it is unboxed before being written to the
        // border.
        protected void set(Object value) {
            Boolean val = (Boolean) value;
            getReportObject().getBorder().setEnableTightHorizontal(val.booleanValue());
        }

        protected Object get() {
            return Boolean.valueOf(getReportObject().getBorder().getEnableTightHorizontal());
        }
    };

    /**
     * Works on the border's tightHorizontal condition formula, paired in getFormulaBridges with
     * the plain enableTightHorizontal value.
     */
    private static final IPropertyBridge enableTightHorizontalFormulaBridge = new ReportObjectPropertyBridge() {

        protected Object get() {
            return getReportObject().getBorder().getConditionFormulas().getFormula(BorderConditionFormulaType.tightHorizontal);
        }

        protected void set(Object formula) {
            assert null == formula || formula instanceof IConditionFormula;
            getReportObject().getBorder().getConditionFormulas().setFormula(BorderConditionFormulaType.tightHorizontal, (IConditionFormula) formula);
        }
    };

    /**
     * Selects the subreport image that the designer uses for this element.
     */
    public ElementImageID getImageID() {
        return ElementImageID.subreport;
    }

}
