/*
 * Names a document file and a result file, each by a key string and a local path string, through
 * four setter and getter pairs.
 */
package com.torvevia.crystalreports.ras21.procCR.interfaces;

public interface ISavePointKey
{
    public void setDocumentFileKey (String i_documentFileKey);
    public String getDocumentFileKey ();

    public void setResultFileKey (String i_resultFileKey);
    public String getResultFileKey ();

    public void setDocumentFileLocalPath (String i_documentFileLocalPath);
    public String getDocumentFileLocalPath ();

    public void setResultFileLocalPath (String i_resultFileLocalPath);
    public String getResultFileLocalPath ();
}
