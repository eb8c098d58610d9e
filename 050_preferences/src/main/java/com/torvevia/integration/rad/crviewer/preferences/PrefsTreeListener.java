/*
 * Switches the editor shown in a StackLayout to match the tree row the user selects. The row's
 * first-column text is compared with each PrefsStackItem's ID. The first match becomes the top
 * control and the prompt is shown. When nothing matches, as with a category row, child 0 (the
 * empty placeholder) is shown and the prompt is hidden.
 */
package com.torvevia.integration.rad.crviewer.preferences;

import com.torvevia.integration.rad.crviewer.preferences.internal.PrefsStackItem;

import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

public class PrefsTreeListener implements Listener
{
	Composite stackComposite;
	StackLayout stack;
	private Control prompt;

	public PrefsTreeListener(Control prompt, StackLayout stack, Composite stackComposite)
	{
		this.prompt = prompt;
		this.stackComposite = stackComposite;
		this.stack = stack;
	}
	
	public void handleEvent(Event event) 
	{
		handlePrefSelection( (TreeItem) event.item);
	}
	
	//update the value on the control depending on the newly selected preference	
	protected void handlePrefSelection(TreeItem selection)
	{
		boolean found = false;
		Control [] con = stackComposite.getChildren();
		for (int i = 0; i < con.length; i++) 
		{
			if (con[i] instanceof PrefsStackItem)
			{
				if (selection.getText().equals(((PrefsStackItem) con[i]).getID()))
				{
					
					PrefsStackItem item = (PrefsStackItem) con[i];               
					stack.topControl = item;
					found = true;
					break;
				}
			}
		}
		if (!found) stack.topControl = stackComposite.getChildren()[0]; //no property is selected so show the empty control
		prompt.setVisible(found);
		// Without a relayout, the new top control would not appear.
		stackComposite.layout();		
	}
}
