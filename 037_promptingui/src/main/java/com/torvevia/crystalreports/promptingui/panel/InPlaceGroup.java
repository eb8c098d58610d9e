/*
 * Shows a prompt group's editor directly in the panel, without a dialog, inside a framed box whose
 * borders and margins depend on three constructor flags. The constructor takes the factory's full
 * editor and registers the value reconciler with it. If there is no full editor, it falls back to
 * a synopsis control that gets no listener. createView hands an inner section object to a
 * CollapsibleViewManager, and that section builds the frame and the editor, using the editor's
 * collapsed view when it offers one.
 */
package com.torvevia.crystalreports.promptingui.panel;

import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.crystalreports.promptingui.containers.PromptControlContainer;
import com.torvevia.crystalreports.promptingui.containers.PromptValueReconciler;
import com.torvevia.crystalreports.promptingui.widgets.PromptControl;
import com.torvevia.crystalreports.promptingui.widgets.PromptControlFactory;
import com.torvevia.crystalreports.rcputilities.swt.CollapsibleViewManager;
import com.torvevia.crystalreports.rcputilities.swt.DynamicBackgroundComposite;
import com.torvevia.crystalreports.rcputilities.swt.GridLayoutHelper;
import com.torvevia.crystalreports.rcputilities.swt.ICollapsibleView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public final class InPlaceGroup extends PromptControlContainer {
	private static int HORIZ_INDENT = 23;
	private static int MARGIN_RIGHT = 27;
	private static int MARGIN_HEIGHT = 10;
	private static int SMALL_MARGIN_TOP = 5;
	private static int SMALL_MARGIN_BOTTOM = 9;
	private static int SMALL_MARGIN_LEFT = 11;
	private static int SMALL_MARGIN_RIGHT = 10;
	private PromptControl editor;
	private final PromptControlFactory controlFactory;
	/**
	 * noLabel suppresses the title label, while thinTopBorder and addMoreSpacing choose the frame
	 * and margin sizes in ParameterSection.
	 */
	private boolean noLabel = false;
	private boolean thinTopBorder = false;
	private boolean addMoreSpacing = false;

	public InPlaceGroup(PromptGroup promptGroup,
			PromptValueReconciler valueReconciler,
			PromptControlFactory controlFactory, boolean noLabel,
			boolean thinTopBorder, boolean addMoreSpacing) {
		super(promptGroup, valueReconciler);
		this.controlFactory = controlFactory;
		this.noLabel = noLabel;
		this.thinTopBorder = thinTopBorder;
		this.addMoreSpacing = addMoreSpacing;
		initialize();
	}

	private void initialize() {
		editor = controlFactory.createFull(getPromptGroup());

		// Only a full editor reports value changes to the reconciler; the synopsis fallback is
		// never registered.
		if (editor != null) {
			editor.addPromptValueUpdateListener(getValueReconciler());
		} else {
			editor = controlFactory.createSynopsis(getPromptGroup());
		}

        editor.setAccessibleString(PromptingPanelHelper.getPromptGroupDescription(getPromptGroup()));
	}

	public Composite createView(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
        GridLayoutHelper.noMargins().applyTo(comp);
		// The manager receives this section and true; the section builds the actual content.
		new CollapsibleViewManager(comp, new ParameterSection(), true).createView();
		return comp;
	}

	/**
	 * Section view used to display the editor.
	 */
	private class ParameterSection implements ICollapsibleView {

		/**
		 * True only when the editor itself is collapsible and has a collapsed view; this decides
		 * how createView builds the editor.
		 */
		public boolean hasCollapsedView() {
			return editor instanceof ICollapsibleView
					&& ((ICollapsibleView) editor).hasCollapsedView();
		}

		public Composite createView(Composite parent, boolean isCollapsed) {
			Composite borderComp = new DynamicBackgroundComposite(parent,
					SWT.NONE) {
				protected Color getSchemeColor() {
					return getScheme().primaryArea4Color;
				}
			};
			// Builds two nested 1-pixel frames, primaryArea4 outside and primaryArea2 inside. With
			// thinTopBorder, the top edge is a single primaryArea2 line and a primaryArea4 line
			// appears below. Otherwise the top edge is two lines and there is no bottom line.
			GridLayout borderLayout = new GridLayout();

			if (thinTopBorder) {
				borderLayout.marginTop = 0;
				borderLayout.marginBottom = 1;
			} else {
				borderLayout.marginTop = 1;
				borderLayout.marginBottom = 0;
			}

			borderLayout.marginRight = 0;
			borderLayout.marginLeft = 0;
			borderLayout.marginWidth = 0;
			borderLayout.marginHeight = 0;
			borderComp.setLayout(borderLayout);
			borderComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			Composite borderComp2 = new DynamicBackgroundComposite(borderComp,
					SWT.NONE) {
				protected Color getSchemeColor() {
					return getScheme().primaryArea2Color;
				}
			};
			borderLayout = new GridLayout();
			borderLayout.marginTop = 1;
			borderLayout.marginRight = 0;
			borderLayout.marginLeft = 0;
			borderLayout.marginBottom = 0;
			borderLayout.marginWidth = 0;
			borderLayout.marginHeight = 0;
			borderComp2.setLayout(borderLayout);
			borderComp2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			Composite comp = new DynamicBackgroundComposite(borderComp2,
					SWT.NONE) {
				protected Color getSchemeColor() {
					return scheme.secondaryArea3Color;
				}
			};
			comp.setBackgroundMode(SWT.INHERIT_DEFAULT);
			GridLayout layout = new GridLayout(1, false);
			layout.marginWidth = 0;

			// Wide spacing gives margins of 23 left, 27 right and 10 above and below. Compact
			// spacing gives 11 left, 10 right, 5 above and 9 below.
			if (addMoreSpacing) {
				layout.marginLeft = HORIZ_INDENT;
				layout.marginRight = MARGIN_RIGHT;
				layout.marginHeight = MARGIN_HEIGHT;
			} else {
				layout.marginLeft = SMALL_MARGIN_LEFT;
				layout.marginRight = SMALL_MARGIN_RIGHT;
				layout.marginHeight = 0;
				layout.marginTop = SMALL_MARGIN_TOP;
				layout.marginBottom = SMALL_MARGIN_BOTTOM;
			}

			comp.setLayout(layout);
			comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			// The group description appears as a label only for a group with exactly one prompt,
			// and only when noLabel is false.
			if (!noLabel && getPromptGroup().getPrompts().size() == 1) {
				Label lab = new Label(comp, SWT.NONE);
				lab.setText(PromptingPanelHelper
						.getPromptGroupDescription(getPromptGroup()));
				lab.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			}

			Control editorControl;

			// A collapsible editor gets the isCollapsed flag passed in by the manager; other
			// editors always build their full control.
			if (hasCollapsedView()) {
				editorControl = ((ICollapsibleView) editor).createView(comp,
						isCollapsed);
			} else {
				editorControl = editor.createControl(comp);
			}

			// Indents the editor 5 pixels beyond the composite's left margin.
			GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
			layoutData.horizontalIndent = 5;
			editorControl.setLayoutData(layoutData);
			// Returns the innermost content composite rather than the outer frame.
			return comp;
		}
	}
}
