// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): the address of the session service.
package com.torvevia.dsws;

import java.net.URL;

public class Connection
{
    private final URL url;
    private int timeOut;
    private ProxyParameters proxyParameters;

    public Connection(URL url)
    {
        this.url = url;
    }

    public URL getURL() { return url; }
    public int getTimeOut() { return timeOut; }
    public void setTimeOut(int timeOut) { this.timeOut = timeOut; }
    public ProxyParameters getProxyParameters() { return proxyParameters; }
    public void setProxyParameters(ProxyParameters proxyParameters) { this.proxyParameters = proxyParameters; }
}
