package com.torvevia.crystalreports.rcputilities.actions;

import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.ui.controls.common.FilterImageDescriptor;
import com.torvevia.ui.controls.common.ImageHelper;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Abstract action to be extended by all standard Workbench actions.
 */
public abstract class AbstractAction extends Action
{
	/**
	 * Stored only in this field. Nothing here passes it to the widgets that show the action.
	 */
	private boolean visible = true;

	/**
	 * Constructor
	 */
	public AbstractAction()
	{
		super();
	}

    /**
     * Constructor
     * @param text label to be used for the action 
     * @param style SWT style
     */
    public AbstractAction(String text, int style)
    {
        super(text, style);
    }

	public final boolean isVisible()
	{
		return visible;
	}

	public final void setVisible(boolean newVisible)
	{
		visible = newVisible;
	}

	/**
	 * Does nothing by default; subclasses may override.
	 */
	public void update()
	{
		// do nothing
	}
	
	public ImageDescriptor getDisabledImageDescriptor()
	{
		ImageDescriptor imageDescriptor = getImageDescriptor();
		// The disabled image is derived only when none was set and a normal image exists. It is
		// stored afterwards, so later calls reuse it.
		if (super.getDisabledImageDescriptor() == null && imageDescriptor != null)
		{
		    setDisabledImageDescriptor(getDisabledImageDescriptor(imageDescriptor));
		}
		return super.getDisabledImageDescriptor();
		
	}

    public static ImageDescriptor getDisabledImageDescriptor(ImageDescriptor imageDescriptor) 
    {
        // The transparency filter runs first, then the disabled filter is applied to its result.
        FilterImageDescriptor imageDesc = new FilterImageDescriptor(imageDescriptor, ImageHelper.ImageFilter.TRANSPARENT); 
        imageDesc = new FilterImageDescriptor(imageDesc, ImageHelper.ImageFilter.DISABLED);
        
        // On Windows 2000 the filtered image is redrawn onto an image filled with the
        // widget background colour, and that colour is then made transparent.
        if (Utilities.isWin2k()) {
            ImageData iData = imageDesc.getImageData();
            Display display = Display.getCurrent();
            Image better = new Image(display,iData);
            Rectangle rect = better.getBounds();
            // A blank image of the same size acts as a canvas for the filtered image.
            Image actualImage = new Image(display,rect.width,rect.height);
            final GC gc = new GC(actualImage);
            Color backColor = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
            gc.setBackground(backColor);
            // The whole canvas is filled with the background colour before the filtered image is
            // drawn over it.
            gc.fillRectangle(rect);
            gc.drawImage(better,0,0);
            gc.dispose();
            ImageData actualData = actualImage.getImageData();
            // Every pixel of the background colour becomes transparent, including matching pixels
            // from the icon itself.
            actualData.transparentPixel = actualData.palette.getPixel(backColor.getRGB());
            actualImage = new Image(display,actualData);
            iData = actualImage.getImageData();
            
            // The descriptor wraps image data, not the temporary Image objects created above.
            return ImageDescriptor.createFromImageData(iData);
        }
        else
        {
            return imageDesc;
        }
    }
    
}
