package com.torvevia.crystalreports.designer.core;

import com.dranetor.sdk.occa.report.application.IReportClientDocument;
import com.dranetor.sdk.occa.report.application.ISubreportClientDocument;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Methods that provide useful SDK wrappered operations on the ClientDocument.
 */
public final class ReportClientDocumentHelper
{
	private ReportClientDocumentHelper()
	{
		
	}
	
	/**
	 * @param clientDoc The report client document.
	 * @return If the clientDoc has any 
	 * parameters with IN_EXPRESSION usage, TRUE is returned.
	 */
	public static boolean hasInteractiveParamaters( IReportClientDocument clientDoc )
	{
		try
		{
			//
			// Query the main report document fields collection to see if it includes any
			// parameters with an IN_EXPRESSION usage. If it does, we know the 
			// report needs to be interactive prompted.
			//
			Fields<IParameterField> fields = clientDoc.getDataDefController().getDataDefinition().getParameterFields();
			for( IParameterField parameter:fields )
			{
				// Assumes every parameter field is the concrete ParameterField class; any other
				// type throws ClassCastException, which the catch below does not handle.
				ParameterField implParam = (ParameterField)parameter;
				// usage flag 8 marks a parameter used in an expression
				if( ( implParam.getUsage() & 8 ) != 0 )
				{
					return true;
				}
			}
			
			// There are no parameters with an IN_EXPRESSION usage.
			return false;
		}
		catch( ReportSDKException ignore )
		{
			// SDK errors are read as "not interactive", so a failure here never stops the caller.
			return false;
		}
	}
	
	/**
	 * @param clientDoc The report client document.
	 * @return If the report has Groups, true is return, false if not.
	 */
	public static boolean hasGroups( IReportClientDocument clientDoc )
	{
		try
		{
	        return clientDoc.getDataDefController().getDataDefinition().getGroups().size() > 0;
		}
		catch( ReportSDKException ignore )
		{
			// If the SDK throws, the report is treated as having no groups.
			return false;
		}
	}
	
	/**
	 * @param clientDoc The report client document.
	 * @return If the clientDoc is a subreport, true is returned, false if not.
	 */
	public static boolean isSubreport( IReportClientDocument clientDoc )
	{
		return clientDoc instanceof ISubreportClientDocument;
	}

}
