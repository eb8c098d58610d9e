/*
 * Rebuilds a web-service report editor input from a saved memento: ManagedReport.restoreFrom
 * recreates the report, which is wrapped in a WebServicesReportEditorInput with false as its
 * second argument; getFactoryId returns this factory's fixed id string.
 */
package com.torvevia.crystalreports.viewer.boe.ws;

import com.torvevia.crystalreports.viewer.integrationbase.ManagedReport;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

/**
 * IElementFactory implementation for the web service report viewing input class.
 *
 */
public class WebServicesReportEditorFactory implements IElementFactory {
	private final static String ID_FACTORY = "com.torvevia.crystalreports.viewer.boe.ws.editorinput.factory"; //$NON-NLS-1$

	public static String getFactoryId() {
		return ID_FACTORY;
	}

	public IAdaptable createElement(IMemento memento) {
		ManagedReport report = ManagedReport.restoreFrom(memento);
		return new WebServicesReportEditorInput(report, false);
	}
}
