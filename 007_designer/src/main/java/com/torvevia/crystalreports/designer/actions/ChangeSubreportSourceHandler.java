/*
 * Replaces the selected subreport with a new one whose source is a report file picked in an
 * open-file dialog. generateCommand builds a single compound command from three parts. It deletes
 * the old subreport, adds the new subreport at the old bounds and section with a format-painter
 * step chained onto that add, and sets the new subreport's name to the old one's. Cancelling the
 * dialog, or any part coming back null, returns no command.
 */
package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.commands.FormatPainterCommand;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.ISubreportElement;
import com.torvevia.crystalreports.designer.core.elements.design.DefaultElementSettings;
import com.torvevia.crystalreports.designer.core.elements.design.SubreportElement;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.sdk.internal.input.FileExtensionUtils;
import com.torvevia.crystalreports.designer.uibase.actions.DynamicSingleSelectionCommandHandler;
import com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.SubreportSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Action handler for changing source of selected <code>ISubreportElement</code>
 * from report editor
 */

public class ChangeSubreportSourceHandler extends
		DynamicSingleSelectionCommandHandler {
	/**
	 * generateCommand casts its element to ISubreportElement without a check, so enablement must
	 * stay tied to this adapter.
	 */
	@Override
	protected SingleElementSelectionAdapter getSelectionAdapter() {
		return new SubreportSelectionAdapter();
	}

	@Override
	protected CoreCommand generateCommand(final IElement element) {
		final String fileName = this.getReportFile();
		// SWT's FileDialog.open returns null when the user cancels, so cancelling yields no
		// command and the report stays as it was.
		if (fileName == null) {
			return null;
		}
		final ISubreportElement oldSubreport = (ISubreportElement) element;
		// The new element is built from defaults for the old subreport's document and points at
		// the chosen file.
		final SubreportElement newSubreport = DefaultElementSettings
				.createSafeDefaults(oldSubreport.getDocument())
				.getDefaultSubreportElement(fileName);
		// size and position of new subreport must be same as old
		final int left = oldSubreport.getLeft();
		final int top = oldSubreport.getTop();
		final int width = oldSubreport.getWidth();
		final int height = oldSubreport.getHeight();
		// Copying the old bounds keeps the replacement at the same place and size; an old
		// subreport at 100,200 sized 300x150 gives the new one that same rectangle.
		final Rectangle bounds = new Rectangle(left, top, width, height);
		final ReportDocument doc = oldSubreport.getDocument();
		final CoreCommand addCommand = EditorCommandFactory
				.createAddCommand(newSubreport, bounds,
						(ISectionElement) oldSubreport.getParent());

		final CoreCommand formatCommand = CoreCommandFactory
				.createCommand(new FormatPainterCommand(oldSubreport,
						newSubreport, doc));
		final IPropertyValue oldSrNameProp = oldSubreport
				.getProperties().get(PropertyIdentifier.subreportName);
		final IPropertyValue newSrNameProp = newSubreport
				.getProperties().get(PropertyIdentifier.subreportName);
		// The name property is read from each subreport, and the new one's is set to the old value
		// so the replacement keeps the old subreport name.
		final CoreCommand changeSrNameCommand = EditorCommandFactory
				.createModifyCommand(doc, newSrNameProp,
						oldSrNameProp.getValue());

		assert (addCommand != null);
		assert (formatCommand != null);
		assert (changeSrNameCommand != null);

		// Assertions only run with -ea, so this check still keeps a null part out of the compound
		// command in normal runs.
		if (addCommand != null && formatCommand != null
				&& changeSrNameCommand != null) {
			final CoreCommand command = EditorCommandFactory
					.createDeleteCommand(oldSubreport);
			addCommand.add(formatCommand);
			// The add, with its format step attached, goes in through preAdd while the rename goes
			// in through add, so all pieces travel as one labelled command built on the delete.
			command.preAdd(addCommand);
			command.add(changeSrNameCommand);
			command.setLabel(EditorResources.editor_subreport_source_change);
			return command;
		}
		return null;
	}

	/**
	 * Returns the path name of the selected file in an open file dialog
	 */
	private String getReportFile() {
		final FileDialog fd = new FileDialog(Display.getDefault()
				.getActiveShell(), SWT.OPEN);
		fd.setFilterExtensions(FileExtensionUtils.filterExtensions_rpt_all);
		fd.setFilterNames(FileExtensionUtils.filterNames_rpt_all);
		return fd.open();
	}
}
