/*
 * Shows a prompt group in the prompting panel as a bordered box with a gradient title bar and a
 * summary control. When the factory can build a full editor for the group, the user can open that
 * editor in a modal dialog. Mouse listeners are attached recursively to the whole box, and key
 * listeners to the title bar's flyout button. All of them set the button's focus and clicked
 * flags, which pick its image and painted state. A mouse release inside the box, or Enter or Space
 * released on the button after a press there, opens the dialog. When open returns 0, a fresh
 * summary control replaces the old one.
 */
package com.torvevia.crystalreports.promptingui.panel;

import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.crystalreports.promptingui.Icons;
import com.torvevia.crystalreports.promptingui.Messages;
import com.torvevia.crystalreports.promptingui.PromptingUILayoutHelper;
import com.torvevia.crystalreports.promptingui.containers.PromptControlContainer;
import com.torvevia.crystalreports.promptingui.dialog.AbstractPromptingDialog;
import com.torvevia.crystalreports.promptingui.dialog.PromptingDialogValueReconciler;
import com.torvevia.crystalreports.promptingui.widgets.DCPPromptPicker;
import com.torvevia.crystalreports.promptingui.widgets.PromptControl;
import com.torvevia.crystalreports.promptingui.widgets.PromptControlFactory;
import com.torvevia.crystalreports.rcputilities.swt.DynamicBackgroundComposite;
import com.torvevia.crystalreports.rcputilities.swt.DynamicBackgroundImageComposite;
import com.torvevia.crystalreports.rcputilities.swt.GridLayoutHelper;
import com.torvevia.crystalreports.rcputilities.swt.ICollapsibleView;
import com.torvevia.crystalreports.rcputilities.swt.ScrolledCompositeHelper;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.ui.controls.basic.buttons.AbstractButton;
import com.torvevia.ui.controls.basic.buttons.Button;

import java.util.List;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public final class FlyoutGroup extends PromptControlContainer {
	/**
	 * dialog for editing the FlyoutGroup contents
	 */
	private class FlyoutDialog extends AbstractPromptingDialog {
		/**
		 * Height for the flyout dialog.
		 */
		private static final int FLYOUT_DIALOG_HEIGHT = 440;
		/**
		 * Width for the flyout dialog.
		 */
		private static final int FLYOUT_DIALOG_WIDTH = 700;
		/**
		 * indent for the editor controls in the flyout dialog
		 */
		private static final int CONTROL_INDENT = 13;
		/**
		 * The full editor is built once per dialog, and its value updates go to the group's
		 * reconciler from construction until close.
		 */
		private final PromptControl editor;
		private ScrolledComposite scrolledComposite;
		private Composite borderComp;
		private Composite area;

		public FlyoutDialog(Shell parentShell) {
			super(parentShell);
			editor = PromptControlFactory.ON_PANEL
					.createFull(FlyoutGroup.this.getPromptGroup());
			// The listener added here is removed in close, so each dialog unregisters its own
			// editor.
			editor.addPromptValueUpdateListener(FlyoutGroup.this
					.getValueReconciler());
		}

		/**
		 * Returns true as soon as one prompt in the group requires a value, and false for an empty
		 * prompt list. Both the title asterisk and the required-fields wrapper around the button
		 * bar depend on it.
		 */
		private boolean isFieldRequired() {
			PromptGroup group = FlyoutGroup.this.getPromptGroup();

			@SuppressWarnings("unchecked")
			List<IPrompt> promptList = group.getPrompts();
			boolean requiredField = false;
			for (IPrompt prompt : promptList) {
				if (prompt.getValueRequired()) {
					requiredField = true;
					break;
				}
			}

			return requiredField;
		}

		protected Control createButtonBar(Composite parent) {
			Control returnValue = null;
			// With a required prompt, the button bar is built inside the composite returned by
			// createRequiredFieldsComposite instead of directly in parent.
			if (isFieldRequired()) {
				Composite comp = super.createRequiredFieldsComposite(parent);
				returnValue = super.createButtonBar(comp);
			} else {
				returnValue = super.createButtonBar(parent);
			}
			// This runs after the buttons exist, so the OK button's state reflects the editor's
			// values from the start.
			updateOkButtonState();
			return returnValue;
		}

		public boolean close() {
			// Removing the listener stops this dialog's editor from feeding the reconciler that
			// the panel goes on using.
			editor.removePromptValueUpdateListener(FlyoutGroup.this
					.getValueReconciler());
			return super.close();
		}

		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			String text = ""; //$NON-NLS-1$

			// For example, a group with one required prompt gets a title made of the asterisk
			// message, a space, then the group description.
			if (isFieldRequired()) {
				text = Messages.asterisk + " "; //$NON-NLS-1$
			}
			text = text
					+ PromptingPanelHelper
							.getPromptGroupDescription(FlyoutGroup.this
									.getPromptGroup());
			newShell.setText(text);
		}

		protected Control createDialogArea(Composite parent) {
			// Nesting runs from area to a scrolled composite, then a border composite whose
			// 1-pixel margins let its primaryArea4 background show as a frame, then the inner
			// composite holding the editor.
			area = (Composite) super.createDialogArea(parent);
			scrolledComposite = new ScrolledComposite(area,
					SWT.H_SCROLL | SWT.V_SCROLL | SWT.NO_FOCUS);
			GridData data = new GridData(GridData.FILL_BOTH);
			// These hints are only the starting size; updateDialogSize later drops each one to
			// SWT.DEFAULT when the content is smaller.
			data.heightHint = FLYOUT_DIALOG_HEIGHT;
			data.widthHint = FLYOUT_DIALOG_WIDTH;
			scrolledComposite.setLayoutData(data);
			borderComp = new DynamicBackgroundComposite(scrolledComposite,
					SWT.NONE) {
				@Override
				protected Color getSchemeColor() {
					return getScheme().primaryArea4Color;
				}
			};
			GridLayout borderLayout = new GridLayout();
			borderLayout.marginRight = 1;
			borderLayout.marginLeft = 1;
			borderLayout.marginBottom = 1;
			borderLayout.marginTop = 1;
			borderLayout.marginWidth = 0;
			borderLayout.marginHeight = 0;
			borderComp.setLayout(borderLayout);
			borderComp.setLayoutData(new GridData(GridData.FILL_BOTH));
			Composite mainComp = new DynamicBackgroundComposite(borderComp,
					SWT.NONE) {
				@Override
				protected Color getSchemeColor() {
					return scheme.secondaryArea3Color;
				}
			};
			// INHERIT_DEFAULT lets the editor's child widgets take the inner composite's scheme
			// colour as their background.
			mainComp.setBackgroundMode(SWT.INHERIT_DEFAULT);
			GridLayout layout = new GridLayout(1, true);
			layout.marginHeight = CONTROL_INDENT;
			layout.marginWidth = CONTROL_INDENT;
			layout.verticalSpacing = 0;
			mainComp.setLayout(layout);
			mainComp.setLayoutData(new GridData(GridData.FILL_BOTH));
			Control editorControl = null;

			// A DCPPromptPicker is built through its two-argument createControl with false; every
			// other editor uses the plain createControl.
			if (editor instanceof DCPPromptPicker) {
				editorControl = ((DCPPromptPicker) editor)
						.createControl(mainComp, false);
			} else {
				editorControl = editor.createControl(mainComp);
			}
			data = new GridData(GridData.FILL_BOTH);
			data.horizontalIndent = 0;
			data.verticalIndent = 0;
			editorControl.setLayoutData(data);
			// The cast requires getValueReconciler to return a PromptingDialogValueReconciler, the
			// type the FlyoutGroup constructor accepts.
			addPromptValueReconciler((PromptingDialogValueReconciler) FlyoutGroup.this
					.getValueReconciler());
			// Packing before setContent gives the border composite its natural size, which the
			// scroll helper and updateDialogSize then measure.
			mainComp.pack();
			borderComp.pack();
			scrolledComposite.setContent(borderComp);
			// With both expand flags set, the content stretches to fill the viewport whenever the
			// viewport is larger.
			scrolledComposite.setExpandHorizontal(true);
			scrolledComposite.setExpandVertical(true);
			ScrolledCompositeHelper.updateScroll(scrolledComposite);
			updateDialogSize();
			return area;
		}

		/**
		 * Caps the scrolled area at 700 by 440 and lets it shrink to the content below that. For
		 * content 500 wide and 600 tall, the width hint becomes SWT.DEFAULT and the height stays
		 * 440, so only vertical scrolling appears.
		 */
		private void updateDialogSize() {
			GridData data = (GridData) scrolledComposite.getLayoutData();
			// The final true flushes cached sizes, so the measurement reflects the freshly built
			// editor.
			Point size = borderComp.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);

			if (size.y < FLYOUT_DIALOG_HEIGHT) {
				data.heightHint = SWT.DEFAULT;
			} else {
				data.heightHint = FLYOUT_DIALOG_HEIGHT;
			}

			if (size.x < FLYOUT_DIALOG_WIDTH) {
				data.widthHint = SWT.DEFAULT;
			} else {
				data.widthHint = FLYOUT_DIALOG_WIDTH;
			}

			// Packing the dialog area applies the new hints.
			area.pack();
		}

	}

	/**
	 * Reacts to the left button only. The press just shows the button as clicked, and the release
	 * decides whether to open the dialog.
	 */
	private final MouseAdapter clickListener = new MouseAdapter() {

		@Override
		public void mouseDown(MouseEvent e) {
			if (e.button != 1) {
				return;
			}

			// Because this listener sits on every descendant of the box, a press anywhere in it
			// gives the button its clicked look.
			flyoutButton.setClicked(true);
		}

		@Override
		public void mouseUp(MouseEvent e) {
			if (e.button != 1) {
				return;
			}

			flyoutButton.setClicked(false);

			/*
			 * when the widget is clicked, we need to check whether the cursor
			 * is in the flyout area of the control.
			 */
			assert e.widget instanceof Control;
			// Event coordinates are relative to whichever descendant got the event, so they pass
			// through display coordinates into the main composite's space before the bounds check.
			Point pt = ((Control) e.widget).toDisplay(e.x, e.y);

			pt = mainComposite.toControl(pt);

			// Dragging out of the box before releasing only clears the clicked look and opens
			// nothing.
			if (mainComposite.getClientArea().contains(pt)) {
				showEditorDialog(toolbarComposite);
			}
		}

	};

	/**
	 * Enter and exit events from any hooked descendant toggle the hover flag, and the button's
	 * image follows through updateFlyoutButton.
	 */
	private MouseTrackAdapter mouseOverListener = new MouseTrackAdapter() {
		public void mouseEnter(MouseEvent e) {
			flyoutButton.setMouseFocus(true);
			updateFlyoutButton();
		}

		public void mouseExit(MouseEvent e) {
			flyoutButton.setMouseFocus(false);
			updateFlyoutButton();
		}
	};

	/**
	 * Focus listener to implement proper behaviour for keyboard focus.
	 */
	private FocusListener focusListener = new FocusListener() {
		public void focusGained(FocusEvent e) {
			flyoutButton.setKeyboardFocus(true);
			updateFlyoutButton();
		}

		public void focusLost(FocusEvent e) {
			flyoutButton.setKeyboardFocus(false);
			updateFlyoutButton();
		}
	};

	/**
	 * This listener is registered only on the flyout button, so Enter and Space act as a click on
	 * it.
	 */
	private KeyListener keyList = new KeyListener() {
		public void keyPressed(KeyEvent e) {
			if (e.keyCode == SWT.CR || e.keyCode == ' ') {
				flyoutButton.setClicked(true);
			}
		}

		public void keyReleased(KeyEvent e) {
			if (e.keyCode == SWT.CR || e.keyCode == ' ') {
				// The dialog opens only if the press was also seen on the button; a release with
				// no matching press does nothing.
				boolean wasPressed = flyoutButton.isClicked;
				flyoutButton.setClicked(false);
				if (wasPressed) {
					showEditorDialog(toolbarComposite);
				}
			}
		}
	};

	/**
	 * Set once in initialize. The flyout button and every listener attachment exist only when this
	 * is true.
	 */
	private boolean hasFlyout;
	/**
	 * The summary control shown in the box, replaced by a new instance each time the dialog
	 * returns 0.
	 */
	private PromptControl display;
	/**
	 * The outer content composite returned by createView; mouse releases are checked against its
	 * client area.
	 */
	private Composite mainComposite;
	/**
	 * The current summary control's composite, disposed and rebuilt by createDisplayControl.
	 */
	private Composite displayComposite;
	private DynamicBackgroundImageComposite toolbarComposite;
	private FlyoutButton flyoutButton;

	public FlyoutGroup(PromptGroup promptGroup,
			PromptingDialogValueReconciler valueReconciler) {
		super(promptGroup, valueReconciler);
		initialize();
	}

	private void initialize() {
		display = PromptControlFactory.ON_PANEL.createSynopsis(getPromptGroup());
		// Builds a full editor only to learn whether one exists; the dialog creates its own editor
		// each time it opens.
		hasFlyout = PromptControlFactory.ON_PANEL.createFull(getPromptGroup()) != null;
	}

	public Composite createView(Composite parent) {

		// Left, right and top margins of 1 pixel let the primaryArea4 background show as a frame;
		// there is no bottom margin.
		Composite borderComp = new DynamicBackgroundComposite(parent, SWT.NONE) {
			@Override
			protected Color getSchemeColor() {
				return getScheme().primaryArea4Color;
			}
		};
		GridLayout borderLayout = new GridLayout();
		borderLayout.marginRight = 1;
		borderLayout.marginLeft = 1;
		borderLayout.marginTop = 1;
		borderLayout.marginWidth = 0;
		borderLayout.marginHeight = 0;
		borderComp.setLayout(borderLayout);
		borderComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		mainComposite = new DynamicBackgroundComposite(borderComp, SWT.NONE) {
			@Override
			protected Color getSchemeColor() {
				return scheme.secondaryArea3Color;
			}
		};
		mainComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
		GridLayout layout = GridLayoutHelper.noMargins().create();
		layout.marginBottom = 5;
		mainComposite.setLayout(layout);
		toolbarComposite = new DynamicBackgroundImageComposite(mainComposite,
				SWT.NONE);
		toolbarComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
		toolbarComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		layout = PromptingUILayoutHelper.standardTitleLayout().create();
		layout.numColumns = 2;
		toolbarComposite.setLayout(layout);
		// The title label fills the width, which pushes the button, when present, to the right
		// end.
		Label lab = new Label(toolbarComposite, SWT.NO_BACKGROUND);
		lab.setText(PromptingPanelHelper
				.getPromptGroupDescription(getPromptGroup()));
		lab.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Without a full editor, the title bar holds only the label.
		if (hasFlyout) {
			flyoutButton = new FlyoutButton(toolbarComposite, SWT.PUSH);
			flyoutButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END
					| GridData.VERTICAL_ALIGN_CENTER));
			flyoutButton.setImage(Icons.getOpenWidgetNormal(true));
			flyoutButton.addFocusListener(focusListener);
			flyoutButton.addKeyListener(keyList);
			String msg = NLS.bind(Messages.flyout_button,
					PromptingPanelHelper
							.getPromptGroupDescription(getPromptGroup()));
			flyoutButton.setAcessibleString(msg);
		}

		toolbarComposite.pack();
		// Draws a column 1 pixel wide and as tall as the title bar. Row 0 is primaryArea0, rows 1
		// to height-4 are a vertical gradient from primaryArea1 to primaryArea0, the next two rows
		// are primaryArea3, and the last row is primaryArea2. For a height of 20 that gives
		// gradient rows 1 to 16, rows 17 and 18 in primaryArea3, and row 19 in primaryArea2.
		toolbarComposite.setBackgroundImageFactory(new DynamicBackgroundImageComposite.IBackgroundImageFactory() {
			public Image createBackgroundImage() {
				Rectangle rect = toolbarComposite.getBounds();
				// SWT rejects an image of zero height, so a title bar with no height yet still
				// gets a 1-pixel image.
				Image gradientImage = new Image(Display.getDefault(), 1, Math
						.max(1, rect.height));
				GC gc = new GC(gradientImage);
				gc.setForeground(toolbarComposite.getScheme().primaryArea1Color);
				gc.setBackground(toolbarComposite.getScheme().primaryArea0Color);
				gc.fillGradientRectangle(0, 1, 1, rect.height - 4, true);
				gc.setForeground(toolbarComposite.getScheme().primaryArea2Color);
				gc.drawPoint(0, rect.height - 1);
				gc.setForeground(toolbarComposite.getScheme().primaryArea3Color);
				gc.drawPoint(0, rect.height - 2);
				gc.drawPoint(0, rect.height - 3);
				gc.setForeground(toolbarComposite.getScheme().primaryArea0Color);
				gc.drawPoint(0, 0);
				// Only the GC is released here; the returned image is left to the caller.
				gc.dispose();
				return gradientImage;
			}
		});

		// the listeners drive the flyout button, which only exists with a flyout
		if (hasFlyout) {
			hookupListeners(mainComposite);
		}
		createDisplayControl();
		return mainComposite;
	}

	/**
	 * Can be called repeatedly, because any earlier summary composite is disposed before the new
	 * one is built.
	 */
	private void createDisplayControl() {
		if (displayComposite != null && !displayComposite.isDisposed()) {
			displayComposite.dispose();
		}

		// A collapsible summary that has a collapsed view is built through createView with true;
		// otherwise createControl is used.
		if (display instanceof ICollapsibleView
				&& ((ICollapsibleView) display).hasCollapsedView()) {
			displayComposite = ((ICollapsibleView) display).createView(
					mainComposite, true);
		} else {
			displayComposite = display.createControl(mainComposite);
		}

		GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalIndent = 5;
		displayComposite.setLayoutData(layoutData);

		// The new control's widgets are fresh, so the click and hover listeners must be attached
		// to them again.
		if (hasFlyout) {
			hookupListeners(displayComposite);
		}
	}

	/**
	 * Attaches the click and hover listeners to the control and, recursively, to every descendant.
	 * A click on any child widget therefore counts as a click on the box.
	 */
	private void hookupListeners(Control control) {
		control.addMouseListener(clickListener);
		control.addMouseTrackListener(mouseOverListener);

		if (control instanceof Composite) {
			for (Control c : ((Composite) control).getChildren()) {
				hookupListeners(c);
			}
		}
	}

	private void showEditorDialog(DynamicBackgroundImageComposite comp) {
		assert (hasFlyout);

		// The dialog is parented to the shell of comp. A return of 0 builds a new synopsis and
		// rescrolls the panel; any other return leaves the box unchanged.
		if (0 == new FlyoutDialog(comp.getShell()).open()) {
			display = PromptControlFactory.ON_PANEL.createSynopsis(getPromptGroup());
			createDisplayControl();
			ScrolledCompositeHelper.updateScroll(mainComposite);
		}
	}

	/**
	 * The button is hot while either keyboard focus or mouse hover is set, so leaving with the
	 * mouse keeps it hot if it still has focus.
	 */
	private void updateFlyoutButton() {
		boolean buttonIsHot = flyoutButton.hasKeyboardFocus()
				|| flyoutButton.hasMouseFocus();
		flyoutButton.setHot(buttonIsHot);
	}

	/**
	 * FlyoutButton is the drop-down button at the end of the flyout title
	 * toolbar.
	 * 
	 * Overriding the getButtonState() method gives the button its own
	 * appearance for the hot and clicked states.
	 */
	private class FlyoutButton extends Button {

		/**
		 * isHot picks the hover image and painted state, and isClicked holds between press and
		 * release. The two focus flags feed isHot through updateFlyoutButton.
		 */
		private boolean isHot;
		private boolean isClicked;
		private boolean mouseFocus;
		private boolean keyboardFocus;

		FlyoutButton(Composite parent, int style) {
			super(parent, style);
		}

		private void setMouseFocus(boolean focus) {
			mouseFocus = focus;
		}

		private boolean hasMouseFocus() {
			return mouseFocus;
		}

		private void setKeyboardFocus(boolean focus) {
			keyboardFocus = focus;
		}

		private boolean hasKeyboardFocus() {
			return keyboardFocus;
		}

		private void setHot(boolean isHot) {
			this.isHot = isHot;
			if (isHot) {
				setImage(Icons.getOpenWidgetHover(true));
			} else {
				setImage(Icons.getOpenWidgetNormal(true));
			}
			redraw();
		}

		private void setClicked(boolean isClicked) {
			this.isClicked = isClicked;
			redraw();
		}

		@Override
		protected AbstractButton.ButtonState getButtonState() {
			AbstractButton.ButtonState state = super.getButtonState();
			// The button's own flags apply only when the base class reports NORMAL. Hot and
			// clicked gives CLICKED, hot alone gives HOT, and clicked without hot stays NORMAL.
			if (state == AbstractButton.ButtonState.NORMAL && isHot) {
				return isClicked ? AbstractButton.ButtonState.CLICKED : AbstractButton.ButtonState.HOT;
			}
			return state;
		}

		@Override
		protected void paintBackground(GC gc, Rectangle rect, AbstractButton.ButtonState state) {
			// No background is painted in the normal state, so the title gradient shows behind the
			// icon.
			if (state == AbstractButton.ButtonState.HOT || state == AbstractButton.ButtonState.CLICKED) {
				super.paintBackground(gc, rect, state);
			}
		}
	}
}
