package com.torvevia.crystalreports.designer.uibase.dialogs;

import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.data.ILogonAdapter;
import com.torvevia.crystalreports.designer.core.elements.data.ColumnElement;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionElement;
import com.torvevia.crystalreports.designer.core.elements.data.IBrowsableElement;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.data.IConnection;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.eclipse.swt.widgets.Display;

public class LogonHelper
{
	/**
	 * A shared static list of connections whose logon has failed; indexOf and lastIndexOf match on
	 * hasContent instead of equals.
	 */
	public static List<IConnection> attemptedConnections = new ArrayList<IConnection>() {
		/**
         * adapted list to allow remove to remove on simple object equality as well as identity.
         */
        @Override
        public boolean remove(Object conn)
		{
			if (conn == null)
			{
				// A null argument falls back to the default removal, since indexOf would call
				// hasContent on each entry.
				return super.remove(conn);
			}

			int index = indexOf(conn);
			if (index != -1)
			{
				remove(index);
				return true;
			}

			return false;
		}

		/**
		 * adapted list to allow indexOf to work on simple object equality as well as identity.
		 */
		@Override
        public int indexOf(Object newConn)
		{
            for (int index = 0; index < size(); index++)
            {
                IConnection conn = get(index);
                if (conn.hasContent(newConn))
                {
                    return index;
                }
            }

			return -1;
		}


		/**
		 * adapted list to allow lastIndexOf to work on simple object equality as well as identity.
		 */
		@Override
        public int lastIndexOf(Object newConn)
		{
			// we want to start at the end
            for (int index = size() - 1; index >= 0; index--)
            {
                IConnection conn = get(index);
                if (conn.hasContent(newConn))
                {
                    return index;
                }
            }

			return -1;
		}
	};

	/**
	 * Logon to the whole document.
	 *
	 * @param document to logon to
	 * @return true if all unconnected servers of the document could be connected.
	 * @throws ReportSDKException if the end connection could not be made for any reason. Even if interactive credentials
	 *             succeeded.
	 */
	public static boolean logon(ReportDocument document) throws ReportSDKException
	{
		List<DataConnectionElement> unconnectedServers = document.getDataElement().getUnconnectedServers();

		for (DataConnectionElement element : unconnectedServers)
		{
            // Stops at the first server that fails to connect; servers after it are not tried.
            if (!logon(element))
			{
				// Something is wrong
				return false;
			}
		}

		// Success
		return true;
	}

	/**
	 * Logon to a logon adapter, prompting for credentials on the UI thread.
	 *
	 * @param element to logon to
	 * @return true if the connection could be made.
	 */
	public static boolean logon(final ILogonAdapter element) {
		// The dialog must be built on the UI thread, so the work runs through syncExec and this
		// thread waits for the result.
		FutureTask<Boolean> logonTask = new FutureTask<Boolean>(new Callable<Boolean>(){

			public Boolean call() {
				LogonDialog dlg = new LogonDialog(element);
				return Boolean.valueOf(dlg.doLogon());
			}
		});

		Display.getDefault().syncExec(logonTask);
		try {
			// syncExec has finished by now, so get returns at once; a failure inside the task is
			// reported and the method returns false.
			return logonTask.get().booleanValue();
		} catch (Exception e)
		{
			ErrorService.handleError(e);
		}
		return false;
	}

	/**
	 * Logon to an element
	 *
	 * @param element to logon to
	 * @return true if all tables attached to <code>IBrowsableElement</code> could be fully connected.
	 */
	public static boolean logon(IBrowsableElement element)
	{
		return logon(element, false);
	}


	/**
     * Logon to an element
     *
     * @param element to logon to
     * @param ignoreIfAlreadyAttempted if true, successive logon calls on the same connection without a successful logon in between will return false. See clearLogonAttempt.
     * @return true if all tables attached to <code>IBrowsableElement</code> could be fully connected.
     */
    public static boolean logon(IBrowsableElement element, boolean ignoreIfAlreadyAttempted)
    {
        DataConnectionElement conn = getConnection(element);

        if (conn == null)
		{
			return false;
		}

		// A connection that has already failed is skipped without prompting, which avoids repeated
		// dialogs for the same bad connection.
		if (ignoreIfAlreadyAttempted && (attemptedConnections.contains(conn.getConnection())))
		{
			return false;
		}

        if (logon(conn))
		{
			// Clear the attempted logon list on success as it might have been there due to a failure.
			attemptedConnections.remove(conn.getConnection());
			return true;
		}

		// put connection in list.
		if (!attemptedConnections.contains(conn.getConnection()))
		{
			attemptedConnections.add(conn.getConnection());
		}

		return false;
	}

	/**
	 * Clears element from list of caught errors if in the list. Reduces processor cycles and repeat messages
	 *
	 * @param element the element to clear
	 */
	public static void clearLogonAttempt(IBrowsableElement element)
	{
        DataConnectionElement connElement = getConnection(element);

        if (connElement != null)
		{
			attemptedConnections.remove(connElement.getConnection());
		}
	}

    /**
     * Helper method to retrieve a connection element in order to clear an attempted logon.  Connection is specific to document.
     * @param element
     * @return connection element or <code>null</code> if the element is neither a column nor a table.
     */
    private static DataConnectionElement getConnection(IBrowsableElement element)
	{
        if (element instanceof ColumnElement)
		{
            return element.getDocument().lookup((ColumnElement)element, ElementLookups.connectionByField);
		}
        else if(element instanceof TableElement)
        {
            return element.getDocument().lookup((TableElement)element, ElementLookups.connectionByTable);
        }

    	return null;
    }
}
