/*
 * Edits a static parameter's list of discrete default values as a two-column table of value and
 * description. The content provider adds an ADD_NEW placeholder row when the parameter allows
 * changes to its values list. The cell modifier turns an edit of that row into a new entry, parses
 * and checks values through the parameter, and refuses duplicates. Column sorters order rows by
 * value or by description, and the transfer adapter pastes HTML rows as new entries. Every part
 * reads the shared parameter field and changes the list returned by getValues().
 */
package com.torvevia.crystalreports.designer.dialog;

import com.torvevia.crystalreports.designer.core.elements.fields.FieldType;
import com.torvevia.crystalreports.designer.core.elements.parameter.ParameterFieldDiscreteValue;
import com.torvevia.crystalreports.designer.core.elements.parameter.StaticParameterElement;
import com.torvevia.crystalreports.designer.property.FieldValueCellFactory;
import com.torvevia.crystalreports.designer.property.ParameterValueKindFilter;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.constants.PromptingPlaceholderStrings;
import com.torvevia.crystalreports.designer.uibase.dialogs.DialogTableLabelProvider;
import com.torvevia.crystalreports.designer.uibase.dialogs.ShuffleTable;
import com.torvevia.crystalreports.designer.uibase.dialogs.TableTransferAdapter;
import com.torvevia.crystalreports.rcputilities.jface.ImageComboCellEditor;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

public final class ParameterFieldDiscreteValueShuffleTable extends ShuffleTable<ParameterFieldDiscreteValue>
{

	/**
	 * Returns null when the parameter accepts the value; otherwise it builds a message from the
	 * expected type, then any range or single bound, then any edit mask, and wraps that in the
	 * outer invalid-value message.
	 */
	private final class ParameterValueValidator implements ICellEditorValidator
	{

		public String isValid(Object newValue)
		{
			if (parameter.isValidValue(newValue))
				return null;

			StringBuilder errorContent = new StringBuilder();
			// Picks the string-specific wording for the range messages, for example for text
			// compared against bounds.
			boolean isStringType = parameter.getType() == FieldType.stringType;

			errorContent.append(MessageFormat.format(EditorResources.editor_parameter_picklist_invalid_value_type,
					new Object[] {parameter.getTypeAsString()}));

			Object minimum = parameter.getMinimumValue();
			Object maximum = parameter.getMaximumValue();
			// With a minimum of 1 and a maximum of 10 the range message gets "1" and "10"; with
			// only a minimum the min message is used; with neither bound no bound text is added.
			if (minimum != null && maximum != null)
			{
				if (isStringType)
					errorContent.append(MessageFormat.format(
							EditorResources.editor_parameter_picklist_invalid_value_string_range,
							new Object[] {minimum.toString(), maximum.toString()}));
				else
					errorContent.append(MessageFormat.format(
							EditorResources.editor_parameter_picklist_invalid_value_range, new Object[] {
									minimum.toString(), maximum.toString()}));
			}
			else if (minimum != null)
			{
				if (isStringType)
					errorContent.append(MessageFormat.format(
							EditorResources.editor_parameter_picklist_invalid_value_string_min, new Object[] {minimum
									.toString()}));
				else
					errorContent.append(MessageFormat.format(EditorResources.editor_parameter_picklist_invalid_value_min,
							new Object[] {minimum.toString()}));
			}
			else if (maximum != null)
			{
				if (isStringType)
					errorContent.append(MessageFormat.format(
							EditorResources.editor_parameter_picklist_invalid_value_string_max, new Object[] {maximum
									.toString()}));
				else
					errorContent.append(MessageFormat.format(EditorResources.editor_parameter_picklist_invalid_value_max,
							new Object[] {maximum.toString()}));
			}

			String editMask = parameter.getEditMask();
			if (editMask != null)
			{
				// The assertion holds that edit masks only occur on string parameters; it only
				// runs when assertions are enabled.
				assert (isStringType);
				errorContent.append(MessageFormat.format(
						EditorResources.editor_parameter_picklist_invalid_value_edit_mask,
						new Object[] {editMask.toString()}));
			}

			return MessageFormat.format(EditorResources.editor_parameter_picklist_invalid_value,
					new Object[] {errorContent.toString()});
		}

	}

	/**
	 * These labels also serve as the column property names, and canModify and modify compare them
	 * by identity (==), so the viewer must pass these same String objects.
	 */
	private static final String[] columnLabels = new String[] {
			EditorResources.editor_parameter_picklist_value,
			EditorResources.editor_parameter_picklist_description};

	private final ICellModifier cellModifier = new ICellModifier() {

		public boolean canModify(Object element, String property)
		{
			if (element instanceof ParameterFieldDiscreteValue)
			{
				// The value column is editable only while the values list may change; the
				// description of an existing entry is always editable.
				if (property == ParameterFieldDiscreteValueShuffleTable.columnLabels[0])
					return parameter.canModifyValuesList();

				return true;
			}
			else if (element == PromptingPlaceholderStrings.ADD_NEW
					&& property == ParameterFieldDiscreteValueShuffleTable.columnLabels[0])
			{
				// The placeholder row accepts only the value column, so a new entry always starts
				// with a value.
				return true;
			}

			return false;
		}

		public Object getValue(Object element, String property)
		{
			if (element instanceof ParameterFieldDiscreteValue)
			{
				ParameterFieldDiscreteValue value = (ParameterFieldDiscreteValue) element;
				if (ParameterFieldDiscreteValueShuffleTable.columnLabels[0].equals(property))
					return parameter.format(value.getValue());
				if (ParameterFieldDiscreteValueShuffleTable.columnLabels[1].equals(property))
					return value.getDescription();
			}

			return null;
		}

		public void modify(Object element, String property, Object value)
		{
			// Here the element is the TableItem and not the row object that canModify and getValue
			// receive, so the row object is read from its data.
			Object data = ((TableItem) element).getData();
			String strValue = (String) value;
			ParameterFieldDiscreteValue discreteValue = null;

			// For the placeholder row a new entry is made, and it joins the list only after its
			// value passes every check below.
			if (data instanceof ParameterFieldDiscreteValue)
				discreteValue = (ParameterFieldDiscreteValue) data;
			else if (data == PromptingPlaceholderStrings.ADD_NEW)
				discreteValue = new ParameterFieldDiscreteValue();
			else
				return;

			if (property == columnLabels[0])
			{
				try
				{
					// A parse failure (IllegalArgumentException) is swallowed, and a null or
					// invalid result is ignored, so the entry keeps its old value in each of these
					// cases.
					Object newValue = parameter.parse(strValue);
					if (newValue != null && parameter.isValidValue(newValue))
					{
						List<ParameterFieldDiscreteValue> values = getValues();
						// Reject a value that another entry already holds
						for(ParameterFieldDiscreteValue item: values)
							if (item != discreteValue && item.getValue().equals(newValue))
								return;
						// The value is set before a new entry is appended, so a new row never
						// appears without a value.
						discreteValue.setValue(newValue);
						if (data == PromptingPlaceholderStrings.ADD_NEW)
							values.add(discreteValue);
					}
				}
				catch (IllegalArgumentException e)
				{}
			}
			else if (property == columnLabels[1])
			{
				// canModify refuses the description column on the placeholder, so this branch only
				// changes existing entries.
				discreteValue.setDescription(strValue);
			}

			// Reached after a description edit and after any value edit except a duplicate, which
			// returns early without a refresh.
			refreshValues();
			refreshActions();
		}

	};

	/**
	 * Sorts by value when compareValue is true and by description when it is false; with dir 2 the
	 * comparison is reversed.
	 */
	private class ParameterSorter extends ColumnSorter
	{

		private final boolean compareValue;

		public ParameterSorter(boolean compareValue)
		{
			this.compareValue = compareValue;
		}

		protected final void sort(List<ParameterFieldDiscreteValue> list, final int dir)
		{
			Collections.sort(list, new Comparator<ParameterFieldDiscreteValue>() {

				public int compare(ParameterFieldDiscreteValue left, ParameterFieldDiscreteValue right)
				{
					int result = 0;
					if (compareValue)
						result = left.compareValue(right);
					else
						result = left.compareDescription(right);
					// Direction 2 reverses the order
					return dir == 2 ? result * -1 : result;
				}
			});
		}
	}

	protected StaticParameterElement parameter;

	/**
	 * Holds one sorter per column, in column order: value first, then description.
	 */
	private final List<ShuffleTable.ColumnSorter> columnSorters;
	private final IStructuredContentProvider contentProvider = new IStructuredContentProvider() {

		public void dispose()
		{}

		@SuppressWarnings("unchecked")
		public Object[] getElements(Object inputElement)
		{
			// A null input yields a list holding at most the placeholder row.
			assert (inputElement instanceof List);
			List<Object> elements = new ArrayList<Object>();

			if (inputElement != null)
				elements.addAll((List<Object>) inputElement);

			// The placeholder is always the last row and is shown only while the values list may
			// change.
			if (parameter.canModifyValuesList())
				elements.add(PromptingPlaceholderStrings.ADD_NEW);

			return elements.toArray();
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{}

	};

	private final ITableLabelProvider labelProvider = new DialogTableLabelProvider() {

		@Override
		public String getColumnText(Object item, int columnIndex)
		{
			if (item instanceof ParameterFieldDiscreteValue)
			{
				ParameterFieldDiscreteValue value = (ParameterFieldDiscreteValue) item;
				if (columnIndex == 0)
					return parameter.format(value.getValue());
				else if (columnIndex == 1)
					return value.getDescription();
				// Columns past the second get no text.
				return null;
			}

			// The placeholder row and any other non-value row fall back to the base label
			// provider.
			return super.getColumnText(item, columnIndex);
		}

	};

	public ParameterFieldDiscreteValueShuffleTable(StaticParameterElement parameter)
	{
		super(parameter.getDefaultValues());
		this.parameter = parameter;
		columnSorters = new ArrayList<ShuffleTable.ColumnSorter>();
		columnSorters.add(new ParameterSorter(true));
		columnSorters.add(new ParameterSorter(false));
	}

	@Override
	protected SelectionAction createAddAction()
	{
		// With a fixed values list no add action is created; createDeleteAction follows the same
		// rule.
		if (parameter.canModifyValuesList())
			return super.createAddAction();
		else
			return null;
	}

	protected CellEditor[] createCellEditors(Composite parent)
	{
		// The value editor comes from the field factory and drops down when its value is null; the
		// validator supplies the message for rejected input.
		CellEditor valueEditor = FieldValueCellFactory.create(parent, parameter, ParameterValueKindFilter.selectNone,
				ImageComboCellEditor.DROP_DOWN_ON_NULL);
		valueEditor.setValidator(new ParameterValueValidator());

		// The editors follow the order of columnLabels: value, then description.
		return new CellEditor[] {valueEditor, new TextCellEditor(parent)};
	}

	protected ICellModifier createCellModifier()
	{
		return cellModifier;
	}

	protected IStructuredContentProvider createContentProvider()
	{
		return contentProvider;
	}

	@Override
	protected SelectionAction createDeleteAction()
	{
		if (parameter.canModifyValuesList())
			return super.createDeleteAction();
		else
			return null;
	}

	protected ITableLabelProvider createLabelProvider()
	{
		return labelProvider;
	}

	protected String[] getColumnLabels()
	{
		return columnLabels;
	}

	protected List<ShuffleTable.ColumnSorter> getColumnSorters()
	{
		return columnSorters;
	}

	@Override
	protected TableTransferAdapter getTransferAdapter()
	{
		return new TransferAdapter();
	}

	/**
	 * Accepts only HTML transfers, and paste turns the rows into one command.
	 */
	private class TransferAdapter extends ShuffleTable.TransferAdapter
	{

		@Override
		public Transfer[] getSupportedInputTransfers()
		{
			return new Transfer[] {HTMLTransfer.getInstance()};
		}

		@Override
		public Command paste(final List<? extends String[]> strings)
		{
			// A null row list yields no command at all.
			if (strings == null)
				return null;

			return new Command() {

				@SuppressWarnings("synthetic-access")
				@Override
				public void execute()
				{
					for (String[] row : strings)
					{
						// Cell 0 of each row is the value and cell 1 the description, so shorter
						// rows are accepted and missing cells are treated as null.
						String valueString = row.length > 0 ? row[0] : null;
						String description = row.length > 1 ? row[1] : null;

						if (valueString == null)
							continue;

						Object value = null;
						try
						{
							// A row that parse rejects or turns into null is skipped. Unlike the
							// cell modifier, paste does not call isValidValue and does not look
							// for duplicates.
							value = parameter.parse(valueString);
						}
						catch (IllegalArgumentException ex)
						{}

						if (value == null)
							continue;

						ParameterFieldDiscreteValue val = new ParameterFieldDiscreteValue();
						val.setValue(value);

						if (description != null)
							val.setDescription(description);

						getValues().add(val);
					}
					// The table is refreshed once, after every row has been added.
					refreshValues();
				}

			};
		}

	}

}
