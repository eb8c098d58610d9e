package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.RecordSortItem;
import com.torvevia.crystalreports.designer.core.commands.RecordSortingCommand;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.dialog.RecordSortingDialog;
import com.torvevia.crystalreports.designer.uibase.actions.DocumentListenerHandler;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Handler for the Record Sorting command
 * 
 */
public class RecordSortingHandler extends DocumentListenerHandler
{
	/**
	 * The no-argument form has no window; callers such as RecordSortingOnFieldHandler supply the
	 * document later through setDocument.
	 */
	public RecordSortingHandler()
	{
		super(null);
	}

	public RecordSortingHandler(IWorkbenchWindow window)
	{
		super(window);
	}

	protected void internalUpdate()
	{
		// Sorting is offered only when the report has at least one table, since there are no
		// fields to sort on otherwise.
		setEnabled(getDocument().getDataElement().getTables().size() > 0);
	}

	public void run(ExecutionEvent event)
	{
		// Passing null opens the dialog with no field highlighted.
		CoreCommand command = generateCommand(null);
		if (command != null)
			command.execute();
	}

	/**
	 * Generate a command for record sorting. Returns <code>null</code> if user
     * doesn't choose to continue (or hasn't made any useful choices). If param
     * fieldToSort is non-null, it represent a field we should hilite on opening.
     * 
	 * @param fieldToSort a {@link FieldElement}.
	 * 
	 * @return a {@link CoreCommand}, or <code>null</code>.
	 */
    public CoreCommand generateCommand(FieldElement fieldToSort)
    {
        RecordSortingDialog dialog = new RecordSortingDialog(
            Display.getDefault().getActiveShell(), getDocument(), fieldToSort);
        int retval = dialog.open();
        if (retval == Window.OK)
        {
            List<RecordSortItem> sortList = dialog.getValues();
            // An unchanged sort list yields no command, so OK without edits leaves nothing on the
            // undo stack.
            if (isDirty(sortList))
                return CoreCommandFactory.createCommand(new RecordSortingCommand(sortList, getDocument()));
        }

        return null;
    }

	/**
	 * Lists are compared position by position: the same items in another order count as a change.
	 */
	private boolean isDirty(List<RecordSortItem> newList)
	{
		// optimization: Check for same field list, ascending and descending, before invoking the command
		List<RecordSortItem> oldList = getDocument().getRecordSortItems();
		// A size difference alone is enough to report a change, and it keeps the indexed loop
		// below within the old list's bounds.
		if (newList.size() != oldList.size())
			return true;
		for (int i = 0; i < newList.size(); i++)
		{
			RecordSortItem oldSort = oldList.get(i);
			RecordSortItem newSort = newList.get(i);
			if (!oldSort.getSortElement().equals(newSort.getSortElement())
				|| oldSort.getDirection() != newSort.getDirection())
				return true;
		}
		return false;
	}
}
