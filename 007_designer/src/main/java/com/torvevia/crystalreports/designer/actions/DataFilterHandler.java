package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.DataFilterElement;
import com.torvevia.crystalreports.designer.core.commands.DataFilterCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.filter.TextBasedStatement;
import com.torvevia.crystalreports.designer.filter.DataFilterDialog;
import com.torvevia.crystalreports.designer.uibase.actions.DocumentListenerHandler;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.actions.PartSpecificAction;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Handler to add/modify the filter on the data
 */
public class DataFilterHandler extends DocumentListenerHandler implements PartSpecificAction
{
	
	/**
	 * Editor site passed to the filter dialog; null when no editor is active, after a null part,
	 * or after dispose.
	 */
	private IEditorSite tempSite = null;

	/**
	 * Constructor
	 */
	public DataFilterHandler() 
	{
		super((IWorkbenchWindow)null);
		// Picks up the active editor's site at creation, so the dialog has a site even before the
		// first partChanged call.
		initialize();
	}
	
	/**
	 * Constructor
	 */
	public DataFilterHandler(IWorkbenchWindow window)
	{
		super(window);
		initialize();
	}

	private void initialize() {
		IEditorPart activeEditor = Utilities.getActiveEditor();
		if (activeEditor != null)
		{
			setSite(activeEditor.getEditorSite());
		}
	}
	
	/**
	 * @see com.torvevia.crystalreports.designer.uibase.actions.SelectionAwareHandler#dispose()
	 */
	public void dispose()
	{
		tempSite = null;
		super.dispose();
	}
	
	/**
	 * @param site
	 */
	public void setSite(IEditorSite site) {
		tempSite = site;
	}
		
	/**
	 * @see com.torvevia.crystalreports.rcputilities.actions.PartSpecificAction#partChanged(org.eclipse.ui.IWorkbenchPart)
	 */
	public void partChanged(IWorkbenchPart newPart) {	
		if (newPart == null)
		{
			// A null part clears the site, while a part that is not an editor leaves the previous
			// site in place.
			setSite(null);
		}
		else if (newPart instanceof IEditorPart)
		{
			setSite(((IEditorPart)newPart).getEditorSite());
		}
	}

	/**
	 * @see com.torvevia.crystalreports.designer.uibase.actions.DocumentListenerHandler#internalUpdate()
	 */
	protected void internalUpdate()
	{
		// Enabled only when the data element has at least one table; with zero tables there is
		// nothing to filter on.
		setEnabled(getDocument().getDataElement().getTables().size() > 0);
	}
	
	/**
	 * Generate the data filter command for fieldToFilterOn
	 * Returns null if no command should be run or the user canceled
	 * 
	 * @param fieldToFilterOn The field that should be filtered or null
	 * 
	 * @return the data filter command
	 */
	public CoreCommand generateCommand(FieldElement fieldToFilterOn)
	{
		FieldElement fieldToFilter = fieldToFilterOn;
		DataFilterElement element = getDocument().getFilterElement();
		TextBasedStatement statement = element.getFilter();
		// Do not pass the field to filter on if the current statement didn't parse correctly
		if (!statement.getParsedOk())
		{
			fieldToFilter = null;
		}
		// The same statement object is handed to the dialog, checked after it closes and then
		// passed to the command.
		DataFilterDialog dialog = new DataFilterDialog(Display.getDefault().getActiveShell(), tempSite, fieldToFilter);
		dialog.setStatement(statement);
		dialog.setDocument(getDocument());
		int result = dialog.open();
		if (result == Window.OK)
		{
			// Cancel, or OK with a statement that neither parsed nor has text, returns null and no
			// command runs.
			if (statement.getParsedOk() || statement.getStatement() != null) // If we didn't clear the filter
			{
				ReportCommand command = new DataFilterCommand(element, statement);
				return CoreCommandFactory.createCommand(command);
			}
		}
		return null;
	}

	/**
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public void run(ExecutionEvent event) 
	{
		// Passes null, so the dialog opens with no preselected field.
		CoreCommand command = generateCommand(null);
		if (command != null)
		{
			command.execute();
		}
	}	
}
