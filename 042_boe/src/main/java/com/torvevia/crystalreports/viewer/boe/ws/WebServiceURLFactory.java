package com.torvevia.crystalreports.viewer.boe.ws;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A helper to route all computing of URI routes through one location.
 * 
 */
public final class WebServiceURLFactory
{
    /**
     * Prevent instantiation
     */
    private WebServiceURLFactory()
    {

    }

    /** List of Web Services recognized by BOE */
    public enum WebService
    {
        /** BIPlatform web service. */
        BIPlatform,

        /** BICatalog web service. */
        BICatalog,

        /** Publish web service. */
        Publish,

        /** Query Service web service. */
        QueryService,

        /** Report Engine web service. */
        ReportEngine,

        /** Session web service. */
        Session
    }

    /**
     * Translates the base root URL to a deep URL for a specified Web Service.
     * 
     * @param rootURL
     *            A valid BOE base URL.
     * @param service
     *            A valid BOE Web Service to navigate to.
     * @return The URL for the web service, or null if the resulting URL was
     *         not valid.
     */
    public static URL createServiceURL(String rootURL, WebService service)
    {
        // rootURL must be non-empty, otherwise charAt below throws for index -1.
        assert rootURL.length() > 0;

        StringBuffer fullServiceURL = new StringBuffer();
        if (rootURL.charAt(rootURL.length() - 1) == '/')
        {
            fullServiceURL.append(rootURL);
        }
        else
        {
            fullServiceURL.append(rootURL);
            fullServiceURL.append('/');
        }

        switch (service)
        {
            case BIPlatform:
                fullServiceURL.append("biplatform");
                break;

            case BICatalog:
                fullServiceURL.append("bicatalog");
                break;

            case Publish:
                fullServiceURL.append("publish");
                break;

            case QueryService:
                fullServiceURL.append("queryservice");
                break;

            case ReportEngine:
                fullServiceURL.append("reportengine");
                break;

            case Session:
                fullServiceURL.append("session");
                break;

            // Only reachable if a new enum constant has no case; such a constant yields null.
            default:
                assert false;
                return null;
        }

        try
        {
            return new URL(fullServiceURL.toString());
        }
        catch (MalformedURLException e)
        {
            // An invalid URL yields null
            return null;
        }

    }
}
