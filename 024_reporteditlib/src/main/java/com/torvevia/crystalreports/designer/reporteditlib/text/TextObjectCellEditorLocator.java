package com.torvevia.crystalreports.designer.reporteditlib.text;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;

/**
 * A <code>Locator</code> for a <code>TextObjectCellEditor</code>.
 */
class TextObjectCellEditorLocator implements CellEditorLocator {

	/** The host figure */
	private final IFigure hostFigure;

	/**
	 * Constructor for TextObjectCellEditorLocator.
	 * 
	 * @param figure
	 *            The figure hosting the editor
	 */
	public TextObjectCellEditorLocator(IFigure figure) {
		hostFigure = figure;
	}

	/**
	 * @see org.eclipse.gef.tools.CellEditorLocator#relocate(org.eclipse.jface.viewers.CellEditor)
	 */
	public void relocate(CellEditor cellEditor) {
		// The locator works only with TextObjectCellEditor, because it calls that class's
		// setBounds.
		assert cellEditor instanceof TextObjectCellEditor;
		TextObjectCellEditor editor = (TextObjectCellEditor) cellEditor;
		// Copy the bounds so the translation does not change the figure's own rectangle.
		Rectangle rect = hostFigure.getBounds().getCopy();
		// Turn figure coordinates into absolute viewer coordinates, where the SWT control sits.
		hostFigure.translateToAbsolute(rect);
		editor.setBounds(rect.x, rect.y, rect.width, rect.height);
	}

}
