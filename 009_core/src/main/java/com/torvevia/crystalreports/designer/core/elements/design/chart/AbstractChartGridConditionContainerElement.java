/*
 * Keeps a chart container's children as grid-condition groups in a Groups collection that each
 * subclass supplies through getGroups. An added child is either a group element, used as is, or a
 * field, which becomes a new group sorted ascending on that field. Adding then clears the
 * collection before inserting, so exactly one group remains after any add. Children are rebuilt as
 * one ChartGroupElement per group, in collection order. These hooks run on the clones made by the
 * base container's add, remove and replace methods.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.IChartGridConditionContainerElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.TemplateGroupElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryElement;
import com.dranetor.sdk.occa.report.data.Group;
import com.dranetor.sdk.occa.report.data.Groups;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.data.Sort;
import com.dranetor.sdk.occa.report.data.SortDirection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

abstract class AbstractChartGridConditionContainerElement extends AbstractChartDataContainerElement
	implements IChartGridConditionContainerElement
{
	
	protected AbstractChartGridConditionContainerElement(ChartElement chart)
	{
		super(chart);
	}
	
	/**
	 * Add a field element at the specified index.
	 * @param index index where to insert the new child.
	 * @param element field to add.
	 */
	private void addFieldElementAt(int index, FieldElement element)
	{
		IGroup group = new Group();
		// A summary is unwrapped so that the group condition and its sort use the underlying
		// field.
		if (element instanceof SummaryElement)
			element = ((SummaryElement) element).getSummarizedField();
		group.setConditionField(element.getField());
		Sort sort = new Sort();
		sort.setDirection(SortDirection.ascendingOrder);
		sort.setSortField(element.getField());
		group.setSort(sort);
		GroupElement groupElement = new TemplateGroupElement(group, getDocument());
		addGroupElementAt(index, groupElement);
	}

	/**
	 * Replace the existing grid conditions with the group of the given element.
	 */
	private void addGroupElementAt(int index, GroupElement element)
	{
		Groups gridConditions = getGroups();
		// A negative index means append. The index feeds only the assertion, because clear() below
		// drops every existing condition and the new group ends up alone at position 0.
		if (index < 0)
			index = gridConditions.size();
		assert index >= 0 && index <= gridConditions.size();
		
		gridConditions.clear();
		
		gridConditions.add(element.getGroup());
	}

	protected abstract Groups getGroups();
	
	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.design.chart.AbstractChartDataContainerElement#internalAddChildAt(int, com.torvevia.crystalreports.designer.core.elements.IElement)
	 */
	protected final void internalAddChildAt(int index, IElement element)
	{
		// Any child that is not a GroupElement must be a FieldElement; other types fail the
		// assertion or the cast.
		if (element instanceof GroupElement)
			addGroupElementAt(index, (GroupElement) element);
		else {
			assert (element instanceof FieldElement);
			addFieldElementAt(index, (FieldElement) element);
		}
	}

 	/*
	 * @see AbstractChartDataContainerElement#internalCreateChildren()
	 */
	protected final List<ChartGroupElement> internalCreateChildren()
	{
		Groups gridConditions = getGroups();
		// With no groups collection, the container has no children, and getModelChildren numbers
		// nothing.
		if (gridConditions == null)
			return Collections.emptyList();
		
		List<ChartGroupElement> kids = new ArrayList<ChartGroupElement>();
		for (Iterator iter = gridConditions.iterator(); iter.hasNext();)
		{
			IGroup group = (IGroup) iter.next();
			ChartGroupElement groupElem = new ChartGroupElement(group, this);
			kids.add(groupElem);
		}
		return kids;
	}

	/**
	 * Remove a child at this index.
	 * @param index
	 */
	protected final void internalRemoveChildAt(int index)
	{
		Groups gridConditions = getGroups();
		// The index must name an existing group, from 0 to size - 1.
		assert index >= 0 && index < gridConditions.size();
		gridConditions.remove(index);
	}
}
