/*
 * Edits the report's record sort order as a two-column table of sort field and direction. The
 * nested shuffle table works on the document's record sort items, and each field edit goes through
 * modifyValues, which keeps a field from appearing twice. Picking a field that another entry
 * already sorts leaves the list unchanged and yields that entry's index. When the dialog opens
 * with a field, that field is added, or found, first, and its row becomes the initial selection.
 */
package com.torvevia.crystalreports.designer.dialog;

import com.torvevia.crystalreports.designer.core.RecordSortItem;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.fieldfilters.IFieldFilter;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.property.FilterRegistry;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.property.FieldPickerCellEditor;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.ElementLabelProvider;
import com.torvevia.crystalreports.designer.uibase.Images;
import com.torvevia.crystalreports.designer.uibase.constants.PromptingPlaceholderStrings;
import com.torvevia.crystalreports.designer.uibase.dialogs.DialogTableLabelProvider;
import com.torvevia.crystalreports.designer.uibase.dialogs.ShuffleTable;
import com.torvevia.crystalreports.rcputilities.jface.ImageComboCellEditor;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

public class RecordSortingDialog extends MultiValueEditDialog<RecordSortItem>
{

	private static class RecordSortItemShuffleTable extends ShuffleTable<RecordSortItem>
	{

		private ReportDocument document = null;

		/**
		 * The combo indices map directly to direction codes: 0 is ascending and 1 is descending,
		 * and orderLabels follows the same order.
		 */
		private static final int ascendingIndex = 0;

		private static final int descendingIndex = 1;

		/**
		 * Stays 0 unless the constructor finds or adds fieldToSort.
		 */
		private int initialIndex = 0;

		public RecordSortItemShuffleTable(ReportDocument document, FieldElement fieldToSort)
		{
			super(document.getRecordSortItems());
			this.document = document;

			if (fieldToSort != null)
			{
				// For example, if fieldToSort is already sorted at index 2, that index is returned
				// and nothing is added; a new field is appended and its last index is returned.
				int index = modifyValues(null, fieldToSort);
				if (index != -1)
					initialIndex = index;
			}
		}

		/**
		 * Column 0 shows the sort field's image and text and column 1 the direction label; an
		 * unknown direction falls through to the base provider.
		 */
		private static final ITableLabelProvider labelProvider = new DialogTableLabelProvider() {

			@Override
			public Image getColumnImage(Object item, int columnIndex)
			{
				if (columnIndex == 0 && item instanceof RecordSortItem)
					return ElementLabelProvider.getInstance().getImage(((RecordSortItem) item).getSortElement());

				return null;
			}

			@Override
			public String getColumnText(Object item, int columnIndex)
			{
				if (item instanceof RecordSortItem)
				{
					if (columnIndex == 0)
						return ElementLabelProvider.getInstance().getText(((RecordSortItem) item).getSortElement());

					if (columnIndex == 1)
					{
						RecordSortItem sort = (RecordSortItem) item;
						switch (sort.getDirection())
						{
							case 0:
								return orderLabels[ascendingIndex];
							case 1:
								return orderLabels[descendingIndex];
						}
					}
				}

				return super.getColumnText(item, columnIndex);
			}

		};

		/**
		 * These labels are also the read-only combo items, so a combo index equals ascendingIndex
		 * or descendingIndex.
		 */
		private static final String[] orderLabels = new String[] {
				EditorResources.editor_record_sorting_order_ascending,
				EditorResources.editor_record_sorting_order_descending};

		/**
		 * Used as property names and compared by identity in canModify and modify.
		 */
		protected static final String[] columnLabels = new String[] {
				EditorResources.editor_record_sorting_label_sort_field, EditorResources.editor_record_sorting_label_sort_order};

		/**
		 * Returns -1 for a null field. Otherwise it looks for a different entry that already holds
		 * the same field, compared by identity. If it finds one, that entry's index is returned
		 * and nothing changes; if not, the field is set and a new entry is appended. With [A, B],
		 * a new sort on B's field returns 1 and adds nothing.
		 */
		@SuppressWarnings("null")
		private final int modifyValues(RecordSortItem sort, FieldElement field)
		{
			if (field == null)
				return -1;

			if (sort == null)
				sort = new RecordSortItem();

			// isNew is read before the field is set: an item without a field is treated as not yet
			// in the list.
			boolean isNew = sort.getSortElement() == null;
			boolean isValid = true;

			List<RecordSortItem> values = getValues();
			// The loop stops at the first matching entry because isValid turns false.
			for (Iterator<RecordSortItem> iter = values.iterator(); iter.hasNext() && isValid;)
			{
				RecordSortItem item = iter.next();
				if (item != sort && item.getSortElement() == field)
				{
					sort = item;
					isValid = false;
				}
			}

			if (isValid)
			{
				sort.setSortElement(field);
				if (isNew)
					values.add(sort);
			}

			return values.indexOf(sort);
		}

		private final ICellModifier cellModifier = new ICellModifier() {

			public boolean canModify(Object element, String property)
			{
				if (element instanceof RecordSortItem)
					return true;

				// On the placeholder row only the field column can be edited.
				return element == PromptingPlaceholderStrings.ADD_NEW
						&& property == RecordSortItemShuffleTable.columnLabels[0];
			}

			public Object getValue(Object element, String property)
			{
				if (element instanceof RecordSortItem)
				{
					RecordSortItem sort = (RecordSortItem) element;
					if (RecordSortItemShuffleTable.columnLabels[0].equals(property))
						return sort.getSortElement();

					if (RecordSortItemShuffleTable.columnLabels[1].equals(property))
					{
						// The direction is turned into its combo index; any other direction yields
						// null.
						if (sort.getDirection() == 0)
							return ascendingIndex;

						if (sort.getDirection() == 1)
							return descendingIndex;
					}
				}

				return null;
			}

			@SuppressWarnings("null")
			public void modify(Object element, String property, Object value)
			{
				Object data = ((TableItem) element).getData();
				RecordSortItem sort = null;

				if (data instanceof RecordSortItem)
					sort = (RecordSortItem) data;
				else if (data == PromptingPlaceholderStrings.ADD_NEW)
					sort = new RecordSortItem();

				if (property == RecordSortItemShuffleTable.columnLabels[0])
				{
					assert (value == null || value instanceof FieldElement);

					// The returned index is not used here; choosing a field that is already sorted
					// leaves the edited row unchanged.
					modifyValues(sort, (FieldElement) value);
				}
				else if (property == RecordSortItemShuffleTable.columnLabels[1])
				{
					// The combo editor hands back the chosen index as an Integer.
					switch (((Integer) value).intValue())
					{
						case ascendingIndex:
							sort.setDirection(0);
							break;
						case descendingIndex:
							sort.setDirection(1);
							break;
						default:
							break;
					}
				}

				refreshValues();
				refreshActions();
			}

		};

		@Override
		protected int getInitialSelectionIndex()
		{
			return initialIndex;
		}

		@Override
		protected CellEditor[] createCellEditors(Composite parent)
		{
			// The field picker lists only fields that the record-sorting filter allows, and it
			// drops down when empty so a placeholder edit opens the list at once.
			IFieldFilter filter = FilterRegistry.lookupFilter(PropertyIdentifier.recordSorting);
			FieldPickerCellEditor fieldPicker = FieldPickerCellEditor.create(parent, SWT.NONE, null, document, filter, false);
			fieldPicker.setDropDownBehavior(ImageComboCellEditor.DROP_DOWN_ON_NULL);

			return new CellEditor[] {fieldPicker, new ComboBoxCellEditor(parent, orderLabels, SWT.READ_ONLY)};
		}

		@Override
		protected ICellModifier createCellModifier()
		{
			return cellModifier;
		}

		@Override
		protected ITableLabelProvider createLabelProvider()
		{
			return labelProvider;
		}

		@Override
		protected String[] getColumnLabels()
		{
			return columnLabels;
		}

	}

	private static final int minHeight = 300;

	private static final int minWidth = 350;

	/**
	 * With no preselected field nothing is added and the first row starts selected.
	 */
	public RecordSortingDialog(Shell parentShell, ReportDocument document)
	{
		this(parentShell, document, null);
	}

	public RecordSortingDialog(Shell parentShell, ReportDocument document, FieldElement fieldToSort)
	{
		// The table, built from the document, exists before the dialog, so any preselected field
		// is already in the list when the dialog opens.
		super(parentShell, new RecordSortItemShuffleTable(document, fieldToSort));
	}

	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setImage(Images.EditorImageID.sorting.getImage());
	}

	@Override
	protected int getMinHeight()
	{
		return minHeight;
	}

	@Override
	protected int getMinWidth()
	{
		return minWidth;
	}

	@Override
	protected String getTitle()
	{
		return EditorResources.editor_record_sorting_title;
	}

	@Override
	protected String getHelpContextID()
	{
		return "com.torvevia.crystalreports.designer.uibase.sorting_dialog";
	}

}
