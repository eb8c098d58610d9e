/*
 * Emits a Java snippet that switches a report's data source. It opens the report at the path
 * passed to setReportInfo and feeds the connection URL, database class name and JNDI name of its
 * first non-POJO table into the datasource_change template. setReportInfo must run before
 * generate, and isApplicable only accepts a true change_datasource parameter. The header and
 * footer add nothing. generate appends the snippet and adds the template's imports and exceptions
 * to the caller's sets; SDK failures are logged, not thrown.
 */
package com.torvevia.crystalreports.integration.eclipse.snippets.generators;

import com.torvevia.crystalreports.integration.eclipse.snippets.RetrieveReportInfo;
import com.torvevia.crystalreports.integration.eclipse.snippets.Snippets;
import com.torvevia.integration.capabilities.logging.LogManager;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.application.SubreportController;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.data.Tables;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;
import java.util.Map;
import java.util.Set;

public class ChangeDSSnippetGenerator implements ISnippetGenerator {
	private String reportPath;
	public ChangeDSSnippetGenerator() {
	}
	public boolean isApplicable(Map parameters) {
		Boolean value = (Boolean) parameters.get("change_datasource");
		// A missing key yields null and counts as not applicable.
		return (value!= null && value.booleanValue()==true);
	}
	/**
	 * Only the report path is kept; displayName and connection are ignored.
	 */
	public void setReportInfo(String displayName, String connection, String reportPath) {
		this.reportPath = reportPath;
	}
	
	public void generateHeader(Set imports, Set exceptions, StringBuffer buffer) {
		// nothing to do
	}

	public void generate(Set imports, Set exceptions, StringBuffer buffer) {
		try {
			ReportClientDocument rcd = RetrieveReportInfo.openReportClientDocument(reportPath);
			
			Tables tables = rcd.getDatabase().getTables();
			
			// find the first table that is not a POJO data source
			ITable oneTable=null;
			for (int i=0; i<tables.size(); i++) {
				ITable table = tables.getTable(i);
				PropertyBag pb = table.getConnectionInfo().getAttributes();
				// A table with no Data Source Type attribute is treated as non-POJO and chosen.
				if(pb.get("Data Source Type")==null)
				{
					oneTable = table;
					break;
				}
				else
				{
					String value = pb.getStringValue("Data Source Type");
					if(!value.equals("POJO"))
					{
						oneTable = table;
						break;
					}
				}
			}
			
			// Reached when the main report has no tables or every table is POJO, so the first
			// subreport is searched the same way.
			if(oneTable == null)
			{
				SubreportController sc = rcd.getSubreportController();
				
				if(sc.getSubreportNames().size()>0)
				{
					//check only the first subreport
					ReportClientDocument sdoc = sc.getSubreport((String)sc.getSubreportNames().getString(0));
					
					Tables subreportTables = sdoc.getDatabaseController().getDatabase().getTables();
					
					for (int i=0; subreportTables!=null && i<subreportTables.size(); i++) {
						ITable table = subreportTables.getTable(i);
						PropertyBag pb = table.getConnectionInfo().getAttributes();
						if(pb.get("Data Source Type")==null)
						{
							oneTable = table;
							break;
						}
						else
						{
							String value = pb.getStringValue("Data Source Type");
							if(!value.equals("POJO"))
							{
								oneTable = table;
								break;
							}
						}
					}
					
				}
			}
			
						
			// If no table qualified, nothing is appended and the imports and exceptions sets stay
			// unchanged.
			if(oneTable != null)
			{
				PropertyBag pb = oneTable.getConnectionInfo().getAttributes();
				String connectionURL = pb.getStringValue("Connection URL");		
				String className = pb.getStringValue("Database Class Name");
				String dataSourceName = pb.getStringValue("JNDI Datasource Name");
				
				// quote the values and escape backslashes and quotes for Java source
				String connurl="\"\"";
				if (connectionURL != null)
					connurl = "\""+connectionURL.replaceAll("\\\\" , "\\\\\\\\").replaceAll("\\\"" , "\\\\\"")+ "\"";
				String classname="\"\"";
				if (className != null)
					classname = "\""+className.replaceAll("\\\\" , "\\\\\\\\").replaceAll("\\\"" , "\\\\\"")+ "\"";
				String dsname="\"\"";
				if (dataSourceName != null)
					dsname = "\""+dataSourceName.replaceAll("\\\\" , "\\\\\\\\").replaceAll("\\\"" , "\\\\\"")+ "\"";
				
				
				// The three quoted literals fill placeholders {0}, {1} and {2} of the template in
				// the order URL, class name, JNDI name.
				buffer.append(MessageFormat.format(Snippets.datasource_change, new String[] { connurl,classname,dsname})).append("\n");
				Snippets.addImports(imports, Snippets.datasource_change);
				Snippets.addExceptions(exceptions, Snippets.datasource_change);			
			}
			
		} catch (ReportSDKException e) {
			LogManager.getInstance().message(100, "com.torvevia.crystalreports.integration.eclipse", e);
		}		
	}

	public void generateFooter(Set imports, Set exceptions, StringBuffer buffer) {
		// nothing to do
	}

	public int getType() {
		return 1;
	}
}
