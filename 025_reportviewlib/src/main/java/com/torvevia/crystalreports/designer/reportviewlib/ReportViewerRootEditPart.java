package com.torvevia.crystalreports.designer.reportviewlib;

import com.torvevia.crystalreports.designer.core.util.Unit;
import com.torvevia.crystalreports.designer.uibase.DocumentZoomManager;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.ScalableFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;

/**
 * Root part of the report views: scalable, with a zoom manager that keeps each document's zoom
 * level, and a pane of extra layers above the printable layers that subclasses fill.
 */
public class ReportViewerRootEditPart extends ScalableRootEditPart
{
	/** The key of the pane holding the extra layers. */
	public static final Object EXTRA_LAYERS = "Extra Layers"; //$NON-NLS-1$

	private DocumentZoomManager zoomManager;
	private LayeredPane extraLayers;

	/** The key of the unscaled layer under the report, where the rendered pages are drawn. */
	public static final Object REPORT_BACKGROUND_LAYER = "Report Background Layer"; //$NON-NLS-1$

	/**
	 * Puts the report background layer under the others; it takes no room of its own.
	 */
	@Override
	protected void createLayers(LayeredPane layeredPane)
	{
		// Added before the superclass's layers, so it is painted beneath them. Its empty preferred
		// size keeps it from enlarging the scrollable area.
		layeredPane.add(new Layer()
		{
			@Override
			public Dimension getPreferredSize(int wHint, int hHint)
			{
				return new Dimension();
			}
		}, REPORT_BACKGROUND_LAYER);
		super.createLayers(layeredPane);
	}

	@Override
	protected LayeredPane createPrintableLayers()
	{
		final LayeredPane pane = super.createPrintableLayers();
		extraLayers = createExtraLayers();
		// Inside the printable layers, so the extra layers scale with zoom and sit above the
		// layers already added.
		pane.add(extraLayers, EXTRA_LAYERS);
		return pane;
	}

	/**
	 * Also finds the layers of the extra pane.
	 */
	@Override
	public IFigure getLayer(Object key)
	{
		final IFigure layer = super.getLayer(key);
		// extraLayers is still null if this is called before the printable layers are created.
		if (layer == null && extraLayers != null)
		{
			return extraLayers.getLayer(key);
		}
		return layer;
	}

	/**
	 * @return the pane of extra layers; empty here.
	 */
	protected LayeredPane createExtraLayers()
	{
		return new LayeredPane();
	}

	@Override
	public ZoomManager getZoomManager()
	{
		// Created once, on first use.
		if (zoomManager == null)
		{
			zoomManager = new DocumentZoomManager((ScalableFigure) getScaledLayers(), (Viewport) getFigure());
			// the figures are in twips: the zoom showing a twip at its screen size (1 / twips per pixel) reads as 100%
			final double multiplier = Unit.pixelToTwipMultiplier();
			zoomManager.setUIMultiplier(multiplier);
			// Cloned so the array the manager returned is not changed in place before
			// setZoomLevels.
			final double[] levels = zoomManager.getZoomLevels().clone();
			for (int i = 0; i < levels.length; i++)
			{
				levels[i] /= multiplier;
			}
			zoomManager.setZoomLevels(levels);
			zoomManager.setZoom(1 / multiplier);
		}
		return zoomManager;
	}
}
