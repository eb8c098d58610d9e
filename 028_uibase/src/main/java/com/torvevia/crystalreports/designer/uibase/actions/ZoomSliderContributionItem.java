package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.rcputilities.actions.CommandHelper;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.ui.controls.basic.sliders.ButtonSlider;
import com.torvevia.ui.controls.basic.sliders.SliderListener;
import com.torvevia.ui.controls.composites.layouts.HorizontalFlowLayout;

import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ZoomSliderContributionItem extends ZoomContributionItem {
	
	private ButtonSlider slider;
	
	private static final double CENTER_ZOOM = 100;
	private static final int maxSliderRange = 1000;
	
	/**
	 * The slider runs from 0 to 1000 with 500 as actual size. Low is 0..440, mid is 450..550 and
	 * high is 560..1000, all inclusive. Values 441..449 and 551..559 are in no range and map to
	 * 100%, the same as mid.
	 */
	private static final Range sliderLowRange = new Range(0, (maxSliderRange/2)-60);
	private static final Range sliderMidRange = new Range((maxSliderRange/2)-50, (maxSliderRange/2)+50);
	private static final Range sliderHighRange = new Range((maxSliderRange/2)+60, maxSliderRange);
	
	

	private final SliderListener sliderListener = new SliderListener() {

		public void sliderMoved(Object source, int value) {
		}

		public void sliderMoving(Object source, int value) {
			if (getZoomManager() != null) {
				// Zoom notifications are turned off around the command. The finally block always
				// turns them back on, even when the command throws.
				setEnableZoomListener(false);
				try {
					
					//If we are moving the slider through the mid range we snap back to
					// the mid range (500)
					if (sliderMidRange.contains(value))
						slider.setValue(maxSliderRange/2);
					
					// The zoom goes to the command as a string parameter. It is derived from the
					// raw slider value, but any mid-range value maps to 100% anyway.
					CommandHelper.executeCommand("com.torvevia.crystalreports.commands.zoomspecific", //$NON-NLS-1$
												"com.torvevia.crystalreports.commands.zoom.level", //$NON-NLS-1$
												Double.toString(sliderValueToZoomValue(value)));
				} catch (Exception exc) {
					ErrorService.handleError(exc);
				} finally {
					setEnableZoomListener(true);
				}
			}
		}

	};

	
	private class ZoomManagerButtonSlider extends ButtonSlider{

		public ZoomManagerButtonSlider(Composite parent, int style) {
			super(parent, style);
			setRange(0, maxSliderRange);
			setValue(maxSliderRange/2);
		}
		
		
        /**
         * The plus and minus buttons step to the zoom manager's next or previous zoom level, not a
         * fixed slider increment. Without a zoom manager they fall back to the slider's default.
         */
        public int getPlusValue(int oldValue) {
            if (getZoomManager() != null)
                return zoomValueToSliderValue(getZoomManager().getNextZoomLevel());
            
            return super.getPlusValue(oldValue);
        }        
         
        public int getMinusValue(int oldValue) {
            if (getZoomManager() != null)
                return zoomValueToSliderValue(getZoomManager().getPreviousZoomLevel());
            
            return super.getMinusValue(oldValue);
        }
		
	}
	

	@Override
	protected Control createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		HorizontalFlowLayout layout = new HorizontalFlowLayout();
		layout.bottomMargin = 0;
		layout.topMargin = 0;
		layout.verticalAlignment = SWT.CENTER;
		container.setLayout(layout);
		slider = new ZoomManagerButtonSlider(container, SWT.HORIZONTAL) ;
		updateSlider();
		// Sizes the toolbar item to the slider's preferred width.
		if (getToolItem() != null)
			getToolItem().setWidth(slider.computeSize(-1, -1, true).x);
		
		return container;

	}

	@Override
	protected void zoomChanged(double zoom) {
		updateSlider();

	}

	@Override
	public void setZoomManager(ZoomManager zm) {
		super.setZoomManager(zm);
		updateSlider();
	}
	
	private void updateSlider()
	{
		if (slider != null) {
			// The listener is detached while the value is set here. Syncing the slider to the
			// current zoom therefore cannot reach sliderMoving and issue another zoom command.
			slider.removeSliderListener(sliderListener);
			ZoomManager zoomManager = getZoomManager();
			if (zoomManager != null) {
				slider.setValue(zoomValueToSliderValue(zoomManager.getZoom()));
				slider.setEnabled(true);
				slider.update();
			} else {
				slider.setEnabled(false);
			}
			slider.addSliderListener(sliderListener);
		}
	}

	@Override
	protected void performWidgetSelected() {		
	}

	
	
	/**
	 * maps a value on the slider to corresponding zoom
	 * 
	 */
	private double sliderValueToZoomValue(int sliderValue){
		
		ZoomManager zoomManager = this.getZoomManager();
		assert(zoomManager != null);
		
		// Converts a zoom factor to a percentage. With a UI multiplier of 1 this is 100, so a zoom
		// of 1.0 is 100%.
		double uiMultiplier = zoomManager.getUIMultiplier() * CENTER_ZOOM;
		
		// by default return the actual size
		double zoomValue = CENTER_ZOOM;
		
		// If within the first range
		if (sliderLowRange.contains(sliderValue)) {
			// For values only below actual size we must adjust for UI multiplier
			double minZoom = zoomManager.getMinZoom() * uiMultiplier;
			
			// This is the zoom range that the low slider range should be mapped too.
			// We allow the min zoom up to 99% because actual size maps to the 
			// mid range value. 
			Range zoomLowRange = new Range(minZoom, CENTER_ZOOM - 1); 
			// Map the value to the zoom manager range
			zoomValue = zoomLowRange.mapValue(sliderValue, sliderLowRange);
		}
		else if (sliderHighRange.contains(sliderValue)) {
			double maxZoom = zoomManager.getMaxZoom() * uiMultiplier;
			
			// This is the zoom range that the high range value will be mapped to.
			// We allow 101% to maxZoom to maximise the possible values.   
			Range zoomHighRange = new Range(CENTER_ZOOM + 1, maxZoom); 
			// Map the value to the zoom manager range
			zoomValue = zoomHighRange.mapValue(sliderValue, sliderHighRange);
		}
		// Removing UI multiplier when we return the value
		return zoomValue / uiMultiplier;
	}
	
	private int zoomValueToSliderValue(double zoom)
	{
		ZoomManager zoomManager = this.getZoomManager();
		assert(zoomManager != null);

		double uiMultiplier = zoomManager.getUIMultiplier() * CENTER_ZOOM;
		// The zoom is rounded to a whole percent. Exactly 100%, or any zoom outside min..max, fits
		// neither range and returns the centre position 500.
		int zoomValue = (int) Math.round(zoom * uiMultiplier);
		
		double minZoom = zoomManager.getMinZoom() * uiMultiplier;
		Range zoomLowRange = new Range(minZoom, CENTER_ZOOM - 1); 
		// Are we dealing with a zoom value from low range ?
		if (zoomLowRange.contains(zoomValue)) {
			// Map the value to our custom slider range 
			return sliderLowRange.mapValue(zoomValue, zoomLowRange);
		}
		
		double maxZoom = zoomManager.getMaxZoom() * uiMultiplier;
		Range zoomHighRange = new Range(CENTER_ZOOM + 1, maxZoom); 
		// Are we dealing with a zoom value from high range ?
		if (zoomHighRange.contains(zoomValue)) {
			// Map the value to our custom slider range 
			return sliderHighRange.mapValue(zoomValue, zoomHighRange);
		}
		
		return maxSliderRange/2;	
	}
	
	
	
	
   /**
	 * A simple Range class for mapping values between two ranges
	 *
	 */
	private static final class Range
	{
		private final int min;
		private final int max;
		public Range (int min, int max) {
			this.min = min;
			this.max = max;
		}
		public Range(double min, double max)
		{
			// Bounds are rounded to the nearest integer, so 24.6 becomes 25.
			this.min = (int) Math.round(min);
			this.max = (int) Math.round(max);
		}
		public boolean contains(int value)
		{
			return value >= min && value <= max;
		}
		
		/**
		 * Linear interpolation rounded to an int. For example, 220 mapped from 0..440 into 25..99
		 * gives 62.
		 */
		public int mapValue(int value, Range from)
		{
			// Lerp
			double percent = (double)(value - from.min)/(from.max - from.min);
			return (int)Math.round(percent * (this.max - this.min) + this.min); 
		}
	}
}
