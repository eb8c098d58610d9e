package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.dranetor.sdk.occa.report.application.IReportClientDocument;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * A basic implementation of the ReportDocument class. The abstract methods are implemented here as returning null.
 * 
 */
public class DefaultReportDocument extends ReportDocument
{
	/**
	 * Every accessor below returns null, so callers of this class must handle null for modeller,
	 * executor, main document, name, subreports and the undo service.
	 */
	public DefaultReportDocument(IReportClientDocument document) throws ReportSDKException, ReportSDKException
	{
		super(document);
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.ReportDocument#getFormattedDocumentModeller()
	 */
	public FormattedDocumentModeller getFormattedDocumentModeller()
	{
		return null;
	}

	/**
	 * Default implementation; returns null.
	 */
	public EngineExecutor getEngineExecutor()
	{
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.ReportDocument#getInternal(java.lang.Class)
	 */
	public Object getInternal(Class internal)
	{
		return null;
	}

	/**
	 * Default implementation; returns null.
	 */
	public MainReportDocument getMainDocument()
	{
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.ReportDocument#getName()
	 */
	public String getName()
	{
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.ReportDocument#getSubreport(java.lang.String)
	 */
	public SubreportDocument getSubreport(String subreportName)
	{
		return null;
	}
	
	public IUndoStackService getUndoStackService()
	{
		return null;
	}
}
