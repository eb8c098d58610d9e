/*
 * Rebuilds CRDC report editor inputs from a saved memento when the workbench restores its editors.
 */
package com.torvevia.crystalreports.viewer.crdc.internal;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

public class CRDCReportEditorFactory implements IElementFactory {
	
	/**
	 * CRDCReportEditorInput.getFactoryId returns this ID, so the mementos it saves are routed back
	 * here.
	 */
	private static final String ID_FACTORY = "com.torvevia.crystalreports.viewer.crdc.editorinput.factory"; //$NON-NLS-1$
	
	public static String getFactoryId() {
		return ID_FACTORY;
	}
	
	public IAdaptable createElement(IMemento memento) {
		return new CRDCReportEditorInput(memento);
	}
}
