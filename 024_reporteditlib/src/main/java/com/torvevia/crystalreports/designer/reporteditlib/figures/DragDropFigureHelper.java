package com.torvevia.crystalreports.designer.reporteditlib.figures;

import com.torvevia.crystalreports.designer.uibase.Images;
import com.torvevia.crystalreports.rcputilities.swt.SWTColorRegistry;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class DragDropFigureHelper
{

	/**
	 * Adds the swap icon under the parent's children and overlaps it by half its height using
	 * negative ToolbarLayout spacing; the parent must use a ToolbarLayout or the cast fails.
	 */
	public static void addSwapFigure(IFigure parent)
	{
		ImageFigure replacementFig = new ImageFigure();
		
		Image img = Images.EditorImageID.swapField.getImage();
		
		replacementFig.setImage(img);
		Rectangle src = new Rectangle( img.getBounds());
		replacementFig.setBounds(src);
		parent.add(replacementFig);
		int replaceFigHeight = replacementFig.getBounds().height;

		((ToolbarLayout)parent.getLayoutManager()).setSpacing(-(replaceFigHeight/2));
		
		Rectangle figRect = parent.getBounds().getCopy();
		// The parent grows by the full icon height, not by the overlapped height.
		figRect.height += replaceFigHeight;
		parent.setBounds(figRect);
	}

	/**
	 * substitute for Alpha masking used in simulating transparency of field drop feedback
	 * 
	 * @param front foreground color
	 * @param back background color
	 * @param alpha something between 0 and 255, 0 - back color only, 255 - front color
	 * @return blended color with factor of alpha
	 */
	public static Color simulateTransparency(Color front, Color back, int alpha)
	{
		assert(alpha >= 0 && alpha <= 255);
		// weighted average
		int r1 = front.getRed();
		int g1 = front.getGreen();
		int b1 = front.getBlue();
		int r2 = back.getRed();
		int g2 = back.getGreen();
		int b2 = back.getBlue();
		// Each channel is alpha/255 of the front plus the rest of the back; for example, front
		// 255, back 0 and alpha 128 give 32640/255 = 128. The integer division rounds down.
		int r = r1*alpha + r2*(255 - alpha);
		int g = g1*alpha + g2*(255 - alpha);
		int b = b1*alpha + b2*(255 - alpha);
		return SWTColorRegistry.getColor(r / 255, g / 255, b / 255);
	}
	
}
