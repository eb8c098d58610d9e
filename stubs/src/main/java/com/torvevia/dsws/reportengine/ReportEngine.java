// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): the report
// engine service of the session's repository stand-in, refreshing a stored report on the server.
package com.torvevia.dsws.reportengine;

import com.torvevia.dsws.DSWSException;
import com.torvevia.dsws.session.Session;

public class ReportEngine
{
    private final Session session;

    private ReportEngine(Session session)
    {
        this.session = session;
    }

    public static ReportEngine getInstance(Session session, String url) throws DSWSException
    {
        session.getRepository().checkServiceURL(url, "reportengine");
        return new ReportEngine(session);
    }

    /**
     * With a report's CUID: runs the actions and answers with the prompts still to be filled or the first chunk
     * of the document; with the document reference of an earlier answer: the next chunk.
     */
    public DocumentInformation getDocumentInformation(String cuidOrReference, RetrieveMustFillInfo mustFillInfo,
        Action[] actions, Object navigation, RetrieveData retrieveData) throws DSWSException
    {
        return session.getRepository().documentInformation(cuidOrReference, mustFillInfo, actions, retrieveData);
    }
}
