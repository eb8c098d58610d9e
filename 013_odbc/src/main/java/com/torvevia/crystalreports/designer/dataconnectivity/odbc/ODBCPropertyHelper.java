package com.torvevia.crystalreports.designer.dataconnectivity.odbc;

import com.torvevia.crystalreports.designer.core.data.ConnectionPropertyValue;
import com.torvevia.crystalreports.designer.core.data.ConnectionUIUpdateListener;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnectionExplorer;
import com.dranetor.reports.common.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A helper class for creating controls tied to specific connection                                                                 
 * properties for a DatabaseConnection.
 */
class ODBCPropertyHelper implements ConnectionUIUpdateListener 
{
    private final DatabaseConnectionExplorer explorer;

    private final List<String> propertyIds;
    private final HashMap<String,Text> textMap;
    private final HashMap<String,Button> checkboxMap;
    private final HashMap<String,CCombo> comboMap;
    private final HashMap<String,Label> labelMap;

    /**
     * Constructor.
     * @param explorer the explorer used for transferring data between the UI and the DatabaseConnection.
     */
    ODBCPropertyHelper(DatabaseConnectionExplorer explorer)
    {
        this.propertyIds = new ArrayList<String>();
        this.textMap = new HashMap<String,Text>();
        this.checkboxMap = new HashMap<String,Button>();
        this.comboMap = new HashMap<String,CCombo>();
        this.labelMap = new HashMap<String,Label>();        

        this.explorer = explorer;
        // Registers for explorer updates so connectionUIUpdated() refreshes the controls; the
        // explorer must not be null here.
        this.explorer.addUIListener(this);
    }

    /*
     * (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.core.data.ConnectionUIUpdateListener#connectionUIUpdated()
     */
    public void connectionUIUpdated()
    {
        // Each control is enabled or disabled depending on whether its property currently exists
        // on the connection.
        for (Iterator i = textMap.keySet().iterator(); i.hasNext(); )
        {
            String property = (String)i.next();
            updateText(labelMap.get(property), textMap.get(property), 
                    getProperty(property));
        }
        
        for (Iterator i = comboMap.keySet().iterator(); i.hasNext(); )
        {
            String property = (String)i.next();
            updateCombo(labelMap.get(property), comboMap.get(property),
                    getProperty(property));
        }

        for (Iterator i = checkboxMap.keySet().iterator(); i.hasNext(); )
        {
            String property = (String)i.next();
            updateCheckbox(labelMap.get(property), checkboxMap.get(property),
                    getProperty(property));
        }
    }
    
    /**
     * Initializes focus to the appropriate text or combo box.
     */
    void initializeFocus()
    {
        // Walks the properties in insertion order, so the first enabled, empty text or combo in
        // the layout receives focus.
        for (String id : this.propertyIds)
        {
            if (textMap.containsKey(id))
            {
                Text text = textMap.get(id);
                if (text.isEnabled() && text.getText().length() == 0)
                {
                    text.setFocus();
                    return;
                }
            }
            else if (comboMap.containsKey(id))
            {
                CCombo combo = comboMap.get(id);
                if (combo.isEnabled() && combo.getText().length() == 0)
                {
                    combo.setFocus();
                    return;
                }
            }
        }     
    }

    /**
     * Returns a property with the given name
     * @param propertyName the name of the property to find
     * @return the requested property (or null if explorer is null or property does not exist)
     */
    ConnectionPropertyValue getProperty(String propertyName)
    {
        // The explorer is final and set in the constructor, so this check matters only if a null
        // explorer ever reaches it.
        if (explorer == null)
        {
            return null;
        }
        
        List properties = explorer.getProperties();
        for (ConnectionPropertyValue value : (List<ConnectionPropertyValue>)properties)
        {
            // Matches on the descriptor's internal name, which is the key the insert methods were
            // given.
            if (propertyName.equals(value.getDescriptor().getInternalName()))
            {
                return value;
            }
        }

        return null;
    }

    private void insertLabel(Composite parent, String propertyName, String labelText)
    {
        Label label = new Label(parent, SWT.NONE);
        label.setText(labelText);
        this.labelMap.put(propertyName, label);
        // The label is registered here for every control type, so labelMap always has an entry for
        // each control key.
        this.propertyIds.add(propertyName);
    }
    
    /**
     * Insert a text (input text box) at the bottom of the composite
     * @param parent the parent Composite of the text
     * @param propertyName the name of the property tied to the text
     * @param labelText the label text
     * @param style the style of the text - e.g. SWT.PASSWORD
     */
    void insertText(Composite parent, String propertyName, String labelText, int style)
    {
        insertLabel(parent, propertyName, labelText);

        Text text = new Text(parent, SWT.BORDER | style);
        text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        text.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                // Reads the final field text only when focus is lost; the property is written only
                // if the value actually changed.
                String newText = text.getText();
                ConnectionPropertyValue property = getProperty(propertyName);
                if (property != null && !newText.equals(property.getValue()))
                {
                    property.setValue(newText);
                }
            }
        });

        textMap.put(propertyName, text);
    }
    
    private void updateText(Label label, Text text, ConnectionPropertyValue value)
    {
        if (value == null)
        {
            label.setEnabled(false);
            text.setEnabled(false);
            text.setText(StringUtil.EMPTY_STRING);
        }
        else
        {
            label.setEnabled(true);
            text.setEnabled(true);
            // Throws if the property exists but its value is null.
            text.setText(value.getValue().toString());
        }
    }

    /**
     * Insert a checkbox at the bottom of the composite
     * @param parent the parent Composite of the checkbox
     * @param propertyName the name of the property tied to the checkbox
     * @param labelText the label text
     */
    void insertCheckbox(Composite parent, String propertyName, String labelText)
    {
        insertLabel(parent, propertyName, labelText);
        
        final Button checkbox = new Button(parent, SWT.CHECK);
        checkbox.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                Boolean newValue = Boolean.valueOf(checkbox.getSelection());
                ConnectionPropertyValue property = getProperty(propertyName);
                if (property != null && !newValue.equals(property.getValue()))
                {
                    property.setValue(newValue);
                }
            }
        });
        checkboxMap.put(propertyName, checkbox);
    }
    
    private void updateCheckbox(Label label, Button checkbox, ConnectionPropertyValue value)
    {
        if (value == null)
        {
            label.setEnabled(false);
            checkbox.setEnabled(false);
            checkbox.setText(StringUtil.EMPTY_STRING);
        }
        else
        {
            label.setEnabled(true);
            checkbox.setEnabled(true);
            // The caption sits on the separate label, so the checkbox's own text stays empty.
            checkbox.setText(StringUtil.EMPTY_STRING);
            assert value.getValue() instanceof Boolean;
            // The property value must be a Boolean; unboxing a null value would throw.
            checkbox.setSelection((Boolean)value.getValue());
        }
    }

    /**
     * Inserts a combo box into the bottom of the composite
     * @param parent the parent Composite of the Combo
     * @param propertyName the name of the property tied to the Combo
     * @param labelText the label text
     */
    void insertCombo(Composite parent, String propertyName, String labelText)
    {
        insertLabel(parent, propertyName, labelText);

        final CCombo combo = new CCombo(parent, SWT.BORDER);
        combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        combo.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                // Whenever the combo gains focus, clear the combo cache
                // so that the selections in the combo are current.
                ConnectionPropertyValue val = getProperty(propertyName);
                // Unlike the other handlers, this one has no null check, so a missing property
                // throws here.
                val.uncacheCombos();
                updateCombo(labelMap.get(propertyName), combo, val);
            }

            public void focusLost(FocusEvent e)
            {
                String newValue = combo.getText();
                ConnectionPropertyValue property = getProperty(propertyName);
                if (property != null)
                {
                    // Always writes the value back, even when unchanged, unlike the text and
                    // checkbox handlers.
                    property.setValue(newValue);
                }
            }
        });
        comboMap.put(propertyName, combo);
    }
    
    private void updateCombo(Label label, CCombo combo, ConnectionPropertyValue value)
    {
        if (value == null)
        {
            label.setEnabled(false);
            combo.setEnabled(false);
            combo.setText(StringUtil.EMPTY_STRING);
        }
        else
        {
            label.setEnabled(true);
            combo.setEnabled(true);
            // The text is set before the item list is replaced, so the current value remains shown
            // even if it is not among the valid values.
            combo.setText(value.getValue().toString());
            
            List items = value.getValidValues();
            String[] combos = new String[items.size()];
            for (int i = 0; i < combos.length; i++)
            {
                combos[i] = items.get(i).toString();
            }
            combo.setItems(combos);
        }
    }
}
