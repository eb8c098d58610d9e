package com.torvevia.crystalreports.rcputilities;

/**
 * The proxy to use for an internet address.
 */
public final class InternetProxy {

    private final String host;
    private final int port;
    private final String proxyUser;
    /**
     * Either may be null; findProxy takes them from system properties that may be unset.
     */
    private final String proxyPassword;

    public InternetProxy(String host, int port, String proxyUser, String proxyPassword) {
        this.host = host;
        this.port = port;
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
    }

    public String getHost() {
        return host;
    }

    /** @return the port, or -1 if none is known. */
    public int getPort() {
        return port;
    }

    public String getProxyUser() {
        return proxyUser;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }
}
