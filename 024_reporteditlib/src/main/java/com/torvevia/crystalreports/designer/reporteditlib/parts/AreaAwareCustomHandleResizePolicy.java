package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.core.elements.IAreaElement;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;

/**
 * Largely this class exists to ease adding handles that we have as part of an area. This could be a separate super class.
 */
public abstract class AreaAwareCustomHandleResizePolicy extends ResizableEditPolicy {
	
	/**
	 * Tracks whether handles are on the layer, so repeated activate or deactivate calls never add
	 * or remove them twice.
	 */
	private boolean handlesActive = false;
	
	private void updateState(boolean activate)
	{
		if(activate && ! handlesActive)
		{
			handlesActive = true;
			addHandles(getLayer(LayerConstants.HANDLE_LAYER));
		}
		else if(!activate && handlesActive)
		{
			handlesActive = false;
			removeHandles(getLayer(LayerConstants.HANDLE_LAYER));
		}
	}
	
	/**
	 * Returns the area whose bottom section is resized through this policy.
	 */
	protected abstract IAreaElement getAreaHost();
	
	/** 
	 * Called when this gets activated.
	 * @param layer
	 */
	protected abstract void addHandles(IFigure layer);
	
	/**
	 * Called when this gets deactivated.
	 * @param layer
	 */
	protected abstract void removeHandles(IFigure layer);
	
	/**
	 * Handles are taken off before the superclass deactivates, while the host and its layers are
	 * still reachable.
	 */
	@Override
	public void deactivate()
	{
		updateState(false);
		super.deactivate();
	}
	
	/**
	 * The superclass activates first, so the host is set up before handles are added to its handle
	 * layer.
	 */
	@Override
	public void activate()
	{
		super.activate();
		updateState(true);
	}
	
	
}
