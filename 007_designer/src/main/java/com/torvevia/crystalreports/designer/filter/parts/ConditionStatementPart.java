/*
 * Edit part for one filter condition, drawn as a bubble whose contents hold the field, operator
 * and values parts in that order. Deleting it builds a RemoveConditionCommand that needs the
 * enclosing statement. That statement is found one or two levels up, depending on where the
 * condition sits. Other policies give hover feedback, flow-layout handling of dropped conditions
 * and the drag behaviour used to join conditions.
 */
package com.torvevia.crystalreports.designer.filter.parts;

import com.torvevia.crystalreports.designer.core.filter.AbstractFilterItem;
import com.torvevia.crystalreports.designer.core.filter.ConditionStatement;
import com.torvevia.crystalreports.designer.core.filter.Statement;
import com.torvevia.crystalreports.designer.filter.StatementEditor;
import com.torvevia.crystalreports.designer.filter.commands.RemoveConditionCommand;
import com.torvevia.crystalreports.designer.filter.figures.BubbleFigure;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

public class ConditionStatementPart extends AbstractFilterPart {
	protected IFigure createFigure() {
		return new BubbleFigure();
	}

	protected void createEditPolicies() {
		super.createEditPolicies();
		// allow hover - no selection visual feedback
		installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new FilterHoverSelectionPolicy());
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new DataFilterFlowPolicy());
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new ComponentEditPolicy() {
			// When the parent is a RootStatementPart, its model is the owning statement. Otherwise
			// the grandparent's model is used, as when the condition sits in a list part below a
			// complex statement.
			protected Command createDeleteCommand(GroupRequest deleteRequest) {
				ConditionStatement cond = (ConditionStatement) getModel();
				Statement statement = null;
				if (ConditionStatementPart.this.getParent() instanceof RootStatementPart) {
					statement = (Statement) ConditionStatementPart.this
							.getParent().getModel();
				} else {
					statement = (Statement) ConditionStatementPart.this
							.getParent().getParent().getModel();
				}
				// The root statement is looked up from the parent part and passed beside the
				// condition and its owning statement.
				return new RemoveConditionCommand(cond, statement,
						StatementEditor
								.getRootStatement(ConditionStatementPart.this
										.getParent()));
			}
		});
		installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, new FilterMoveEditPolicy());
	}

	/**
	 * The order matters: refreshChildren reads the values part at index 2, so inserting a child
	 * before it would refresh the wrong part.
	 */
	protected List<AbstractFilterItem> getModelChildren() {
		ConditionStatement cond = (ConditionStatement) getModel();
		List<AbstractFilterItem> list = new ArrayList<AbstractFilterItem>();
		list.add(cond.getField());
		list.add(cond.getOperator());
		list.add(cond.getValues());
		return list;
	}

	/**
	 * Child figures are placed into the bubble's inner contents figure instead of the bubble
	 * itself.
	 */
	public IFigure getContentPane() {
		return ((BubbleFigure) getFigure()).getContents();
	}

	/**
	 * Index 2 is the values part because getModelChildren lists field, operator and values in that
	 * order.
	 */
	public void refreshChildren() {
		super.refreshChildren();

		// The values part may swap its edit part when the operator
		// changes, so refresh it after the children
		((EditPart) getChildren().get(2)).refresh();
	}

}
