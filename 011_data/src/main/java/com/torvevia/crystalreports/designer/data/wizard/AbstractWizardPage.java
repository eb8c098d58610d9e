/*
 * Base for connection wizard pages: it installs an empty full-size grid composite as the page
 * control, reaches the wizard's shared ConnectionWizardData, and lets a subclass take over Back.
 * When overridingBackButton returns true, getPreviousPage returns the page itself so Back stays
 * enabled, and ConnectionWizardDialog sends the press to backPressed instead of moving between
 * pages.
 */
package com.torvevia.crystalreports.designer.data.wizard;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractWizardPage extends WizardPage
{
    public AbstractWizardPage(String pageName, String title, ImageDescriptor titleImage)
    {
        super(pageName, title, titleImage);
    }

    /**
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent)
    {
        Composite c = new Composite(parent, SWT.NONE);
        c.setLayout(new GridLayout());
        c.setLayoutData(new GridData(GridData.FILL_BOTH));

        setControl(c);
    }

    protected ConnectionWizardData getWizardData()
    {
        // Fails with ClassCastException if the page sits in a wizard that is not an
        // AbstractConnectionWizard.
        return ((AbstractConnectionWizard) getWizard()).getWizardData();
    }

    @Override
    public void setPreviousPage(IWizardPage page)
    {
    }

    @Override
    public IWizardPage getPreviousPage()
    {
        if (overridingBackButton())
        {
            return this;
        }
        else
        {
            return super.getPreviousPage();
        }
    }

    protected boolean overridingBackButton()
    {
        return false;
    }

    protected void backPressed()
    {
        if (!overridingBackButton())
        {
            assert false : "AbstractWizardPage.backPressed() is being called even though the page has not overridden the Back button."; //$NON-NLS-1$
        }
    }
}
