package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.core.elements.data.ColumnElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldType;
import com.torvevia.crystalreports.designer.core.elements.fields.ParameterElement;
import com.torvevia.crystalreports.designer.core.filter.Values;
import com.torvevia.crystalreports.designer.uibase.constants.PromptingPlaceholderStrings;
import com.torvevia.crystalreports.designer.uibase.dialogs.LogonHelper;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.crystalreports.rcputilities.jface.ImageComboCellEditor;
import com.torvevia.crystalreports.rcputilities.jface.ValueBasedTextCellEditor;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.data.ParameterValueRangeKind;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKLogonException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Factory for field valued cell editors (currently includes Browse data and Parameters)
 * Also includes static implementations of ValueControls.
 */
public class FieldValueCellFactory
{
    /**
     * Value control encapsulates the value information of the field valued combo.
     */
    public interface ValueControl
    {
        /**
         * Gets the combo box as a string.
         *
         * @return the text of the combo box.
         */
        public String getValueText();

        /**
         * Sets the raw value
         *
         * @param value the new value
         */
        public void setValue(Object value);

        /**
         * Selects the text in the combo box.
         */
        public void selectText();

        /**
         * Gets the actual SWT control
         *
         * @return The actual SWT control
         */
        public Control getControl();
    }

    /**
     * Create a default cell editor for the field column. The combo will contain the
     * browse data values (with label provider applied to them) as well as the any
     * parameters matching the element. If there is no browse data and no parameters
     * to optionally show the editor will be a text control.
     *
     * @param parent The parent widget.
     * @param element The element to get the data from.
     * @param parameterValueKindFilter Flag indicating whether or not to filter parameters.
     * @param comboDropDownBehavior The code specifying the dropdown behavior of the combo box.
     * @return A cell editor of either Combo or Text type.
     */
    public static CellEditor create(Composite parent, final FieldElement element,
                                    final ParameterValueKindFilter parameterValueKindFilter,
                                    int comboDropDownBehavior)
    {
        // A null element yields no editor at all, so callers must handle a null return.
        if (element == null)
        {
            return null;
        }

        // The validator accepts a value only when it converts to the element's field type;
        // otherwise it returns a message naming that type, which marks the cell value invalid.
        ICellEditorValidator validator = new ICellEditorValidator()
        {
            public String isValid(Object value)
            {
                if (Values.getValue(value, element.getType()) != null)
                {
                    return null;
                }

                Object[] args = new Object[] { element.getTypeAsString() };
                return MessageFormat.format(UIBaseResources.editor_error_invalid_value_type, args);
            }
        };

        // Only column elements can supply browse data; every other field falls through to a plain
        // text editor.
        if (element instanceof ColumnElement)
        {
            Object[] browseData = getBrowseData((ColumnElement) element, parameterValueKindFilter);

            // An empty list means no matching parameters and no browse data, so a text editor is
            // used instead of an empty combo.
            if (browseData.length > 0)
            {
                ImageComboCellEditor editor = new BrowseDataImageComboCellEditor(parent, true, SWT.NULL, (ColumnElement) element,
                                                                                 parameterValueKindFilter);
                editor.setLabelProvider(new FieldValueLabelProvider(element.getType()));
                editor.setValidator(validator);
                editor.setItems(browseData);
                editor.setDropDownBehavior(comboDropDownBehavior);
                return editor;
            }
        }

        // Text editors still format values with the field type's label provider so display matches
        // the combo case.
        ValueBasedTextCellEditor editor = new ValueBasedTextCellEditor(parent, new FieldValueLabelProvider(element.getType()));
        editor.setValidator(validator);
        return editor;
    }

    /**
     * Creates a ValueControl which is optionally a combo if it includes item or text if not include items.
     * A default label provider will be used for the column.
     * @param composite The parent composite
     * @param style The style of the control.
     * @param element The element to get the data from.
     * @param includeParameters Flag to decide whether or not parameters should be included in the combo box.
     * @return the field valued control to use.
     */
    public static ValueControl createControl(Composite composite, int style, FieldElement element,
                                             ParameterValueKindFilter includeParameters)
    {
        // Unlike create, a null element is not checked here and reaches element.getType() below.
        if (element instanceof ColumnElement)
        {
            Object[] browseData = getBrowseData((ColumnElement) element, includeParameters);
            if (browseData.length > 0)
            {
                return new BrowseDataComboControl(composite, style, browseData, new FieldValueLabelProvider(element.getType()),
                                                  (ColumnElement) element, includeParameters);
            }
        }
        return new TextControl(composite, style, new FieldValueLabelProvider(element.getType()));
    }

    /**
     * Simple value control which wraps a text box allowing field values to be set in the control.
     */
    private final static class TextControl implements ValueControl
    {
        private final LabelProvider labelProvider;
        private final Text text;

        public TextControl(Composite composite, int style, LabelProvider labelProvider)
        {
            text = new Text(composite, style);
            this.labelProvider = labelProvider;
        }

        public String getValueText()
        {
            return text.getText();
        }

        public void setValue(Object value)
        {
            // Null is shown as an empty string rather than passed to the label provider.
            Object rawValue = (value == null) ? StringUtil.EMPTY_STRING : value;
            if (rawValue instanceof String)
            {
                text.setText((String) rawValue);
            }
            else
            {
                text.setText(getRawStringValue(rawValue, labelProvider));
            }
        }

        public void selectText()
        {
            text.selectAll();
        }

        public Control getControl()
        {
            return text;
        }

    }

    /**
     * Falls back to toString when no label provider is given; a null value then fails there.
     */
    private static String getRawStringValue(Object rawValue, LabelProvider labelProvider)
    {
        if (labelProvider != null)
        {
            return labelProvider.getText(rawValue);
        }
        return rawValue.toString();
    }

    /**
     * Combo box value control - encapsulates/wraps a combo box so that the values stored
     * in the combo (browse values/ parameters) and labels stored in the combo
     * (formatted browse values / parameters) are in sync.
     */
    private final static class BrowseDataComboControl implements ValueControl
    {
        private final Combo combo;
        private final LabelProvider labelProvider;
        private Object [] values;

        /**
         * Helper method to convert an array of field values to strings
         */
        private static String[] convertToString(Object[] values, LabelProvider labelProvider)
        {
            assert values != null;
            String[] result = new String[values.length];

            for (int i = 0; i < values.length; i++)
            {
                result[i] = getRawStringValue(values[i], labelProvider);
            }
            return result;
        }

        public BrowseDataComboControl(Composite composite, int style, Object [] values,
                                      LabelProvider labelProvider, final ColumnElement columnElement,
                                      final ParameterValueKindFilter includeParameters)
        {
            combo = new Combo(composite, style);
            // Shows up to 20 entries before the dropdown scrolls.
            combo.setVisibleItemCount(20);
            assert values != null;
            this.values = values;
            this.labelProvider = labelProvider;

            combo.setItems(convertToString(this.values, labelProvider));
            combo.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    // Identity comparison is intended: the placeholder is the same string instance
                    // added by getBrowseData, so a typed value with equal text does not trigger a
                    // refresh.
                    if (getValue() == GET_BROWSE_FIELDS_ITEM)
                    {
                        // The previous logon attempt is cleared so fetching browse data can prompt
                        // for logon again.
                        LogonHelper.clearLogonAttempt(columnElement);
                        Object[] browseData = getBrowseData(columnElement, includeParameters);

                        // Items and values are replaced together to keep their indexes aligned.
                        combo.setItems(convertToString(browseData, labelProvider));
                        BrowseDataComboControl.this.values = browseData;
                    }
                }
            });
        }

        /**
         * Finds the value in the combo box's list of values
         */
        private int getValueIndex(Object value)
        {
            // Callers must not pass null; setValue forwards its argument here unchanged.
            assert value != null;
            for (int i = 0; i < values.length; i++)
            {
                if (value.equals(values[i]))
                {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Intentionally empty; the combo has no text selection to apply.
         */
        public void selectText()
        {
        }

        public Control getControl()
        {
            return combo;
        }

        private Object getValue()
        {
            // With no selected item the typed text is returned, so the result may be a String
            // rather than a field value.
            int index = combo.getSelectionIndex();
            if (index >= 0)
            {
                return values[index];
            }
            return getValueText();
        }

        public String getValueText()
        {
            return combo.getText();
        }

        public void setValue(Object value)
        {
            int index = getValueIndex(value);
            // Values not in the list are shown as formatted text instead of a selection.
            if (index < 0)
            {
                combo.setText(getRawStringValue(value, labelProvider));
            }
            else
            {
                combo.select(index);
            }
        }
    }

    /**
     * Image combo cell editor for 'dropdowns' with field values in them.
     */
    private static final class BrowseDataImageComboCellEditor extends ImageComboCellEditor
    {
        private Object oldValue = null;
        private final ColumnElement columnElement;
        private final ParameterValueKindFilter parameterValueKindFilter;

        /**
         * Constructor
         *
         * @param parent The parent.
         * @param isTextEditable Flag indicating if the contents can be edited in the combo box directly (non read-only)
         * @param column The maximum amount of columns.
         * @param columnElement The column element for fetching data.
         * @param parameterValueKindFilter Filter deciding which parameters to include in the field values
         */
        private BrowseDataImageComboCellEditor(Composite parent, boolean isTextEditable, int column,
                                               ColumnElement columnElement, ParameterValueKindFilter parameterValueKindFilter)
        {
            super(parent, isTextEditable, column);
            this.parameterValueKindFilter = parameterValueKindFilter;
            this.columnElement = columnElement;
        }

        protected void doSetValue(Object value)
        {
            // Choosing the placeholder does not become the editor value; the current value is
            // saved so it can be restored after the refresh.
            if (value == GET_BROWSE_FIELDS_ITEM)
            {
                oldValue = doGetValue();
            }
            else
            {
                super.doSetValue(value);
            }
        }

        protected void applyEditorValueAndDeactivate()
        {
            // When the placeholder is applied, the editor stays active: data is fetched again, the
            // items replaced, and the earlier value restored instead of committing.
            if (doGetValue() == GET_BROWSE_FIELDS_ITEM)
            {
                LogonHelper.clearLogonAttempt(columnElement);
                Object[] browseData = getBrowseData(columnElement, parameterValueKindFilter);

                setItems(browseData);
                doSetValue(oldValue);

                // restore the focus after the items were replaced
                setFocus();
            }
            else
            {
                super.applyEditorValueAndDeactivate();
            }
        }
    }

    /**
     * This exact instance marks the "browse data" entry; it is compared by identity elsewhere.
     */
    private static final String GET_BROWSE_FIELDS_ITEM = UIBaseResources.editor_browse_data_table_item;

    private static Object[] getBrowseData(ColumnElement element, ParameterValueKindFilter includeParameters)
    {
        List<Object> values = new ArrayList<Object>();

        // Matching parameters are listed first, before the browse values.
        if (includeParameters != ParameterValueKindFilter.selectNone)
        {
            for (Iterator<ParameterElement> iter = element.getDocument().getParameterContainer().getAllParameters().iterator(); iter
                    .hasNext();)
            {
                ParameterElement parameter = iter.next();
                // Only parameters of the same field type as the column, and allowed by the filter,
                // are offered.
                if (element.getType() == parameter.getType() && validateParameterValueKind(parameter, includeParameters))
                {
                    values.add(parameter);
                }
            }
        }

        List browseData = getBrowseData(element);

        // A null list means browse data could not be fetched, so the placeholder entry is offered
        // to let the user retry.
        if (browseData != null)
        {
            for (Iterator iter = browseData.iterator(); iter.hasNext();)
            {
                Object data = iter.next();
                // Each raw browse value is converted to the column's field type.
                values.add(Values.getValue(data, element.getType()));
            }
        }
        else
        {
            values.add(GET_BROWSE_FIELDS_ITEM);
        }

        return values.toArray();
    }

    private static boolean validateParameterValueKind(ParameterElement parameter, ParameterValueKindFilter valueKindFilter)
    {
        // Any filter other than selectAll or discrete-only excludes every parameter.
        if (valueKindFilter == ParameterValueKindFilter.selectAll)
        {
            return true;
        }
        else if (valueKindFilter == ParameterValueKindFilter.selectDiscreteValueKindOnly)
        {
            return parameter.getParameterField().getValueRangeKind() == ParameterValueRangeKind.discrete;
        }
        else
        {
            return false;
        }

    }

    /**
     * Gets the browse data for the element, handling logons if necessary.
     *
     */
    private static List getBrowseData(ColumnElement element)
    {
        try
        {
            return element.getBrowseData();
        }
        catch (ReportSDKLogonException e)
        {
            // After a successful logon the fetch is retried; each repeated logon failure prompts
            // again, and a declined logon falls through to return null.
            if (LogonHelper.logon(element, true))
            {
                return getBrowseData(element);
            }
        }
        catch (ReportSDKException e)
        {
            // Other SDK errors are reported without interrupting the user and yield null.
            ErrorService.handleErrorDiscreet(e);
        }
        return null;
    }

    public static class FieldValueLabelProvider extends LabelProvider
    {
        private final FieldType type;

        public FieldValueLabelProvider(FieldType type)
        {
            this.type = type;
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
         */
        public String getText(Object element)
        {
            // Prompting placeholder strings are matched by identity and shown as blank text.
            if (element == PromptingPlaceholderStrings.ADD_NEW || element == PromptingPlaceholderStrings.CHOOSE_FIELD
                    || element == PromptingPlaceholderStrings.CHOOSE_LIST || element == PromptingPlaceholderStrings.CHOOSE_RANGE
                    || element == PromptingPlaceholderStrings.CHOOSE_VALUE)
            {
                return StringUtil.EMPTY_STRING;
            }

            return Values.formatSingleValue(element, type);
        }
    }
}
