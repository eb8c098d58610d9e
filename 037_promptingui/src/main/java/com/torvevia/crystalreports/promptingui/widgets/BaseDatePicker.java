/*
 * Builds a date and/or time input for a prompt. The input sits in a stacked box with two layers:
 * one or two SWT DateTime fields, and a label that shows an overlay message when the value is in
 * error. Key and focus events on the fields, and focus events on the parent, refresh or reset the
 * error state and call commitValue: with true on Enter, with false on focus loss. A calendar
 * button opens a drop-down with a calendar and/or clock. preShow fills the drop-down from the
 * inline fields, and storeValues copies values back before committing. getDateValue and
 * setDateValue convert between the fields and java.util.Date, and one field covers both parts when
 * the other does not exist.
 */
package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.promptingui.Icons;
import com.torvevia.crystalreports.promptingui.Messages;
import com.torvevia.crystalreports.promptingui.dialog.PromptingDropDownWindowManager;
import com.torvevia.crystalreports.rcputilities.swt.Clock;
import com.torvevia.crystalreports.rcputilities.swt.DateTimeHelper2;
import com.torvevia.crystalreports.rcputilities.swt.DropDownWindowManager;
import com.torvevia.crystalreports.rcputilities.swt.DynamicBackgroundComposite;
import com.torvevia.crystalreports.rcputilities.swt.FocusOverlayMessage;
import com.torvevia.crystalreports.rcputilities.swt.GridLayoutHelper;
import com.torvevia.crystalreports.rcputilities.swt.InputBoxButtonBar;
import com.torvevia.crystalreports.rcputilities.swt.OverlayMessage;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.ui.controls.common.Colors;
import com.dranetor.reports.common.value.FormulaValue;
import com.ibm.icu.util.Calendar;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * Shared implementation for user input widgets that allow input of dates and/or times.
 * 
 * This input box uses stacked layout so that a read-only fake box can be displayed
 * with an error state when the control is not focused.
 */
public abstract class BaseDatePicker<T extends FormulaValue> extends PromptPicker<T>
{
    
    /**
     * Inline date field; it stays null when createDatePicker is false, so each use checks for null
     * first.
     */
    DateTime date;
    /**
     * Inline time field; it stays null when createTimePicker is false.
     */
    DateTime time;
    
    /**
     * Holds both stack layers; boxLayout.topControl decides whether the input fields or the
     * message label is visible.
     */
    private Composite box;
    private StackLayout boxLayout;
    
    private Composite widgetBox;
    private Label messageBox;
    private OverlayMessage overlay;
    
    /**
     * Set by the shared listener on FocusIn and FocusOut, and read by shouldShowProblemBalloon.
     */
    private boolean hasFocus = false;
    /**
     * True only while the drop-down's storeValues runs, so the problem balloon is not blocked
     * while that commit happens without focus on the fields.
     */
    boolean isStoringValuesFromDropDown = false;
  
    /** Calendar popup: small date field */
    DateTime popupCalendar;

    /** Calendar popup: small time field */
    Clock popupClock;

    
    /**
     * Fixed at construction; these flags decide which inline fields, popup parts, layout spans and
     * button text are used.
     */
    boolean createDatePicker;
    boolean createTimePicker;
    
    /**
     * Create a new widget.
     * @param prompt    Associated prompt model, or null if none.
     * @param createDatePicker  Create the date picker part (Note at least one of date/time must be chosen)
     * @param createTimePicker  Create the time picker part (Note at least one of date/time must be chosen)
     * @param initialValue      Initial value when control is uninitialized, or null if none.
     */
    public BaseDatePicker(IPrompt prompt, boolean createDatePicker, boolean createTimePicker, T initialValue)
    {
        super(prompt, initialValue);
        this.createDatePicker = createDatePicker;
        this.createTimePicker = createTimePicker;
        // Only checked when assertions are enabled; with both flags false no field exists and
        // getDateValue returns null.
        assert this.createDatePicker || this.createTimePicker; //Both false is a coding error.
    }
    
    /**
     * Creates the stacked box, the input layer with its listeners and the error label, then
     * anchors the drop-down to the parent and returns the box.
     */
    @Override
    protected Control createInputBox(Composite parent) {
        // The overrides forward mouse-track and focus listeners to whichever inline fields exist
        // at call time. This way a listener registered on the box reacts to the fields, and the
        // box itself gets none.
        box = new Composite(parent, SWT.NONE) {
            @Override
            public void addMouseTrackListener(MouseTrackListener listener) {
                if (null != BaseDatePicker.this.date)
                    BaseDatePicker.this.date.addMouseTrackListener(listener);
                if (null != BaseDatePicker.this.time)
                    BaseDatePicker.this.time.addMouseTrackListener(listener);
            }
            @Override
            public void removeMouseTrackListener(MouseTrackListener listener) {
                if (null != BaseDatePicker.this.date)
                    BaseDatePicker.this.date.removeMouseTrackListener(listener);
                if (null != BaseDatePicker.this.time)
                    BaseDatePicker.this.time.removeMouseTrackListener(listener);
            }
            @Override
            public void addFocusListener(FocusListener listener) {
                if (null != BaseDatePicker.this.date)
                    BaseDatePicker.this.date.addFocusListener(listener);
                if (null != BaseDatePicker.this.time)
                    BaseDatePicker.this.time.addFocusListener(listener);
            }
            @Override
            public void removeFocusListener(FocusListener listener) {
                if (null != BaseDatePicker.this.date)
                    BaseDatePicker.this.date.removeFocusListener(listener);
                if (null != BaseDatePicker.this.time)
                    BaseDatePicker.this.time.removeFocusListener(listener);
            }
        };
        boxLayout = new StackLayout();
        // This local shadows the field but refers to the same StackLayout, so both names below
        // change one object.
        StackLayout boxLayout = this.boxLayout;
        this.boxLayout.marginWidth = 0;
        boxLayout.marginHeight = 0;
        box.setLayout(this.boxLayout);
        
        // Add the intended widgets in the top stack control
        widgetBox = new DynamicBackgroundComposite(box, SWT.NONE) {
            protected Color getSchemeColor() {
                return Colors.ListBackground;
            }
        };
        // INHERIT_DEFAULT lets the DateTime children take the scheme background supplied by
        // widgetBox.
        widgetBox.setBackgroundMode(SWT.INHERIT_DEFAULT);
        GridLayout layout = GridLayoutHelper.noMargins().create();
	    widgetBox.setLayout(layout);
        
	    // One listener is shared by both fields and the parent, so focus and key handling is the
	    // same whichever part fires.
	    Listener listener = new Listener() {
              public void handleEvent(Event event) {
                switch (event.type) {
                    case SWT.KeyUp: {
                        // Reset error overlay to ready state if user is making input
                        setValueState(ValueState.READY);
                        
                        // Commit the value right away when enter is pressed.
                        if (event.character == SWT.CR) {
                            // Enter commits with true; a focus change commits with false.
                            commitValue(true);
                        }
                        break;
                    }
                    case SWT.FocusIn: {
                        updateErrorState();
                        hasFocus = true;
                        break;
                    }
                    // updateErrorState runs while hasFocus is still true. Only after that is focus
                    // cleared and the value committed.
                    case SWT.FocusOut: {
                        updateErrorState();
                        hasFocus = false;
                        commitValue(false);
                        break;
                    }
                    default: {
                        updateErrorState();
                        break;
                    }
                }
              }
            };
        
        if (createDatePicker) {
            date = new DateTime(widgetBox, SWT.MEDIUM | SWT.DATE);
            date.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            date.addListener(SWT.FocusIn, listener);
            date.addListener(SWT.FocusOut, listener);
            date.addListener(SWT.KeyUp, listener);
            
            // The accessible name is attached only if a string exists when the field is built; the
            // string is then re-read on each query.
            if (getAccessibleString() != null) {
                date.getAccessible().addAccessibleListener(new AccessibleAdapter() {
                    public void getName(AccessibleEvent e) {
                        e.result = BaseDatePicker.this.getAccessibleString();
                    }
                });
            }
        }
        
        if (createTimePicker) {
            time = new DateTime(widgetBox, SWT.MEDIUM | SWT.TIME);
            time.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            time.addListener(SWT.FocusIn, listener);
            time.addListener(SWT.FocusOut, listener);
            time.addListener(SWT.KeyUp, listener);
            
            if (getAccessibleString() != null) {
                time.getAccessible().addAccessibleListener(new AccessibleAdapter() {
                    public void getName(AccessibleEvent e) {
                        e.result = BaseDatePicker.this.getAccessibleString();
                    }
                });
            }
        }
        
        // Perform commit when combined control lose and gain focus
        parent.addListener(SWT.FocusIn, listener);
        // The parent gets the same listener, so focus entering or leaving the container also
        // refreshes the error state, and focus loss commits.
        parent.addListener(SWT.FocusOut, listener);
        
        // With both fields the grid gets two columns so date and time sit side by side. Otherwise
        // the single field fills the one column.
        if (createDatePicker && createTimePicker) {
            layout.numColumns = 2;
        }

        
        // Stack control for the read-only fake box
        messageBox = new Label(box, SWT.NONE);
        // Clicking the error label clears the error state and moves focus back to a real field,
        // which brings the input layer back on its next refresh.
        messageBox.addMouseListener(new MouseAdapter() {
        	public void mouseDown(MouseEvent e) {
        		setValueState(ValueState.READY);
        		// Set focus back to the actual widget
        		setFocusToDateTimeBox();
        	}
        });
        overlay = new FocusOverlayMessage(messageBox, null);
      
        // The input layer starts on top; showOverlay and hideOverlay swap the layers later.
        boxLayout.topControl = widgetBox;
        
        dropDownWindowManager.setTarget(parent);
        return box;
    }

    /**
     * Prefers the date field; the time field gets focus only in a time-only picker.
     */
    private void setFocusToDateTimeBox()
    {
		if(null != date)
			date.setFocus();
		else if(null != time)
			time.setFocus();
    }
    
    /**
     * The calendar button is added before the inherited buttons, so it comes first on the bar.
     */
    @Override
    protected void createButtons(InputBoxButtonBar bar) {
        bar.createButtonOnBar(InputBoxButtonBar.ButtonStyle.PUSH,
                InputBoxButtonBar.ButtonImageAlignment.CENTER,
                Icons.CALENDAR.createImage(),
                new Runnable() {
                    public void run() {
                        dropDownWindowManager.show(false);
                    }
            },
            Messages.calendar_button);
        
        super.createButtons(bar);
    }
    
    /**
     * Year, month and day come from the date field and hours, minutes and seconds from the time
     * field. When one field is missing, the other supplies both parts. For example, a date-only
     * picker also reads its time of day from the date control. Calendar.getInstance starts from
     * the current instant in the default zone, and every field down to milliseconds is then
     * overwritten.
     */
    protected Date getDateValue() {
        Calendar cal = Calendar.getInstance();
     
        if(date == null && time == null)
        	return null;
        
        DateTime dateValues = null == date ? time : date;
        DateTime timeValues = null == time ? date : time;
        cal.set(dateValues.getYear(),
                dateValues.getMonth(), dateValues.getDay(),
                timeValues.getHours(), timeValues.getMinutes(), timeValues.getSeconds());
        // Milliseconds are zeroed, so reading unchanged fields twice gives equal Date values.
        cal.set(Calendar.MILLISECOND, 0);
        
        return cal.getTime();
 
    }
    
    /**
     * A null value leaves the fields as they are. Otherwise the same instant is written into each
     * existing field, so each field takes the part it shows.
     */
    protected void setDateValue(Date value) {       
        if(null != value)
        {
        	if(null != date)
        		DateTimeHelper2.toDateTime(value, date);
        	if(null != time)
        		DateTimeHelper2.toDateTime(value, time);
        }
    }
    
    @Override
    public boolean shouldShowProblemBalloon() {
        // If the control has focus or the user is storing value from drop down,
        // do not block the validation balloon.
        return hasFocus || isStoringValuesFromDropDown;
    }
    
    /**
     * Restores the input layer and clears the message; box.layout() applies the topControl change.
     */
    @Override
    protected void hideOverlay() {
        boxLayout.topControl = widgetBox;
        overlay.setMessage(null);
        box.layout();
    }
    /**
     * The message is set before the label is raised and redrawn, so the label never shows stale
     * text.
     */
    @Override
    protected void showOverlay(String message) {
        overlay.setMessage(message);
        boxLayout.topControl = messageBox;
        messageBox.redraw();
        box.layout();
    }
    
    /**
     * Drop down window manager, that adds a "Now" button besides the "Clear"/"Done" ones.
     */
    private DropDownWindowManager dropDownWindowManager = new PromptingDropDownWindowManager() {
		/** Will set the value and commit it on the UI. */
        final void storeValues(boolean useCurrentTime) {
            // Keeps the flag raised for the whole commit. It is lowered only after hide(), at the
            // end.
            isStoringValuesFromDropDown = true;
            
            // set current date/time
            if (useCurrentTime) {
                
                // The Now/Today button stores the current instant into every existing inline
                // field.
                setDateValue(new Date());
                
            } else {
                // user has clicked "Done", so store value known by the popup
                if (createDatePicker && null != popupCalendar)
                    DateTimeHelper2.toDateTime(popupCalendar, BaseDatePicker.this.date);

                // The clock's value is copied into the inline time field. In a time-only picker,
                // popupCalendar is never created and the date part stays as it was.
                if (createTimePicker && null != popupClock)
                    DateTimeHelper2.toDateTime(popupClock.getTime(), BaseDatePicker.this.time);
            }

            // Manually set the value state before committing.
            setValueState(ValueState.READY);
            // The state is set to READY first, so the commit starts from a clean state and not
            // from a stale error.
            commitValue(false);

            // close the drop down
            hide();
            isStoringValuesFromDropDown = false;
        }
        
        @Override
        /** Create the panel in the drop down that will be displayed after the user has clicked on the top button.*/
        protected Control createContents(Composite parent) {
            // Reuses the composite and GridLayout built by the parent manager and widens the
            // layout to two columns.
            Composite comp = (Composite) super.createContents(parent);
            GridLayout layout = (GridLayout) comp.getLayout();
            layout.numColumns = 2;
            
            if (createDatePicker)
            {
                popupCalendar = new DateTime(comp,
                    SWT.CALENDAR
                    );
                
                GridData layoutData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER);
                if (!createTimePicker)
                    layoutData.horizontalSpan = 2;
                popupCalendar.setLayoutData(layoutData);
           }
           
            if (createTimePicker)
           {
               popupClock = new Clock(comp, SWT.NONE);

                GridData layoutData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER);
                if (!createDatePicker)
                    layoutData.horizontalSpan = 2;
                popupClock.setLayoutData(layoutData);
            }
            
            // The button row spans both columns beneath the calendar and clock.
            Composite buttonComp = createNewComposite(comp);

            GridData layoutData = new GridData();
            layoutData.horizontalSpan = 2;
            layoutData.grabExcessHorizontalSpace = true;
            layoutData.horizontalAlignment = GridData.FILL;
            buttonComp.setLayoutData(layoutData);

            // No prompt counts as not required. A required prompt drops Clear, so the row has 2
            // columns (Now, Done), and 3 otherwise (Now, Clear, Done).
            boolean valueRequired = getPrompt() != null && getPrompt().getValueRequired();
            int nButtons = valueRequired ? 2 : 3;
            layout = new GridLayout();
            layout.marginWidth = 0;
            layout.marginTop = 0;
            layout.marginRight = 0;
            layout.marginLeft = 0;
            layout.marginHeight = 0;
            layout.marginBottom = 0;
            layout.numColumns = nButtons;
            layout.makeColumnsEqualWidth = false;
            buttonComp.setLayout(layout);
            
            // "Now" button
            Button now = new Button(buttonComp, SWT.PUSH);
            now.setLayoutData(new GridData(SWT.BEGINNING, SWT.DEFAULT, false, false));
            // The button reads Now when a time part exists and Today for a date-only picker.
            now.setText(createTimePicker ? Messages.date_picker_now : Messages.date_picker_today);
            now.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    storeValues(true);
                }
            });
            
            // "Clear" button
            if (!valueRequired)
            {
                Button clear = new Button(buttonComp, SWT.PUSH);
                // Clear grabs the spare width, which keeps Now at the left and pushes Done to the
                // right.
                clear.setLayoutData(new GridData(SWT.BEGINNING, SWT.DEFAULT, true, false));
                clear.setText(Messages.clear_value);
                clear.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        // Clear bypasses storeValues, so popup values are not copied and
                        // commitValue is not called here.
                        clearValue();
                        hide();
                    }
                });
            }

            // "Done" button
            Button done = new Button(buttonComp, SWT.PUSH);
            // END alignment pins Done to the right edge of its column.
            done.setLayoutData(new GridData(SWT.END, SWT.DEFAULT, true, false));
            done.setText(Messages.date_picker_done);
            done.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    storeValues(false);
                }
            });
            
            //handle the enter key.
            getShell().addTraverseListener(new TraverseListener() {
				
				// Return anywhere in the drop-down shell acts like Done and stores the popup
				// values.
				public void keyTraversed(TraverseEvent e) {
					if(e.detail == SWT.TRAVERSE_RETURN) {
                        storeValues(false);
					}
				}
			});
            
            return comp;
        }

		@Override
		protected void preShow() {
			// Copies the inline values into the popup before it opens. This runs only when both
			// the source and target widgets exist and are not disposed, so the popup opens on the
			// current input.
			if(date!= null && !date.isDisposed() && (popupCalendar != null && !popupCalendar.isDisposed()))
				DateTimeHelper2.toDateTime(date, popupCalendar);
			if(time != null && !time.isDisposed() && (popupClock != null && !popupClock.isDisposed()))
				popupClock.setTime(DateTimeHelper2.fromDateTime(time));
		}
        
    };
}
