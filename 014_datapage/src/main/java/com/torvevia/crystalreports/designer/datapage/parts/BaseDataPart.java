package com.torvevia.crystalreports.designer.datapage.parts;

import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.uibase.ElementLabelProvider;
import com.torvevia.crystalreports.designer.uibase.problemrendering.AbstractProblemEnabledPart;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.gef.AccessibleEditPart;
import org.eclipse.swt.accessibility.AccessibleEvent;

/**
 * An abstract part containing common code for the parts of the data page.
 */
abstract class BaseDataPart extends AbstractProblemEnabledPart implements PropertyChangeListener
{

    /**
     * Returns the children of the model element.
     */
    protected List getModelChildren()
    {
        // The model must be an IElement; with assertions off, a wrong type fails at the cast.
        assert getModel() instanceof IElement;
        IElement model = (IElement)getModel();
        return model.getChildren();
    }

    /**
     * Listens on property changes.
     */
    public void activate()
    {
        // The isActive guard stops a repeated activate from registering the listener twice.
        if (!isActive())
        {
            super.activate();
            // The listener calls cast the model to Element, which is narrower than the IElement
            // that getModelChildren uses.
            Element model = (Element)getModel();
            model.addPropertyChangeListener(this);
        }
    }

    /**
     * Removes itself as a property change listener.
     */
    public void deactivate()
    {
        if (isActive())
        {
            // Removal mirrors activate, so a part is never left listening after it is deactivated.
            super.deactivate();
            Element model = (Element)getModel();
            model.removePropertyChangeListener(this);
        }
    }

    /**
     * When a property change event is fired, the default behavior is to call refresh(). If the event is
     * an event called "source connection", or "target connection", then the corresponding
     * refresh method is called.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        String property = evt.getPropertyName();
        // The property names are matched as exact strings, and any other name falls through to a
        // full refresh.
        if (property.equals("source connection"))
        {
            refreshSourceConnections();
        }
        else if (property.equals("target connection"))
        {
            refreshTargetConnections();
        }
        else
        {
            refresh();
        }

        // The content pane is revalidated after every event, whichever branch ran.
        getContentPane().revalidate();
    }

    /**
     * Returns the label of the model element.
     */
    protected String getAccessibleName()
    {
        return ElementLabelProvider.getInstance().getText(getModel());
    }

    private AccessibleEditPart accessibleEditPart = null;

    /**
     * Lazily creates the accessible part, which reports the accessible name of this part.
     */
    protected AccessibleEditPart getAccessibleEditPart()
    {
        // The accessible part is built once and cached, so later calls return the same instance.
        if (accessibleEditPart != null)
        {
            return accessibleEditPart;
        }

        accessibleEditPart = new AccessibleGraphicalEditPart()
        {
            public void getName(AccessibleEvent e)
            {
                // The name is looked up on every query, so it follows changes to the model label.
                e.result = BaseDataPart.this.getAccessibleName();
            }
        };
        return accessibleEditPart;
    }
}
