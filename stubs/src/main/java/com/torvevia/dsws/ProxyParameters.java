// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): the HTTP proxy to go through.
package com.torvevia.dsws;

public class ProxyParameters
{
    private final String server;
    private final String port;
    private final String user;
    private final String password;

    public ProxyParameters(String server, String port, String user, String password)
    {
        this.server = server;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    public String getServer() { return server; }
    public String getPort() { return port; }
    public String getUser() { return user; }
    public String getPassword() { return password; }
}
