package com.torvevia.crystalreports.designer.reportviewlib;

import org.eclipse.gef.GraphicalViewer;

/**
 * Key handler of the preview page: the paging keys of {@link AbstractCrystalKeyHandler} on top of
 * the arrow-key navigation between the report's objects.
 */
public class PreviewKeyHandler extends AbstractCrystalKeyHandler
{
	/**
	 * Adds no behaviour of its own; all key handling comes from the superclass.
	 */
	public PreviewKeyHandler(GraphicalViewer viewer)
	{
		super(viewer);
	}
}
