/*
 * Shows a multi-value prompt as a list of start/end range rows, with column headings above the
 * rows and a footer holding a range count and, when editable, an "add" button. The list values is
 * kept aligned index-by-index with getRangePickers(): each picker add, remove or edit updates the
 * matching slot and then calls fireModifyEvent. That method passes the whole list to listeners, or
 * null while any slot is still null. Editable mode is fixed in the constructor and decides whether
 * rows get delete buttons and value listeners.
 */
package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.promptingui.Messages;
import com.torvevia.crystalreports.rcputilities.swt.GridLayoutHelper;
import com.torvevia.crystalreports.rcputilities.swt.ScrolledCompositeHelper;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Manages a list of range pickers, keeping one prompt value per range picker.
 */
public class MultiValueRangePicker extends MultiValueRangeControl
{
	private static final int MINIMUM_TABLE_HEIGHT = 70;
	private static final int MINIMUM_TABLE_WIDTH = 490;

	/**
	 * Slot i holds the value of range picker i, or null while that row has no complete value, so
	 * its order and size must track getRangePickers().
	 */
	private final List<IPromptValue> values = new ArrayList<IPromptValue>();
	private final boolean editable;
	private Label countLabel;
	private Button addNewValue;

	public MultiValueRangePicker(IPrompt prompt, ISingleDiscreteControlFactory controlFactory)
	{
		super(prompt, controlFactory);
		// Only this factory type yields EditableRangePicker rows; configureRangePicker casts on
		// this flag, so it must stay consistent with the pickers the factory builds.
		this.editable = controlFactory instanceof SingleDiscretePromptControlFactory;
	}

	@Override
	protected void initializeTable()
	{
		super.initializeTable();
		IPrompt prompt = this.getPrompt();
		// Cleared first so that running initialization again does not append the prompt's values a
		// second time.
		values.clear();
		for (IPromptValue value : prompt.getValues())
		{
			values.add(value);
		}
		// A required prompt with no values starts with one blank row, so the user has somewhere to
		// type; its null slot keeps the prompt incomplete until filled.
		if (prompt.getValueRequired() && prompt.getValues().isEmpty())
		{
			addRangePicker(null);
		}
	}

	private final EditableRangePicker.RangeValueListener valueChangeListener = new EditableRangePicker.RangeValueListener()
	{
		public void valueChanged(RangePicker range, IPromptValue newValue)
		{
			// The row's position in the picker list is taken as the index into values, which only
			// works while both lists are kept in step.
			int index = getRangePickers().indexOf(range);
			if (index < values.size())
			{
				values.set(index, newValue);
			}
			else
			{
				assert false : "values + getRangePickers() are out of sync";
			}
			fireModifyEvent();
		}
	};

	@Override
	protected void configureRangePicker(RangePicker picker, IPromptValue value, boolean createView)
	{
		super.configureRangePicker(picker, value, createView);
		if (editable)
		{
			// Delete buttons are wired only when the view is being built; the value listener is
			// attached in both cases.
			if (createView)
			{
				picker.addResetButtonListener(deleteListener);
				picker.setResetButtonVisibility(true);
			}
			((EditableRangePicker) picker).addValueListener(valueChangeListener);
		}
		else if (createView)
			picker.setResetButtonVisibility(false);

	}

	@Override
	protected void removeRangePicker(RangePicker rangePicker)
	{
		int index = getRangePickers().indexOf(rangePicker);
		// The value is removed before the superclass drops the picker, because indexOf is only
		// meaningful while the picker is still in the list.
		values.remove(index);
		super.removeRangePicker(rangePicker);
		fireModifyEvent();
		// Repacking and refreshing the scroll area lets the panel shrink after a row disappears.
		packParentComposite(this.getOuterComposite());
		ScrolledCompositeHelper.updateScroll(this.getOuterComposite());
	}

	private final SelectionListener deleteListener = new SelectionListener()
	{
		public void widgetDefaultSelected(SelectionEvent e)
		{
		}

		public void widgetSelected(SelectionEvent e)
		{
			// The reset button carries its owning RangePicker as widget data, which is how one
			// shared listener knows which row to delete.
			RangePicker picker = (RangePicker) e.widget.getData();
			removeRangePicker(picker);
		}
	};

	@Override
	protected boolean shouldRangePickerFillWidth()
	{
		return true;
	}

	@Override
	protected void createContents(Composite area)
	{
		// Children are laid out in creation order, so the headings end up above the range rows and
		// the footer below them.
		createHeader(area);
		super.createContents(area);
		createFooter(area);
	}

	private void createHeader(Composite parent)
	{
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout layout = GridLayoutHelper.noMargins().create();
		layout.numColumns = 2;
		layout.marginTop = 4;
		comp.setLayout(layout);
		comp.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));

		Label lab = new Label(comp, SWT.NONE);
		lab.setText(RangePickerLabelProvider.getStartText(this.getPrompt()));
		lab.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));

		lab = new Label(comp, SWT.NONE);
		lab.setText(RangePickerLabelProvider.getEndText(this.getPrompt()));
		lab.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
	}

	@Override
	protected void configureTableComposite(Composite comp)
	{
		super.configureTableComposite(comp);
		GridLayout layout = GridLayoutHelper.standardMargins().create();
		// Four columns per row leave room for the start part, the end part and the reset button of
		// each range picker.
		layout.numColumns = 4;
		comp.setLayout(layout);
		GridData gridData = (GridData) comp.getLayoutData();
		gridData.grabExcessVerticalSpace = true;
		gridData.grabExcessHorizontalSpace = true;
		gridData.minimumHeight = MINIMUM_TABLE_HEIGHT;
		gridData.minimumWidth = MINIMUM_TABLE_WIDTH;
	}

	private void createFooter(Composite parent)
	{
		Composite footerComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = GridLayoutHelper.noMargins().create();
		layout.numColumns = 2;
		footerComposite.setLayout(layout);
		footerComposite.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
		countLabel = new Label(footerComposite, SWT.NONE);
		GridData gd = new GridData(SWT.LEFT, SWT.TOP, false, false);
		gd.horizontalIndent = 0;
		countLabel.setLayoutData(gd);
		if (editable)
		{
			addNewValue = new Button(footerComposite, SWT.PUSH);
			addNewValue.setText(Messages.add_new_value);
			addNewValue.addSelectionListener(new SelectionListener()
			{

				public void widgetDefaultSelected(SelectionEvent e)
				{
				}

				public void widgetSelected(SelectionEvent e)
				{
					// A new row starts empty (null value); after relayout the view scrolls to its
					// start field and gives it focus.
					RangePicker addedRange = addRangePicker(null);
					PromptControl.packParentComposite(getOuterComposite());
					ScrolledCompositeHelper.updateScroll(getOuterComposite());
					updateWidgets();
					showControl(addedRange.getStartComposite());
					addedRange.forceFocus();
				}

			});
			GridData gd1 = new GridData(SWT.RIGHT, SWT.DEFAULT, true, false);
			addNewValue.setLayoutData(gd1);
		}
		// Sets the count at creation; afterwards it is refreshed through updateWidgets.
		updateCountLabel();
	}



	@Override
	protected RangePicker addRangePicker(IPromptValue value)
	{
		RangePicker superRange = super.addRangePicker(value);
		// Appending after super keeps slot i matched to the new picker's index, and the null slot
		// from an "add" click marks the prompt incomplete.
		values.add(value);
		fireModifyEvent();
		return superRange;
	}

	@Override
	protected void updateWidgets()
	{
		super.updateWidgets();
		updateCountLabel();
	}

	private void updateCountLabel()
	{
		// The label is null before createFooter runs and may be disposed after the widget is torn
		// down, so updates are skipped then.
		if (countLabel != null && !countLabel.isDisposed())
			countLabel.setText(NLS.bind(Messages.multi_picker_total_ranges, values.size()));
	}

	private void fireModifyEvent()
	{
		if (isSuppressEvents())
			return;

		// Any null slot makes the whole set invalid: for values [a, null], listeners receive null
		// rather than a partial list.
		boolean valid = true;
		for (IPromptValue value : values)
		{
			if (value == null)
				valid = false;
		}

		if (valid)
			firePromptValueUpdate(getPrompt(), values, false, false);
		else
			firePromptValueUpdate(getPrompt(), null, false, false);
	}

	public List<IPromptValue> getValues()
	{
		// Returns the live list itself, so callers see later edits and any change they make
		// bypasses fireModifyEvent.
		return values;
	}

}
