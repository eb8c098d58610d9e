package com.torvevia.crystalreports.designer.uibase.dialogs;

import com.torvevia.crystalreports.rcputilities.Utilities;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * A question with Yes, No and Cancel buttons; closing the dialog any other way answers Cancel.
 */
public class YesNoCancelDialog
{
	public enum ReturnValue
	{
		Yes, No, Cancel;
	}

	private final String title;
	private final String prompt;

	public YesNoCancelDialog(String title, String prompt)
	{
		this.title = title;
		this.prompt = prompt;
	}

	/**
	 * Shows the dialog on the workbench shell and waits for the answer.
	 */
	public ReturnValue open()
	{
		// Button indexes 0, 1 and 2 map to Yes, No and Cancel. The default button is Yes.
		MessageDialog dialog = new MessageDialog(Utilities.getShell(), title, null, prompt, MessageDialog.QUESTION,
				new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL }, 0);
		switch (dialog.open())
		{
			case 0:
				return ReturnValue.Yes;
			case 1:
				return ReturnValue.No;
			// Covers Cancel (index 2) and any other return code, such as closing the window.
			default:
				return ReturnValue.Cancel;
		}
	}
}
