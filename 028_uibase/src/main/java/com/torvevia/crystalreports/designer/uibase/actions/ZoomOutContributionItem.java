/*
 * A toolbar zoom item that builds no control of its own; when its widget is selected it runs the
 * zoom-out command through the workbench handler service and passes any failure to the error
 * service.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

public class ZoomOutContributionItem extends ZoomContributionItem {

	@Override
	protected Control createControl(Composite parent) {
		
		//not expecting a control to be created for this item
		assert false;
		return null;
	}

	@Override
	protected void zoomChanged(double zoom) {
		
	}

	@Override
	protected void performWidgetSelected() {
		IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
		try{
			// Any exception from executeCommand, such as an undefined or unhandled command, is
			// reported here and not thrown.
			handlerService.executeCommand("com.torvevia.crystalreports.commands.zoomout", null); //$NON-NLS-1$
		}
		catch(Exception exc){
			ErrorService.handleError(exc);
		}
	}
}
