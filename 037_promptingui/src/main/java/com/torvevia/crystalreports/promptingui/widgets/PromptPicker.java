package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.LOVItem;
import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.crystalreports.designer.core.prompting.PromptingFacade;
import com.torvevia.crystalreports.promptingui.Icons;
import com.torvevia.crystalreports.promptingui.Messages;
import com.torvevia.crystalreports.rcputilities.swt.InputBoxButtonBar;
import com.torvevia.prompting.exceptions.PromptingException;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.reports.crprompting.CRPromptValue;
import com.torvevia.reports.crprompting.PromptingUtils;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.reports.common.value.FormulaValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

/**
 * Abstract base for controls used as the "picker" control of a
 * {@link PromptControl}. It's built as a combination of an input box
 * overlaid by an {@link InputBoxButtonBar}, configured to act as a simple value
 * picker.
 * 
 * <p>
 * Concrete classes must implement the following:
 * <ul>
 * <li>{@link #getInputBoxValue()}</li>
 * <li>{@link #setInputBoxValue(FormulaValue)}</li>
 * <li>{@link #createInputBox(Composite)}</li>
 * <li>{@link #hideOverlay()}</li>
 * <li>{@link #showOverlay(String)}</li>
 * </ul>
 * 
 * <p>
 * Clients can attach two different types of buttons to the button bar, a
 * drop-down arrow and a menu arrow, via
 * {@link #configureToShowPickList(PromptGroup)} and {@link #setMenuManager(MenuManager)}.
 * 
 * <p>
 * Concrete classes can use the protected helper methods along with
 * {@link #getValue()} and {@link #setValueState(ValueState)} to affect these
 * basic behaviors.
 *
 */

@SuppressWarnings("deprecation")
public abstract class PromptPicker<T extends FormulaValue> extends PromptControl implements IProblemAwarePicker<T> {

	/**
	 * Public, mutable and static, so a change affects every picker. The LOV query asks for one
	 * more than this to learn whether the list exceeds it.
	 */
	public static int MAX_PICKLIST_VALUES = 100;
	
	/**
	 * States the input box display can be in.
	 *
	 */
	protected enum ValueState {
		/**
		 * NONE means nothing entered, and getPickerValue returns null; NULL means the user chose
		 * an explicit NULL value.
		 */
		READY, NONE, NULL
	};


	private List<IPromptValue> lastValues = null;
	private ValueState valueState = ValueState.NONE;
	private String emptyTextMessage;

	private final PromptProblemManager problemManager = new PromptProblemManager(this,
			new PromptPickerProblemDecorator());

	private MenuManager menuManager; // manager for the context menu
	private InputBoxButtonBar buttonBar;
	private PromptValueChecker<T> valueChecker;
	private boolean isLaidOut = true;
	

	private PromptGroup promptGroup; // set only for drop-down pickers

	/**
	 * Current pick list popup helper. May be null or long or short. See
	 * {@link #getPickListPopup()}.
	 */
	private IPickListPopup pickListPopup = null;

	/*
	 * Pops up the drop-down list when the drop-down button is clicked. Unused if
	 * the picker is not a drop-down type.
	 */
	private Runnable pickListPopper = new Runnable() {
		// Runs when the drop-down button is clicked or the down arrow key is pressed on it.
		@Override
		public void run() {
			assert (null != promptGroup); // must be, to get here
			// The assert is off in normal runs, so this guard is what keeps a group-less picker
			// from reaching getPickListPopup.
			if (null == promptGroup) { // do NOT remove this condition
				return;
			}

			// get or make the appropriate popup helper instance, to execute the
			// time consuming and ui blocking operations of getting the LOV from
			// the prompt object model and optionally presenting it for user
			// selection
			IPickListPopup popup = getPickListPopup();

			// compute an initial bounding box to position the picklist popup
			Rectangle r = buttonBar.getBounds();
			// side-shift it to align the right edges of the lozenge and the bar
			r.width -= 4;
			// The bounds are narrowed by 4 and shifted right by 1, then raised 1 pixel once in
			// display coordinates, so the popup lines up with the bar.
			r.x += 1;
			// translate it to correspond to the display
			Point p = buttonBar.getParent().toDisplay(r.x, r.y);
			r.x = p.x;
			r.y = p.y - 1;

			// get the selected item (this action may or may not be mediated by
			// a UI component)
			LOVItem item = popup.popupPickList(buttonBar.getShell(), r);

			// Compared by identity: only the shared NO_VALUE_ITEM instance means "No Value".
			// clearValue commits the empty state before the clone's values are cleared.
			if (LOVItem.NO_VALUE_ITEM == item) {
				// user selected No Value - go into Optional state
				clearValue();
				cloneOfPrompt.getValues().clear();
				return;
			}

			// A null item means the popup was closed without a choice; only focus is restored in
			// that case.
			if (null != item) {// if working with options...
				// get an appropriate string and translate into an appropriate
				// specific value object
				setInputBoxDisplay(PromptingFacade.getDisplayStringFromLOVItem(item,
						PromptingUtils.isHideLOVValue(cloneOfPrompt)),
						(T) ((CRPromptValue) item.getValue()).getFormulaValue());
				// The state must be READY before commitValue, or getValue would report an empty
				// list or NULL instead of the picked value. The commit is forced so that
				// re-picking the same value still notifies.
				setValueState(ValueState.READY); // so that we send over the
													// right value
				commitValue(false, true);
				// The clone keeps exactly the one picked value; the original prompt is never
				// written here.
				cloneOfPrompt.getValues().clear();
				cloneOfPrompt.getValues().add(item.getValue());
			}

			// The popup can block while the bar is disposed underneath it, so this check guards
			// setFocus.
			if (!buttonBar.isDisposed()) {
				// wrest focus back from the picklist popup
				buttonBar.setFocus();
			}
		}
	};

	/*
	 * Pops up the drop-down menu when the menu button is clicked.
	 */
	private Runnable menuPopper = new Runnable() {
		@Override
		public void run() {
			// The old menu is disposed before each popup, so a fresh menu is built every time.
			menuManager.dispose();
			Menu menu = menuManager.createContextMenu(buttonBar.getInputBox());
			menu.setVisible(true);
		}
	};

	private T initialValue; // cache of the value used to initialize the picker.

	// The original prompt object.
	private IPrompt prompt;

	// A cloned, scratch, version of the prompt object.
	private IPrompt cloneOfPrompt;

	/**
	 * Constructor for pickers.
	 * 
	 * @param prompt
	 *            the prompt definition to be rendered by this control. A clone
	 *            is made of it, available from {@link #getExistingPromptClone()}. The
	 *            picker's values set from the user are written into the clone,
	 *            not the real prompt.
	 * @param initialValue
	 *            the value to display in this control at initialization.
	 */
	protected PromptPicker(final IPrompt prompt, T initialValue) {
		this.prompt = prompt;
		// User choices are written to this deep clone, leaving the caller's prompt untouched.
		this.cloneOfPrompt = prompt.clone(true);
		this.initialValue = initialValue;
		initialize();
	}

	private void initialize() {
		emptyTextMessage = StringUtil.EMPTY_STRING;
		// A null initial value leaves the state NONE, so the empty-text overlay is shown.
		if (null != initialValue) {
			// coming in with a value is the same as being ready, programmatic
			// or selected from the Pick List
			internalSetValueState(ValueState.READY);
		}
	}

	private IPickListPopup getPickListPopup() {
		assert (null != promptGroup);
		// The popup is built once and then cached; a later setPickListPopup replaces it.
		if (null == pickListPopup) {
			if (promptGroup.isDynamic()) {
				pickListPopup = new LongPickListPopup(cloneOfPrompt, promptGroup, buttonBar);
			} else {
				List<LOVItem> items;
				try {
					// ask if there are more than our limit of values
					items = promptGroup.getLOV(cloneOfPrompt, 0, MAX_PICKLIST_VALUES + 1);
				} catch (PromptingException e) {
					// fall back to an empty list
					items = new ArrayList<LOVItem>();
				}
				// small pick list or long pick list?
				if (items.size() > MAX_PICKLIST_VALUES) {
					// just get what we absolutely need to know
					pickListPopup = new LongPickListPopup(cloneOfPrompt, promptGroup, buttonBar);
				} else {
					// "No Value" is offered only when the original prompt does not require a
					// value.
					pickListPopup = new SimplePickListPopup(items, cloneOfPrompt, !prompt.getValueRequired());
				}
			}
		}

		return pickListPopup;
	}

	/**
	 * Get the message to display when no data has been input. This method can
	 * be used by the implementations of {@link #showOverlay(String)}.
	 */
	protected String getEmptyTextMessage() {
		return emptyTextMessage;
	}

	/**
	 * Set the message to display when no data has been input. Concrete classes
	 * should call this in their constructor if they wish to display an alternate
	 * message to the empty default, when there is no data entered into the
	 * picker.
	 */
	protected void setEmptyTextMessage(String msg) {
		emptyTextMessage = msg;
	}

	/**
	 * Get the original prompt passed in to this prompt picker's constructor.
	 * Unless you know what you are doing, you probably want
	 * {@link #getExistingPromptClone()} instead of this.
	 */
	public final IPrompt getPrompt() {
		return prompt;
	}

	/**
	 * Get the prompt model this prompt picker is managing. Note that this is a
	 * scratch instance, not the one passed in to the constructor. The scratch
	 * instance holds the values picked by the user.
	 */
	protected final IPrompt getExistingPromptClone() {
		return cloneOfPrompt;
	}

	/**
	 * Configure this picker to be used with a pick list popup.
	 * 
	 * @param group
	 */
	public final void configureToShowPickList(PromptGroup group) {
		promptGroup = group;
	}

	protected final void setMenuManager(MenuManager manager) {
		menuManager = manager;
	}

	protected final void setPickListPopup(IPickListPopup popup) {
		pickListPopup = popup;
	}

	protected final MenuManager getMenuManager() {
		return menuManager;
	}

	/**
	 * Set the checker that will validate the value in this picker.
	 */
	public void setValueChecker(PromptValueChecker<T> checker) {
		valueChecker = checker;
	}

	/**
	 * Return the validation checker.
	 */
	public PromptValueChecker<T> getValueChecker() {
		return valueChecker;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * The {@link InputBoxButtonBar} created by this method is laid out to fill
	 * the available horizontal space.
	 */
	public final Composite createControl(Composite parent) {
		// The subclass hooks createButtons and createInputBox are called from inside this
		// constructor, so they can run before createControl finishes.
		buttonBar = new InputBoxButtonBar(parent, SWT.NONE) {
			@Override
			protected void createButtons() {
				PromptPicker.this.createButtons(this);
			}

			@Override
			protected Control createInputBox() {
				return PromptPicker.this.createInputBox(this);
			}
		};

		// fill horizontally
		buttonBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		buttonBar.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (menuManager != null) {
					menuManager.dispose();
				}
			}
		});

		buttonBar.setAcessibleString(getAccessibleString());

		// This stays false until the first resize event after creation; see isLaidOut().
		isLaidOut = false;

		Listener resizeListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				isLaidOut = true;
			}
		};
		buttonBar.addListener(SWT.Resize, resizeListener);

		// restore the initialization value
		boolean haveSetDesc = false;

		// Try to find a pick list entry for the value.
		if (null != promptGroup) {
			// Matches on the formula value against the original prompt's LOV, so the initial value
			// is shown with its LOV description when one exists.
			for (LOVItem item : promptGroup.getLOV(prompt)) {
				// compare formula value instead of crprompt value
				FormulaValue itemVal = ((CRPromptValue) item.getValue()).getFormulaValue();
				if (itemVal != null && itemVal.equals(initialValue)) {
					setInputBoxDisplay(PromptingFacade.getDisplayStringFromLOVItem(item,
							PromptingUtils.isHideLOVValue(prompt)), initialValue);
					haveSetDesc = true;
					break;
				}
			}
		}

		// Fall back to rendering the raw versions
		if (!haveSetDesc) {
			// If no LOV item matches, or there is no group, the raw value is shown; it may be
			// null.
			setInputBoxValue(initialValue);
		}

		// set the state
		internalSetValueState(valueState);

		// set the error state
		updateErrorState();

		return buttonBar;
	}

	protected final void showPickList() {
		if (null != promptGroup) {
			pickListPopper.run();
		}
	}

	protected final void showMenu() {
		if (null != menuManager) {
			menuPopper.run();
		}
	}

	public final Control getContainingControl() {
		return buttonBar;
	}

	protected final boolean hasProblem() {
		return problemManager.hasProblem();
	}

	protected final PromptValueProblem getProblem() {
		return problemManager.getProblem();
	}

	/**
	 * Return true if {@link #shouldShowProblemBalloon()} and we currently have
	 * a problem
	 */
	protected final boolean isProblemBalloonVisible() {
		return shouldShowProblemBalloon() && problemManager.hasProblem();
	}

	/**
	 * Force an error state check.
	 */
	protected final void updateErrorState() {
		// While events are suppressed, neither the problem check nor the update notification
		// happens.
		if (isSuppressEvents())
			return;
		problemManager.checkForErrors();

		// the value reported below depends on the problem state, so this must
		// be done after the above
		firePromptValueUpdate(getPrompt(), problemManager.hasProblem() ? null : getValue(), false, false);
	}

	/**
	 * Send this picker's value back to the wrangler.
	 * 
	 * @param enterPressed
	 *            see
	 *            {@link IPromptValueUpdateListener#valueCommitted(IPrompt, List, boolean)}
	 */
	public final void commitValue(boolean enterPressed) {
		commitValue(enterPressed, false);
	}

	/**
	 * Send this picker's value back to the wrangler.
	 * 
	 * @param enterPressed
	 *            see
	 *            {@link IPromptValueUpdateListener#valueCommitted(IPrompt, List, boolean)}
	 * @param forceNotification
	 *            If set to true, notify even if the value has not changed
	 *            since the last commit.
	 */
	public void commitValue(boolean enterPressed, boolean forceNotification) {
		// Nothing is sent while a problem exists, and lastValues is left unchanged, so the next
		// valid commit compares against the last sent value.
		if (!problemManager.hasProblem()) {
			// getValue returns a List and lastValues is a List, so an unchanged value is skipped
			// unless notification is forced. The first commit always differs, because lastValues
			// starts null.
			if(!getValue().equals(lastValues) || forceNotification)
				firePromptValueUpdate(getPrompt(), getValue(), true, enterPressed);
			lastValues = getValue();
		}
	}

	/**
	 * Create the picker control to appear within the button bar.
	 * 
	 * @param parent
	 *            The button bar on which to anchor
	 * @return the control created
	 */
	protected abstract Control createInputBox(Composite parent);

	/**
	 * Hide the overlay previously displayed by
	 * {@link #showOverlay(String)}, if any.
	 */
	protected abstract void hideOverlay();

	/**
	 * Display a string as a "pseudo-edit box overlay" atop the button bar.
	 * 
	 * @param message
	 *            the message to display on the overlay.
	 */
	protected abstract void showOverlay(String message);

	/**
	 * Return true if the down button buttons should glow as directly your
	 * mouse/cursor is hovering over the button bar.
	 * 
	 * @return true if the down button buttons should glow as directly your
	 *         mouse/cursor is hovering over the button bar.
	 */
	protected boolean downButtonsAreHotWithBar() {
		return false;
	}

	/**
	 * Callback invoked to alter the buttons drawn by the button bar. The
	 * default implementation of this method sets up a button that executes the
	 * {@link #getPickListPopup() pick list popup} if the picker was configured
	 * via {@link #configureToShowPickList(PromptGroup)}, and a menu button if
	 * a non-empty menu manager was set.
	 * <p>
	 * Clients should override this to install different buttons. Clients must
	 * also call super.createButtons(box) if they are overriding this in order
	 * to specify that the default down-button should be created.
	 * <p>
	 * Concrete clients wishing to add their own extra buttons should check
	 * {@link #downButtonsAreHotWithBar()}, if they make buttons with a
	 * triangular down icon (&#9660;).
	 * <p>
	 * Pressing the down arrow key on the drop-down button opens the pick list.
	 * 
	 * @see InputBoxButtonBar
	 */
	protected void createButtons(InputBoxButtonBar box) {
		// The drop-down button exists only if configureToShowPickList ran before createControl,
		// since buttons are made in the bar's constructor.
		if (null != promptGroup) {

			String msg = null;
			if (getAccessibleString() != null)
				msg = NLS.bind(Messages.drop_down_button, getAccessibleString());
			Control button = box.createButtonOnBar(InputBoxButtonBar.ButtonStyle.PUSH, // push
					InputBoxButtonBar.ButtonImageAlignment.CENTER, // so that it
																	// looks
																	// like it
																	// depresses
					Icons.DOWN_ARROW.createImage(), pickListPopper, downButtonsAreHotWithBar(), msg);

			button.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (e.keyCode == SWT.ARROW_DOWN) {
						pickListPopper.run();
					}
				}
			});

		}
		// An empty menu manager gets no button.
		if (null != menuManager && !menuManager.isEmpty()) {
			box.createButtonOnBar(InputBoxButtonBar.ButtonStyle.PUSH, // push
					InputBoxButtonBar.ButtonImageAlignment.BOTTOM, Icons.MENU_ARROW.createImage(), menuPopper, false, // never
																														// glow
					Messages.menu_button);
		}
	};

	/**
	 * {@inheritDoc}
	 * <p>
	 * Get the value displayed by the subclass-provided
	 * {@link #createInputBox(Composite) input box} component, or null if no
	 * value has been entered.
	 */
	@Override
	public T getPickerValue() {
		// NONE reports null whatever the input box holds. NULL and READY both read the box.
		if (valueState == ValueState.NONE) {
			return null;
		}
		return getInputBoxValue();
	}

	/**
	 * Reads the formula value displayed in the input box. Can use
	 * {@link #getPickerValue()}.
	 */
	protected abstract T getInputBoxValue();

	/**
	 * Sets the picker's input box to display a given formula value. Caution:
	 * does not reset the picker's value state, see
	 * {@link #setInputBoxDisplay(String, FormulaValue)}.
	 */
	protected abstract void setInputBoxValue(T value);

	/**
	 * Sets a picker's formula value and optional description. Clients should
	 * override this if the picker's string rep is not directly derived from the
	 * formula value.
	 */
	protected void setInputBoxDisplay(String valueDesc, T value) {
		setInputBoxValue(value);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Return the NULL value if the user has committed a NULL value, the input
	 * box value if it is ready, and an empty list otherwise.
	 */
	public final List<IPromptValue> getValue() {
		switch (valueState) {
		case READY:
			// CRPromptValue.fromFormulaValue is given the box value here, which may be null.
			return Collections.<IPromptValue> singletonList(CRPromptValue.fromFormulaValue(getInputBoxValue()));
		case NULL:
			return Collections.<IPromptValue> singletonList(CRPromptValue.NULL);
		default:
			return Collections.<IPromptValue> emptyList();
		}
	}

	/**
	 * Change the value state if it differs from the current one, then
	 * re-check for errors.
	 */
	protected void setValueState(ValueState newState) {
		// The overlay is refreshed only on a change, but errors are always re-checked and the
		// update listeners always notified.
		if (newState != valueState) {
			internalSetValueState(newState);
		}
		updateErrorState();
	}

	/**
	 * Set the value state and refresh the overlay, without checking for
	 * errors. Clients should use {@link #setValueState(ValueState)} instead.
	 */
	protected void internalSetValueState(ValueState newState) {
		valueState = newState;
		// The state is stored even before the control exists; createControl reapplies it later.
		if (null != buttonBar && !buttonBar.isDisposed()) {
			switch (valueState) {
			case READY:
				// show the one we care about - the overlay
				hideOverlay();
				break;

			case NULL:
				// showing this means showing the null overlay
				showOverlay(Messages.null_value);
				break;

			case NONE:
				showOverlay(emptyTextMessage);
				break;
			}
		}
	}

	/**
	 * Return true if the user has commited a NULL value.
	 */
	public final boolean isSetToNull() {
		return ValueState.NULL == valueState;
	}

	/**
	 * Set this picker into a "Mark as NULL" state.
	 */
	public final void setToNull() {
		setValueState(ValueState.NULL);
		commitValue(false);
	}

	/**
	 * Clear the picker's value state. I.e. Restore it to the pristine, empty
	 * default state.
	 */
	public final void clearValue() {
		// The box is cleared before the state changes, so the error check and the commit see the
		// empty state.
		setInputBoxValue((T) null);
		setValueState(ValueState.NONE);
		commitValue(false);
	}

	/**
	 * true if this picker should show a problem balloon in-line. Default is
	 * false.
	 */
	public boolean shouldShowProblemBalloon() {
		return false;
	}

	/**
	 * True once the button bar has been resized after creation.
	 */
	public boolean isLaidOut() {
		return isLaidOut;
	}
	
	protected final ValueState getValueState() {
		return valueState;
	}

}
