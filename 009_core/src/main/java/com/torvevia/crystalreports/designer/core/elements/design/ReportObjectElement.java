/*
 * Wraps one SDK report object for the designer and keeps designer edits and SDK calls in step. Its
 * public bounds include the border margins, while the stored SDK bounds exclude them.
 * createProperties and getFormulaBridges pair property identifiers with static bridge objects that
 * read and write the SDK object's format, border and report part bookmark. Adding and moving go
 * through ReportCommand objects that set bounds and then call the report object controller. After
 * an add or modify the element rebinds, by name, to the controller's instance. The cached
 * BorderModel and formulas are built on first use and dropped whenever border fields change,
 * properties refresh or the element is cloned.
 */
package com.torvevia.crystalreports.designer.core.elements.design;

import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.BorderLineStyle;
import com.torvevia.crystalreports.designer.core.elements.BorderModel;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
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
import com.dranetor.sdk.occa.report.definition.BorderConditionFormulaType;
import com.dranetor.sdk.occa.report.definition.BorderMargins;
import com.dranetor.sdk.occa.report.definition.HyperlinkType;
import com.dranetor.sdk.occa.report.definition.IBorder;
import com.dranetor.sdk.occa.report.definition.IConditionFormula;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.definition.IReportPartBookmark;
import com.dranetor.sdk.occa.report.definition.ISection;
import com.dranetor.sdk.occa.report.definition.ObjectFormatConditionFormulaType;
import com.dranetor.sdk.occa.report.definition.ReportPartBookmark;
import com.dranetor.sdk.occa.report.definition.ReportPartID;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses change behaviour through the overridable hooks: getFormulaBridges, createProperties,
 * getBorderColorDescriptor, getHyperlinkTypeDescriptor, getHyperlinkType, getBorderLineThickness,
 * createBorder and doModifyForSection, plus the NoBorder bound accessors.
 */
public abstract class ReportObjectElement extends UniquelyNamedElement implements IReportObjectElement
{
    /**
     * The SDK object that every getter and setter reaches through getReportObject().
     * updateReportObject and clone replace it, so other code should fetch it again rather than
     * keep a reference.
     */
    private IReportObject object;
    /**
     * Lazily built by getFormulas. Null means it must be rebuilt from the current SDK object on
     * next access.
     */
    private ConditionallyFormattable.Formulas formulas = null;
    /**
     * Cached BorderModel built by createBorder. It is reset to null wherever a border style, the
     * drop shadow or the border colour is written, so that margins and styles are read again.
     */
    private BorderModel border;

    /**
     * No cache is built here. getFormulas and getBorder create theirs on first access, so a
     * subclass may finish setting up before either runs.
     */
    protected ReportObjectElement(IReportObject object, IElement parent)
    {
        super(parent);
        this.object = object;        
    }
    
    public ConditionallyFormattable.Formulas getFormulas()
    {
        // The formulas are built once and reused until updateProperties or clone sets the field
        // back to null.
        if (null == formulas)
        {
            // The map comes from the overridable getFormulaBridges, so subclasses' extra formula
            // properties are included when the delegate is created.
            Map<PropertyIdentifier, IPropertyBridge> formulaBridges = getFormulaBridges();
            formulas = FormulasDelegate.create(this, formulaBridges);
        }
        return formulas;
    }


    protected Map<PropertyIdentifier, IPropertyBridge> getFormulaBridges() 
    {
        // A new map is built on each call, so an override can call super and then add or remove
        // entries without affecting other elements. The borderColor entry always uses
        // PropertyIdentifier.borderColor, whatever getBorderColorDescriptor returns. Position,
        // size, hyperlink type, repeat-on-horizontal-pages and bookmark properties get no formula
        // bridge here.
        Map<PropertyIdentifier, IPropertyBridge> formulaBridges = new HashMap<PropertyIdentifier, IPropertyBridge>(); 

        formulaBridges.put(PropertyIdentifier.tooltipText, ReportObjectPropertyBridge.tooltipFormulaBridge);
        formulaBridges.put(PropertyIdentifier.suppress, ReportObjectPropertyBridge.suppressFormulaBridge);
        formulaBridges.put(PropertyIdentifier.keepTogether, ReportObjectPropertyBridge.keepTogetherFormulaBridge);
        formulaBridges.put(PropertyIdentifier.closeBorderOnPageBreak, ReportObjectPropertyBridge.closeBorderOnPageBreakFormulaBridge);
        formulaBridges.put(PropertyIdentifier.hasDropShadow, ReportObjectPropertyBridge.hasDropShadowFormulaBridge);
        formulaBridges.put(PropertyIdentifier.backgroundColor, ReportObjectPropertyBridge.backgroundColorFormulaBridge);
        formulaBridges.put(PropertyIdentifier.borderColor, ReportObjectPropertyBridge.borderColorFormulaBridge);
        formulaBridges.put(PropertyIdentifier.borderTop, ReportObjectPropertyBridge.borderTopFormulaBridge);
        formulaBridges.put(PropertyIdentifier.borderLeft, ReportObjectPropertyBridge.borderLeftFormulaBridge);
        formulaBridges.put(PropertyIdentifier.borderBottom, ReportObjectPropertyBridge.borderBottomFormulaBridge);
        formulaBridges.put(PropertyIdentifier.borderRight, ReportObjectPropertyBridge.borderRightFormulaBridge);
        formulaBridges.put(PropertyIdentifier.hyperlinkText, ReportObjectPropertyBridge.hyperlinkTextFormulaBridge);
        formulaBridges.put(PropertyIdentifier.cssName, ReportObjectPropertyBridge.cssNameFormulaBridge);
        formulaBridges.put(PropertyIdentifier.canGrow, ReportObjectPropertyBridge.canGrowFormulaBridge);

        return formulaBridges;
    }
    
    // Returns true if the name is available, returns false otherwise
    public boolean isNameAvailable(String name)
    {
        assert getDocument() != null;
        // A name counts as available only when the report definition has no object of that name.
        // Any existing object, including this element's own SDK object, makes the result false.
        ReportDefController rdCtr = getDocument().getReportDefController();
        boolean found = rdCtr.isObjectExist(name);
        return !found;    
    }

    public boolean isValidName(String name)
    {
        // Checks only the form of the name through the controller. Whether it is already in use is
        // the separate question that isNameAvailable answers.
        ReportDefController rdCtr = getDocument().getReportDefController();
        return rdCtr.validateNameID(name);
    }
    
    protected String getBaseNameResource()
    {
        // The base resource this class hands to its superclass for report objects. Subclasses
        // override it to get their own base text.
        return CoreResources.core_unique_name_base_reportobject;
    }
    
    public IReportObject getReportObject()
    {
        return object;
    }
    
    public IReportObject getModel()
    {
        // Returns the same instance as getReportObject, so model consumers see replacements made
        // by updateReportObject.
        return getReportObject();
    }
    
    /**
     * Updates the SDK model. 
     * @return true if the model object has been updated.
     * @throws ReportSDKException
     */
    public final boolean updateReportObject() throws ReportSDKException
    {
        // Looks the object up by this element's current name, so the name must already be set on
        // the SDK object before this is called, as addTo and modify do.
        ReportDefController rptDefCtr = getDocument().getReportDefController();
        IReportObject newReportObject = rptDefCtr.findObjectByName(getName());
        // Uses identity, not equality. The field changes only when the controller returns a
        // different, non-null instance; if nothing by that name is found, the old object is kept
        // and false is returned.
        if (newReportObject != getReportObject() && newReportObject != null)
        {
            object = newReportObject;
            return true;
        }
        return false;
    }

    public int getMinHeight()
    {
        // Example: with top margin 20 and bottom margin 30 the minimum is MIN_HEIGHT + 50. This
        // keeps the inner SDK height at least MIN_HEIGHT when setHeight subtracts both margins.
        return MIN_HEIGHT + getBorder().getTopMargin() + getBorder().getBottomMargin();
    }

    public int getMinWidth()
    {
        // Same rule horizontally. Left margin 40 and right margin 60 give MIN_WIDTH + 100.
        return MIN_WIDTH + getBorder().getLeftMargin() + getBorder().getRightMargin();
    }
        
    public boolean canSpanSections()
    {
        // Report objects stay in a single section unless a subclass overrides this.
        return false;
    }

    protected void delete() throws ReportSDKException
    {
        try
        {
            // The controller is fetched before the lookup, so a failure from either step reaches
            // the catch below.
            ReportDefController rdCtr = getDocument().getReportDefController();
            IReportObject objectToDelete = getReportObject();
            
            // Looks for the object   
            objectToDelete = getDocument().getReportDefController().findObjectByName(getName());
            // The object is found again by name so that the controller removes its own current
            // instance. When no object has that name, nothing is removed and no error is raised.
            if (objectToDelete != null)
            {
                rdCtr.getReportObjectController().remove(objectToDelete);
            }
        }
        catch (ReportSDKException e)
        {
            // Any SDK failure during lookup or removal is rethrown as a ReportSDKException that
            // carries the delete resource message and the original cause.
            ReportSDKException.throwReportSDKException(
                CoreResources.core_reportobject_delete_exception, e);
        }        
    }    
    
    public boolean isDeletable()
    {
        // Every report object can be deleted unless a subclass overrides this.
        return true;
    }
    
    // Sets the necessary properties on a ReportObjectElement.
    private final static void setReportObjectProperties(
        final ReportObjectElement elt, 
        final String name,
        final int top,
        final int left,
        final int width,
        final int height,
        final String sectionName)
    {                                
        // The section name is written first, so the SDK object records its target section before
        // the bounds are changed.
        elt.getReportObject().setSectionName(sectionName);
        
        // A null name leaves the current name unchanged
        if (name != null)
        {
            // The add command passes a generated unique name. The modify command passes null,
            // which keeps the clone's name, and updateReportObject later relies on that name to
            // find the object.
            elt.setName(name);
        }
        // These four setters work with outer bounds and convert them through getBorder()'s
        // margins. setWidth and setHeight also raise values below the minimum size.
        elt.setLeft(left);
        elt.setTop(top);
        elt.setWidth(width);
        elt.setHeight(height);
    }
    
    /**
     * The returned command does nothing until it runs. Its doCommand applies the bounds to this
     * element's own SDK object and then adds it to the section's SDK section.
     */
    public final ReportCommand getAddCommand(final int top, final int left, final int width, final int height, final ISectionElement section)
    {
        return new ReportCommand<ReportObjectElement>(this, CoreResources.core_command_add_report_object)
        {
            protected void  doCommand() throws Throwable
            {
                // Section name, unique name and bounds are all applied before addTo, because the
                // controller adds the object as it stands at that moment.
                setReportObjectProperties(ReportObjectElement.this, getUniqueName(), top, left, width, height, section.getName());
                // Runs after the properties are set. addTo then rebinds this element to the
                // instance the controller now holds.
                addTo(section);
            }
        };
    }
    
    public final ReportCommand getModifyCommand(final int newTop, final int newLeft, final int newWidth, final int newHeight, final ISectionElement newSection)
    {
        return new ReportCommand<ReportObjectElement>(this, CoreResources.core_command_report_object_bounds)
        {
            protected void doCommand() throws Throwable
            {
                // The new bounds go onto a deep clone, so the live object is unchanged until the
                // controller applies the change in modifyBounds.
                ReportObjectElement newObj = (ReportObjectElement)ReportObjectElement.this.clone();
                // The null name keeps the clone's current name. Only the section name and the four
                // bounds change.
                setReportObjectProperties(newObj, null, newTop, newLeft, newWidth, newHeight, newSection.getName());
                // Hook that lets subclasses adjust the clone for the target section before the
                // controller sees it. It does nothing by default.
                newObj.doModifyForSection(newSection);
                // Compares the clone against the live object and chooses between moving it and
                // modifying it.
                modifyBounds(newObj.getReportObject(), newSection.getSection());
            }
        };
    }
    
    /**
     * second phase of add report element. 
     * @throws ReportSDKException 
     */
    protected void addTo(ISectionElement section) throws ReportSDKException
    {
        ReportDefController rdCtr = getDocument().getReportDefController();
        // The object is handed to the controller together with the section's SDK section and -1 as
        // the index argument.
        rdCtr.getReportObjectController().add(getReportObject(), section.getSection(), -1);
        // The controller may now hold a different instance. Rebinding by name makes later edits
        // through this element reach that instance.
        updateReportObject();        
    }
    
    /**
     * Empty by default. It is called only by the modify command, on the cloned element, after the
     * new bounds are set.
     */
    protected void doModifyForSection(final ISectionElement section)
    {
    }
    
    protected void modifyBounds(final IReportObject newObject, final ISection newSection) throws ReportSDKException
    {
        ReportObjectController rptObjCtr = getDocument().getReportDefController().getReportObjectController();
        
        // Compares the stored SDK sizes, which exclude the border. Example: moving an object whose
        // width stays 1000 and height stays 200 takes the move path, which passes only the new
        // section and the top and left.
        if (newObject.getWidth() == getReportObject().getWidth() 
            && newObject.getHeight() == getReportObject().getHeight())
        {
            // Only location changed, uses move
            rptObjCtr.move(getReportObject(), newSection,
                                  newObject.getTop(), newObject.getLeft());
        }
        else
        {
            // Size has changed, uses modify
            rptObjCtr.modify(getReportObject(), newObject);
        }    
    }
    
    protected PropertyIdentifier getBorderColorDescriptor()
    {
        // Subclasses can return another identifier, so the border colour property appears under
        // their own key while still using borderColorBridge.
        return PropertyIdentifier.borderColor;
    }

    protected CorePropertyBag createProperties()
    {
        // Entries are added after the superclass bag is built. Each BridgedPropertyValue binds one
        // shared static bridge to this element.
        CorePropertyBag bag = super.createProperties();
                
        // Can-grow, tooltip, suppress, CSS, keep-together, close-border and drop-shadow entries
        // read and write the SDK format or border directly, apart from drop shadow, which goes
        // through setDropShadow.
        bag.put(new BridgedPropertyValue(PropertyIdentifier.canGrow, ReportObjectPropertyBridge.canGrowBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.tooltipText, ReportObjectPropertyBridge.tooltipBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.suppress, ReportObjectPropertyBridge.suppressBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.cssName, ReportObjectPropertyBridge.cssNameBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.keepTogether, ReportObjectPropertyBridge.keepTogetherBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.closeBorderOnPageBreak, ReportObjectPropertyBridge.closeBorderOnPageBreakBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.hasDropShadow, ReportObjectPropertyBridge.hasDropShadowBridge, this));
        // The position and size entries use outer bounds, so values shown to the user include the
        // border margins.
        bag.put(new BridgedPropertyValue(PropertyIdentifier.posLeft, ReportObjectPropertyBridge.leftBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.posTop, ReportObjectPropertyBridge.topBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.posWidth, ReportObjectPropertyBridge.widthBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.posHeight, ReportObjectPropertyBridge.heightBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.borderTop, ReportObjectPropertyBridge.borderTopBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.borderLeft, ReportObjectPropertyBridge.borderLeftBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.borderBottom, ReportObjectPropertyBridge.borderBottomBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.borderRight, ReportObjectPropertyBridge.borderRightBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.backgroundColor, ReportObjectPropertyBridge.backgroundColorBridge, this));
        bag.put(new BridgedPropertyValue(getBorderColorDescriptor(), ReportObjectPropertyBridge.borderColorBridge, this));
        
        // Read once, when the bag is built. The read-only flag therefore reflects the hyperlink
        // type at that moment, until properties are updated.
        int hyperLinkType = getHyperlinkType();
        // Hyperlink text is read-only for type 0, which setHyperlinkType stores as undefined, and
        // for 4 or 5. This method never returns 4 or 5 itself, only an override can.
        boolean hyperlinkTextReadOnly =    (hyperLinkType == 0) 
                                        || (hyperLinkType == 4) 
                                        || (hyperLinkType == 5);              
        bag.put(new BridgedPropertyValue(PropertyIdentifier.hyperlinkText, ReportObjectPropertyBridge.hyperlinkTextBridge, this, hyperlinkTextReadOnly));
        // The type property uses the overridable descriptor, so a subclass can show its own list
        // of hyperlink type choices.
        bag.put(new BridgedPropertyValue(getHyperlinkTypeDescriptor(), ReportObjectPropertyBridge.hyperlinkTypeBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.repeatOnHorizontalPages, ReportObjectPropertyBridge.repeatOnHorizontalPagesBridge, this));
        
        // Report part bookmark properties
        bag.put(new BridgedPropertyValue(PropertyIdentifier.reportPartBookmarkReportURI, ReportObjectPropertyBridge.ReportPartBookmarkBridge.reportPartReportURIBridge, this));
        // All three bookmark entries create a bookmark on the SDK object on their first write.
        // Subclasses that must not offer them call removeReportPartBookmarkProperties.
        bag.put(new BridgedPropertyValue(PropertyIdentifier.reportPartBookmarkName, ReportObjectPropertyBridge.ReportPartBookmarkBridge.reportPartNameBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.reportPartBookmarkDataContext, ReportObjectPropertyBridge.ReportPartBookmarkBridge.reportPartDataContextBridge, this));
        
        return bag;
    }
    
    protected void removeReportPartBookmarkProperties(CorePropertyBag bag)
    {
        // Removes exactly the three bookmark keys added at the end of createProperties. Other
        // entries in the bag are left alone.
        bag.remove(PropertyIdentifier.reportPartBookmarkReportURI);
        bag.remove(PropertyIdentifier.reportPartBookmarkName);
        bag.remove(PropertyIdentifier.reportPartBookmarkDataContext);
    }
    
    protected boolean getCanGrow()
    {
        // Reads the SDK format flag directly. canGrowBridge boxes the result when the property is
        // read.
        return this.getReportObject().getFormat().getEnableCanGrow();
    }
    
   /**
     * Gets the left edge position of the report object.  The left edge position
     * is relative to the left edge of the section containing the report object.
     * @return The left edge position of the report object.
     */
    public final int getLeft()
    {
        // Outer left is the stored SDK left minus the left border margin. Example: stored left 500
        // with margin 40 returns 460.
        final int lbWidth = getBorder().getLeftMargin();
        return (getLeftNoBorder() - lbWidth);
    }

    /**
     * Sets the left edge position of the report object.  The left edge position
     * is relative to the left edge of the section containing the report object.
     * @param left The left edge position of the report object.
     */
    public final void setLeft(final int left)
    {
        // Inverse of getLeft: setLeft(460) with margin 40 stores 500. setLeftNoBorder raises
        // negative results to 0, so setLeft(-100) stores 0 and getLeft then reports -40.
        final int lbWidth = getBorder().getLeftMargin();
        setLeftNoBorder(left + lbWidth);
    }

    /**
     * Gets the top edge position of the report object.  The top edge position
     * is relative to the top edge of the section containing the report object.
     * @return The top edge position of the report object.
     */
    public final int getTop()
    {
        // Same conversion vertically. Stored top 300 with top margin 20 returns 280.
        final int tbWidth = getBorder().getTopMargin();
        return (getTopNoBorder() - tbWidth);
    }

    /**
     * Sets the top edge position of the report object.  The top edge position
     * is relative to the top edge of the section containing the report object.
     * @param top The top edge position of the report object.
     */
    public final void setTop(final int top)
    {
        // setTop(280) with margin 20 stores 300. If the sum is negative, it is clamped to 0 by
        // setTopNoBorder.
        final int tbWidth = getBorder().getTopMargin();
        setTopNoBorder(top + tbWidth);
    }

    /**
     * Gets the width of the report object.
     * @return The width of the report object.
     */
    public final int getWidth()
    {
        // Outer width is the stored width plus both side margins. Stored 900 with margins 40 and
        // 60 returns 1000.
        final int lbWidth = getBorder().getLeftMargin();
        final int rbWidth = getBorder().getRightMargin();
        return (getWidthNoBorder() + lbWidth + rbWidth);
    }

    /**
     * Sets the width of the report object.
     * @param width The width of the report object.
     */
    public final void setWidth(int width)
    {
        // The clamp comes first, so the stored width never drops below MIN_WIDTH. Example: margins
        // 40 and 60, request 1000, stores 900.
        width = Math.max(getMinWidth(), width);
        final int lbWidth = getBorder().getLeftMargin();
        final int rbWidth = getBorder().getRightMargin();
        setWidthNoBorder(width - lbWidth - rbWidth);
    }

    /**
     * Gets the height of the report object.
     * @return The height of the report object.
     */
    public final int getHeight()
    {
        // Outer height is the stored height plus the top and bottom margins. Stored 200 with
        // margins 20 and 30 returns 250.
        final int tbWidth = getBorder().getTopMargin();
        final int bbWidth = getBorder().getBottomMargin();
        return (getHeightNoBorder() + tbWidth + bbWidth);
    }

    /**
     * Sets the height of the report object.
     * @param height The height of the report object.
     */
    public final void setHeight(int height)
    {
        // The clamp to getMinHeight comes first. Request 250 with margins 20 and 30 stores 200.
        height = Math.max(getMinHeight(), height);
        final int tbWidth = getBorder().getTopMargin();
        final int bbWidth = getBorder().getBottomMargin();
        setHeightNoBorder(height - tbWidth - bbWidth);
    }
    
    /**
     * Gets the width of the report object without border.
     * @return The width of the report object.
     */
    public int getWidthNoBorder()
    {
        // Overridable. The outer getters and setters, and the width and height bridges, all go
        // through these NoBorder accessors.
        return getReportObject().getWidth();
    }
    
    /**
     * Gets the height of the report object without border.
     * @return The height of the report object.
     */
    public int getHeightNoBorder()
    {
        return getReportObject().getHeight();
    }
    
    /**
     * Gets the top edge position of the report object without border.  The 
     * top edge position is relative to the top edge of the section containing
     * the report object.
     * @return The top edge position of the report object.
     */
    public int getTopNoBorder()
    {
        return getReportObject().getTop();
    }

    /**
     * Gets the left edge position of the report object without border.  The 
     * left edge position is relative to the left edge of the section containing
     * the report object.
     * @return The left edge position of the report object.
     */
    public int getLeftNoBorder()
    {
        return getReportObject().getLeft();
    }
    
    /**
     * Sets the width of the report object without border.
     * @param newWidth The new width of the report object.
     */
    protected void setWidthNoBorder(int newWidth)
    {
        // Negative widths are stored as 0. Each of the four NoBorder setters clamps the same way.
        getReportObject().setWidth(Math.max(newWidth, 0));
    }
    
    /**
     * Sets the height of the report object without border.
     * @param newHeight The new height of the report object.
     */
    protected void setHeightNoBorder(int newHeight)
    {
        getReportObject().setHeight(Math.max(newHeight, 0));
    }
    
    /**
     * Sets the top edge position of the report object without border.  The 
     * top edge position is relative to the top edge of the section containing
     * the report object.
     * @param newTop The new top edge position of the report object.
     */
    protected void setTopNoBorder(int newTop)
    {
        // Clamps the inner top to 0. Since setTop adds the margin first, a top position validated
        // at 0 stores the margin value.
        getReportObject().setTop(Math.max(newTop, 0));
    }

    /**
     * Sets the left edge position of the report object without border.  The 
     * left edge position is relative to the left edge of the section containing
     * the report object.
     * @param newLeft The left edge position of the report object.
     */
    protected void setLeftNoBorder(int newLeft)
    {
        getReportObject().setLeft(Math.max(newLeft, 0));
    }
    
    public Color getBackgroundColor()
    {
        // Read straight from the SDK border, not from the cached BorderModel. That is why
        // backgroundColorBridge does not reset the cache when it writes.
        return getReportObject().getBorder().getBackgroundColor();
    }

    protected void updateProperties()
    {
        // destroy the border object to force recreation on next access
        border = null;
        // The formulas cache is dropped as well, so formula bridges are bound again against the
        // current SDK object on next access.
        formulas = null;
        super.updateProperties();
    }

    // By default returns -1, which selects the default line thickness of BorderLineStyle.
    // Subclasses with their own line thickness override this method.
    int getBorderLineThickness()
    {
        // Passed to every BorderLineStyle.fromEROM call in createBorder.
        return -1;
    }

    protected BorderModel createBorder()
    {
        // The model is built from the SDK object as it is now. getBorder caches the result, so
        // later SDK changes are seen only after the cache is reset.
        IReportObject obj = getReportObject();
        IBorder eromBorder = obj.getBorder();

        // Each side's SDK line style is converted with this element's line thickness.
        BorderLineStyle left = BorderLineStyle.fromEROM(eromBorder.getLeftLineStyle(), getBorderLineThickness());
        BorderLineStyle right = BorderLineStyle.fromEROM(eromBorder.getRightLineStyle(), getBorderLineThickness());
        BorderLineStyle top = BorderLineStyle.fromEROM(eromBorder.getTopLineStyle(), getBorderLineThickness());
        BorderLineStyle bottom = BorderLineStyle.fromEROM(eromBorder.getBottomLineStyle(), getBorderLineThickness());

        // Margins are passed in top, left, right, bottom order. The line styles follow in the same
        // order, then the drop shadow flag and the border colour read from the SDK border.
        BorderMargins margins = obj.getBorderMargins();
        return new BorderModel(margins.getTop(), margins.getLeft(), margins.getRight(), margins.getBottom(), top, left,
                right, bottom, hasDropShadow(), getBorderColor());
    }

    public final BorderModel getBorder()
    {
        // Built on first access and reused. Every bound getter and setter calls this, so border
        // margins take effect only once the cache is rebuilt.
        if (border == null)
            border = createBorder();
        return border;
    }
    
    /**
     * Indicates if the border was created.
     * 
     * @return true if the border is created false otherwise.
     */
    public boolean hasBorder()
    {
        // Reports only whether the cache is currently built, not whether any border line is
        // visible.
        return border != null;
    }

    private void setLeftBorderStyle(BorderLineStyle lineStyle)
    {
        // The cache is dropped so the next getBorder reads the new style. The right, top and
        // bottom setters below follow the same order.
        border = null;
        getReportObject().getBorder().setLeftLineStyle(lineStyle.getStyle());
    }

    private void setRightBorderStyle(BorderLineStyle lineStyle)
    {
        border = null;
        getReportObject().getBorder().setRightLineStyle(lineStyle.getStyle());
    }

    private void setTopBorderStyle(BorderLineStyle lineStyle)
    {
        border = null;
        getReportObject().getBorder().setTopLineStyle(lineStyle.getStyle());
    }

    private void setBottomBorderStyle(BorderLineStyle lineStyle)
    {
        border = null;
        getReportObject().getBorder().setBottomLineStyle(lineStyle.getStyle());
    }
    
    public Color getBorderColor()
    {
        // Read from the SDK border each time, so this value is current even while the cached model
        // is stale.
        return this.getReportObject().getBorder().getBorderColor();
    }
    
    public String getTooltip()
    {
        // Also used by tooltipBridge to read the property. Writes go through the bridge directly
        // to the SDK format.
        return getReportObject().getFormat().getToolTipText();
    }
    
    public boolean getRepeatOnHorizontalPages()
    {
        // repeatOnHorizontalPagesBridge reads through this and boxes the result. It has no
        // matching formula bridge.
        return getReportObject().getFormat().getEnableRepeatOnHorizontalPages();
    }

    // Maps the SDK hyperlink type to the designer's hyperlink type value
    protected int getHyperlinkType()
    {
        // Maps SDK hyperlink type values to the designer values that setHyperlinkType accepts: SDK
        // 0 gives 1 (website), 1 gives 2 (email), 2 gives 3 (HTML).
        switch(getReportObject().getFormat().getHyperlinkType().value())
        {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
        }
        // Any other SDK value is reported as 0, which is stored back as HyperlinkType.undefined.
        return 0;
    }

    protected void setHyperlinkType(int newValue)
    {
        // Returning early when the value is unchanged keeps the user's existing hyperlink text.
        // Any real change replaces the text below.
        int oldValue = getHyperlinkType();
        if (newValue == oldValue)
        {
            return;
        }

        // Values outside 0 to 3 fall through with these defaults, so they store
        // HyperlinkType.undefined and empty text.
        HyperlinkType newType = HyperlinkType.undefined;
        String newText = StringUtil.EMPTY_STRING;
        switch (newValue)
        {
            case 0:
                newType = HyperlinkType.undefined;
                break;
            case 1:
                newType = HyperlinkType.website;
                newText = "http://"; //$NON-NLS-1$
                break;
            case 2:
                newType = HyperlinkType.email;
                newText = "mailto:"; //$NON-NLS-1$
                break;
            case 3:
                newType = HyperlinkType.html;
                break;
        }
        getReportObject().getFormat().setHyperlinkType(newType);
        setHyperlinkText(newText);
    }
    
    public String getHyperlinkText()
    {
        return getReportObject().getFormat().getHyperlinkText();
    }
    
    /**
     * Writes the text as given, with no check against the current hyperlink type.
     */
    protected void setHyperlinkText(String newText)
    {
        getReportObject().getFormat().setHyperlinkText(newText);
    }
    
    protected PropertyIdentifier getHyperlinkTypeDescriptor()
    {
        // Overridable key under which createProperties registers the hyperlink type property.
        return PropertyIdentifier.hyperlinkType;
    }
    
    protected boolean hasDropShadow()
    {
        // Read from the SDK border. createBorder copies this value into the cached BorderModel.
        return this.getReportObject().getBorder().getHasDropShadow();
    }
    
    protected void setDropShadow(boolean dropShadow)
    {
        // Drop shadow is part of the BorderModel, so the cache is reset before the SDK border is
        // written.
        border = null;
        this.getReportObject().getBorder().setHasDropShadow(dropShadow);
    }

    public Object clone()
    {
        // The superclass clone copies this element's fields. The lines below then detach the copy
        // from the original's SDK object and caches.
        ReportObjectElement clonedObject = (ReportObjectElement)super.clone();
        // The clone gets its own copy of the SDK object, made by clone(true), so the modify
        // command can change its bounds while this element's object stays untouched.
        clonedObject.object = (IReportObject) clonedObject.object.clone(true);
        // Both caches are reset so the clone builds them from its own SDK object rather than
        // sharing the original's.
        clonedObject.formulas = null;
        clonedObject.border = null;

        return clonedObject;
    }
    
    protected void modify(IElement element) throws ReportSDKException
    {
        // The argument must be a ReportObjectElement, otherwise the cast throws
        // ClassCastException. Its SDK object supplies the new state.
        ReportObjectElement modifiedObject = (ReportObjectElement)element;
        ReportDefController rdCtr = getDocument().getReportDefController();
        rdCtr.getReportObjectController().modify(getReportObject(), modifiedObject.getReportObject());
        updateReportObject(); // the controller holds a new object now; later changes to this element start from it
    }    

    /**
     * Base report object property bridge. Defines report object specific common utilities.
     */
    protected static abstract class ReportObjectPropertyBridge extends TransactionalPropertyBridge
    {
        /**
         * @return the corresponding report object model for the report element on which we are defining this bridge 
         */
        protected final IReportObject getReportObject()
        {
            // Fetched through the element each time. These bridges are static and shared by every
            // element, so they hold no per-element state and follow any replacement made by
            // updateReportObject.
            return ((ReportObjectElement)getElement()).getReportObject();
        }

        /**
         * Writes go through setWidth, so the value is an outer width: the minimum clamp and the
         * border margin conversion both apply.
         */
        private static final IPropertyBridge widthBridge = new ReportObjectPropertyBridge()
        {
            protected void set(Object value)
            {
                ((ReportObjectElement) getElement()).setWidth(((Integer) value).intValue());
            }

            protected Object get()
            {
                // Reports the outer width including margins, matching what set receives.
                return Integer.valueOf(((ReportObjectElement) getElement()).getWidth());
            }

            public ResourceMessage isValid(Object value)
            {
                // Accepts values from the element's minimum width up to maxHeightWidth = 144000,
                // inclusive at both ends.
                return PropertyValidator.isBetween(value, ((ReportObjectElement) getElement()).getMinWidth(), true,
                        maxHeightWidth, true, false);
            }
        };

        /**
         * Mirrors widthBridge for height: outer values, clamped through setHeight.
         */
        private static final IPropertyBridge heightBridge = new ReportObjectPropertyBridge()
        {
            protected void set(Object value)
            {
                ((ReportObjectElement) getElement()).setHeight(((Integer) value).intValue());
            }

            protected Object get()
            {
                return Integer.valueOf(((ReportObjectElement) getElement()).getHeight());
            }

            public ResourceMessage isValid(Object value)
            {
                // Accepts values from the element's minimum height up to maxHeightWidth = 144000,
                // inclusive at both ends.
                return PropertyValidator.isBetween(value, ((ReportObjectElement) getElement()).getMinHeight(), true,
                        maxHeightWidth, true, false);
            }
        };

        /**
         * Works with the outer top. setTop adds the top margin before storing.
         */
        private static final IPropertyBridge topBridge = new ReportObjectPropertyBridge()
        {
            protected void set(Object value)
            {
                ((ReportObjectElement) getElement()).setTop(((Integer) value).intValue());
            }

            protected Object get()
            {
                return Integer.valueOf(((ReportObjectElement) getElement()).getTop());
            }

            public ResourceMessage isValid(Object value)
            {
                // Accepts 0 up to maxTopLeft = 288000, inclusive at both ends; this is the upper
                // limit for positions, twice that for sizes.
                return PropertyValidator.isBetween(value, 0, true, maxTopLeft, true, false);
            }
        };

        /**
         * Works with the outer left. setLeft adds the left margin before storing.
         */
        private static final IPropertyBridge leftBridge = new ReportObjectPropertyBridge()
        {
            protected void set(Object value)
            {
                ((ReportObjectElement) getElement()).setLeft(((Integer) value).intValue());
            }

            protected Object get()
            {
                return Integer.valueOf(((ReportObjectElement) getElement()).getLeft());
            }

            public ResourceMessage isValid(Object value)
            {
                // Accepts 0 up to maxTopLeft = 288000, inclusive at both ends.
                return PropertyValidator.isBetween(value, 0, true, maxTopLeft, true, false);
            }
        };
        
        /**
         * Base class defining common functions for border related properties.
         */
        private static abstract class BorderPropertyBridge extends ReportObjectPropertyBridge
        {
            public List getValidValues(IElement element)
            {
                // A new list on each call, offering these five line styles in this fixed order for
                // all four border sides.
                return Arrays.asList(new BorderLineStyle[] {
                    BorderLineStyle.noLine, BorderLineStyle.singleLine, BorderLineStyle.doubleLine,
                    BorderLineStyle.dashedLine, BorderLineStyle.dottedLine });
            }

        }

        /**
         * Writes through setTopBorderStyle so the cached model is reset. Reads through getBorder,
         * so the value is the one converted by createBorder.
         */
        private static final IPropertyBridge borderTopBridge = new BorderPropertyBridge()
        {
            protected void set(Object value) { ((ReportObjectElement) getElement()).setTopBorderStyle((BorderLineStyle) value); }
            protected Object get() { return ((ReportObjectElement) getElement()).getBorder().getTopLineStyle(); }
        };
        
        /**
         * Reads or stores the condition formula for the top line style on the SDK border. The
         * right, left and bottom formula bridges follow the same pattern.
         */
        private static final IPropertyBridge borderTopFormulaBridge = new ReportObjectPropertyBridge()
        {
            protected Object get()
            {
                return getReportObject().getBorder().getConditionFormulas().getFormula(BorderConditionFormulaType.topLineStyle);
            }

            protected void set(Object formula)
            {
                // Null passes the assertion and is handed to setFormula as is. Any other value
                // must be an IConditionFormula.
                assert null == formula || formula instanceof IConditionFormula;
                getReportObject().getBorder().getConditionFormulas().setFormula(BorderConditionFormulaType.topLineStyle, (IConditionFormula) formula);
            }
        };
        
        private static final IPropertyBridge borderLeftBridge = new BorderPropertyBridge()
        {
            protected void set(Object value) { ((ReportObjectElement) getElement()).setLeftBorderStyle((BorderLineStyle) value); }
            protected Object get() { return ((ReportObjectElement) getElement()).getBorder().getLeftLineStyle(); }
        };
        
        private static final IPropertyBridge borderLeftFormulaBridge = new ReportObjectPropertyBridge()
        {
            protected Object get()
            {
                return getReportObject().getBorder().getConditionFormulas().getFormula(BorderConditionFormulaType.leftLineStyle);
            }

            protected void set(Object formula)
            {
                assert null == formula || formula instanceof IConditionFormula;
                getReportObject().getBorder().getConditionFormulas().setFormula(BorderConditionFormulaType.leftLineStyle, (IConditionFormula) formula);
            }
        };
        
        private static final IPropertyBridge borderRightBridge = new BorderPropertyBridge()
        {
            protected void set(Object value) { ((ReportObjectElement) getElement()).setRightBorderStyle((BorderLineStyle) value); }
            protected Object get() { return ((ReportObjectElement) getElement()).getBorder().getRightLineStyle(); }
        };
        
        private static final IPropertyBridge borderRightFormulaBridge = new ReportObjectPropertyBridge()
        {
            protected Object get()
            {
                return getReportObject().getBorder().getConditionFormulas().getFormula(BorderConditionFormulaType.rightLineStyle);
            }

            protected void set(Object formula)
            {
                assert null == formula || formula instanceof IConditionFormula;
                getReportObject().getBorder().getConditionFormulas().setFormula(BorderConditionFormulaType.rightLineStyle, (IConditionFormula) formula);
            }
        };
        
        private static final IPropertyBridge borderBottomBridge = new BorderPropertyBridge()
        {
            protected void set(Object value) { ((ReportObjectElement) getElement()).setBottomBorderStyle((BorderLineStyle) value); }
            protected Object get() { return ((ReportObjectElement) getElement()).getBorder().getBottomLineStyle(); }
        };
        
        private static final IPropertyBridge borderBottomFormulaBridge = new ReportObjectPropertyBridge()
        {
            protected Object get()
            {
                return getReportObject().getBorder().getConditionFormulas().getFormula(BorderConditionFormulaType.bottomLineStyle);
            }

            protected void set(Object formula)
            {
                assert null == formula || formula instanceof IConditionFormula;
                getReportObject().getBorder().getConditionFormulas().setFormula(BorderConditionFormulaType.bottomLineStyle, (IConditionFormula) formula);
            }
        };
        
        /**
         * The written value must be a non-null Boolean. setDropShadow resets the cached border
         * before writing.
         */
        private static final IPropertyBridge hasDropShadowBridge = new ReportObjectPropertyBridge()
        {
            protected void set(Object value)
            {
                Boolean val = (Boolean) value;
                ((ReportObjectElement) getElement()).setDropShadow(val.booleanValue());
            }

            protected Object get()
            {
                return Boolean.valueOf(((ReportObjectElement) getElement()).hasDropShadow());
            }
        };
        
        /**
         * Keyed on the SDK border's condition formulas, not the object format's, like the other
         * border-related formula bridges.
         */
        private static final IPropertyBridge hasDropShadowFormulaBridge = new ReportObjectPropertyBridge()
        {
            protected Object get()
            {
                return getReportObject().getBorder().getConditionFormulas().getFormula(BorderConditionFormulaType.hasDropShadow);
            }

            protected void set(Object formula)
            {
                assert null == formula || formula instanceof IConditionFormula;
                getReportObject().getBorder().getConditionFormulas().setFormula(BorderConditionFormulaType.hasDropShadow, (IConditionFormula) formula);
            }
        };
        
    /**
     * Reads through the element but writes straight to the SDK format. Can-grow is not part of the
     * cached border, so no reset is needed.
     */
    private static final IPropertyBridge canGrowBridge = new ReportObjectPropertyBridge()
    {
        protected Object get()
        {
            return ((ReportObjectElement)getElement()).getCanGrow();
        }
        protected void set(Object value)
        {            
            getReportObject().getFormat().setEnableCanGrow(((Boolean)value).booleanValue());
        }
    };
    
    /**
     * Object-format formula bridges like this one work on getFormat().getConditionFormulas(),
     * keyed by ObjectFormatConditionFormulaType.
     */
    private static final IPropertyBridge canGrowFormulaBridge = new ReportObjectPropertyBridge()
    {
        protected Object get()
        {
            return getReportObject().getFormat().getConditionFormulas().getFormula(ObjectFormatConditionFormulaType.enableCanGrow);
        }

        protected void set(Object formula)
        {
            assert null == formula || formula instanceof IConditionFormula;
            getReportObject().getFormat().getConditionFormulas().setFormula(ObjectFormatConditionFormulaType.enableCanGrow, (IConditionFormula) formula);
        }
    };
    
    /**
     * The tooltip is written as the given String, and a null value is passed through unchanged.
     */
    private static final IPropertyBridge tooltipBridge = new ReportObjectPropertyBridge()
    {
        protected Object get()
        {
            return ((ReportObjectElement)getElement()).getTooltip();
        }
        protected void set(Object value)
        { 
            getReportObject().getFormat().setToolTipText((String)value);
        }
    };
    
    private static final IPropertyBridge tooltipFormulaBridge = new ReportObjectPropertyBridge()
    {
        protected Object get()
        {
            return getReportObject().getFormat().getConditionFormulas().getFormula(ObjectFormatConditionFormulaType.toolTipText);
        }

        protected void set(Object formula)
        {
            assert null == formula || formula instanceof IConditionFormula;
            getReportObject().getFormat().getConditionFormulas().setFormula(ObjectFormatConditionFormulaType.toolTipText, (IConditionFormula) formula);
        }
    };
    
    /**
     * Reads through isSuppressed, which subclasses can override, but always writes the SDK
     * enableSuppress flag.
     */
    private static final IPropertyBridge suppressBridge = new ReportObjectPropertyBridge()
    {
        protected Object get()
        {
            return Boolean.valueOf(((ReportObjectElement)getElement()).isSuppressed());
        }
        protected void set(Object value)
        {            
            getReportObject().getFormat().setEnableSuppress(((Boolean)value).booleanValue());
        }
    };
        
    private static final IPropertyBridge suppressFormulaBridge = new ReportObjectPropertyBridge()
    {
        protected Object get()
        {
            return getReportObject().getFormat().getConditionFormulas().getFormula(ObjectFormatConditionFormulaType.enableSuppress);
        }

        protected void set(Object formula)
        {
            assert null == formula || formula instanceof IConditionFormula;
            getReportObject().getFormat().getConditionFormulas().setFormula(ObjectFormatConditionFormulaType.enableSuppress, (IConditionFormula) formula);
        }
    };
    
    private static final IPropertyBridge cssNameBridge = new ReportObjectPropertyBridge()
    {
        protected Object get()
        {
            return getReportObject().getFormat().getCssClass();
        }
        protected void set(Object value)
        {            
            // toString() requires a non-null value; null throws NullPointerException before the
            // SDK is called.
            getReportObject().getFormat().setCssClass(value.toString());
        }
    };
    
    private static final IPropertyBridge cssNameFormulaBridge = new ReportObjectPropertyBridge()
    {
        protected Object get()
        {
            return getReportObject().getFormat().getConditionFormulas().getFormula(ObjectFormatConditionFormulaType.cssClass);
        }

        protected void set(Object formula)
        {
            assert null == formula || formula instanceof IConditionFormula;
            getReportObject().getFormat().getConditionFormulas().setFormula(ObjectFormatConditionFormulaType.cssClass, (IConditionFormula) formula);
        }
    };
    
    /**
     * Both directions go straight to the SDK format's keep-together flag. The read is boxed to a
     * Boolean.
     */
    private static final IPropertyBridge keepTogetherBridge = new ReportObjectPropertyBridge()
    {
        protected Object get()
        {
            return getReportObject().getFormat().getEnableKeepTogether();
        }
        protected void set(Object value)
        {            
            getReportObject().getFormat().setEnableKeepTogether(((Boolean)value).booleanValue());
        }
    };
    
    private static final IPropertyBridge keepTogetherFormulaBridge = new ReportObjectPropertyBridge()
    {
        protected Object get()
        {
            return getReportObject().getFormat().getConditionFormulas().getFormula(ObjectFormatConditionFormulaType.enableKeepTogether);
        }

        protected void set(Object formula)
        {
            assert null == formula || formula instanceof IConditionFormula;
            getReportObject().getFormat().getConditionFormulas().setFormula(ObjectFormatConditionFormulaType.enableKeepTogether, (IConditionFormula) formula);
        }
    };
    
    /**
     * The SDK flag behind the close-border-on-page-break property is named enableCloseAtPageBreak.
     */
    private static final IPropertyBridge closeBorderOnPageBreakBridge = new ReportObjectPropertyBridge()
    {
        protected Object get()
        {
            return getReportObject().getFormat().getEnableCloseAtPageBreak();
        }
        protected void set(Object value)
        {            
            getReportObject().getFormat().setEnableCloseAtPageBreak(((Boolean)value).booleanValue());
        }
    };
    
    private static final IPropertyBridge closeBorderOnPageBreakFormulaBridge = new ReportObjectPropertyBridge()
    {
        protected Object get()
        {
            return getReportObject().getFormat().getConditionFormulas().getFormula(ObjectFormatConditionFormulaType.enableCloseAtPageBreak);
        }

        protected void set(Object formula)
        {
            assert null == formula || formula instanceof IConditionFormula;
            getReportObject().getFormat().getConditionFormulas().setFormula(ObjectFormatConditionFormulaType.enableCloseAtPageBreak, (IConditionFormula) formula);
        }
    };
    
    private static final IPropertyBridge backgroundColorBridge = new ReportObjectPropertyBridge()
    {
        protected Object get()
        {
            return ((ReportObjectElement)getElement()).getBackgroundColor();
        }
        protected void set(Object value)
        {            
            // No cache reset is needed, because the background colour is not part of the
            // BorderModel.
            getReportObject().getBorder().setBackgroundColor((Color) value);
        }
    };
    
    private static final IPropertyBridge backgroundColorFormulaBridge = new ReportObjectPropertyBridge()
    {
        protected Object get()
        {
            return getReportObject().getBorder().getConditionFormulas().getFormula(BorderConditionFormulaType.backgroundColor);
        }

        protected void set(Object formula)
        {
            assert null == formula || formula instanceof IConditionFormula;
            getReportObject().getBorder().getConditionFormulas().setFormula(BorderConditionFormulaType.backgroundColor, (IConditionFormula) formula);
        }
    };
    
    /**
     * The write resets the element's private border cache directly, since the border colour is
     * stored in the BorderModel.
     */
    private static final IPropertyBridge borderColorBridge = new ReportObjectPropertyBridge()
    {
        protected Object get()
        {
            return ((ReportObjectElement)getElement()).getBorderColor();
        }
        protected void set(Object value)
        {            
            ((ReportObjectElement)getElement()).border = null;
            getReportObject().getBorder().setBorderColor((Color) value);
        }
    };
    
    private static final IPropertyBridge borderColorFormulaBridge = new ReportObjectPropertyBridge()
    {
        protected Object get()
        {
            return getReportObject().getBorder().getConditionFormulas().getFormula(BorderConditionFormulaType.borderColor);
        }

        protected void set(Object formula)
        {
            assert null == formula || formula instanceof IConditionFormula;
            getReportObject().getBorder().getConditionFormulas().setFormula(BorderConditionFormulaType.borderColor, (IConditionFormula) formula);
        }
    };
    
    /**
     * Writes through setHyperlinkText, which overrides can change. The value must be non-null
     * because of toString().
     */
    private static final IPropertyBridge hyperlinkTextBridge = new ReportObjectPropertyBridge()
    {
        protected Object get()
        {
            return ((ReportObjectElement)getElement()).getHyperlinkText();
        }
        protected void set(Object value)
        {
        	((ReportObjectElement)getElement()).setHyperlinkText(value.toString());
        }
    };    
    
    private static final IPropertyBridge hyperlinkTextFormulaBridge = new ReportObjectPropertyBridge()
    {
        protected Object get()
        {
            return getReportObject().getFormat().getConditionFormulas().getFormula(ObjectFormatConditionFormulaType.hyperlink);
        }

        protected void set(Object formula)
        {
            assert null == formula || formula instanceof IConditionFormula;
            getReportObject().getFormat().getConditionFormulas().setFormula(ObjectFormatConditionFormulaType.hyperlink, (IConditionFormula) formula);
        }
    };
    
    /**
     * Writes through setHyperlinkType, so a changed type also replaces the hyperlink text with
     * that type's prefix.
     */
    private static final IPropertyBridge hyperlinkTypeBridge = new ReportObjectPropertyBridge()
    {
        protected Object get()
        {
            return Integer.valueOf(((ReportObjectElement)getElement()).getHyperlinkType());
        }
        protected void set(Object value)
        {
            int newValue = ((Integer)value).intValue();
            ((ReportObjectElement)getElement()).setHyperlinkType(newValue);
        }
    };
    
    /**
     * Reads through the element and writes the SDK format flag. The written value must be a
     * non-null Boolean.
     */
    private static final IPropertyBridge repeatOnHorizontalPagesBridge = new ReportObjectPropertyBridge()
    {
        protected Object get()
        {
            return ((ReportObjectElement)getElement()).getRepeatOnHorizontalPages();
        }
        protected void set(Object value)
        {            
            getReportObject().getFormat().setEnableRepeatOnHorizontalPages(((Boolean)value).booleanValue());
        }
    };
        
    // Report part bookmark properties; the bookmark is created on first write
    private abstract static class ReportPartBookmarkBridge extends ReportObjectPropertyBridge
    {    
        /**
         * Receives the bookmark from get(), which may be null, and must return a value even in
         * that case.
         */
        protected abstract Object getPropHelper(IReportPartBookmark reportPartBookmark);

        protected Object get()
        {
            // No bookmark is created on read. Each helper returns an empty string when the
            // bookmark or its field is missing.
            return getPropHelper(getReportObject().getReportPartBookmark());
        }
        
        protected abstract void setPropHelper(IReportPartBookmark reportPartBookmark, Object value);

        /**
         * Final, so every bookmark property shares the create-on-first-write step before the
         * subclass helper runs.
         */
        protected final void set(Object value)
        {    
            IReportPartBookmark newRptPartBkmrkObj = getReportObject().getReportPartBookmark();
            // A missing bookmark is created with a fresh ReportPartID and an empty report URI,
            // attached to the SDK object, and then passed to the helper.
            if (newRptPartBkmrkObj == null) {
                newRptPartBkmrkObj = new ReportPartBookmark();
                newRptPartBkmrkObj.setReportPartID(new ReportPartID());
                newRptPartBkmrkObj.setReportURI(new String());
                getReportObject().setReportPartBookmark(newRptPartBkmrkObj);
            }
            setPropHelper(newRptPartBkmrkObj, value);
        }
        
        /**
         * Reads and writes the bookmark's report URI. A null URI reads as an empty string.
         */
        private static final IPropertyBridge reportPartReportURIBridge = new ReportPartBookmarkBridge()
        {
            protected Object getPropHelper(IReportPartBookmark reportPartBookmark)
            {
                String reportPartReportURI = null;
                if (reportPartBookmark != null) {
                    reportPartReportURI = reportPartBookmark.getReportURI();
                }
                // Null is turned into an empty string for both cases: no bookmark, or a bookmark
                // with no URI.
                if (reportPartReportURI == null) {
                    reportPartReportURI = StringUtil.EMPTY_STRING;
                }
                return reportPartReportURI;
            }

            protected void setPropHelper(IReportPartBookmark newRptPrtBkmrkObj, Object value)
            {
                newRptPrtBkmrkObj.setReportURI((String)value);
            }
        };
        
        /**
         * Reads and writes the name held in the bookmark's ReportPartID, which set() creates along
         * with the bookmark.
         */
        private static final IPropertyBridge reportPartNameBridge = new ReportPartBookmarkBridge()
        {
            protected Object getPropHelper(IReportPartBookmark reportPartBookmark)
            {
                String reportPartName = null;
                if (reportPartBookmark != null) {
                    // Assumes any existing bookmark has a ReportPartID. Bookmarks made by set()
                    // above always have one.
                    reportPartName = reportPartBookmark.getReportPartID().getName();
                }
                if (reportPartName == null) {
                    reportPartName = StringUtil.EMPTY_STRING;
                }
                return reportPartName;
            }

            protected void setPropHelper(IReportPartBookmark newRptPrtBkmrkObj, Object value)
            {
                newRptPrtBkmrkObj.getReportPartID().setName((String)value);
            }
        };

        /**
         * Reads and writes the data context of the bookmark's ReportPartID, using the same
         * empty-string fallback as the name.
         */
        private static final IPropertyBridge reportPartDataContextBridge = new ReportPartBookmarkBridge()
        {
            protected Object getPropHelper(IReportPartBookmark reportPartBookmark)
            {
                String reportPartDataContext = null;
                if (reportPartBookmark != null) {
                    reportPartDataContext = reportPartBookmark.getReportPartID().getDataContext();
                }
                if (reportPartDataContext == null) {
                    reportPartDataContext = StringUtil.EMPTY_STRING;
                }
                return reportPartDataContext;
            }

            protected void setPropHelper(IReportPartBookmark newRptPrtBkmrkObj, Object value)
            {
                newRptPrtBkmrkObj.getReportPartID().setDataContext((String)value);
            }
        };
    }
    }

    public void setName(String name)
    {
        // Without an SDK object the name is dropped silently. With one, the name goes straight to
        // the SDK object, which is what updateReportObject and delete look up by.
        if (getReportObject() != null) {
            getReportObject().setName(name);
        }
    }
    public String getName()
    {
        // Read from the SDK object, so a rename through setName is seen at once by
        // updateReportObject and delete.
        if (getReportObject() != null) {
            return getReportObject().getName();
        }
        // Elements with no SDK object report an empty name instead of throwing.
        return StringUtil.EMPTY_STRING;
    }

    public String getDisplayName()
    {
        // The same resource text for every report object unless a subclass overrides it. It does
        // not depend on the object's name.
        return CoreResources.core_element_name_report_object_element;
    } 
    
    public String getSectionName()
    {
        // Read from the SDK object. setReportObjectProperties writes it when the object is added
        // or moved.
        return getReportObject().getSectionName();
    }
    
    public boolean isSuppressed()
    {
        // suppressBridge reads the property through this method, so an override changes what the
        // property shows.
        return getReportObject().getFormat().getEnableSuppress();
    }
}
