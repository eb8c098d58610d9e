/*
 * Supplies the logon dialog's greeting from the bundle's messages and adds no controls to the
 * intro or button bars.
 */
package com.torvevia.crystalreports.viewer.boe.ws;

import com.torvevia.crystalreports.viewer.boe.Messages;
import com.torvevia.crystalreports.viewer.integrationbase.dialogs.ILogonDialogContentProvider;

import org.eclipse.swt.widgets.Composite;

public class BOELogonDialogContentProvider implements ILogonDialogContentProvider
{

	public String getLogonGreeting()
	{
		return Messages.login_dialog_title;
	}

	public void contributeToIntroBar( Composite parent )
	{
	}

	public void contributeToButtonBar( Composite parent )
	{
	}

	public String getLogonButtonTextOverride()
	{
		// Returns null, so no replacement text is given for the logon button.
		return null;
	}

}
