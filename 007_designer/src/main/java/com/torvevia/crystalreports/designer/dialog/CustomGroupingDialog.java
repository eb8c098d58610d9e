/*
 * Edits custom grouping options through a shuffle table of named groups, each with a condition
 * formula, plus a radio choice for values that fall into no named group. The constructor builds
 * the inner table and hands it to the base dialog, and keeps a typed reference to it. The table
 * works on a clone of the options: cell edits change the filters, and the radio buttons store an
 * unspecified-values type code (0 merge, 1 discard, 2 separate). On OK the typed group name is
 * stored before the base handles OK, and getGroupOptions returns the clone with the table's
 * current filters.
 */
package com.torvevia.crystalreports.designer.dialog;

import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.CustomGroupingOptions;
import com.torvevia.crystalreports.designer.core.elements.CustomGroupingOptions.CustomGroupingFilter;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.property.FieldValueCellFactory;
import com.torvevia.crystalreports.designer.property.ParameterValueKindFilter;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.constants.PromptingPlaceholderStrings;
import com.torvevia.crystalreports.designer.uibase.dialogs.DialogTableLabelProvider;
import com.torvevia.crystalreports.designer.uibase.dialogs.ShuffleTable;
import com.torvevia.crystalreports.rcputilities.jface.ImageComboCellEditor;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Shuffle tabled dialog for custom grouping options.
 */
public class CustomGroupingDialog extends MultiValueEditDialog<CustomGroupingFilter>
{
    /**
     * Used when the options carry an empty unspecified-values name, and as the fallback text when
     * a typed name is rejected and no earlier name exists.
     */
    private static final String defaultUnspecifiedValuesName = EditorResources.editor_groups_custom_grouping_merge_values_default_group;

    private final CustomGroupingFilterShuffleTable shuffleTable;

    /**
     * Both minimums are handed to the base dialog through getMinHeight and getMinWidth below.
     */
    private static final int minHeight = 400;

    private static final int minWidth = 400;

    public CustomGroupingDialog(Shell parentShell, CustomGroupingOptions groupOptions, ReportDocument document)
    {
        super(parentShell, new CustomGroupingFilterShuffleTable(groupOptions, document));
        // The cast reaches the table's own methods, setUnspecifiedValuesName and getGroupOptions,
        // which the generic ShuffleTable type does not expose.
        shuffleTable = (CustomGroupingFilterShuffleTable) super.getShuffleTable();
    }

    protected int getMinHeight()
    {
        return minHeight;
    }

    protected int getMinWidth()
    {
        return minWidth;
    }

    protected String getTitle()
    {
        return EditorResources.editor_groups_custom_grouping;
    }

    public CustomGroupingOptions getGroupOptions()
    {
        // Delegates to the table, which first writes its current filter list into the options it
        // returns.
        return shuffleTable.getGroupOptions();
    }

    /*
     * @see org.eclipse.jface.dialogs.Dialog#okPressed
     */
    protected void okPressed()
    {
        // Stores the text field's name before the base OK handling, so a name typed without
        // leaving the field still counts; a rejected name is reset in the field instead of stored.
        shuffleTable.setUnspecifiedValuesName();
        super.okPressed();
    }

    protected String getHelpContextID()
    {
        return "com.torvevia.crystalreports.designer.uibase.specified_order_dialog"; //$NON-NLS-1$
    }

    /**
     * Shuffle table whose rows are CustomGroupingFilter objects, with a name column and a
     * condition formula column, extended by a group of radio buttons and a text field for
     * unspecified values.
     */
    private static class CustomGroupingFilterShuffleTable extends ShuffleTable<CustomGroupingFilter>
    {
        private CustomGroupingOptions groupOptions;

        private ReportDocument document;

        private final ILabelProvider fieldValueLabelProvider;

        private Button discardValues;

        private Button mergeValues;

        private Button separateValues;

        private Text unspecifiedValuesGroup;

        /**
         * These strings are the column headers and also the property keys that the cell modifier
         * compares against to tell the name column from the formula column.
         */
        private static final String[] columnLabels = new String[] {
                EditorResources.editor_groups_custom_grouping_named_group, EditorResources.editor_groups_custom_grouping_condition_formula };

        /**
         * Instantiates a new custom grouping filter shuffle table.
         * 
         * @param groupOptions
         *            the group options
         * @param document
         *            the report document
         */
        public CustomGroupingFilterShuffleTable(CustomGroupingOptions groupOptions, ReportDocument document)
        {
            // The table's value list comes from the filters of the options passed in, not from the
            // clone made below.
            super(groupOptions.getFilters());

            assert groupOptions != null;

            // The radio buttons and the unspecified-values name write into this clone, and
            // getGroupOptions returns it.
            this.groupOptions = (CustomGroupingOptions) groupOptions.clone();

            assert (document != null);

            this.document = document;

            // Built from the condition field's type; modify uses it to turn non-string values from
            // the name editor into display text.
            fieldValueLabelProvider = new FieldValueCellFactory.FieldValueLabelProvider(groupOptions.getConditionField(document).getType());
        }

        public void createShuffleTable(Composite parent)
        {
            // The base table is created first, and the radio group is then added under it in the
            // same parent.
            super.createShuffleTable(parent);

            Group group = new Group(parent, SWT.SHADOW_IN);
            discardValues = new Button(group, SWT.RADIO);
            discardValues.setText(EditorResources.editor_groups_custom_grouping_discard_values);
            discardValues.addSelectionListener(selectionListener);

            mergeValues = new Button(group, SWT.RADIO);
            mergeValues.setText(EditorResources.editor_groups_custom_grouping_merge_values);
            mergeValues.addSelectionListener(selectionListener);

            // Holds the name of the merged group; it is enabled only while the merge option (type
            // 0) is selected.
            unspecifiedValuesGroup = new Text(group, SWT.BORDER);
            GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
            unspecifiedValuesGroup.setLayoutData(gridData);
            unspecifiedValuesGroup.addFocusListener(new FocusListener()
            {

                public void focusGained(FocusEvent e)
                {
                }

                // Stores the name when the field loses focus; an invalid name is reset in the
                // field by setUnspecifiedValuesName.
                public void focusLost(FocusEvent e)
                {
                    setUnspecifiedValuesName();
                }
            });

            separateValues = new Button(group, SWT.RADIO);
            separateValues.setText(EditorResources.editor_groups_custom_grouping_separate_values);
            separateValues.addSelectionListener(selectionListener);

            group.setLayout(new GridLayout());
            group.setLayoutData(gridData);

            // Must run after the buttons and text field exist, since it sets their selection, text
            // and enabled state.
            initializeValues();
        }

        /**
         * Column 0 shows the group name and column 1 the condition formula; other rows, such as
         * the add-new placeholder, are labelled by the base provider.
         */
        private static final ITableLabelProvider labelProvider = new DialogTableLabelProvider()
        {
            public String getColumnText(Object item, int columnIndex)
            {
                if (item instanceof CustomGroupingFilter)
                {
                    CustomGroupingFilter value = (CustomGroupingFilter) item;

                    if (columnIndex == 0)
                    {
                        return value.getName();
                    }
                    else if (columnIndex == 1)
                    {
                        return value.getText();
                    }
                    else
                    {
                        return null;
                    }
                }
                return super.getColumnText(item, columnIndex);
            }
        };

        private final ICellModifier cellModifier = new ICellModifier()
        {
            // Existing groups can be edited in both columns, while the add-new placeholder row can
            // be edited only in the name column, found by identity against columnLabels[0].
            public boolean canModify(Object element, String property)
            {
                if (element instanceof CustomGroupingFilter)
                {
                    return true;
                }
                else if (element == PromptingPlaceholderStrings.ADD_NEW && property == columnLabels[0])
                {
                    return true;
                }
                return false;
            }

            public Object getValue(Object element, String property)
            {
                if (element instanceof CustomGroupingFilter)
                {
                    CustomGroupingFilter value = (CustomGroupingFilter) element;

                    if (columnLabels[0].equals(property))
                    {
                        return value.getName();
                    }
                    else if (getColumnLabels()[1].equals(property))
                    {
                        return value.getText();
                    }
                }

                return null;
            }

            // The element is a TableItem whose data is either an existing filter or the add-new
            // placeholder; for the placeholder a new filter is created and added only once it gets
            // a valid name.
            public void modify(Object element, String property, Object value)
            {
                if (!(value instanceof String))
                {
                    value = fieldValueLabelProvider.getText(value);
                }

                String strValue = (String) value;

                Object data = ((TableItem) element).getData();
                try
                {
                    CustomGroupingFilter filter = null;
                    if (data instanceof CustomGroupingFilter)
                    {
                        filter = (CustomGroupingFilter) data;
                    }
                    else if (data == PromptingPlaceholderStrings.ADD_NEW)
                    {
                        filter = groupOptions.createFilter();
                    }

                    // An empty name is ignored. Example: with groups "A" and "B", renaming "B" to
                    // "A" finds the other filter with that name and leaves both unchanged.
                    if (property == columnLabels[0] && strValue.length() > 0)
                    {
                        List<CustomGroupingFilter> values = getValues();

                        for (Iterator iter = values.iterator(); iter.hasNext();)
                        {
                            CustomGroupingFilter f = (CustomGroupingFilter) iter.next();

                            if (filter != f && strValue.equals(f.getName()))
                            {
                                // Returning here also skips the refresh below, so the edit is
                                // dropped without redrawing.
                                return;
                            }
                        }

                        filter.setName(strValue);
                        if (data == PromptingPlaceholderStrings.ADD_NEW)
                        {
                            // A new group gets a generated formula and is appended to the list
                            // from getValues only after its name passes the duplicate check.
                            filter.generateDefaultFormula();
                            values.add(filter);
                        }
                    }
                    else if (property == getColumnLabels()[1])
                    {
                        filter.setText(strValue);
                    }

                }
                catch (IllegalArgumentException e)
                {
                }
                // Redraws the rows and then updates the table's actions after every accepted or
                // rejected edit, including ones the setters rejected with
                // IllegalArgumentException.
                refreshValues();
                refreshActions();
            }
        };

        // unspecified values type: 0 = merge, 1 = discard, 2 = separate
        private final SelectionListener selectionListener = new SelectionListener()
        {
            public void widgetDefaultSelected(SelectionEvent e)
            {
            }

            // SWT also sends selection events to the radio button being deselected; checking
            // getSelection makes only the newly chosen button set the type code, and refreshValues
            // then updates whether the name field is enabled.
            public void widgetSelected(SelectionEvent e)
            {
                if (e.getSource() == discardValues && discardValues.getSelection())
                {
                    groupOptions.setUnspecifiedValuesType(1);
                    refreshValues();
                }
                else if (e.getSource() == mergeValues && mergeValues.getSelection())
                {
                    groupOptions.setUnspecifiedValuesType(0);
                    refreshValues();
                }
                else if (e.getSource() == separateValues && separateValues.getSelection())
                {
                    groupOptions.setUnspecifiedValuesType(2);
                    refreshValues();
                }
            }
        };

        protected CellEditor[] createCellEditors(Composite parent)
        {
            // Finds the report field whose formula form matches the grouping condition field; both
            // cell editors are built for it.
            FieldElement groupField = document.lookup(groupOptions.getConditionField(document).getFormulaForm(),
                    ElementLookups.fieldByFormulaForm);

            // The name editor offers values of the grouping field with no parameter values, and
            // drops down its list when the current value is null.
            CellEditor nameCellEditor = FieldValueCellFactory.create(parent, groupField,
                    ParameterValueKindFilter.selectNone, ImageComboCellEditor.DROP_DOWN_ON_NULL);

            // no validation of the group name in the editor
            nameCellEditor.setValidator(null);

            // The editors are in the same order as columnLabels: group name first, then condition
            // formula.
            return new CellEditor[] {
                    nameCellEditor, new NamedGroupCellEditor(parent, groupField, document) };
        }

        protected ICellModifier createCellModifier()
        {
            return cellModifier;
        }

        protected ITableLabelProvider createLabelProvider()
        {
            return labelProvider;
        }

        protected String[] getColumnLabels()
        {
            return columnLabels;
        }

        /**
         * An empty stored name is replaced by the default in the options themselves before it is
         * shown. Type code 1 selects discard, 0 selects merge and enables the name field, and 2
         * selects separate; any other code leaves every button unselected.
         */
        private void initializeValues()
        {
            unspecifiedValuesGroup.setEnabled(false);
            if (groupOptions.getUnspecifiedValuesName().length() <= 0)
            {
                groupOptions.setUnspecifiedValuesName(defaultUnspecifiedValuesName);
            }
            unspecifiedValuesGroup.setText(groupOptions.getUnspecifiedValuesName());
            if (groupOptions.getUnspecifiedValuesType() == 1)
            {
                discardValues.setSelection(true);
            }
            else if (groupOptions.getUnspecifiedValuesType() == 0)
            {
                mergeValues.setSelection(true);
                unspecifiedValuesGroup.setEnabled(true);
            }
            else if (groupOptions.getUnspecifiedValuesType() == 2)
            {
                separateValues.setSelection(true);
            }

        }

        /** Override from {@link ShuffleTable}. */
        protected void refreshValues()
        {
            // Keeps the name field in step with the options after any change, with the field
            // enabled only for type 0.
            super.refreshValues();
            unspecifiedValuesGroup.setText(groupOptions.getUnspecifiedValuesName());
            if (groupOptions.getUnspecifiedValuesType() == 0)
            {
                unspecifiedValuesGroup.setEnabled(true);
            }
            else
            {
                unspecifiedValuesGroup.setEnabled(false);
            }
        }

        /**
         * Called on focus loss and from the dialog's okPressed. When the options reject the text
         * with IllegalArgumentException, the field shows the stored name again, or the default
         * name if the stored one is empty.
         */
        void setUnspecifiedValuesName()
        {
            try
            {
                groupOptions.setUnspecifiedValuesName(unspecifiedValuesGroup.getText());
            }
            catch (IllegalArgumentException e)
            {
                String oldName = groupOptions.getUnspecifiedValuesName();
                if (oldName.length() > 0)
                {
                    unspecifiedValuesGroup.setText(oldName);
                }
                else
                {
                    unspecifiedValuesGroup.setText(defaultUnspecifiedValuesName);
                }
            }

        }

        public CustomGroupingOptions getGroupOptions()
        {
            // The current table rows replace the filters in the options before they are returned,
            // so edits made in the table are included.
            groupOptions.setFilters(getValues());
            return groupOptions;
        }
    }
}
