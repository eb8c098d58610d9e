package com.torvevia.crystalreports.ras21.procCR.processing;

import com.torvevia.crystalreports.ras21.procCR.interfaces.ISavePointManager;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.ICREngine;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.ICRJob;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentFileCache;

import java.util.Locale;

/**
 * Save Point Manager; the operations are not implemented and do nothing.
 *
 */
public class SavePointManager implements ISavePointManager
{
    //public constructor
	public SavePointManager(IDocumentFileCache io_documentFileCache, ICREngine io_crEngine)
    {
        // Both are kept but never read, because every operation below is a no-op.
        m_documentFileCache = io_documentFileCache;
	    m_crEngine = io_crEngine;
    }

	
	/**
	 * Not implemented; saves nothing.
	 * 
	 * @param i_reportDocument A processed non-data instance document.  
	 * @param i_sDocumentStateHash A hash of the document/state combination.
	 * @param i_sClientIdentifier The identifier for the client requesting this document.
	 * @param i_expiryTimeoutMillis The amount of time, in milliseconds, until the document expires without another request.
	 * @param i_locale The locale used for translating any exception thrown.
	 * @throws PSSException
	 * @return Always null.
	 * 
	 */
	public String saveReportDocument(ICRJob i_reportDocument, String i_sDocumentStateHash, String i_sClientIdentifier, long i_expiryTimeoutMillis, Locale i_locale) throws PSSException
	{
		// Callers must cope with null here, since no key is ever produced.
		return null;
	}
	
	/**
	 * Not implemented; saves nothing.
	 * 
	 * @param i_data The document data represented as an array of bytes.  
	 * @param i_sDocumentStateHash A hash of the document/state combination.
	 * @param i_sClientIdentifier The identifier for the client requesting this document.
	 * @param i_expiryTimeoutMillis The amount of time, in milliseconds, until the document expires without another request.
	 * @param i_locale The locale used for translating any exception thrown.
	 * @throws PSSException
	 * @return Always null.
	 * 
	 */
	public String saveRawData(byte[] i_data, String i_sDocumentStateHash, String i_sClientIdentifier, long i_expiryTimeoutMillis, Locale i_locale) throws PSSException
	{
		return null;
	}
	
	/**
	 * Not implemented; does nothing.
	 * 
	 * @param i_sLocalFileKey The local file key that uniquely identifies the document file.
	 * @param i_sClientIdentifier The identifier for the client requesting this document.
	 * @param i_expiryTimeoutMillis The amount of time, in milliseconds, until the document expires without another request.
	 * @param i_locale The locale used for translating any exception thrown.
	 * @throws PSSException
	 * 
	 */
	public void touchSavedFile(String i_sLocalFileKey, String i_sClientIdentifier, long i_expiryTimeoutMillis, Locale i_locale) throws PSSException
	{
		
	}

	/**
	 * Not implemented.
	 * @param i_sLocalFileKey The local file key that uniquely identifies the document.
	 * @param i_locale The locale used for translating any exception thrown.
	 * @throws PSSException
	 * @return Always null.
	 * 
	 */
	public ICRJob getSavedReportDocument(String i_sLocalFileKey, Locale i_locale) throws PSSException
    {
		// Always null, so a saved document is never found and callers must fall back to opening
		// the document again.
		return null;
	}
	
	/**
	 * Not implemented.
	 * @param i_sLocalFileKey The local file key that uniquely identifies the document.
	 * @param i_locale The locale used for translating any exception thrown.
	 * @throws PSSException
	 * @return Always null.
	 * 
	 */
	public byte[] getSavedRawData(String i_sLocalFileKey, Locale i_locale) throws PSSException
	{
		// Always null; nothing is ever stored for this key.
		return null;
	}
	
	
    
	/**
	 * Not implemented; does nothing.
	 *
	 * @param i_sLocalFileKey The local file key that uniquely identifies the document.
	 * @param i_sClientIdentifier The identifier for the client requesting this document.
	 * @param i_locale The locale used for translating any exception thrown.
	 * @throws PSSException
	 */
	public void releaseSavedFile(String i_sLocalFileKey, String i_sClientIdentifier, Locale i_locale) throws PSSException
	{
		
	}

	private final IDocumentFileCache m_documentFileCache;
	private final ICREngine m_crEngine;
}
