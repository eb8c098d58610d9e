/*
 * Outline node whose children mirror the report's groups: getModelChildren supplies the data
 * definition's Groups, and createChild wraps each IGroup in an AreaGroupElement. Reordering takes
 * two steps. createReorderChildCommand checks the request and builds a ReorderChildCommand holding
 * this parent, the child and the target position. reorderChild does the actual move through the
 * document's group controller.
 */
package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.commands.ReorderChildCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ReorderableParent;
import com.torvevia.crystalreports.designer.core.elements.design.AreaGroupElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.application.GroupController;
import com.dranetor.sdk.occa.report.data.Groups;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;

/**
 * This class represents the CR area groups in the document outline.
 * 
 */
public class AreaGroupContainerElement extends Element implements ReorderableParent
{
	/* package */AreaGroupContainerElement(ReportDocument parent)
	{
		super(parent);
	}

	/**
	 * Creates an area group element; asserts that the given object is a group.
	 */
	protected AreaGroupElement createChild(Object group)
	{
		assert group instanceof IGroup;
		return new AreaGroupElement((IGroup) group, this);
	}

	/**
	 * Return a collection of groups.
	 */
	@Override
	protected final Groups getModelChildren()
	{
		// The groups are fetched through the document's controllers on every call, so the children
		// follow whatever groups the data definition currently holds.
		return getDocument().getDataDefController().getDataDefinition().getGroups();
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.ReorderableParent#createReorderChildCommand(IElement,
	 *      int)
	 */
	public ReportCommand createReorderChildCommand(IElement child, int position)
	{
		// Returning null instead of a command means the move is refused; any child that is not a
		// GroupElement is rejected here.
		if (!(child instanceof GroupElement))
			return null;

		// Valid targets run from 0 to the child count minus 1. With 3 groups, positions 0, 1 and 2
		// pass and 3 is refused. With no groups the end index is -1, so every position is refused.
		if ((position < getChildBeginIndex()) || (position > getChildEndIndex()))
			return null;
		Object[] args =
		{ child.getDisplayName() };
		// The command label is the localized move text with the child's display name filled into
		// its placeholder.
		return new ReorderChildCommand(this, MessageFormat.format(CoreResources.core_command_move, args), child, position);
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.ReorderableParent#reorderChild(IElement,
	 *      int)
	 */
	public void reorderChild(IElement child, int position) throws ReportSDKException
	{
		GroupController groupController = getDocument().getDataDefController().getGroupController();
		// The source index comes from the current children list, so it must be read before the
		// controller changes the group order.
		groupController.move(getChildIndex(child), position);
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.ReorderableParent#getChildBeginIndex()
	 */
	public int getChildBeginIndex()
	{
		return 0;
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.ReorderableParent#getChildEndIndex()
	 */
	public int getChildEndIndex()
	{
		// This is the last valid index; it is -1 when there are no groups.
		return getChildren().size() - 1;
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.ReorderableParent#getChildIndex(IElement)
	 */
	public int getChildIndex(IElement child)
	{
		return getChildren().indexOf(child);
	}

	/**
	 * no name needed, since it has no display
	 */
	public String getName()
	{
		return StringUtil.EMPTY_STRING;
	}

}
