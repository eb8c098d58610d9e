package com.torvevia.crystalreports.designer.data.wizard;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class ConnectionWizardDialog extends WizardDialog
{
	private static final int DIALOG_MINIMUM_WIDTH = 400;
	private static final int DIALOG_MINIMUM_HEIGHT = 400;
	
	// The minimum height that this wizard will be opened at.
	private static final int DIALOG_PREFERRED_HEIGHT = 600;

	public ConnectionWizardDialog(Shell parentShell, AbstractConnectionWizard wizard)
	{
		super(parentShell, wizard);
	}
	
	@Override
	public AbstractConnectionWizard getWizard() 
	{
		return (AbstractConnectionWizard) super.getWizard();
	}

	@Override
	//Overridden to set the minimum size of the dialog.
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setMinimumSize(DIALOG_MINIMUM_WIDTH, DIALOG_MINIMUM_HEIGHT);
	}
	
	@Override
	//Modify the initial size of the dialog to have a standard aspect ratio of 4:3
	protected Point getInitialSize()
	{
		// Width follows height: at the 600 floor the dialog opens 800 by 600; a taller natural
		// height widens it to match.
		final double aspectRatio = 4/3d;
		final Point size = super.getInitialSize();
		
		size.y = Math.max(size.y, DIALOG_PREFERRED_HEIGHT);
		size.x = (int)(aspectRatio * size.y);
		
		return size;
	}

	@Override
	protected void backPressed()
	{
		IWizardPage current = getCurrentPage();

		// Only AbstractWizardPage pages can take over Back; all other pages get the standard
		// previous-page behaviour.
		if (current != null && current instanceof AbstractWizardPage)
		{
			AbstractWizardPage page = (AbstractWizardPage) current;
			// Decide whether to override back button or not.
			if (page.overridingBackButton())
			{
				page.backPressed();
				return;
			}
		}

		// Default behaviour
		super.backPressed();
	}
}
