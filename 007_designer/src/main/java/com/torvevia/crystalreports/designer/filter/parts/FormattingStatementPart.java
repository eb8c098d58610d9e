/*
 * Root statement part shown as a table cell, replacing the parent's figure and its selection,
 * delete and drag policies. Deleting removes the cell's inner condition, with the formatting
 * statement given as both owner and root. DataFilterFlowPolicy returns no target edit part for
 * hosts whose parent is this part.
 */
package com.torvevia.crystalreports.designer.filter.parts;

import com.torvevia.crystalreports.designer.core.filter.ConditionStatement;
import com.torvevia.crystalreports.designer.core.filter.FormattingStatement;
import com.torvevia.crystalreports.designer.filter.commands.RemoveConditionCommand;
import com.torvevia.crystalreports.designer.filter.figures.TableCellFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * Edit part for a formatting statement, shown as a table cell.
 */
public class FormattingStatementPart extends RootStatementPart {
	/**
	 * A table cell figure replaces the root statement figure.
	 */
	protected IFigure createFigure() {
		return new TableCellFigure();
	}

	protected void createEditPolicies() {
		super.createEditPolicies();
		installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new FormattingStatementSelectionPolicy());
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new ComponentEditPolicy() {
			protected Command createDeleteCommand(GroupRequest deleteRequest) {
				// Precondition: the wrapped statement is a single condition; the cast below fails
				// otherwise.
				FormattingStatement statement = (FormattingStatement) getModel();
				assert statement.getStatement() instanceof ConditionStatement;
				// The formatting statement is passed as both the owning statement and the root
				// statement.
				return new RemoveConditionCommand(
						(ConditionStatement) statement.getStatement(),
						statement, statement);
			}
		});
		installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, new FormattingStatementMoveEditPolicy());
	}
}
