/*
 * Edit part for the field slot of a condition, drawn as a label showing the field's text and icon.
 * A direct edit request opens a field editor, which is created on first use and kept. The
 * FieldElement picked in the cell editor becomes a ChangeFieldCommand through the direct edit
 * policy. DataFilterFeedbackPolicy draws the hover outline and the selection outline around the
 * editor.
 */
package com.torvevia.crystalreports.designer.filter.parts;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.fieldfilters.IFieldFilter;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.filter.Field;
import com.torvevia.crystalreports.designer.filter.commands.ChangeFieldCommand;
import com.torvevia.crystalreports.designer.filter.editmanager.FieldEditManager;
import com.torvevia.crystalreports.designer.filter.editmanager.OperatorCellLocator;
import com.torvevia.crystalreports.designer.uibase.ElementLabelProvider;
import com.torvevia.crystalreports.designer.uibase.constants.PromptingPlaceholderStrings;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.jface.viewers.LabelProvider;

public class FieldPart extends AbstractFilterPart {
	private ReportDocument document;
	/**
	 * Null until the first direct edit; afterwards the same manager is reused.
	 */
	private DirectEditManager manager;
	/**
	 * Lower bound in pixels on the label's preferred width, so an empty or short field name still
	 * leaves room to click.
	 */
	private static final int minLabelWidth = 85;

	/**
	 * The document and field filter are only stored here; they are handed to the edit manager when
	 * it is first built.
	 */
	public FieldPart(ReportDocument doc, IFieldFilter filter) {
		document = doc;
		this.filter = filter;
	}

	protected IFigure createFigure() {
		return new Label() {
			public Dimension getPreferredSize(int wHint, int hHint) {
				Dimension size = new Dimension(super
						.getPreferredSize(wHint, hHint));
				// Adds the gap, then applies the minimum. A 60-pixel text gives 70, raised to 85;
				// a 100-pixel text gives 110.
				size.width = Math.max(size.width, size.width + rightSideGap);
				size.width = Math.max(size.width, minLabelWidth);
				return size;
			}
		};
	}

	protected void createEditPolicies() {
		super.createEditPolicies();
		installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE,
				new DirectEditPolicy() {
					protected Command getDirectEditCommand(
							DirectEditRequest request) {
						// The cell editor's value must be a FieldElement; it becomes the field's
						// new element through the command.
						FieldElement value = (FieldElement) request
								.getCellEditor().getValue();
						Field field = (Field) getHost().getModel();
						return new ChangeFieldCommand(field, value);
					}

					// Left empty, so the label does not preview the value while the editor is
					// open.
					protected void showCurrentEditValue(
							DirectEditRequest request) {

					}
				});
		// Show hover and selection feedback through DataFilterFeedbackPolicy
		installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new DataFilterFeedbackPolicy());
	}

	protected void refreshVisuals() {
		final LabelProvider provider = ElementLabelProvider.getInstance();
		// The icon comes from the element label provider for the field's current element.
		FieldElement fieldElt = ((Field) getModel()).getElement();
		String text = getModel().toString();
		// A null toString means no field is chosen yet, so the placeholder prompt is shown.
		if (text == null) {
			text = PromptingPlaceholderStrings.CHOOSE_FIELD;
		}
		((Label) getFigure()).setText(text);
		((Label) getFigure()).setIcon(provider.getImage(fieldElt));
	}

	public void performRequest(Request req) {
		// Direct edit requests, including the one sent by the feedback policy on selection, open
		// the field editor; all other requests go to the superclass.
		if (req.getType() == RequestConstants.REQ_DIRECT_EDIT) {
			performDirectEdit();
		} else {
			super.performRequest(req);
		}
	}

	private void performDirectEdit() {
		// The manager is built once, with the field's element at that moment; later edits only
		// call show on it.
		if (manager == null) {
			Field field = (Field) getModel();
			// The cell editor is positioned relative to this part's label figure.
			CellEditorLocator locator = new OperatorCellLocator(getFigure());
			manager = new FieldEditManager(this, locator, field.getElement(),
					document, filter);
		}
		manager.show();
	}

	private final IFieldFilter filter;

}
