/*
 * Handles logon to the online sharing service with one service client that CRDCHandler also uses
 * for its calls. A non-null loginInfo means connected. doLogon tries the credentials stored in the
 * CRDCServer settings and, if they fail, opens a dialog that shows the last error. After a
 * successful dialog logon the entered credentials are stored back for later calls. Each logon runs
 * in a progress dialog and first drops any earlier session.
 */
package com.torvevia.crystalreports.viewer.crdc.internal;

import com.crystalreports.ws.CRAccount;
import com.crystalreports.ws.CRException;
import com.crystalreports.ws.CRLoginInfo;
import com.crystalreports.ws.CRServiceConsumer;
import com.torvevia.crystalreports.designer.uibase.dialogs.ProgressMonitorDialog;
import com.torvevia.crystalreports.viewer.crdc.Messages;
import com.torvevia.crystalreports.viewer.crdc.model.CRDCRepositoryObjectFactory;
import com.torvevia.crystalreports.viewer.crdc.prefs.CRDCServer;
import com.torvevia.crystalreports.viewer.integrationbase.dialogs.LogonDialog;
import com.torvevia.crystalreports.viewer.integrationbase.model.ILogonAdapter;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;

import org.eclipse.ui.PlatformUI;

/**
 * Logs on to the online sharing service with the account of the CRDCServer settings, asking for
 * the credentials when the stored ones don't do.
 */
public class CRDCLogonAdapter implements ILogonAdapter
{
    private final CRServiceConsumer publisher = new CRServiceConsumer();
    /**
     * Set only by logon and cleared by logoff.
     */
    private CRLoginInfo loginInfo;
    /**
     * Set by each logon attempt; doLogon checks it so a cancelled attempt does not lead to the
     * dialog.
     */
    private boolean cancelled;
    /**
     * Passed to the logon dialog so it can show why the last attempt failed.
     */
    private String lastErrorMessage = ""; //$NON-NLS-1$

    public CRServiceConsumer getPublisher()
    {
        return publisher;
    }

    public boolean isConnected()
    {
        return loginInfo != null;
    }

    /**
     * Logs out on the service only when connected and ignores service errors. It always clears
     * loginInfo and always returns true.
     */
    public boolean logoff()
    {
        try
        {
            if (loginInfo != null)
            {
                publisher.logout();
            }
        }
        catch (CRException e)
        {
        }
        catch (RemoteException e)
        {
        }
        finally
        {
            loginInfo = null;
        }
        return true;
    }

    /**
     * Tries the stored credentials first, then asks for them unless that try was cancelled.
     */
    public boolean doLogon()
    {
        if (isConnected())
        {
            return true;
        }
        // With no stored password, doLogon goes straight to the dialog.
        String password = getPassword();
        if (password != null && password.length() > 0)
        {
            if (logon(getUserName(), password))
            {
                return true;
            }
            // A failure that was not cancelled falls through to the dialog, filled with the same
            // user and password.
            if (isCancelled())
            {
                return false;
            }
        }
        return promptLogon(getUserName(), password);
    }

    public boolean promptLogon(String username, String password)
    {
        LogonDialog dlg = new LogonDialog(this, new CRDCLogonDialogContentProvider());
        dlg.setUser(username);
        dlg.setPassword(password);
        dlg.setLastErrorMessage(getLastErrorMessage());
        boolean success = dlg.doLogon();
        if (success)
        {
            // Credentials that worked in the dialog are stored, so the next doLogon can use them
            // without asking.
            CRDCServer server = CRDCServer.getServerInstance();
            server.setUserName(dlg.getUser());
            server.setPassword(dlg.getPassword());
            server.store();
        }
        return success;
    }

    public boolean logon(String username, String password)
    {
        // Drops any earlier session first, so a failed attempt leaves the adapter logged off.
        logoff();
        CRDCLogonUIRunnable op = new CRDCLogonUIRunnable(publisher, username, password);
        try
        {
            ProgressMonitorDialog dialog = new ProgressMonitorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
            dialog.setTitle(Messages.logging_in);
            dialog.run(true, true, op);
        }
        catch (InvocationTargetException e)
        {
            // The error from the runnable becomes the message shown in the next dialog.
            lastErrorMessage = e.getTargetException().getMessage();
            return false;
        }
        catch (InterruptedException e)
        {
            // An interrupted run counts as cancelled.
            cancelled = true;
            return false;
        }
        cancelled = op.isCancelled();
        // Login info from a cancelled run is discarded.
        loginInfo = cancelled ? null : op.getLoginInfo();
        if (loginInfo == null && !cancelled)
        {
            // With neither login info nor an exception, the generic invalid credentials text is
            // used.
            lastErrorMessage = op.getException() != null ? op.getException().getMessage() : Messages.invalid_user_or_password;
        }
        return isConnected();
    }

    public IRepositoryFolder getRootFolder()
    {
        return CRDCRepositoryObjectFactory.createRootRepositoryFolder(this);
    }

    public String getDisplayName()
    {
        return loginInfo == null ? "" : loginInfo.getUserName(); //$NON-NLS-1$
    }

    public String getUserName()
    {
        return CRDCServer.getServerInstance().getUserName();
    }

    public String getPassword()
    {
        return CRDCServer.getServerInstance().getPassword();
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public String getLastErrorMessage()
    {
        return lastErrorMessage;
    }

    public void resetError()
    {
        lastErrorMessage = ""; //$NON-NLS-1$
    }

    public String getRepositoryName()
    {
        return CRDCServer.getServerInstance().getName();
    }

    public void enableUserPwd(boolean isEnabled)
    {
    }

    /**
     * @return the accounts the logged-on user can reach, none when logged off
     */
    public CRAccount[] getAccessibleAccounts()
    {
        // A new empty array when logged off, so callers can loop over the result without a null
        // check.
        return loginInfo == null ? new CRAccount[0] : loginInfo.getAccounts();
    }

    /**
     * @return the root folder ids of the accessible accounts
     */
    public String[] getMyRootFolderIds()
    {
        // Ids come in the same order as the accounts, and there are none when logged off.
        CRAccount[] accounts = getAccessibleAccounts();
        String[] ids = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++)
        {
            ids[i] = accounts[i].getRootFolderId();
        }
        return ids;
    }
}
