/*
 * Base for command handlers that act on one data connection. The selection adapter admits tables
 * and connections, and processElementList resolves a lone selected item to its connection. The
 * handler is enabled only when that lookup succeeds. Subclasses read the resolved connection
 * through getElement when they run.
 */
package com.torvevia.crystalreports.designer.data.actions;

import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionElement;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.uibase.actions.ElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.SelectionAwareHandler;
import com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter;

import java.util.List;

abstract class AbstractConnectionHandler extends SelectionAwareHandler
{
    private DataConnectionElement connection;

    protected DataConnectionElement getElement()
    {
        return connection;
    }

    @Override
    protected void clearElementList()
    {
        connection = null;
    }

    @Override
    protected ElementSelectionAdapter getSelectionAdapter()
    {
        return new ConnectionSelectionAdapter();
    }

    public static class ConnectionSelectionAdapter extends SingleElementSelectionAdapter
    {
        @Override
        protected boolean canHandle(Object object)
        {
            return (object instanceof TableElement || object instanceof DataConnectionElement);
        }
    }

    @Override
    protected final void processElementList(List<Object> selected)
    {
        // Reset first so that a selection of zero or several items, or an item with no connection,
        // leaves the handler disabled rather than keeping the previous connection.
        connection = null;
        if (selected.size() == 1)
        {
            connection = getAssociatedConnection(selected.get(0));
        }

        setEnabled(connection != null);
    }

    protected static DataConnectionElement getAssociatedConnection(Object object)
    {
        // Check for case where a table was selected.
        if (object instanceof TableElement)
        {
            // A table's parent is taken as its connection; if that parent is not a
            // DataConnectionElement, the method returns null.
            object = ((TableElement) object).getParent();
        }

        if (object instanceof DataConnectionElement)
        {
            return (DataConnectionElement) object;
        }

        return null;
    }
}
