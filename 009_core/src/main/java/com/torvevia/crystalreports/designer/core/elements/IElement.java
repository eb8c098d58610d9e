package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.problems.IProblemProvider;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.List;
import java.util.Map;

/**
 * 
 * IElement
 * 
 */
public interface IElement extends Cloneable, IProblemProvider {

    /**
     * Virtual doClone
     * @return
     */
    public Object clone();

    /**
     * getParent
     * <p>
     * @return	the parent of this element in the logical report structure
     */
    public IElement getParent();

    /**
     * getChildren
     * <p>
     * @return	a list of IElements that are children of this element
     */
    public List<IElement> getChildren();

    /**
     * getDocument
     * 
     * @return	The ReportDocument that this report element belongs
     */
    public ReportDocument getDocument();

    /**
     * The unique "name" or identifier for this element.  Examples of these
     * names are "Section 1", "@OldFormula", ...
     * 
     * @return	the report element's simple name
     */
    public String getName();

    /**
     * A presentation name for this elements that might be used in dialogs, the tree view,
     * the document outline, ...
     * 
     * @return	the elements display name.  Examples of these display names are
     * "Section 1", "@OldFormula", ...
     */
    public String getDisplayName();

    /**
     * Retrieves all properties for this object.
     * 
     * @return Map an ordered map of number of element properties,
     * where keys are property identifier
     * and values are property values
     */
    public Map<PropertyIdentifier, IPropertyValue> getProperties();

    /**
     * Causes the given model element to be modified for this element (update model).
     * <p>
     * @param modifiedElement with property values to be updated in the model
     * @throws ReportSDKException
     */
    public void doModify(IElement modifiedElement) throws ReportSDKException;

    /**
     * Methods returns the model object for this element.
     * @return Object the model for this element.
     */
    public Object getModel();

    /**
     * getImageID (virtual)
     * <p>
     * @return the image ID used for this Element
     */
    public ElementImageID getImageID();

}
