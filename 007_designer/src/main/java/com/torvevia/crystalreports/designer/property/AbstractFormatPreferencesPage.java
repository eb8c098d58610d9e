package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.formatting.SimpleFormattingProperties;
import com.torvevia.crystalreports.designer.uibase.prefs.AbstractEditorPreferencesPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Common part for all format pages creation.
 * This class provides basic convenience methods.
 * 
 * 
 */
abstract class AbstractFormatPreferencesPage extends AbstractEditorPreferencesPage
{
	/**
	 * Small text boxes.
	 */
	private static final int SMALL_TEXT_BOX_WIDTH = 20;
	
	/**
	 * Labels padding.
	 */
	private static final int LABEL_PADDING = 10;
	
	/**
	 * List of labels.
	 */
	private List<Label> labels = new ArrayList<Label>();
	
	/**
	 * Properties linked to the page.
	 */
	private SimpleFormattingProperties properties;
	
	/**
	 * Line to add between strings.
	 */
	private GridData spacer = new GridData();
	
	/**
	 * Map <widget, associated property>
	 */
	private HashMap<Control, PropertyIdentifier> widgets = new HashMap<Control, PropertyIdentifier>();
	
    /**
     * Base preference page constructor.
     */
    AbstractFormatPreferencesPage(SimpleFormattingProperties formattingProperties)
	{
		super();
		properties = formattingProperties;
		// These pages only edit the shared formatting properties, so the Defaults and Apply
		// buttons are left off.
		noDefaultAndApplyButton();
		
		// Spacer spanning both columns of the page.
        spacer.heightHint = LABEL_PADDING;
        // The width hint of 400 also gives the page a minimum width, since the spacer spans both
        // columns.
        spacer.widthHint = 400;
		spacer.horizontalSpan = 2;
	}
	
	/**
	 * Returns the properties currently updated from the page.
	 * 
	 * @return the current formatting properties
	 */
	public SimpleFormattingProperties getFormattingProperties()
	{
		return properties;
	}
	
	/**
	 * Getter for the spacer. 
	 * 
	 * @return the spacer
	 */
	public GridData getSpacerData()
	{
		return spacer;
	}
	
	/**
	 * Register a new UI field with a property id.
	 * It is then possible to call updateWidget to update its UI value.
	 * 
	 * @param id
	 * @param widget
	 */
	void registerWidget(PropertyIdentifier id, Control widget)
	{
		widgets.put(widget, id);
	}
	
	/**
	 * Update internal text widget value depending on its property id.
	 * 
	 * @param widget
	 */
	@SuppressWarnings("synthetic-access")
	private void updateTextWidget(Text widget, PropertyIdentifier id)
	{
		String actualValue = (String)properties.getValue(id);
		if (actualValue == null)
		{
			// Should not happen.
			return;
		}
		// The listener is removed while the text is reset, otherwise setText would fire
		// modifyText, which writes back and updates the page again in a loop.
		widget.removeModifyListener(textModifyListener);
		int actualCaret = widget.getCaretPosition();
		widget.setText(actualValue);
		// The caret is restored after setText so typing is not moved to the start; a position
		// beyond the new text is clipped by SWT.
		widget.setSelection(actualCaret);
		widget.addModifyListener(textModifyListener);
	}
	
	/**
	 * Update internal combo widget value depending on its property id.
	 * 
	 * @param widget
	 */
	@SuppressWarnings("synthetic-access")
	private void updateComboWidget(Combo widget, PropertyIdentifier id)
	{
		Object actualValue = properties.getValue(id);
		if (actualValue == null)
		{
			// Should not happen.
			return;
		}
		
		if (id.getValueType() == IPropertyIdentifier.PropertyType.Combo_Type)
		{
			// Combo_Type properties store the selected index as an Integer, not the displayed
			// text.
			widget.select(((Integer)actualValue).intValue());
		}
		else if (id.getValueType() == IPropertyIdentifier.PropertyType.ComboText_Type)
		{
			// ComboText_Type properties store free text, which may not match any listed item.
			widget.setText(actualValue.toString());
		}
	}
	
	/**
	 * Update internal selection button widget value depending on its
	 * property id.
	 * 
	 * @param widget
	 */
	private void updateCheckWidget(Button widget, PropertyIdentifier id)
	{
		Boolean actualValue = (Boolean)properties.getValue(id);
		if (actualValue == null)
		{
			// Should not happen.
			return;
		}
		widget.setSelection(actualValue.booleanValue());
	}

	/**
	 * Update a widget of the page with its corresponding property.
	 * 
	 * @param widget
	 */
	void updateWidget(Control widget, PropertyIdentifier id)
	{
		if (widget instanceof Text)
		{
			updateTextWidget((Text)widget, id);
		}
		else if (widget instanceof Combo)
		{
			updateComboWidget((Combo)widget, id);
		}
		else if (widget instanceof Button)
		{
			updateCheckWidget((Button)widget, id);
		}
	}
	
	/**
	 * Update every registered widgets.
	 */
	void updatePage()
	{
		// The order of the HashMap is unspecified, so widget updates must not depend on each
		// other.
		Iterator<Control> it = widgets.keySet().iterator();
		while (it.hasNext())
		{
			Control widget = it.next();
			PropertyIdentifier id = widgets.get(widget);
			updateWidget(widget, id);
		}
	}
	
	/**
	 * Create a label. 
	 * 
	 * @param parent
	 * @param labelText
	 * @return the created label
	 */
	Control createLabel(Composite parent, String labelText)
	{
		Label label = new Label(parent, SWT.NONE);
		label.setText(labelText);
		labels.add(label);
		return label;
	}
	
	/**
	 * Standardise label widths.
	 * Call this method at the end of the page creation, all labels
	 * should have been created.
	 */
	void standardiseLabelWidths()
	{
		int maxWidth = 0;
		
		for (int i = 0; i < labels.size(); i++)
		{
			Label label = labels.get(i);
			label.getLayoutData();
			// Passing -1 (SWT.DEFAULT) for both hints asks for the label's preferred size.
			int size = label.computeSize(-1, -1).x;
			maxWidth = Math.max(maxWidth, size);
		}
				
		for (int i = 0; i < labels.size(); i++)
		{
			Label label = labels.get(i);
			// For example, labels of 60 and 85 pixels all get a width of 95 with the 10-pixel
			// padding, so the fields after them line up.
			label.setLayoutData(new GridData(maxWidth + LABEL_PADDING, -1));
		}
	}
	
	/**
	 * Create a new UI element depending on its PropertyIdentifier type.
	 * 
	 * @param mainArea
	 * @param id
	 */
	void createWidget(Composite mainArea, PropertyIdentifier id)
	{
		switch (id.getValueType()) {
		case Text_Type:
			// Text.LIMIT is the largest limit the platform allows, so ordinary text fields are in
			// effect unbounded.
			createTextWidget(mainArea, id, Text.LIMIT);
			break;
			
		case SingleChar_Text_Type:
			// A limit of 1 also makes createTextWidget use the small fixed-width box.
			createTextWidget(mainArea, id, 1);
			break;
			
		case Combo_Type:
			createComboWidget(mainArea, id);
			break;
			
		case ComboText_Type:
			createComboTextWidget(mainArea, id);
			break;
			
		case Boolean_Type:
			createCheckWidget(mainArea, id);
			break;

		// Property types not listed here get no widget and no label.
		default:
			break;
		}
	}
	
	/**
	 * Create a combo list.
	 * 
	 * @param mainArea
	 * @param id
	 */
	private void createComboWidget(Composite mainArea, PropertyIdentifier id)
	{
		createLabel(mainArea, id.getDisplayName() + ':');
		Combo combo = new Combo(mainArea, SWT.DROP_DOWN | SWT.READ_ONLY);
		combo.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
		registerWidget(id, combo);

		combo.removeAll();
		Object[] values = id.getComboValues();
		for (int i = 0; i < values.length; i++) {
			combo.add(values[i].toString());
		}
		combo.addSelectionListener(comboIndexSelectionListener);
	}
	
	final SelectionListener comboIndexSelectionListener = new SelectionListener()
	{
		public void widgetDefaultSelected(SelectionEvent e) {}
		
		@SuppressWarnings("synthetic-access")
		public void widgetSelected(SelectionEvent e)
		{
			assert e.widget instanceof Combo;
			
			PropertyIdentifier id = widgets.get(e.widget);
			// The combo index is stored as an Integer, the form updateComboWidget reads back for
			// Combo_Type.
			properties.setValue(id, ((Combo)e.widget).getSelectionIndex());
			updatePage();
		}
			
	};
	
	/**
	 * Create an editable combo list.
	 * 
	 * @param mainArea
	 * @param id
	 */
	private void createComboTextWidget(Composite mainArea, PropertyIdentifier id)
	{
		createLabel(mainArea, id.getDisplayName() + ':');
		Combo combo = new Combo(mainArea, SWT.DROP_DOWN);
		combo.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
		registerWidget(id, combo);

		combo.removeAll();
		Object[] values = id.getComboValues();
		for (int i = 0; i < values.length; i++) {
			combo.add(values[i].toString());
		}
		// Editable combos save their value on focus loss, not on each keystroke.
		combo.addFocusListener(comboTextFocusListener);
	}
	
	final SelectionListener comboTextSelectionListener = new SelectionListener()
	{
		public void widgetDefaultSelected(SelectionEvent e) {}
		
		@SuppressWarnings("synthetic-access")
		public void widgetSelected(SelectionEvent e)
		{
			assert e.widget instanceof Combo;
			
			PropertyIdentifier id = widgets.get(e.widget);
			int selectionIndex = ((Combo)e.widget).getSelectionIndex();
			Object[] values = id.getComboValues();
			properties.setValue(id, values[selectionIndex]);
			updatePage();
		}
	};
	
	final FocusListener comboTextFocusListener = new FocusListener()
	{
		public void focusGained(FocusEvent e) {}

		@SuppressWarnings("synthetic-access")
		public void focusLost(FocusEvent e)
		{
			assert e.widget instanceof Combo;
			
			PropertyIdentifier id = widgets.get(e.widget);
			// The raw typed text is stored, so a value outside the listed choices is kept.
			properties.setValue(id, ((Combo)e.widget).getText());
			updatePage();
		}
		
	};
	
	/**
	 * Create a checkbox.
	 * 
	 * @param mainArea
	 * @param id
	 */
	private void createCheckWidget(Composite mainArea, PropertyIdentifier id)
	{
		Button check = new Button(mainArea, SWT.CHECK);
		check.setText(id.getDisplayName());
		// The checkbox holds its own text and spans both columns, so it adds no label to the width
		// list.
		check.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, false, false, 2, 1));
		registerWidget(id, check);
		
		check.addSelectionListener(checkboxSelectionListener);
	}
	
	final SelectionListener checkboxSelectionListener = new SelectionListener()
	{
		public void widgetDefaultSelected(SelectionEvent e) {}
		
		public void widgetSelected(SelectionEvent e)
		{
			assert e.widget instanceof Button;
			
			PropertyIdentifier id = widgets.get(e.widget);
			properties.setValue(id, ((Button)e.widget).getSelection());
			updatePage();
		}
		
	};
	
	/**
	 * Create a text field. Text field length must be specified by limit.
	 * Note : when value limit is set to 1, a small text box is created.
	 * 
	 * @param mainArea
	 * @param id
	 * @param limit
	 */
	private void createTextWidget(Composite mainArea, PropertyIdentifier id,
			int limit)
	{
		createLabel(mainArea, id.getDisplayName() + ':');
		Text text = new Text(mainArea, SWT.BORDER);
		if (limit == 1)
		{
			// The small box has a fixed width of 20 pixels instead of filling the column.
			text.setLayoutData(new GridData(SMALL_TEXT_BOX_WIDTH, SWT.DEFAULT));
		}
		else
		{
			text.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
		}
		text.setTextLimit(limit);
		registerWidget(id, text);
		
		text.addModifyListener(textModifyListener);
	}
	
	final ModifyListener textModifyListener = new ModifyListener()
	{		
		@SuppressWarnings("synthetic-access")
		public void modifyText(ModifyEvent e)
		{
			assert e.widget instanceof Text;
			
			PropertyIdentifier id = widgets.get(e.widget);
			properties.setValue(id, ((Text)e.widget).getText());
			// Every keystroke writes the property and refreshes all widgets and samples.
			updatePage();
		}
		
	};

}
