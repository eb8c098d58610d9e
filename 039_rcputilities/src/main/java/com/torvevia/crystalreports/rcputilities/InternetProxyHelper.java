package com.torvevia.crystalreports.rcputilities;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;

/**
 * Reads and sets the proxy that the Java runtime's HTTP connections use (the http.proxy* system
 * properties), and finds the proxy configured for an address.
 */
public final class InternetProxyHelper {

    private static final String PROXY_SET = "http.proxySet"; //$NON-NLS-1$
    private static final String PROXY_HOST = "http.proxyHost"; //$NON-NLS-1$
    private static final String PROXY_PORT = "http.proxyPort"; //$NON-NLS-1$
    private static final String PROXY_USER = "http.proxyUser"; //$NON-NLS-1$
    private static final String PROXY_PASSWORD = "http.proxyPassword"; //$NON-NLS-1$

    private InternetProxyHelper() {
    }

    /**
     * Finds the HTTP proxy the default proxy selector picks for the address; the user and
     * password are the environment's.
     * @return the proxy, or <code>null</code> for a direct connection or a bad address.
     */
    public static InternetProxy findProxy(String url) {
        ProxySelector selector = ProxySelector.getDefault();
        // No selector is installed, so there is nothing to ask.
        if (selector == null) {
            return null;
        }
        List<Proxy> proxies;
        try {
            // new URI throws on a malformed address, and select throws on a URI it cannot use.
            // Both give null.
            proxies = selector.select(new URI(url));
        } catch (Exception e) {
            return null;
        }
        for (Proxy proxy : proxies) {
            // Only HTTP proxies count; the first one wins, and SOCKS and direct entries are
            // skipped.
            if (proxy.type() == Proxy.Type.HTTP && proxy.address() instanceof InetSocketAddress) {
                InetSocketAddress address = (InetSocketAddress) proxy.address();
                // getHostString gives the host as given, without a reverse name lookup.
                return new InternetProxy(address.getHostString(), address.getPort(),
                        getEnvironmentProxyUser(), getEnvironmentProxyPassword());
            }
        }
        return null;
    }

    /** @return whether a proxy is set: http.proxySet is true, or a proxy host is given. */
    public static boolean getEnvironmentProxySet() {
        // A host alone counts as set, even when http.proxySet is false.
        return Boolean.parseBoolean(System.getProperty(PROXY_SET)) || getEnvironmentProxyHost() != null;
    }

    public static void setEnvironmentProxySet(boolean set) {
        // False does not clear the host, so getEnvironmentProxySet stays true while a host is set.
        System.setProperty(PROXY_SET, Boolean.toString(set));
    }

    public static String getEnvironmentProxyHost() {
        return System.getProperty(PROXY_HOST);
    }

    public static void setEnvironmentProxyHost(String host) {
        setOrClear(PROXY_HOST, host);
    }

    /** @return the proxy port, or -1 if none or not a number. */
    public static int getEnvironmentProxyPort() {
        try {
            // An unset property is null, which parseInt rejects, so it yields -1.
            return Integer.parseInt(System.getProperty(PROXY_PORT));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Sets the proxy port; a negative port clears it. */
    public static void setEnvironmentProxyPort(int port) {
        // For example, -1 removes http.proxyPort.
        setOrClear(PROXY_PORT, port < 0 ? null : Integer.toString(port));
    }

    public static String getEnvironmentProxyUser() {
        return System.getProperty(PROXY_USER);
    }

    public static void setEnvironmentProxyUser(String user) {
        setOrClear(PROXY_USER, user);
    }

    public static String getEnvironmentProxyPassword() {
        return System.getProperty(PROXY_PASSWORD);
    }

    public static void setEnvironmentProxyPassword(String password) {
        setOrClear(PROXY_PASSWORD, password);
    }

    private static void setOrClear(String key, String value) {
        if (value == null) {
            // Cleared rather than set, since System.setProperty rejects a null value.
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }
}
