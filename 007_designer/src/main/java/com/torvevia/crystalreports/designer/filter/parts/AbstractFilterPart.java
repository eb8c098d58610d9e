/*
 * Base class for the edit parts of the data filter editor. It keeps each part listening to its
 * filter model while it is active and redraws the part on any property change. It also supplies a
 * single-select drag tracker and a problem painter, and installs no default edit policies. Screen
 * readers get the part's name from the filter item label provider.
 */
package com.torvevia.crystalreports.designer.filter.parts;

import com.torvevia.crystalreports.designer.core.filter.AbstractFilterItem;
import com.torvevia.crystalreports.designer.core.filter.FilterItemLabelProvider;
import com.torvevia.crystalreports.designer.uibase.problemrendering.AbstractProblemEnabledPart;
import com.torvevia.crystalreports.designer.uibase.problemrendering.DefaultProblemFigurePainter;
import com.torvevia.crystalreports.designer.uibase.problemrendering.IProblemFigurePainter;
import com.torvevia.crystalreports.workbenchutilities.AbstractEditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.gef.AccessibleEditPart;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;
import org.eclipse.swt.accessibility.AccessibleEvent;

public abstract class AbstractFilterPart extends AbstractProblemEnabledPart
		implements PropertyChangeListener {
	/**
	 * Obtains the painter through DefaultProblemFigurePainter.getInstance with false instead of
	 * constructing one per part.
	 */
	protected IProblemFigurePainter createProblemPainter() {
		return DefaultProblemFigurePainter.getInstance(false);
	}

	/**
	 * Each drag gets a new single-select tracker bound to this part, so dragging never extends a
	 * multi-selection.
	 */
	public DragTracker getDragTracker(Request request) {
		return new AbstractEditor.SingleSelectDragTracker(this);
	}

	protected void createEditPolicies() {
		// children have no default create, etc.
	}

	/**
	 * The isActive guard keeps a second activate call from registering this listener twice with
	 * the model.
	 */
	public void activate() {
		if (!isActive()) {
			super.activate();
			addListeners();
		}
	}

	/**
	 * Listeners are removed only on a real transition from active to inactive, matching the single
	 * add in activate.
	 */
	public void deactivate() {
		if (isActive()) {
			super.deactivate();
			removeListeners();
		}
	}

	/**
	 * The event's property name is ignored, so any model change refreshes the whole part.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		refresh();
	}

	protected void addListeners() {
		// Precondition: the model must be an AbstractFilterItem, or the cast throws.
		AbstractFilterItem model = (AbstractFilterItem) getModel();
		model.addPropertyChangeListener(this);
	}

	protected void removeListeners() {
		AbstractFilterItem model = (AbstractFilterItem) getModel();
		model.removePropertyChangeListener(this);
	}

	/**
	 * Extra width in pixels that subclasses add to a figure; FieldPart adds it to its label's
	 * preferred width.
	 */
	public static final int rightSideGap = 10;

	protected String getAccessibleName() {
		// Returns null when the model is not a filter item, leaving the accessible name unset.
		if (getModel() instanceof AbstractFilterItem) {
			AbstractFilterItem conditionStatement = (AbstractFilterItem) getModel();
			FilterItemLabelProvider labelProvider = FilterItemLabelProvider
					.getInstance();
			return labelProvider.getText(conditionStatement);
		}
		return null;
	}

	private AccessibleEditPart accessibleEditPart = null; // OPT: caching
															// optimization

	protected AccessibleEditPart getAccessibleEditPart() {
		// Built lazily on first request, then the same instance is returned for the life of the
		// part.
		if (accessibleEditPart != null) {
			return accessibleEditPart;
		}
		accessibleEditPart = new AccessibleGraphicalEditPart() {
			// The name is computed at event time, so it follows later model changes despite the
			// cached accessible part.
			public void getName(AccessibleEvent e) {
				e.result = getAccessibleName();
			}
		};
		return accessibleEditPart;
	}
}
