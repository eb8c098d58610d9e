/*
 * An abstract zoom toolbar item that shows an image toggle button in a zero-margin grid container.
 * Both a button click and performWidgetSelected call updateZoom, which subclasses implement. The
 * button's enabled state comes from isEnabled and is re-applied on update and on zoom-manager
 * changes. zoomChanged is a final no-op, so subclasses drive the checked state only through
 * setChecked.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.rcputilities.swt.ImageToggleButton;

import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class ZoomToggleContributionItem extends ZoomContributionItem
{
	/**
	 * Null until createControl; setChecked, update, isSelected and performWidgetSelected all guard
	 * against that.
	 */
	private ImageToggleButton button;
	private final ImageDescriptor image;
	private final String tooltip;

	protected ZoomToggleContributionItem(ImageDescriptor image, String tooltip) {
		this.image = image;
		this.tooltip = tooltip;
	}
	
	protected abstract void updateZoom();

	protected Control createControl(Composite parent) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(gridLayout);
		button	 = new ImageToggleButton(container, SWT.NONE){
			
			@Override
			protected Point getPreferredSize() {
				// The preferred size is the image bounds plus 4 pixels of padding, so a 16x16
				// image gives 20x20. Without an image the size is 0x0.
				if(defaultImage!= null){
					Rectangle bounds = defaultImage.getBounds();
					//padding
					bounds.width += 4;
					bounds.height += 4;
					return new Point(bounds.width, bounds.height);
					
				}
				return new Point(0,0);
			}	
		};

		// The button is vertically centred and takes extra vertical space, so it sits midway in a
		// taller toolbar row.
		button.setLayoutData(new GridData(SWT.DEFAULT, SWT.CENTER, false, true));

		// It starts disabled until update or setZoomManager applies isEnabled.
		button.setEnabled(false);
		
		if(image!= null){
			// The image created here belongs to the button and is disposed in the dispose
			// listener.
			button.setImage(image.createImage());
		}

		button.setAcessibleString(tooltip);
		
		SelectionAdapter selAdapater = new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				onClick();	
			}
		};
		
		button.addSelectionListener(selAdapater);
		button.addDisposeListener(new DisposeListener() {
			
			public void widgetDisposed(DisposeEvent e) {
				if (button.getImage() != null) {
					button.getImage().dispose();
				}
				button.removeSelectionListener(selAdapater);
			}
		});

		return container;
	}
	
	/**
	 * Final so subclasses cannot tie the checked state to the zoom level itself.
	 */
	protected final void zoomChanged(double zoom) {}
	
	protected final void setChecked(boolean checked)
	{
		if(null != button)
		{	
			button.setChecked(checked);
		}
	}
	
	@Override
	public void setZoomManager(ZoomManager zm) {
		super.setZoomManager(zm);
		update();
	}
	
    /**
     * A disabled button is also unchecked, so it never shows as selected while inactive.
     */
    public void update() {
        if(button != null) {
            button.setEnabled(isEnabled());
            if (!button.isEnabled())
            	button.setChecked(false);
        }
    }
    
    private void onClick()
    {
        updateZoom();
    }

    // Updates button state to match context
    public boolean isEnabled()
    {
        // Subclasses may add further conditions, but a zoom manager is always required here.
        return getZoomManager() != null;
    }
    
    boolean isSelected()
    {
        if(null != button)
            return button.isChecked();
        return false;
    }
    
    protected void performWidgetSelected()
    {
        // Selection without a created button does nothing.
        if(null != button)
            onClick();
    }    
    
    protected String getText() {
    	// The tooltip doubles as the item's text.
    	return tooltip;
    }
}
