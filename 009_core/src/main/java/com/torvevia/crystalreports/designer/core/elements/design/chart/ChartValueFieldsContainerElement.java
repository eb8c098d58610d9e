/*
 * Keeps a chart's data (value) fields as child elements that mirror the chart definition's
 * data-field list. internalCreateChildren builds one element per field, chosen by the field's SDK
 * type, and internalAddChildAt and internalRemoveChildAt edit that list by position. Limits and
 * field validity come from the root member's chart state. Reordering edits a clone's list, commits
 * the clone through doModify, then repeats the move in the live children list. Two property
 * bridges switch a field between summarized and plain form by removing it and re-adding a
 * replacement at the same index.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.commands.AddChartValueFieldCommand;
import com.torvevia.crystalreports.designer.core.commands.ReorderChildCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IChartDataFieldElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ReorderableParent;
import com.torvevia.crystalreports.designer.core.elements.fieldfilters.IFieldFilter;
import com.torvevia.crystalreports.designer.core.elements.fields.DefaultFields;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldFactory;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryElement;
import com.torvevia.crystalreports.designer.core.property.TransactionalPropertyBridge;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.data.IDBField;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IFormulaField;
import com.dranetor.sdk.occa.report.data.IRunningTotalField;
import com.dranetor.sdk.occa.report.data.ISummaryField;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ChartValueFieldsContainerElement
		extends AbstractChartDataContainerElement implements ReorderableParent
{
	
	/**
	 * Property bridge whose get always reports TRUE; set swaps a plain field for a value field
	 * built by the root member's createValueField, keeping its position in the data-field list.
	 */
	static final class SummarizeBridge extends TransactionalPropertyBridge
	{
		private final IChartDataFieldElement dataField;
		
		SummarizeBridge(IChartDataFieldElement dataField)
		{
			assert dataField instanceof FieldElement;
			assert !(dataField instanceof SummaryElement);
			this.dataField = dataField;
		}
		
		protected Object get()
		{
			return Boolean.TRUE;
		}
		
		protected void set(Object value)
		{
			ChartValueFieldsContainerElement container = (ChartValueFieldsContainerElement) getElement();
			// The replacement is built from a clone of the current field rather than the field
			// object that is about to be removed.
			IField oldField = (IField) dataField.getFieldElement().getField().clone(
					false);
			FieldElement newField = container.getRootMember().createValueField(
					FieldFactory.createFieldElement(
							oldField, container.getDocument()));
			// The index is read before removal, and removing before adding puts the replacement in
			// the same slot: for position 2 of [a,b,c], removal gives [a,b] and adding at 2 gives
			// [a,b,c'].
			int index = dataField.getIndex();
			container.internalRemoveChildAt(index);
			container.internalAddChildAt(index, newField);
		}
	}
	
	
	/**
	 * Inverse of SummarizeBridge: get always reports FALSE, and set replaces a summary with a
	 * plain field element made from a clone of the field its getFieldElement() returns, at the
	 * same index.
	 */
	static final class DoNotSummarizeBridge extends TransactionalPropertyBridge
	{
		private final IChartDataFieldElement dataField;
		
		DoNotSummarizeBridge(IChartDataFieldElement dataField)
		{
			assert dataField instanceof SummaryElement;
			this.dataField = dataField;
		}
		
		protected Object get()
		{
			return Boolean.FALSE;
		}
		
		protected void set(Object value)
		{
			ChartValueFieldsContainerElement container = (ChartValueFieldsContainerElement) getElement();
			IField newField = (IField) dataField.getFieldElement().getField().clone(
					false);
			int index = dataField.getIndex();
			container.internalRemoveChildAt(index);
			container.internalAddChildAt(index, FieldFactory.createFieldElement(
					newField, container.getDocument()));
		}
	}
	
	
	/**
	 * Used by createReorderChildCommand to refuse any child outside these four chart element
	 * types; null yields false because instanceof fails.
	 */
	public static boolean isValidSummary(Object summary)
	{
		return summary instanceof ChartSummaryElement
				|| summary instanceof ChartFormulaElement
				|| summary instanceof ChartColumnElement
				|| summary instanceof ChartRunningTotalElement;
	}
	
	private final String displayname;
	
	/**
	 * Default-field filter that defers to the chart state's isValidValue; getDefaultValueField
	 * passes it to DefaultFields.getValidField.
	 */
	private final IFieldFilter valueFilter = new IFieldFilter()
	{
		public boolean isAllowed(FieldElement field)
		{
			return getRootMember().getState().isValidValue(field);
		}
	};
	
	
	ChartValueFieldsContainerElement(ChartElement parent)
	{
		super(parent);
		this.displayname = CoreResources.chart_field_container_data_fields;
	}
	
	
	/**
	 * The first matching check wins, so a field that fits more than one interface becomes a
	 * summary element before a formula, DB column or running total. Any other type trips the
	 * assertion and returns null, which internalCreateChildren skips.
	 */
	private final IChartDataFieldElement createFieldElement(IField field)
	{
		if (field instanceof ISummaryField)
		{
			return new ChartSummaryElement(this, (ISummaryField) field);
		}
		else if (field instanceof IFormulaField)
		{
			return new ChartFormulaElement(this, (IFormulaField) field);
		}
		else if (field instanceof IDBField)
		{
			return new ChartColumnElement(this, (IDBField) field);
		}
		else if (field instanceof IRunningTotalField)
		{
			return new ChartRunningTotalElement(this, (IRunningTotalField)field);
		}
		assert false;
		return null; // can't happen
	}
	
	
	/**
	 * A negative index means append: with three fields, -1 becomes 3. Only the definition's list
	 * changes here, not the children list.
	 */
	protected void internalAddChildAt(int index, IElement child)
	{
		assert child instanceof FieldElement;
		List<IField> fields = getChartDefinition().getDataFields();
		if (index < 0)
		{
			index = fields.size();
		}
		assert index >= 0 && index <= fields.size();
		IField valueField = ((FieldElement) child).getField();
		// Remove grouping if any.
		if(valueField instanceof ISummaryField
                && (((ISummaryField)valueField).getGroup() != null || ((ISummaryField)valueField).getSecondGroupForPercentage() != null))
		{
			// clone so the original field is left unchanged
			valueField = (IField) valueField.clone(false);
			((ISummaryField)valueField).setGroup(null);
			((ISummaryField)valueField).setSecondGroupForPercentage(null);
		}
		fields.add(index, valueField);
	}
	
	
	/**
	 * A null data-field list gives no children. Fields of an unhandled type are dropped, so there
	 * can be fewer children than fields.
	 */
	protected List<IChartDataFieldElement> internalCreateChildren()
	{
		List<IChartDataFieldElement> kids = new ArrayList<IChartDataFieldElement>();
		List summaries = getChartDefinition().getDataFields();
		if (summaries == null)
		{
			return kids;
		}
		Iterator iter = summaries.iterator();
		while (iter.hasNext())
		{
			IField field = (IField) iter.next();
			IChartDataFieldElement elm = createFieldElement(field);
			if (elm != null)
			{
				kids.add(elm);
			}
		}
		return kids;
	}
	
	
	/**
	 * Removes only from the definition's list; reorderChild updates the children list itself.
	 */
	protected void internalRemoveChildAt(int index)
	{
		assert (index >= 0
				&& index < getChartDefinition().getDataFields().size());
		getChartDefinition().getDataFields().remove(index);
	}
	
	
	/**
	 * Returns null when no field in the document passes valueFilter; otherwise the -1 index makes
	 * the add command append.
	 */
	public ReportCommand createAddCommand()
	{
		FieldElement field = getDefaultValueField();
		if (field == null)
		{
			return null;
		}
		else
		{
			return new AddChartValueFieldCommand(this, field, -1);
		}
	}
	
	
	private FieldElement getDefaultValueField()
	{
		return DefaultFields.getValidField(getDocument(), valueFilter);
	}
	
	
	/**
	 * Returns null for a child that is not a valid summary type, or for a position outside
	 * getChildBeginIndex..getChildEndIndex: with three children only 0 to 2 pass.
	 */
	public ReportCommand createReorderChildCommand(IElement child, int position)
	{
		if (!isValidSummary(child))
		{
			return null;
		}
		if (position < getChildBeginIndex() || position > getChildEndIndex())
		{
			return null;
		}
		return new ReorderChildCommand(this,
				CoreResources.core_command_chart_move_data_field, child,
				position);
	}
	
	
	public int getChildBeginIndex()
	{
		return 0;
	}
	
	
	public int getChildEndIndex()
	{
		// With no children this gives -1, so createReorderChildCommand rejects every position.
		return getChildren().size() - 1;
	}
	
	
	public int getChildIndex(IElement child)
	{
		return getChildren().indexOf(child);
	}
	
	
	public String getDescription()
	{
		return CoreResources.core_chart_container_description_summary;
	}
	
	
	public String getDisplayName()
	{
		return displayname;
	}
	
	
	/**
	 * Both limits come from the current chart type state, so they change when the chart type or
	 * grouping changes.
	 */
	public int getMaxChildren()
	{
		return getRootMember().getState().getMaxValueCount();
	}
	
	
	public int getMinChildren()
	{
		return getRootMember().getState().getMinValueCount();
	}
	
	
	public boolean isValidChild(FieldElement child)
	{
		return getRootMember().getState().isValidValue(child);
	}
	
	
	/**
	 * Order matters: find the field's real index in the definition, set the child's new index,
	 * edit a clone's list, commit the clone with doModify, then repeat the move in the children
	 * list. Moving from 0 to 2 in [a,b,c] gives [b,c] after removal, then [b,c,a].
	 */
	public void reorderChild(IElement child, int index)
			throws ReportSDKException
	{
		int oldIndex = ChartDataFieldHelper.getRealFieldIndex(this,
				(IChartDataFieldElement) child);
		assert oldIndex >= 0;
		((IChartDataFieldElement) child).setIndex(index);
		AbstractChartDataContainerElement clone = clone();
		clone.internalRemoveChildAt(oldIndex);
		clone.internalAddChildAt(index, child);
		doModify(clone);
		// Needed because internalRemoveChildAt and internalAddChildAt touch only the definition's
		// list, not the children.
		getChildren().remove(oldIndex);
		getChildren().add(index, child);
	}
	
	
	public ElementImageID getImageID()
	{
		return ElementImageID.summary;
	}
}
