/*
 * Shows a scrollable, resizable modal dialog with one collapsible section for each prompt group
 * that passes the filter. For each such group a PromptingDialogValueReconciler is created and
 * handed to both an InPlaceGroup view and the superclass. The superclass saves the group's
 * original values on registration, reconciles every reconciler when OK is pressed, and restores
 * the saved values on any other close. The button bar sits beside a required-fields note, and the
 * OK button starts enabled only if every reconciler is ready.
 */
package com.torvevia.crystalreports.promptingui.dialog;

import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.crystalreports.designer.core.prompting.PromptingFacade;
import com.torvevia.crystalreports.promptingui.Messages;
import com.torvevia.crystalreports.promptingui.containers.PromptControlContainer;
import com.torvevia.crystalreports.promptingui.panel.InPlaceGroup;
import com.torvevia.crystalreports.promptingui.panel.PromptingPanelHelper;
import com.torvevia.crystalreports.promptingui.widgets.PromptControlFactory;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.crystalreports.rcputilities.swt.CollapsibleCompositeContainer;
import com.torvevia.crystalreports.rcputilities.swt.ScrolledCompositeHelper;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.ui.controls.common.ColorScheme;
import com.torvevia.ui.controls.composites.misc.BorderComposite;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog to prompt the user for value input for the prompt groups of the
 * prompting facade, each shown as a collapsible section.
 */
public final class PromptingDialog extends AbstractPromptingDialog
{
	/**
	 * Used for both width and height, so the dialog opens as a 600 by 600 pixel square.
	 */
	private static final int INITIAL_WINDOW_SIZE = 600;
	/**
	 * Left and right margin of the composite that holds the sections.
	 */
	private static final int MARGIN_DIALOG = 7;
	/**
	 * Top and bottom margin of that same composite.
	 */
	private static final int MAIN_VERTICAL_INDENT = 17;

	private PromptingFacade promptingFacade;
	/**
	 * When true, only groups that PromptingPanelHelper reports as related to a data parameter get
	 * a section.
	 */
	private boolean dataParamsOnly;

	public PromptingDialog(final Shell shell, final PromptingFacade promptingFacade, boolean dataParamsOnly)
	{
		// The superclass constructor sets Cancel as the return code, so closing without OK
		// restores the original values.
		super(shell);
		this.promptingFacade = promptingFacade;
		this.dataParamsOnly = dataParamsOnly;
	}

	@Override
	protected Point getInitialSize()
	{
		return new Point(PromptingDialog.INITIAL_WINDOW_SIZE, PromptingDialog.INITIAL_WINDOW_SIZE);
	}

	protected void configureShell(final Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(Messages.prompt_dialog_title);
	}

	/**
	 * Nests a vertical scrolled composite, a margined outer composite and a bordered composite,
	 * then adds one collapsible section per shown group to the bordered composite.
	 */
	protected Control createDialogArea(final Composite parent)
	{
		// our general composites
		final ScrolledComposite scrolledComp = new ScrolledComposite(parent, SWT.BORDER | SWT.V_SCROLL);
		scrolledComp.setLayoutData(new GridData(GridData.FILL_BOTH));

		GridLayout layout = new GridLayout(1, true);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;

		scrolledComp.setLayout(layout);

		final Composite outerComp = new Composite(scrolledComp, SWT.NONE);

		layout = new GridLayout(1, true);
		layout.marginHeight = MAIN_VERTICAL_INDENT;
		layout.marginWidth = MARGIN_DIALOG;
		layout.verticalSpacing = 0;
		outerComp.setLayout(layout);

		GridData data = new GridData(GridData.FILL_BOTH);
		outerComp.setLayoutData(data);

		final BorderComposite comp = new BorderComposite(outerComp, SWT.NONE);
		comp.setBorderColor(ColorScheme.getCurrent().primaryArea3Color.getRGB());
		comp.setBordersVisible(true, false, true, false);

		GridLayout borderLayout = new GridLayout(1, true);
		borderLayout.marginTop = 0;
		borderLayout.marginBottom = 0;
		borderLayout.marginRight = 0;
		borderLayout.marginLeft = 0;
		borderLayout.marginWidth = 0;
		borderLayout.marginHeight = 0;
		borderLayout.verticalSpacing = 0;
		comp.setLayout(borderLayout);

		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		comp.setLayoutData(gridData);

		// Now add the prompting panel's content
		try
		{
			// Add a panel for in place group
			final List<PromptGroup> promptGroupList = promptingFacade.getAllPromptGroups();
			// An index loop is used because lastItem needs the position. It is compared with the
			// full list, so lastItem is true only for the list's final group.
			for (int i = 0; i < promptGroupList.size(); i++)
			{
				PromptGroup promptGroup = promptGroupList.get(i);
				// Example: with dataParamsOnly false, only canChangePromptValue decides. With it
				// true, the group must also be related to a data parameter.
				if ((!dataParamsOnly || PromptingPanelHelper.isRelatedToDataParameter(promptGroup))
						&& PromptingPanelHelper.canChangePromptValue(promptGroup))
				{
					boolean lastItem = (i == promptGroupList.size() - 1);
					// Create a value reconciler for the prompt group and add it to the dialog
					PromptingDialogValueReconciler reconciler = new PromptingDialogValueReconciler(
							promptingFacade, promptGroup);
					// The view gets the same reconciler that is registered on the next line, and
					// okPressed and close later act on that reconciler.
					final PromptControlContainer promptGroupControl = new InPlaceGroup(promptGroup, reconciler,
							PromptControlFactory.IN_DIALOG, true, lastItem, true);
					// Registering saves the group's current values before any edit and links the
					// reconciler to this dialog, so its value changes refresh the OK button.
					addPromptValueReconciler(reconciler);
					
					// mark prompt groups that contain mandatory prompts
					boolean valueRequired = false;
					// Stops at the first required prompt. The result sets both the asterisk marker
					// and whether the section starts expanded.
					for (IPrompt prompt : promptGroup.getPrompts())
					{
						if (prompt.getValueRequired())
						{
							valueRequired = true;
							break;
						}
					}
					
					String groupName = PromptingPanelHelper.getPromptGroupDescription(promptGroup);
					String fieldNameMarker = null;					
					if (valueRequired)
					{
						fieldNameMarker = Messages.asterisk;
					}

					// The client area comes from the group view. It gets a white background that
					// its children inherit through INHERIT_DEFAULT.
					final CollapsibleCompositeContainer collapseContainer = new CollapsibleCompositeContainer(
							groupName, null, null, false,
							CollapsibleCompositeContainer.BarType.gradient, lastItem, false, true, fieldNameMarker)
					{
						protected Composite createClientArea(final Composite parent)
						{
							Composite client = promptGroupControl.createView(parent);
							client.setBackgroundMode(SWT.INHERIT_DEFAULT);
							client.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
							return client;
						}
					};
					Composite collapse = collapseContainer.createControl(comp);
					collapse.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
					// collapse sections that don't contain mandatory prompts
					collapseContainer.setCollapsed(!valueRequired);
				}
			}
		}
		catch (ReportSDKException e)
		{
			// Sections built before the failure stay in the dialog. The remaining groups are not
			// shown.
			ErrorService.handleError(e);
		}

		// Packed so that the outer composite has a computed size before it becomes the scrolled
		// content.
		outerComp.pack();

		scrolledComp.setContent(outerComp);
		scrolledComp.setExpandHorizontal(true);
		scrolledComp.setExpandVertical(true);
		ScrolledCompositeHelper.updateScroll(outerComp);
		// Scroll bars stay visible even when all sections fit.
		scrolledComp.setAlwaysShowScrollBars(true);
		return scrolledComp;
	}

	/**
	 * The buttons are placed inside the three-column required-fields composite, next to its
	 * asterisk and label.
	 */
	@Override
	protected Control createButtonBar(Composite parent)
	{
		// create the initial required fields composite
		Composite comp = super.createRequiredFieldsComposite(parent);
		// Now let the super create the button bar for whatever's left
		super.createButtonBar(comp);
		// This must run after the buttons exist, since getButton(0) returns the OK button only
		// then. A required prompt with no values leaves OK disabled.
		this.updateOkButtonState();
		return comp;
	}
}
