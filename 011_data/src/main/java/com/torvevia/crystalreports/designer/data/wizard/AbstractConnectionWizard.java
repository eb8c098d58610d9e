/*
 * Gives each connection wizard one ConnectionWizardData instance, created with the wizard and
 * shared by all its pages through getWizardData.
 */
package com.torvevia.crystalreports.designer.data.wizard;

import org.eclipse.jface.wizard.Wizard;

/**
 * @see NewConnectionWizard
 * @see EditConnectionWizard
 * @see AddTablesWizard
 */
abstract class AbstractConnectionWizard extends Wizard
{
    private final ConnectionWizardData wizardData = new ConnectionWizardData();

    ConnectionWizardData getWizardData()
    {
        return wizardData;
    }
}
