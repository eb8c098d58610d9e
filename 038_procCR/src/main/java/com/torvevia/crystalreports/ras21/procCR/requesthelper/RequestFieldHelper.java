package com.torvevia.crystalreports.ras21.procCR.requesthelper;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentIdentifier;

/**
 * Reads fields of a request that decide how it is processed.
 */
public class RequestFieldHelper
{
    /**
     * A document is managed when the repository names it, by object id or by CUID; a server-side
     * or client-side file, or a missing identifier, is unmanaged.
     */
    public static boolean isManagedDocument(IDocumentIdentifier i_documentId)
    {
        // A missing identifier counts as unmanaged rather than as an error.
        if (null == i_documentId)
            return false;
        IDocumentIdentifier.IdType idType = i_documentId.getIdType();
        // Every other id type, a null one included, makes both comparisons false and so counts as
        // unmanaged.
        return IDocumentIdentifier.IdType.OBJECT_ID == idType || IDocumentIdentifier.IdType.CUID == idType;
    }

    private RequestFieldHelper()
    {
    }
}
