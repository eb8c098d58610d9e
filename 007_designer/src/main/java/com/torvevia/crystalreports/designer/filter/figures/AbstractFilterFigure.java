/*
 * Base figure for filter elements that keeps a selected flag and a hover flag for painting
 * subclasses. Only setSelected changes state, and each change triggers a repaint.
 */
package com.torvevia.crystalreports.designer.filter.figures;

import com.torvevia.crystalreports.designer.uibase.problemrendering.AbstractProblemEnabledFigure;
import com.torvevia.crystalreports.swtutilities.draw2d.selectable.ISelectableFigure;

public abstract class AbstractFilterFigure extends AbstractProblemEnabledFigure implements ISelectableFigure {
	private boolean	hover	= false;
	private boolean	selected	= false; 
	
	public AbstractFilterFigure() {
		super();
	}


	public void setHover(boolean hv) {
		// hover state is not tracked
	}

	public boolean getHover() {
		return hover;
	}

	public void setSelected(boolean sel) {
		// A repeated call with the same value returns early, so no repaint happens; a real change
		// also clears hover.
		if (selected == sel) return;
		selected = sel;
		hover = false;
		repaint();
	}

	public boolean getSelected() {
		return selected;
	}
}
