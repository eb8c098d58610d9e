package com.torvevia.crystalreports.designer.formatting.propertytable;

import com.torvevia.crystalreports.designer.core.filter.Assignments;
import com.torvevia.crystalreports.designer.core.filter.FormattingStatement;
import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.propertytable.PropertiesTableContentProvider;
import com.torvevia.crystalreports.designer.propertytable.PropertiesTableViewer;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * Checkbox property table bound to the assignments of the input's formatting statement; a checked
 * row means that property is assigned.
 */
public class FormattingPropertiesTableViewer extends PropertiesTableViewer
{
	// a listener for determining when the user has checked or unchecked a formatting property
	private final ICheckStateListener tableCheckStateListener;

	/**
	 * @param parent the composite within which this viewer resides
	 */
	public FormattingPropertiesTableViewer(Composite parent)
	{
		// CHECK is required because the viewer is used as a CheckboxTableViewer.
		super(new CheckboxTableViewer2(new Table(parent, SWT.CHECK | SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER)));
		CheckboxTableViewer2 tableViewer = (CheckboxTableViewer2) getViewer();
		// The parent must be set before any input is given, since CheckboxTableViewer2 skips all
		// updates until then.
		tableViewer.setParent(this);
		tableViewer.setLabelProvider(new FormattingPropertiesTableLabelProvider(this));
		
		tableCheckStateListener = new FormattingPropertiesTableCheckStateListener(this);
		tableViewer.addCheckStateListener(tableCheckStateListener);
	}

	/**
	 * Override of the super class' getViewer method in order to give a more accurate type; this avoids unnecessary casting
	 */
	public CheckboxTableViewer getViewer()
	{
		return (CheckboxTableViewer) super.getViewer();
	}

	/**
	 * @param propID the ID of the property that we're checking for
	 * @return true if the assignments within the current input contains the given propID
	 */
	boolean containsKey(IPropertyIdentifier propID)
	{
		assert propID instanceof PropertyIdentifier;
		Assignments assignments = getTableAssignments();
		// An input without a statement has no assignments, so nothing counts as assigned.
		if (assignments == null) return false;
		return assignments.containsKey((PropertyIdentifier) propID);
	}

	/**
	 * @param propID the ID of the property that we're checking for
	 * @return the property currently assigned to the given PropertyIdentifer
	 */
	IPropertyValue getPropertyValue(PropertyIdentifier propID)
	{
		Assignments assignments = getTableAssignments();
		if (assignments == null) return null;
		return assignments.get(propID);
	}

	/**
	 * removes the given property identifier from the assignments (if they exists there in the first place
	 * @param propID a PropertyIdentifier corresponding to the property to remove
	 */
	void removeProperty(IPropertyIdentifier propID)
	{
		assert propID instanceof PropertyIdentifier;
		Assignments assignments = getTableAssignments();
		if (assignments != null)
		{
			assignments.remove((PropertyIdentifier) propID);
		}
	}

	/**
	 * @return the Assignments for the current table viewer, or null if the current input doesn't have a valid formatting statement
	 */
	Assignments getTableAssignments()
	{
		Object tableInput = getViewer().getInput();
		if (tableInput instanceof FormattingPropertiesInput)
		{
			FormattingStatement statement = ((FormattingPropertiesInput) tableInput).getFormattingStatement();
			if (statement != null)
			{
				return statement.getAssignments();
			}
		}
		// if not a formatting statement, then we just return null
		return null;
	}

	/**
	 * replaces the current inputs with the passed in value. If the passed in
	 * input does not have a valid formatting statement, then it disables the table.
	 *
	 * @param tableInput  the new table input to which the Table's viewer will be set
	 */
	public void setTableInput(FormattingPropertiesInput tableInput)
	{
		if (tableInput.getFormattingStatement() == null)
		{
			getViewer().setInput(tableInput);
			setTableEnable(false);
		}
		else
		{
			// When the same assignments are already shown, the input is not reset, so the viewer
			// keeps its current rows and selection.
			if (tableInput.getFormattingStatement().getAssignments() == getTableAssignments()) return;
			// otherwise we set a new input to the table, and enable it
			getViewer().setInput(tableInput);
			setTableEnable(true);
		}
	}

	/**
	 * @param enabled whether the table should be enabled
	 */
	private void setTableEnable(boolean enabled)
	{
		getViewer().getTable().setEnabled(enabled);
		// A disabled table also greys out every checkbox.
		getViewer().setAllGrayed(!enabled);
	}

	/**
	 * removes the check state listener from the viewer
	 */
	public void dispose()
	{
		if (tableCheckStateListener != null)
			getViewer().removeCheckStateListener(tableCheckStateListener);
	}

	/**
	 * @see com.torvevia.crystalreports.designer.propertytable.PropertiesTableViewer#createContentProvider()
	 */
	@Override
	protected PropertiesTableContentProvider createContentProvider() {
		return new FormattingPropertiesTableContentProvider();
	}
}
