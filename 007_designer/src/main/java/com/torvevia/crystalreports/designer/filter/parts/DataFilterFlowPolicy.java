package com.torvevia.crystalreports.designer.filter.parts;

import com.torvevia.crystalreports.designer.core.filter.ComplexStatement;
import com.torvevia.crystalreports.designer.core.filter.ConditionStatement;
import com.torvevia.crystalreports.designer.core.filter.Statement;
import com.torvevia.crystalreports.designer.filter.StatementEditor;
import com.torvevia.crystalreports.designer.filter.commands.AddConditionCommand;
import com.torvevia.crystalreports.designer.filter.commands.JoinConditionCommand;
import com.torvevia.crystalreports.designer.filter.commands.RemoveConditionCommand;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.FlowLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.GroupRequest;

/**
 * Layout policy for complex-statement and condition parts. It accepts only condition parts and
 * creates no create, move or dependent-delete commands.
 */
class DataFilterFlowPolicy extends FlowLayoutEditPolicy {

	/**
	 * No decoration, so children get no selection handles from this policy.
	 */
	protected void decorateChild(EditPart child) {
		// no selection decoration needed
	}

	/**
	 * Gets the index for the feedback line according to the request.
	 * 
	 * @param request
	 *            the request
	 * 
	 * @return the feedback index
	 */
	protected int getFeedbackIndexFor(Request request) {
		if (getHost() instanceof ComplexStatementPart) {
			// A complex statement only has the join part and the list of
			// statements, so the feedback line always goes between them.
			return 1;
		}
		return super.getFeedbackIndexFor(request);
	}

	/**
	 * Only shows the insertion feedback when a condition statement is being
	 * dragged over a complex statement.
	 */
	protected void showLayoutTargetFeedback(Request request) {
		// Only the first dragged part is checked. An empty request shows nothing.
		if (request instanceof ChangeBoundsRequest) {
			if (getHost() instanceof ComplexStatementPart) {
				ChangeBoundsRequest req = (ChangeBoundsRequest) request;
				if (req.getEditParts().size() > 0) {
					if (req.getEditParts().get(0) instanceof ConditionStatementPart) {
						super.showLayoutTargetFeedback(request);
					}
				}
			}
		}
	}

	protected Command createAddCommand(EditPart child, EditPart after) {
		// only allow accepting conditions
		if (!(child instanceof ConditionStatementPart)) {
			return null;
		}
		if (getHost() instanceof ComplexStatementPart) {
			// only add if the condition isn't already in the children
			if (after != null && !after.getChildren().contains(child)) {
				return new AddConditionCommand((ConditionStatement) child
						.getModel(), (ComplexStatement) getHost().getModel());
			} else {
				return null;
			}
		} else if (getHost() instanceof ConditionStatementPart) {
			// A condition dropped onto itself is refused.
			if (child == getHost()) {
				return null;
			}
			EditPart parent = getHost().getParent();
			Statement parentStatement;
			// The owning statement is found the same way ConditionStatementPart finds it for
			// deletion.
			if (parent instanceof RootStatementPart) {
				parentStatement = (Statement) parent.getModel();
			} else {
				parentStatement = (Statement) parent.getParent().getModel();
			}
			ConditionStatement source = (ConditionStatement) child.getModel();
			ConditionStatement target = (ConditionStatement) getHost()
					.getModel();
			// only allow join for drop between nodes, not beside.
			if (parentStatement instanceof ComplexStatement) {
				ComplexStatement st = (ComplexStatement) (parentStatement);
				// With exactly two statements and the source among them, the join is refused. With
				// three or more it goes ahead.
				if (st.getStatements().size() == 2) {
					if (st.getStatements().contains(source)) {
						return null;
					}
				}
			}
			// Any other condition dropped on a condition is joined with the target.
			return new JoinConditionCommand(source, target, parentStatement,
					getHost().getViewer());
		} else {
			return null;
		}
	}

	/**
	 * Only the first orphaned part is looked at. For a condition under any host other than a
	 * complex or list part, the result is null rather than super's command.
	 */
	protected Command getOrphanChildrenCommand(Request request) {
		if (request instanceof GroupRequest) {
			GroupRequest req = (GroupRequest) request;
			if (req.getEditParts().size() > 0) {
				Object o = req.getEditParts().get(0);
				if (o instanceof ConditionStatementPart) {
					ConditionStatementPart condPart = (ConditionStatementPart) o;
					ComplexStatementPart parent = null;
					if (getHost() instanceof ComplexStatementPart) {
						parent = (ComplexStatementPart) getHost();
					} else if (getHost() instanceof StatementListPart) {
						// The list part's parent is assumed to be a ComplexStatementPart;
						// otherwise the cast fails.
						parent = (ComplexStatementPart) getHost().getParent();
					} else {
						return null;
					}
					ConditionStatement cond = (ConditionStatement) condPart
							.getModel();
					ComplexStatement statement = (ComplexStatement) parent
							.getModel();
					return new RemoveConditionCommand(cond, statement,
							StatementEditor.getRootStatement(parent));
				}
			}
		}
		return super.getOrphanChildrenCommand(request);
	}

	/**
	 * Reordering children within the same container is never offered.
	 */
	protected Command createMoveChildCommand(EditPart child, EditPart after) {
		return null;
	}

	protected Command getCreateCommand(CreateRequest request) {
		return null;
	}

	protected Command getDeleteDependantCommand(Request request) {
		return null;
	}

	/*
	 * Requests are not handled when the host sits directly in a table cell
	 */
	private boolean canHandle(Request request) {
		// A host directly inside a table cell never becomes a target, so this policy claims no
		// requests there.
		EditPart parent = getHost().getParent();
		if (parent instanceof FormattingStatementPart) {
			return false;
		}
		return true;

	}

	public EditPart getTargetEditPart(Request request) {
		if (!canHandle(request)) {
			return null;
		}
		return super.getTargetEditPart(request);
	}
}
