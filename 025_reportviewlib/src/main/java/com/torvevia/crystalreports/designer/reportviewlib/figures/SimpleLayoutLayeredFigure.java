package com.torvevia.crystalreports.designer.reportviewlib.figures;

import com.torvevia.crystalreports.designer.core.util.Unit;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.ScalableLayeredPane;
import org.eclipse.draw2d.StackLayout;

/**
 * A figure in report units (twips) holding two layers that both fill it: the twip layer, whose
 * children are placed in twips relative to the figure, and above it the pixel layer, whose
 * children are placed and drawn in screen pixels (labels, handles, pictures). What a subclass
 * paints among its children (a cross-tab's grid) is relative to the figure too.
 */
public class SimpleLayoutLayeredFigure extends Figure
{
	private final Layer twipLayer = new Layer()
	{
		protected boolean useLocalCoordinates()
		{
			return true;
		}
	};
	private final ScalableLayeredPane pixelLayer = new ScalableLayeredPane();

	public SimpleLayoutLayeredFigure()
	{
		// StackLayout gives both layers the whole client area, so they always match the figure's
		// size.
		setLayoutManager(new StackLayout());
		add(twipLayer);
		// The pixel layer scales itself, and its children are placed relative to this figure.
		final Layer pixelPane = new Layer()
		{
			protected boolean useLocalCoordinates()
			{
				return true;
			}
		};
		pixelPane.setLayoutManager(new StackLayout());
		// No layout in the pixel layer: its children keep the bounds they are given.
		pixelLayer.setLayoutManager(null);
		// A child 10 pixels wide covers 10 times the multiplier in twips, so pixel children line
		// up with twip children.
		pixelLayer.setScale(Unit.pixelToTwipMultiplier());
		pixelPane.add(pixelLayer);
		// Added after the twip layer, so the pixel layer paints over it.
		add(pixelPane);
	}

	protected boolean useLocalCoordinates()
	{
		return true;
	}

	/**
	 * @return the layer whose children are in twips.
	 */
	public Layer getTwipLayer()
	{
		return twipLayer;
	}

	/**
	 * @return the layer whose children are in screen pixels.
	 */
	public Layer getPixelLayer()
	{
		return pixelLayer;
	}
}
