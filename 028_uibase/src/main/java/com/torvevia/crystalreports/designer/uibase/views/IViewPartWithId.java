/*
 * View part contract that also exposes an identifier string.
 */
package com.torvevia.crystalreports.designer.uibase.views;

import org.eclipse.ui.IViewPart;

public interface IViewPartWithId extends IViewPart
{
	public String getId();
}
