/*
 * Builds the database logon block of the generated code from the report given by setReportInfo,
 * which must be called before generate. One body line is formatted for the main document if its
 * database has tables, and one for each subreport whose database has tables, with the escaped
 * subreport name placed inside a getSubreport call. If any body line was made, the lines are
 * wrapped in the datasource_logon template and both templates' imports and exceptions are added;
 * otherwise the not-applicable body is appended instead.
 */
package com.torvevia.crystalreports.integration.eclipse.snippets.generators;

import com.torvevia.crystalreports.integration.eclipse.snippets.Snippets;
import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.integration.shared.utils.StringUtils;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.lib.IStrings;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;
import java.util.Map;
import java.util.Set;

/**
 * Generates the database logon of the main report and of every subreport that has tables.
 */
public class LogonSnippetGenerator extends SnippetGeneratorAdapter
{
   private ReportClientDocument rpt;

   public void generate(Set<String> imports, Set<String> exceptions, StringBuilder content, boolean isOwnPage)
   {
      StringBuilder body = new StringBuilder();
      try
      {
         // The body template takes the expression of the document to log on with.
         if (rpt.getDatabaseController().getDatabase().getTables().size() > 0)
            body.append(MessageFormat.format(Snippets.datasource_logon_body, "clientDoc")).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
         // Subreports are visited in the order the controller lists their names, each one fetched
         // again by name to read its tables.
         IStrings subReportNames = rpt.getSubreportController().getSubreportNames();
         for (int i = 0; i < subReportNames.size(); i++)
         {
            String subReportName = subReportNames.getString(i);
            // For a subreport named Orders the template receives
            // clientDoc.getSubreportController().getSubreport("Orders") as the document
            // expression.
            if (rpt.getSubreportController().getSubreport(subReportName).getDatabaseController().getDatabase().getTables().size() > 0)
               body.append(MessageFormat.format(Snippets.datasource_logon_body,
                     "clientDoc.getSubreportController().getSubreport(\"" + StringUtils.escapeSlashAndQuote(subReportName) + "\")")).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
         }
      }
      catch (ReportSDKException e)
      {
         // An SDK failure is logged at info level and stops the scan, but lines built before it
         // are kept and still emitted.
         LogManager.getInstance().message(LogManager.INFO, "com.torvevia.crystalreports.integration.eclipse", e); //$NON-NLS-1$
      }

      // An empty body, whether no tables were found or the first lookup failed, gives the
      // not-applicable text with no imports or exceptions added.
      if (body.length() > 0)
      {
         content.append(MessageFormat.format(Snippets.datasource_logon, body.toString()));
         // Imports and exceptions come from both the wrapper and the body template, since the
         // emitted code contains both.
         Snippets.addImports(imports, Snippets.datasource_logon);
         Snippets.addExceptions(exceptions, Snippets.datasource_logon);
         Snippets.addImports(imports, Snippets.datasource_logon_body);
         Snippets.addExceptions(exceptions, Snippets.datasource_logon_body);
      }
      else
      {
         content.append(Snippets.datasource_logon_NA_body);
      }
   }

   public int getType()
   {
      // Type 1 marks code that works on the report source.
      return 1;
   }

   public boolean isApplicable(Map<String, Boolean> viewerOptionProperties)
   {
      // Applies only when database_logon is present and true; a missing key gives false.
      Boolean logonCode = viewerOptionProperties.get("database_logon"); //$NON-NLS-1$
      return (logonCode != null && logonCode.booleanValue());
   }

   @Override
   public void setReportInfo(String rptBaseName, String rptRelativePath, ReportClientDocument rpt)
   {
      // Only the document is kept; the base name and relative path are not used here.
      this.rpt = rpt;
   }
}
