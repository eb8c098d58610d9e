package com.torvevia.crystalreports.designer.dseintegration.ui;

import com.torvevia.crystalreports.designer.uibase.Icons;
import com.dranetor.sdk.occa.report.application.ISubreportClientDocument;
import com.dranetor.sdk.occa.report.data.ITable;

import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * The base label provider to navigate the runtime tree.  It has all the content that deals with subreports and tables 
 * within a Crystal Report, whether the report is opened or not.
 *
 */
public abstract class BaseReportLabelProvider extends BaseLabelProvider
		implements ILabelProvider {
	
	/**
	 * {@inheritDoc}
	 */
	public Image getImage(Object element) {
		// Subreports are checked before tables; any other element gets no image and is left to
		// subclasses.
		if (element instanceof ISubreportClientDocument) {
			return Icons.getSubreport(true);
		} else if (element instanceof ITable) {
			return Icons.getTable(true);
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getText(Object element) {
		// Returns null for unknown elements so subclasses can handle their own node types first.
		if (element instanceof ISubreportClientDocument) {
			return ((ISubreportClientDocument)element).getName();
		} else if (element instanceof ITable) {
			return ((ITable)element).getName();
		}
		return null;
	}
}
