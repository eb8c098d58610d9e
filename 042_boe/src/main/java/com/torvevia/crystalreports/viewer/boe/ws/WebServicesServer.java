/*
 * Holds one web-services server connection profile: URL, display name, credentials, authentication
 * method and proxy settings, persisted through Eclipse mementos. Every setter ignores null, so
 * fields stay non-null strings starting from "", which lets isValid call length() without checks.
 * saveState writes the two passwords encrypted only when the memento already carries a true
 * SavePwd boolean set by the controller, and empty strings otherwise. restoreState decrypts them
 * through the same lazily built encrypter. openFrom and saveTo hand this server to the shared
 * handler's logon adapter before delegating the actual transfer.
 */
package com.torvevia.crystalreports.viewer.boe.ws;

import com.bobj.crystalreports.viewer.servers.IServer;
import com.torvevia.crystalreports.rcputilities.AdapterHelper;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.viewer.integrationbase.Encrypter;
import com.dranetor.reports.common.EqualsUtil;

import javax.crypto.spec.SecretKeySpec;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.PlatformUI;

public class WebServicesServer implements IServer
{

    /**
     * Attribute keys under which each field is stored in a server memento; restoreState and
     * saveState must use the same key for each field for a save and restore round trip to work.
     */
    private static final String CONN_URL_ATT = "url";
    private static final String DISPLAY_NAME_ATT = "name";
    private static final String USER_ATT = "user";
    private static final String PASSWD_ATT = "passwd";
    private static final String AUTH_ATT = "auth";
    private static final String PROXY_URL_ATT = "proxyurl";
    private static final String PROXY_PORT_ATT = "proxyport";
    private static final String PROXY_USER_ATT = "proxyuser";
    private static final String PROXY_PASSWD_ATT = "proxypasswd";

    private String connURL = "";
    private String name = "";
    private String userName = "";
    private String passwd = "";
    private String authMethd = "";
    private String proxyUser = "";
    private String proxyPassword = "";
    private String proxyServer = "";
    private String proxyPort = "";
    private static final byte[] keyBytes = { 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * Created on first use by getEncrypter and then reused for every encrypt and decrypt call on
     * this instance.
     */
    private Encrypter encrypter;

    WebServicesServer()
    {
    }

    /**
     * Copies every field of the given server through the setters; the encrypter is not copied and
     * is rebuilt lazily when first needed.
     */
    WebServicesServer(WebServicesServer server)
    {
        this.setConnectionURL(server.connURL);
        this.setName(server.name);
        this.setUserName(server.userName);
        this.setPassword(server.passwd);
        this.setAuthenticationMethod(server.authMethd);
        this.setProxyUser(server.proxyUser);
        this.setProxyPassword(server.proxyPassword);
        this.setProxyServer(server.proxyServer);
        this.setProxyPort(server.proxyPort);
    }

    public String getProxyPassword()
    {
        return proxyPassword;
    }

    /**
     * Like every setter here, a null argument leaves the current value unchanged, so a memento
     * lacking this attribute keeps the existing or empty value.
     */
    public void setProxyPassword(String proxyPassword)
    {
        if (proxyPassword != null)
        {
            this.proxyPassword = proxyPassword;
        }
    }

    public String getProxyPort()
    {
        return proxyPort;
    }

    public void setProxyPort(String proxyPort)
    {
        if (proxyPort != null)
        {
            this.proxyPort = proxyPort;
        }
    }

    public String getProxyServer()
    {
        return proxyServer;
    }

    public void setProxyServer(String proxyServer)
    {
        if (proxyServer != null)
        {
            this.proxyServer = proxyServer;
        }
    }

    public String getProxyUser()
    {
        return proxyUser;
    }

    public void setProxyUser(String proxyUser)
    {
        if (proxyUser != null)
        {
            this.proxyUser = proxyUser;
        }
    }

    public String getAuthenticationMethod()
    {
        return authMethd;
    }

    public void setAuthenticationMethod(String authMethd)
    {
        if (authMethd != null)
        {
            this.authMethd = authMethd;
        }
    }

    public String getConnectionURL()
    {
        return connURL;
    }

    public void setConnectionURL(String url)
    {
        if (url != null)
        {
            this.connURL = url;
        }
    }

    public String getPassword()
    {
        return passwd;
    }

    public void setPassword(String passwd)
    {
        if (passwd != null)
        {
            this.passwd = passwd;
        }
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        if (userName != null)
        {
            this.userName = userName;
        }
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        if (name != null)
        {
            this.name = name;
        }
    }

    @Override
    public String getFactoryId()
    {
        // Ties this element to the manager registered as its IElementFactory, which recreates it
        // from the memento in createElement.
        return WebServicesServerManager.FACTORY_ID;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IPersistable#restoreState(org.eclipse.ui.IMemento)
     */
    @Override
    public void restoreState(IMemento memento)
    {
        this.setConnectionURL(memento.getString(CONN_URL_ATT));
        this.setName(memento.getString(DISPLAY_NAME_ATT));
        this.setUserName(memento.getString(USER_ATT));
        // Passwords are stored encrypted, so the attribute is decrypted before it reaches the
        // setter; a null result leaves the field as it was.
        this.setPassword(this.getEncrypter().decrypt(memento.getString(PASSWD_ATT)));
        this.setAuthenticationMethod(memento.getString(AUTH_ATT));
        this.setProxyServer(memento.getString(PROXY_URL_ATT));
        this.setProxyPort(memento.getString(PROXY_PORT_ATT));
        this.setProxyUser(memento.getString(PROXY_USER_ATT));
        this.setProxyPassword(this.getEncrypter().decrypt(memento.getString(PROXY_PASSWD_ATT)));
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IPersistable#saveState(org.eclipse.ui.IMemento)
     */
    @Override
    public void saveState(IMemento memento)
    {
        memento.putString(CONN_URL_ATT, this.getConnectionURL());
        memento.putString(DISPLAY_NAME_ATT, this.getName());
        memento.putString(USER_ATT, this.getUserName());
        // The controller puts SavePwd on each child memento before calling saveState; if the flag
        // is absent, getBoolean yields null and no password is saved. For example,
        // exportServers(false) stores "" for both passwords while all other attributes are still
        // written.
        Boolean savingPasswd = memento.getBoolean(WebServicesServersController.SAVE_PASSWD);
        boolean shouldSave = (null != savingPasswd ? savingPasswd.booleanValue() : false);
        memento.putString(PASSWD_ATT, (shouldSave ? this.getEncrypter().encrypt(this.getPassword()) : ""));
        memento.putString(AUTH_ATT, this.getAuthenticationMethod());
        memento.putString(PROXY_URL_ATT, this.getProxyServer());
        memento.putString(PROXY_PORT_ATT, this.getProxyPort());
        memento.putString(PROXY_USER_ATT, this.getProxyUser());
        memento.putString(PROXY_PASSWD_ATT, (shouldSave ? this.getEncrypter().encrypt(this.getProxyPassword()) : ""));
    }

    private Encrypter getEncrypter()
    {
        if (null == encrypter)
        {
            // Builds a DES helper from the class's fixed key bytes; saving and restoring must use
            // the same key or stored passwords will not decrypt.
            encrypter = new Encrypter("DES", new SecretKeySpec(keyBytes, "DES"));
        }
        return encrypter;
    }

    public boolean isValid()
    {
        // Only the URL and user name are checked; the name, password and proxy settings may be
        // empty. The controller's validateServers drops servers failing this test.
        return ((connURL.length() > 0) && (userName.length() > 0));
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof WebServicesServer))
            return false;

        WebServicesServer anotherObj = (WebServicesServer) obj;
        // Identity is the connection URL alone, so two profiles with the same URL but different
        // users or names compare equal.
        return EqualsUtil.areEqual(this.connURL, anotherObj.connURL);

    }

    @Override
    public int hashCode()
    {
        int result = 17;
        // Uses only connURL, matching equals; with 17 and 31 the result is 527 plus
        // connURL.hashCode().
        result = 31 * result + ((connURL == null) ? 0 : connURL.hashCode());
        return result;
    }

    @Override
    public boolean canOpenFrom()
    {
        return true;
    }

    @Override
    public boolean canSaveTo()
    {
        return true;
    }

    @Override
    public void openFrom()
    {
        WebServicesHandler handler = WebServicesHandler.getHandler();
        // The handler is shared, so its shell and server are set just before each operation to the
        // active workbench window and this profile.
        handler.setShell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());

        handler.getLogonAdapter().setServer(this);
        handler.openFrom();
    }

    @Override
    public void saveTo()
    {
        // Saving needs an active editor whose input adapts to IPathEditorInput; otherwise the call
        // does nothing.
        IEditorPart editor = Utilities.getActiveEditor();
        if (null != editor)
        {
            IEditorInput input = editor.getEditorInput();
            IPathEditorInput pathInput = AdapterHelper.getAdapter(input, IPathEditorInput.class);
            if (pathInput != null)
            {
                WebServicesHandler handler = WebServicesHandler.getHandler();
                handler.setShell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
                handler.getLogonAdapter().setServer(this);
                handler.saveTo(pathInput);
            }
        }
    }

    @Override
    public Object getAdapter(Class adapter)
    {
        // Only IPersistableElement is offered, which lets the workbench call getFactoryId and
        // saveState on this server; any other adapter request gets null.
        if (IPersistableElement.class.equals(adapter))
        {
            return this;
        }
        return null;
    }

}
