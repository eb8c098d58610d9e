package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.reportviewlib.figures.IContentDelegateFigure;
import com.torvevia.crystalreports.gefutilities.editparts.AbstractSelectableGraphicalEditPart;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.AccessibleEditPart;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.swt.accessibility.AccessibleEvent;

/**
 * Base of the parts of the report views: its children come from {@link #getRealModelChildren()},
 * it listens to its model element while active and refreshes when the element changes.
 */
public abstract class AbstractLayoutPart extends AbstractSelectableGraphicalEditPart implements PropertyChangeListener
{
	private AccessibleEditPart accessibleEditPart;

	/**
	 * @return the model children of this part; none by default.
	 */
	protected List getRealModelChildren()
	{
		return Collections.EMPTY_LIST;
	}

	@Override
	protected final List getModelChildren()
	{
		// Final so that subclasses supply their children through getRealModelChildren.
		return getRealModelChildren();
	}

	/*
	 * Opened to the views' parts, which replace the models of a page's parts in place.
	 */
	@Override
	protected void registerModel()
	{
		super.registerModel();
	}

	@Override
	protected void unregisterModel()
	{
		super.unregisterModel();
	}

	/**
	 * The children's figures go into the content figure of a figure that delegates its content.
	 */
	@Override
	public IFigure getContentPane()
	{
		final IFigure figure = getFigure();
		if (figure instanceof IContentDelegateFigure)
		{
			return ((IContentDelegateFigure) figure).getContentFigure();
		}
		return figure;
	}

	@Override
	protected void createEditPolicies()
	{
		// policies come from the factory's EditPolicyStrategy
	}

	@Override
	public void activate()
	{
		// The part listens only while active: listeners are added after activation and removed
		// before deactivation.
		super.activate();
		addListeners();
	}

	@Override
	public void deactivate()
	{
		removeListeners();
		super.deactivate();
	}

	/**
	 * Listens to the model element's property changes.
	 */
	protected void addListeners()
	{
		// A model that is not an Element is not listened to; such a part refreshes only when
		// asked.
		if (getModel() instanceof Element)
		{
			((Element) getModel()).addPropertyChangeListener(this);
		}
	}

	protected void removeListeners()
	{
		if (getModel() instanceof Element)
		{
			((Element) getModel()).removePropertyChangeListener(this);
		}
	}

	/**
	 * A change of the model element refreshes this part and its children.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Every property change refreshes the whole part, whatever the property.
		refresh();
	}

	/**
	 * @return the layer of the root part under the given key.
	 */
	protected IFigure getLayer(Object key)
	{
		return LayerManager.Helper.find(this).getLayer(key);
	}

	/**
	 * @return the zoom manager of the root part.
	 */
	protected ZoomManager getZoomManager()
	{
		// The cast needs a ScalableRootEditPart root; any other root throws ClassCastException.
		return ((ScalableRootEditPart) getRoot()).getZoomManager();
	}

	/**
	 * @return the name a screen reader announces for this part; null for none.
	 */
	protected String getAccessibleName()
	{
		return null;
	}

	@Override
	protected AccessibleEditPart getAccessibleEditPart()
	{
		// Created once and reused; the name is asked for on each event, so it follows
		// getAccessibleName.
		if (accessibleEditPart == null)
		{
			accessibleEditPart = new AccessibleGraphicalEditPart()
			{
				@Override
				public void getName(AccessibleEvent e)
				{
					e.result = getAccessibleName();
				}
			};
		}
		return accessibleEditPart;
	}
}
