/*
 * Shows a prompt value as a read-only label that opens a pick list when clicked, so values can
 * only come from that list. The real value is held in currentValue, apart from the label's text,
 * and getInputBoxValue returns it. Focus and mouse-track listeners added to the outer composite
 * are forwarded to the label, and the parent's focus changes refresh the error state. The value
 * checker accepts an empty value unless the prompt is required and does not allow range values.
 */
package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.PromptingUtilsHelper;
import com.torvevia.crystalreports.promptingui.Messages;
import com.torvevia.crystalreports.rcputilities.swt.DynamicBackgroundComposite;
import com.torvevia.crystalreports.rcputilities.swt.FocusOverlayMessage;
import com.torvevia.crystalreports.rcputilities.swt.GridLayoutHelper;
import com.torvevia.crystalreports.rcputilities.swt.OverlayMessage;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.PromptValueType;
import com.torvevia.ui.controls.common.AbstractComposite;
import com.torvevia.ui.controls.common.Colors;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.reports.common.value.FormulaValue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * Able to pick values from an associated list. There is no way to set a custom value from this widget
 *
 */
public class NoCustomValuePicker extends PromptPicker<FormulaValue>
{

	private Label label;
	/**
	 * The selected value; the label only shows formatted or supplied text, so the value itself
	 * must be kept here.
	 */
	private FormulaValue currentValue;
	/**
	 * Draws hint or error text over the label; it is created in createInputBox, so the overlay
	 * methods depend on that having run.
	 */
	private OverlayMessage overlay;


	public NoCustomValuePicker(IPrompt prompt, FormulaValue initialValue)
	{
		super(prompt, initialValue);
		initialize();
	}

	private void initialize()
	{
		setEmptyTextMessage(getNoValueString());
		setValueChecker(new PromptValueChecker<FormulaValue>()
		{
			@Override
			PromptValueProblem check(FormulaValue value)
			{
				// A value explicitly set to null always passes, ahead of the other checks.
				if (isSetToNull())
				{
					return null;
				}
				if (null == value)
				{
					// An empty value is flagged only for a required prompt that does not allow
					// ranges; in that case the hint text doubles as the problem message.
					if (!getPrompt().getValueRequired())
						return null;
					if (getPrompt().getAllowRangeValue())
						return null;
					return PromptValueProblem.createFrom(getEmptyTextMessage());
				}
				return null;
			}
		});
	}

	@Override
	protected boolean downButtonsAreHotWithBar()
	{
		return true;
	}

	@Override
	protected Control createInputBox(Composite parent)
	{
		// SWT.NO_FOCUS plus the tab traversal on focus-in moves keyboard focus on to the next
		// control, so the composite itself never holds it.
		AbstractComposite comp = new DynamicBackgroundComposite(parent, SWT.NO_FOCUS)
		{

			@Override
			protected void onFocusIn(Event event)
			{
				this.traverse(SWT.TRAVERSE_TAB_NEXT);
			}

			@Override
			public void addMouseTrackListener(MouseTrackListener listener)
			{
				// Listener registration is redirected to the label because the label covers the
				// composite and receives the actual mouse and focus events.
				label.addMouseTrackListener(listener);
			}

			@Override
			public void removeMouseTrackListener(MouseTrackListener listener)
			{
				label.removeMouseTrackListener(listener);
			}

			@Override
			public void addFocusListener(FocusListener listener)
			{
				label.addFocusListener(listener);
			}

			@Override
			public void removeFocusListener(FocusListener listener)
			{
				label.removeFocusListener(listener);
			}

			@Override
			protected Color getSchemeColor()
			{
				return Colors.ListBackground;
			}
		};
		comp.setAcessibleString(getAccessibleString());

		GridLayout layout = GridLayoutHelper.noMargins().create();
		layout.marginHeight = 1;
		layout.marginWidth = 3;
		comp.setLayout(layout);

		// Children inherit the composite's background, so the label matches the list background
		// colour.
		comp.setBackgroundMode(SWT.INHERIT_DEFAULT);
		label = new Label(comp, SWT.NONE);
		label.setLayoutData(new GridData(GridData.FILL_BOTH));
        label.setCursor(parent.getDisplay().getSystemCursor(SWT.CURSOR_HAND));

		label.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseDown(MouseEvent e)
			{
				// Pressing the mouse anywhere on the label opens the pick list; there is no text
				// entry path.
				showPickList();
			}
		});
		Listener listener = new Listener()
		{
			public void handleEvent(Event event)
			{
				updateErrorState();
			}
		};

		// Entering or leaving the parent re-runs validation so the error display follows focus.
		parent.addListener(SWT.FocusIn, listener);
		parent.addListener(SWT.FocusOut, listener);
		overlay = new FocusOverlayMessage(label, null);
		return comp;
	}

	@Override
	protected FormulaValue getInputBoxValue()
	{
		return currentValue;
	}

	private String getNoValueString()
	{
		PromptValueType valueType = this.getPrompt().getValueType();
		// A required prompt gets the plain hint (for example Messages.enter_number for a number
		// prompt), and an optional one gets the matching "optional" hint.
		if (null == this.getPrompt() || this.getPrompt().getValueRequired())
		{
			if (PromptValueType.string == valueType)
			{
				return Messages.enter_text;
			}
			else if (PromptValueType.number == valueType)
			{
				return Messages.enter_number;
			}
			else if (PromptValueType.currency == valueType)
			{
				return Messages.enter_currency;
			}
			else if (PromptValueType.bool == valueType)
			{
				return Messages.enter_boolean;
			}
			else if (PromptValueType.date == valueType)
			{
				return Messages.enter_date;
			}
			else if (PromptValueType.dateTime == valueType)
			{
				return Messages.enter_datetime;
			}
			else if (PromptValueType.time == valueType)
			{
				return Messages.enter_time;
			}
		}
		else
		{
			if (PromptValueType.string == valueType)
			{
				return Messages.enter_text_optional;
			}
			else if (PromptValueType.number == valueType)
			{
				return Messages.enter_number_optional;
			}
			else if (PromptValueType.currency == valueType)
			{
				return Messages.enter_currency_optional;
			}
			else if (PromptValueType.bool == valueType)
			{
				return Messages.enter_boolean_optional;
			}
			else if (PromptValueType.date == valueType)
			{
				return Messages.enter_date_optional;
			}
			else if (PromptValueType.dateTime == valueType)
			{
				return Messages.enter_datetime_optional;
			}
			else if (PromptValueType.time == valueType)
			{
				return Messages.enter_time_optional;
			}
		}
		// Value types not named above get an empty hint.
		return StringUtil.EMPTY_STRING;
	}

	@Override
	protected void setInputBoxValue(FormulaValue value)
	{
		currentValue = value;
		if (null == currentValue)
		{
			// A null value clears the label rather than formatting null.
			label.setText(StringUtil.EMPTY_STRING);
		}
		else
		{
			label.setText(PromptingUtilsHelper.getFormattedFormulaValue(value));
		}
	}

	@Override
	protected void setInputBoxDisplay(String string, FormulaValue value)
	{
		currentValue = value;
		// The given text is shown only when both it and the value are non-null; otherwise the
		// label is blanked, though currentValue is still updated.
		if (null != currentValue && null != string)
		{
			label.setText(string);
		}
		else
		{
			label.setText(StringUtil.EMPTY_STRING);
		}

	}

	@Override
	protected void hideOverlay()
	{
		overlay.setMessage(null);
	}

	@Override
	protected void showOverlay(String message)
	{
		overlay.setMessage(message);
		// The label text is cleared while a message is shown so the overlay is not drawn over a
		// value; the redraw repaints at once.
		if (null != message)
			label.setText(StringUtil.EMPTY_STRING);
		label.redraw();
	}
}
