/*
 * Receives the shared wizard data whenever its connection properties UI changes.
 */
package com.torvevia.crystalreports.designer.data.wizard;

public interface IWizardListener
{
	void updatePage(ConnectionWizardData w);
}
