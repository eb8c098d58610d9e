package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.ViewerUI;
import com.torvevia.crystalreports.viewer.core.ObjectSink;
import com.torvevia.crystalreports.viewer.core.ReportObject;

import java.awt.Frame;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Collects the parameter prompts that need user input and shows them in a
 * prompt dialog.
 */
public class ParameterPromptManager
	implements ObjectSink
{
	/** The viewer */
	private ViewerUI viewer;

	/** The parent frame for the prompt dialog */
	private Frame frame;

	/** The prompts */
	private Vector prompts = new Vector();

	/**
	 * Creates a prompt manager.
	 */
	public ParameterPromptManager(ViewerUI viewer, Frame frame)
	{
		this.viewer = viewer;
		this.frame = frame;
	}

	/**
	 * Clears the list of prompts.
	 */
	public void finish()
	{
		prompts.clear();
	}

	/**
	 * Adds a parameter prompt if it needs to be prompted for.
	 * @param prompt the prompt to add
	 */
	public void handleObject(ReportObject prompt)
	{
		// Prompts that do not need input are dropped here, so isDone only sees ones that do.
		if (prompt.needsPrompt())
			prompts.addElement(prompt);
	}

	/**
	 * Adds all parameter prompts from an enumeration.
	 * @param e the prompts to add
	 */
	public void handleObjects(Enumeration e)
	{
		while (e.hasMoreElements())
			handleObject((ReportObject)e.nextElement());
	}

	/**
	 * Shows the prompt dialog, allowing the user to edit the prompts.
	 * Returns false if no prompts are added.
	 * @return TRUE if the user click OK, FALSE if the user clicked Cancel
	 */
	public boolean isDone()
	{
		// With nothing to ask, the dialog is not shown and false is returned, the same result as
		// Cancel.
		if (prompts.size() == 0)
			return false;

		WizardDialog dialog = new WizardDialog(viewer.getViewerStrings(), frame);

		Enumeration e = prompts.elements();
		while (e.hasMoreElements())
			dialog.addPanelFor((ReportObject)e.nextElement());

		// Setting the dialog visible is expected to block until it closes, so isConfirmed reads
		// the user's choice.
		dialog.setVisible(true);
		return dialog.isFinished();
	}

}
