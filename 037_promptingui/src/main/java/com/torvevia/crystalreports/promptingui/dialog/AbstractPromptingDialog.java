package com.torvevia.crystalreports.promptingui.dialog;

import com.torvevia.crystalreports.promptingui.Messages;
import com.torvevia.crystalreports.promptingui.containers.PromptValueReconciler;
import com.torvevia.crystalreports.rcputilities.dialogs.PrimaryModalDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Abstract dialog to be shared across our dialog implementations that deal with
 * prompting value change. This implementation provides for some standard
 * capabilities as follows:
 * 
 * * It is a resizable, modal dialog * If our dialog's shell is closed with
 * anything other than an OK code, we revert back to our original prompt value
 * inputs * Provides a utility method for creating and enabling/disabling the OK
 * button as prompt value input entry
 * 
 * This class utilizes the PromptingDialogValueReconciler.
 */
public abstract class AbstractPromptingDialog extends PrimaryModalDialog
{
	/**
	 * One reconciler per prompt group shown; all of them are reverted or reconciled together.
	 */
	private List<PromptingDialogValueReconciler> valueReconcilers;

	public AbstractPromptingDialog(Shell shell)
	{
		super(shell);
		initialize();
	}

	private void initialize()
	{
		// Set up our shell flags: a titled, resizable dialog.
		setShellStyle(getShellStyle() | SWT.TITLE | SWT.RESIZE);

		// Set Cancel as default return code, meaning that we revert back to original
		// values unless OK is pressed
		setReturnCode(Window.CANCEL);
		valueReconcilers = new ArrayList<PromptingDialogValueReconciler>();
	}

	@Override
	protected Point getInitialLocation(Point initialSize)
	{
		// Centers on the parent; for a parent at x=100 with width 800 and a 600-wide dialog, x =
		// 100 + (800-600)/2 = 200. A dialog larger than the parent gets a negative offset and
		// starts left of it.
		Rectangle boundingArea = getParentShell().getBounds(); // Position in the center of the parent shell
		int x = boundingArea.x + (boundingArea.width - initialSize.x) / 2;
		int y = boundingArea.y + (boundingArea.height - initialSize.y) / 2;
		return new Point(x, y);
	}

	protected final void addPromptValueReconciler(PromptingDialogValueReconciler valueReconciler)
	{
		// Originals must be saved before the reconciler is registered and before any edit reaches
		// the facade, or the revert would restore edited values.
		valueReconciler.saveOriginalPromptValues();
		valueReconcilers.add(valueReconciler);
		// The reconciler only updates the OK button while it holds a dialog.
		valueReconciler.setDialog(this);
	}

	public boolean close()
	{
		for (PromptingDialogValueReconciler valueReconciler : valueReconcilers)
		{
			// If the OK button wasn't pressed, revert
			// back to original values
			if (this.getReturnCode() != OK)
			{
				valueReconciler.restoreOriginalPromptValues();
			}
			// Now set the dialog associated to the value reconciler to null
			valueReconciler.setDialog(null);
		}
		return super.close();
	}

	@Override
	protected void okPressed()
	{
		for (Iterator iterator = valueReconcilers.iterator(); iterator.hasNext();)
		{
			PromptValueReconciler holder = (PromptValueReconciler) iterator.next();
			// Writes values to the facade before super.okPressed sets the OK code; close() then
			// sees OK and skips the revert.
			holder.reconcileValues();
		}

		super.okPressed();
	}

	/**
	 * To be called by the value reconcilers to update the state of the OK button
	 */
	protected final void updateOkButtonState()
	{
		boolean isOk = true;
		for (Iterator i = valueReconcilers.iterator(); i.hasNext();)
		{
			PromptValueReconciler holder = (PromptValueReconciler) i.next();
			if (!holder.readyToReconcile())
			{
				isOk = false;
				break;
			}
		}

		// Button 0 is the one the OK state applies to; before the button bar exists it is null and
		// the call does nothing.
		Button button = getButton(0);
		if (button != null)
		{
			// With no reconcilers isOk stays true and OK is enabled.
			button.setEnabled(isOk);
		}
	}

	/**
	 * Util for creating a composite that displays a message denoting required
	 * fields. The new composite is added to the composite passed in.
	 * 
	 * @param parent
	 *            The composite to append this statement to
	 * @return the created composite
	 */
	public Composite createRequiredFieldsComposite(Composite parent)
	{
		Composite comp = new Composite(parent, SWT.NONE);
		// Three columns, though only the asterisk and the message label are added, so the button
		// bar created into this composite takes the third cell.
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		comp.setLayout(layout);

		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		comp.setLayoutData(gridData);

		Label asterisk = new Label(comp, SWT.NONE);
		asterisk.setText(Messages.asterisk);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		// Vertical DLU conversion is used for a horizontal margin constant; changing it moves the
		// asterisk.
		gridData.horizontalIndent = this
				.convertVerticalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		// The 5 pixel top indent on both labels keeps the asterisk and text on the same line.
		gridData.verticalIndent = 5;
		asterisk.setLayoutData(gridData);
		asterisk.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));

		Label requiredFields = new Label(comp, SWT.NONE);
		requiredFields.setText(Messages.required_fields);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.horizontalIndent = 2;
		gridData.verticalIndent = 5;
		requiredFields.setLayoutData(gridData);
		return comp;
	}
}
