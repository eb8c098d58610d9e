package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Map;

/**
 * Base class for all elements (virtual as well as physical ones).
 * 
 */
public abstract class Element extends AbstractElement implements IDeletableElement {

    /**
     * Built lazily on first getProperties() and reset to null by updateProperties() and clone(),
     * so the next call rebuilds it from createProperties().
     */
    private Map<PropertyIdentifier, IPropertyValue> properties = null;
    /**
     * Transient, so it is not serialized; clone() leaves the copy sharing this delegate and its
     * listeners.
     */
    private transient PropertyChangeSupport pcsDelegate = new PropertyChangeSupport(this);
    private boolean dirtyProperties = false;
    private boolean dirtyChildren = false;

    /**
     * Constructor
     * 
     * @param parent
     *            the parent of this element
     */
    protected Element(IElement parent) {
        super(parent);
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getProperties()
     */
    public final synchronized Map<PropertyIdentifier, IPropertyValue> getProperties() {
        // Synchronized with the null reset in updateProperties() only from this side; the map is
        // wrapped unmodifiable so callers cannot edit the cached properties.
        if (properties == null) {
            properties = Collections.unmodifiableMap(createProperties().getMap());
        }
        return properties;
    }

    /**
     * @return an empty {@link CorePropertyBag}.
     */
    protected CorePropertyBag createProperties() {
        return new CorePropertyBag();
    }

    public final synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        pcsDelegate.addPropertyChangeListener(listener);
    }

    public final synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        pcsDelegate.removePropertyChangeListener(listener);
    }

    // Fire property change event, only if there are listeners for the property.
    protected final void firePropertyChange(String property, Object oldValue, Object newValue) {
        // Skips building the event when nobody listens to this property name; old and new values
        // of null are passed through as given.
        if (pcsDelegate.hasListeners(property)) {
            pcsDelegate.firePropertyChange(property, oldValue, newValue);
        }
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getDocument()
     */
    @Override
    public final ReportDocument getDocument() {
        return super.getDocument();
    }

    /**
     * setDirtyProperties
     * 
     * @param dirty
     */
    public void setDirtyProperties(boolean dirty) {
        this.dirtyProperties = dirty;
    }

    /**
     * isDirtyProperties
     * 
     * @return	true if property need be updated
     */
    public final boolean isDirtyProperties() {
        return dirtyProperties;
    }

    /**
     * setDirtyChildren
     * 
     * @param dirty
     */
    public final void setDirtyChildren(boolean dirty) {
        this.dirtyChildren = dirty;
    }

    /**
     * isDirtyChildren
     * 
     * @return	true if children need be updated
     */
    public final boolean isDirtyChildren() {
        return dirtyChildren;
    }

    /**
     * Validates the element.
     * 
     * @see com.torvevia.crystalreports.designer.core.elements.AbstractElement#internalValidate()
     */
    @Override
    protected void internalValidate() {
        // Children are refreshed before properties, so properties rebuilt afterwards see the
        // updated children.
        if (isDirtyChildren()) {
            updateChildren();
        }
        if (isDirtyProperties()) {
            updateProperties();
        }

        super.internalValidate();
    }

    @Override
    protected void postValidate() {
        // Flags are cleared before firing, so a listener that reads the element sees it as clean
        // and no second event follows.
        if (isDirtyChildren()) {
            setDirtyChildren(false);
            firePropertyChange("children", null, null);
        }
        if (isDirtyProperties()) {
            setDirtyProperties(false);
            firePropertyChange("property", null, null);
        }
        super.postValidate();
    }

    /**
     * Updates the properties.
     * <p>
     * Must be overwritten if the element has dynamic properties which
     * need to be updated.
     */
    protected void updateProperties() {
        // Dropping the cache is enough: the next getProperties() rebuilds it from
        // createProperties().
        properties = null;
    }

    /**
     * Override to delete the element from the underlying report model.
     * @throws ReportSDKException 
     */
    protected void delete() throws ReportSDKException {
        // empty implementation as default
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.core.elements.IDeletableElement#createDeleteCommand()
     */
    public ReportCommand createDeleteCommand() {
        // Returns null when the element is not deletable, so callers must check isDeletable() or
        // the result.
        if (isDeletable()) {
            Object args[] = new Object[] { getDisplayName() };
            return new ReportCommand<Element>(this, MessageFormat.format(
                    CoreResources.core_command_delete, args)) {

                @Override
                protected void doCommand() throws Throwable {
                    // delete() is empty by default, so subclasses that report deletable must
                    // override it or the command does nothing.
                    getElement().delete();
                }
            };
        }

        return null;
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.core.elements.IDeletableElement#isDeletable()
     */
    public boolean isDeletable() {
        // Deletion is off by default; subclasses enable it together with delete().
        return false;
    }

    /**
     * modify (modifiedElement)
     * @param modifiedElement
     * @throws ReportSDKException
     */
    protected void modify(IElement modifiedElement) throws ReportSDKException {
    }

    /**
     * doModify (modifiedElement)
     * @param modifiedElement
     * @throws ReportSDKException
     */
    public final void doModify(IElement modifiedElement) throws ReportSDKException {
        // only same types are allowed in doModify
        assert this.getClass() == modifiedElement.getClass();

        // The assert only runs with assertions enabled; otherwise a mismatched type reaches
        // modify() unchecked.
        modify(modifiedElement);
    }

    @Override
    public Object clone() {
        Element e = (Element) super.clone();
        // The copy would otherwise share the cached map of the original; nulling it forces a
        // rebuild for the clone.
        e.properties = null;
        return e;
    }
}
