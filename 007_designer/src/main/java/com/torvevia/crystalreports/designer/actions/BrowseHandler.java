package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.data.ColumnElement;
import com.torvevia.crystalreports.designer.core.elements.data.IBrowsableElement;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldType;
import com.torvevia.crystalreports.designer.uibase.actions.ElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.SelectionAwareHandler;
import com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.dialogs.LogonHelper;
import com.torvevia.crystalreports.designer.uibase.errors.ResolutionContainer;
import com.torvevia.crystalreports.designer.uibase.errors.ResolveableDatabaseErrorHandler;
import com.torvevia.crystalreports.designer.uibase.errors.ResolveableErrorDialog;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKLogonException;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Display;

/**
 * Handler class for the "browse data" command.  Shows a dialog
 * containing all of the data for the selected column or table.
 */

public class BrowseHandler extends SelectionAwareHandler {

    /**
     * The currently selected browsable element to show in this handler.
     */
    private IBrowsableElement element;

    /**
     * @see com.torvevia.crystalreports.designer.uibase.actions.SelectionAwareHandler#getSelectionAdapter()
     * @return The selection adapter used to catch the correct elements for this handler.
     */
    protected ElementSelectionAdapter getSelectionAdapter()
    {
        return new BrowseSelectionAdapter();
    }

    /**
     * Inner class to determine for which elements this action is enabled for.
     */
    public static class BrowseSelectionAdapter extends SingleElementSelectionAdapter
    {
        /**
         * @see SingleElementSelectionAdapter#canHandle(Object)
         */
        protected boolean canHandle(Object element)
        {
            //if it is a table then we can always handle it
            if(element instanceof TableElement)
            {
                return true;
            }

            //if the element is a field object then get the underlying field element
            //as this is what determines allowability
            if(element instanceof IFieldObjectElement)
            {
                // A field object is judged by its underlying field, so a placed column field
                // behaves like the column itself.
                element = ((IFieldObjectElement)element).getFieldElement();
            }

            //then if it is not a column element then this action is not enabled
            if(!(element instanceof ColumnElement))
            {
                return false;
            }

            // Picture columns cannot be browsed as text, so the action is disabled for them.
            if(((ColumnElement)element).getType() == FieldType.pictureType)
            {
                return false;
            }

            //if we are here then this is a non-picture column so the action is enabled
            return true;
        }
    }


    /**
     * Processes the element list passed into it.
     * @param elementList The list of elements to process in this method.
     */
    protected void processElementList(List elementList)
    {
        element = null;

        // The selection adapter accepts a single element, so only the first entry is considered.
        Object elementObject = (IElement)elementList.get(0);

        if(elementObject instanceof IFieldObjectElement)
        {
            elementObject = ((IFieldObjectElement)elementObject).getFieldElement();
        }

        if(elementObject instanceof IBrowsableElement)
        {
            element = (IBrowsableElement)elementObject;

            // If canBrowseData fails, the error is reported quietly and the enabled state is left
            // as it was.
            try
            {
                setEnabled(element.canBrowseData());
            }
            catch (ReportSDKException e)
            {
                ErrorService.handleErrorDiscreet(e);
            }

            return;
        }

        // Reached only when the element is not browsable; element stays null.
        setEnabled(false); //element list not of a supported type
    }

    /**
     * Clears any stored state for this handler.
     */
    protected void clearElementList()
    {
        element = null;
    }

    /**
     * The method that actually does the work of this action.
     */
    public void run(ExecutionEvent event)
    {

        try
        {
            Dialog dlg = null;
            // Fetching data may require a database logon, which is signalled by the logon
            // exception below.
            List dataValues = element.getBrowseData();

            if(element instanceof ColumnElement)
            {
                dlg = new BrowseDataDialog(Display.getCurrent().getActiveShell(), dataValues, element.getName());
            }
            else if (element instanceof TableElement)
            {
                dlg = new BrowseTableDialog(Display.getCurrent().getActiveShell(), dataValues, (TableElement)element);
            }

            // Only columns and tables are expected here, so any other browsable type trips this
            // assertion.
            assert dlg != null;
            dlg.open();
        }
        catch (ReportSDKLogonException e)
        {
            // After a successful logon the whole run is retried; a cancelled or failed logon ends
            // the action silently.
            if(LogonHelper.logon(element))
            {
                run(event); //try again after logon
            }
        }
        catch (ReportSDKException e)
        {
            // Database errors with a known resolution get a dialog offering it; all others go to
            // the general error service.
            ResolutionContainer resolveableContainer = ResolveableDatabaseErrorHandler.getResolution(e);
            if(resolveableContainer != null)
            {
                ResolveableErrorDialog dlg = new ResolveableErrorDialog(resolveableContainer);
                dlg.display();
            }
            else
            {
                ErrorService.handleError(e);
            }
        }
    }
}
