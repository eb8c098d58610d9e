package com.torvevia.crystalreports.designer.filter.parts;

import com.torvevia.crystalreports.designer.core.filter.ComplexStatement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;

class ComplexStatementPart extends AbstractFilterPart {

	protected IFigure createFigure() {
		Figure root = new Figure();
		FlowLayout layout = new FlowLayout(true); // horizontal
		layout.setMinorAlignment(0);
		layout.setStretchMinorAxis(true);
		root.setLayoutManager(layout);
		return root;
	}

	protected void createEditPolicies() {
		super.createEditPolicies();
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new DataFilterFlowPolicy());
	}

	private final StatementList statementList = new StatementList();

	/**
	 * There are always exactly two children: the join first, then the statement list.
	 * DataFilterFlowPolicy puts its feedback line at index 1 because of this order.
	 */
	protected List getModelChildren() {
		ComplexStatement statement = (ComplexStatement) getModel();
		List<Object> list = new ArrayList<Object>();
		list.add(statement.getJoin());
		// The same StatementList is returned on every call, so it matches the one from the
		// previous refresh.
		list.add(statementList);
		return list;
	}

	/**
	 * The kept statement list part does not listen to the model, so its children are refreshed
	 * here when this part's statements change.
	 */
	protected void refreshChildren() {
		super.refreshChildren();
		((EditPart) getChildren().get(1)).refresh();
	}

	/**
	 * List of Statement objects that follow the join condition
	 */
	public class StatementList {
		/**
		 * The statements are read from the enclosing part's model each time, not stored.
		 */
		public List getChildren() {
			ComplexStatement statement = (ComplexStatement) getModel();
			return statement.getStatements();
		}
	}
}
