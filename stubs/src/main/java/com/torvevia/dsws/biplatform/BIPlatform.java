// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): the platform
// service (queries, rights, chunked upload and download) of the session's repository stand-in.
package com.torvevia.dsws.biplatform;

import com.torvevia.dsws.DSWSException;
import com.torvevia.dsws.StandInRepository;
import com.torvevia.dsws.session.Session;
import com.torvevia.enterprise.infoobject.InfoObjects;
import com.torvevia.enterprise.infoobject.Right;

public class BIPlatform
{
    private final Session session;

    private BIPlatform(Session session)
    {
        this.session = session;
    }

    public static BIPlatform getInstance(Session session, String url) throws DSWSException
    {
        session.getRepository().checkServiceURL(url, "biplatform");
        return new BIPlatform(session);
    }

    /** Answers a "cuid://&lt;CUID&gt;[/]@properties[?OrderBy=...]" path or a "query://{select ... where ...}" query. */
    public ResponseHolder get(String path, Object options) throws DSWSException
    {
        ResponseHolder rh = new ResponseHolder();
        rh.setInfoObjects(session.getRepository().get(path, session.getUser()));
        return rh;
    }

    public Right[] checkRights(String objectCUID, String userCUID, Right[] rights) throws DSWSException
    {
        StandInRepository r = session.getRepository();
        Right[] result = new Right[rights.length];
        for (int i = 0; i < rights.length; i++)
        {
            result[i] = new Right();
            result[i].setID(rights[i].getID());
            result[i].setDenied(!r.hasRight(objectCUID, rights[i].getID()));
        }
        return result;
    }

    public BatchRightsResponse[] batchCheckRights(BatchRightsRequest[] requests) throws DSWSException
    {
        StandInRepository r = session.getRepository();
        BatchRightsResponse[] result = new BatchRightsResponse[requests.length];
        for (int i = 0; i < requests.length; i++)
        {
            String[] ids = requests[i].getCustomRightID();
            boolean[] answers = new boolean[ids.length];
            for (int j = 0; j < ids.length; j++)
            {
                answers[j] = r.hasRight(requests[i].getObjectCUID(), ids[j]);
            }
            result[i] = new BatchRightsResponse(requests[i].getObjectCUID(), answers);
        }
        return result;
    }

    public String[] generateCuids(int count) throws DSWSException
    {
        return session.getRepository().generateCuids(count);
    }

    public String startUpload() throws java.io.IOException
    {
        try
        {
            return session.getRepository().startUpload();
        }
        catch (DSWSException e)
        {
            throw new java.io.IOException(e.getMessage(), e);
        }
    }

    public void uploadFile(String uploadID, CheckSumInfo checkSum, byte[] data) throws DSWSException
    {
        session.getRepository().uploadChunk(uploadID, checkSum, data);
    }

    public void finishUploadWithObject(String uploadID, String fileName, InfoObjects objects, Object options)
        throws DSWSException
    {
        session.getRepository().finishUpload(uploadID, fileName, objects);
    }

    public void delete(InfoObjects objects) throws DSWSException
    {
        session.getRepository().delete(objects);
    }

    public String startSingleDownload(String cuid, int fileIndex) throws DSWSException
    {
        return session.getRepository().startDownload(cuid);
    }

    public DownloadStatus downloadFile(String downloadID, Long position) throws DSWSException
    {
        return session.getRepository().downloadChunk(downloadID, position == null ? 0 : position.longValue());
    }

    public void finishDownload(String downloadID) throws DSWSException
    {
        session.getRepository().finishDownload(downloadID);
    }
}
