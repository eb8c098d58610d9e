package com.torvevia.crystalreports.viewer.integrationbase.dialogs;

import org.eclipse.swt.widgets.Composite;

/**
 * Allows distinct editors to extend the Logon Dialog Login Greeting and intro text.
 */
public interface ILogonDialogContentProvider {
	
	/**
	 * Returns the Text used for Greeting the User When the logon dialog is displayed
	 */
	String getLogonGreeting();
	
	/**
	 * Allows Editors to add optional message text to the Logon Dialog
	 */
	void contributeToIntroBar(Composite aComposite);
	
	/**
	 * Allows Editors to add optional content to the Logon Dialog button bar
	 */
	void contributeToButtonBar(Composite aComposite);
	
	/**
	 * Allows Editors to overwrite the Default Logon Button Text
	 * 
	 * @return The Logon Button Text
	 */
	String getLogonButtonTextOverride();


}
