/*
 * Shows graphic elements as zoom-aware picture figures and turns the element's cropping into
 * source and destination insets. The figure receives the current zoom when it is created and stays
 * registered as a zoom listener while the part's listeners are attached. On each refresh, positive
 * cropping trims the image after conversion from twips to image pixels, while negative cropping
 * becomes scaled padding around the image.
 */
package com.torvevia.crystalreports.designer.layout.parts;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IGraphicPropertyManager;
import com.torvevia.crystalreports.designer.core.elements.IGraphicWithPropertiesElement;
import com.torvevia.crystalreports.designer.core.util.Unit;
import com.torvevia.crystalreports.designer.layout.figures.GraphicFigure;
import com.torvevia.crystalreports.designer.layout.figures.PictureFigure;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.reports.common.CrystalImage;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.awt.Dimension;

import org.eclipse.draw2d.geometry.Insets;

class GraphicAdvancedPart extends GraphicPart
{
	@Override
	protected GraphicFigure createFigure()
	{
    	IElement model = getGraphicModel();
    	PictureFigure ret = new PictureFigure(model.getName());
    	// Seeds the figure with the zoom in effect now, because it only hears later zoom changes
    	// once addListeners has run.
    	ret.zoomChanged(getZoomManager().getZoom());
    	return ret;
	}
	
	@Override
	public void addListeners()
	{
		super.addListeners();
			
		getZoomManager().addZoomListener(((PictureFigure)getFigure()));
	}
	
	@Override
	public void removeListeners()
	{
		super.removeListeners();
			
		getZoomManager().removeZoomListener(((PictureFigure)getFigure()));
	}
	
    @Override
    protected void refreshVisuals()
    {
    	super.refreshVisuals();

    	IGraphicWithPropertiesElement elt = (IGraphicWithPropertiesElement)getModel();
        GraphicFigure fig = (GraphicFigure)getFigure();

        IGraphicPropertyManager graphicProperties = elt.getGraphicPropertyManager();
        int left = graphicProperties.getLeftCropping();
        int right = graphicProperties.getRightCropping();
        int top = graphicProperties.getTopCropping();
        int bottom = graphicProperties.getBottomCropping();
        double xScaling = graphicProperties.getXscaling();
        double yScaling = graphicProperties.getYscaling();
        
        Insets srcCropping = new Insets();
        Insets dstCropping = new Insets();
        
        // Negative values clamp to zero here, so they crop nothing from the image itself.
        srcCropping.left  = Math.max(0, left);
        srcCropping.right = Math.max(0, right);
        srcCropping.top   = Math.max(0, top);
        srcCropping.bottom= Math.max(0, bottom);

        adjustCroppingToImageCoordinates(srcCropping, elt);
        
        // Only negative cropping yields padding: a left of -200 with xScaling 1.5 gives 300, while
        // any positive left gives 0.
        dstCropping.left  = Math.max(0, (int)(-left * xScaling));
        dstCropping.right = Math.max(0, (int)(-right * xScaling));
        dstCropping.top   = Math.max(0, (int)(-top * yScaling));
        dstCropping.bottom= Math.max(0, (int)(-bottom * yScaling));

        fig.setCropping(srcCropping, dstCropping);
    }
    
	/**
	 * Converts the source cropping from twips to image pixels using the image resolution.
	 */
    private static void adjustCroppingToImageCoordinates(Insets srcCropping, IGraphicWithPropertiesElement elt)
    {
		// Resolution stays null if the SDK call throws, which is reported discreetly, or if it
		// returns no resolution; in either case the screen resolution is used for both axes.
		Dimension resolution = null;
		
		try
		{
			byte[] bytes = elt.getBytes();
			resolution = CrystalImage.getImageResolution(bytes); 
		}
		catch (ReportSDKException e)
		{
            ErrorService.handleErrorDiscreet(e);
		}
		
		if (resolution == null)
			resolution = new Dimension(Unit.getScreenResolution(), Unit.getScreenResolution());

		// 1440 twips per inch
		double xResolutionScaling = resolution.getWidth() / Unit.TWIPS_PER_INCH;
		// Example: 720 twips of left cropping on a 96 dpi image becomes 720 * 96 / 1440 = 48
		// pixels.
		double yResolutionScaling = resolution.getHeight() / Unit.TWIPS_PER_INCH;

		srcCropping.left   = (int)Math.round(srcCropping.left * xResolutionScaling);
		srcCropping.right  = (int)Math.round(srcCropping.right * xResolutionScaling);
		srcCropping.top    = (int)Math.round(srcCropping.top * yResolutionScaling);
		srcCropping.bottom = (int)Math.round(srcCropping.bottom * yResolutionScaling);
    }
}
