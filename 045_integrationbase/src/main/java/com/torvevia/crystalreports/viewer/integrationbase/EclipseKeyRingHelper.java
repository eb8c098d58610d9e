package com.torvevia.crystalreports.viewer.integrationbase;

import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;

/**
 * Helper class for saving login credentials in Eclipse's key ring
 * (authorization info) storage.
 * 
 * All methods are static.
 * 
 */
public class EclipseKeyRingHelper
{
    private static final URL NAMESPACE;
    private static final String REALM = "";
    private static final String AUTH_SCHEME = "";

    private static final String PASSWORD_KEY = "pswd";
    private static final String USER_KEY = "user";

    /**
     * NAMESPACE is built once here; if the URL cannot be built the error is reported quietly and
     * NAMESPACE stays null instead of failing class loading.
     */
    static
    {
        URL temp = null;
        try
        {
            temp = new URL("http://www.crystalreports.com");
        }
        catch (final MalformedURLException e)
        {
            ErrorService.handleErrorDiscreet(e);
        }
        NAMESPACE = temp;
    }

    /**
     * Saves user's credentials in the key ring.
     * 
     * @param userName
     *            The username to be stored.
     * @param password
     *            The password to be stored.
     * @throws CoreException
     *             if the credentials cannot be stored.
     * @throws NullPointerException
     *             if either username or password is a null pointer.
     */
    public static void persistCredentials(final String userName, final String password) throws CoreException
    {
        // Rejecting nulls up front keeps a half-written entry out of the key ring.
        if (userName == null || password == null)
        {
            throw new NullPointerException();
        }

        // Any existing entry under the same namespace, realm and scheme is reused so other keys
        // stored there are kept.
        Map<String, String> map = Platform.getAuthorizationInfo(NAMESPACE, REALM, AUTH_SCHEME);
        if (map == null)
        {
            // No entry exists yet, so a fresh map holds only the two credential keys.
            map = new HashMap<String, String>(1);
        }

        map.put(USER_KEY, userName);
        map.put(PASSWORD_KEY, password);

        // Writing the whole map replaces the stored entry for this namespace, realm and scheme.
        Platform.addAuthorizationInfo(NAMESPACE, REALM, AUTH_SCHEME, map);
    }

    /**
     * Returns the persisted username, or <code>null</code> if no
     * credentials are stored.
     * 
     * @return username or <code>null</code>
     */
    public static String getPersistedUserName()
    {
        // A null map means nothing was ever stored; a map without the user key also yields null.
        final Map<String, String> map = Platform.getAuthorizationInfo(NAMESPACE, REALM, AUTH_SCHEME);
        if (map == null)
        {
            return null;
        }
        return map.get(USER_KEY);
    }

    /**
     * Returns the persisted password, or <code>null</code> if no
     * credentials are stored.
     * 
     * @return password or <code>null</code>
     */
    public static String getPersistedPassword()
    {
        // A null map means nothing was ever stored; a map without the password key also yields
        // null.
        final Map<String, String> map = Platform.getAuthorizationInfo(NAMESPACE, REALM, AUTH_SCHEME);
        if (map == null)
        {
            return null;
        }
        return map.get(PASSWORD_KEY);
    }
}
