/*
 * Builds code that fills a report's tables from JDBC result sets. generate walks the main report's
 * tables and then each subreport's tables, formats one snippet per non-POJO table, and wraps them
 * all in the resultset_top template. As each template is used, the imports and exceptions it needs
 * are merged into the caller's sets. setReportInfo must run before generate. generate records in
 * isCodeInserted whether any table snippet was made, and generateFooter reads that flag.
 */
package com.torvevia.crystalreports.integration.eclipse.snippets.generators;

import com.torvevia.crystalreports.integration.eclipse.snippets.Snippets;
import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.integration.shared.utils.StringUtils;
import com.dranetor.sdk.occa.report.application.ISubreportClientDocument;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.data.Tables;
import com.dranetor.sdk.occa.report.lib.IStrings;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;
import java.util.Map;
import java.util.Set;

public class PopulateWithResultSetSnippetGenerator extends SnippetGeneratorAdapter
{

   /**
    * True after generate only if some table snippet was produced; generateFooter appends the query
    * code only then, so it depends on generate running first.
    */
   private boolean               isCodeInserted;

   /**
    * Set by setReportInfo; generate reads its main-report and subreport tables.
    */
   private ReportClientDocument  rpt;

   public void generate(Set<String> imports, Set<String> exceptions, StringBuilder content, boolean isOwnPage)
   {
      String subReportSnippet = "";
      String mainReportSnippet = "";
      try
      {
         // handle populate with result set - main report
         Tables tables = rpt.getDatabaseController().getDatabase().getTables();
         // A null subreport name selects the main-report template.
         mainReportSnippet = handlePopulateWithResultSet(imports, exceptions, tables, null);
        
         // handle populate with result set - subreports
         IStrings subReportNames = rpt.getSubreportController().getSubreportNames();
         for(int i = 0; i < subReportNames.size();i++)
         {
            String subReportName = subReportNames.getString(i);
            ISubreportClientDocument subRpt = rpt.getSubreportController().getSubreport(subReportName);
            Tables subReportTables = subRpt.getDatabaseController().getDatabase().getTables();
            // Appended only after all of a subreport's tables are handled, so if a later subreport
            // throws, the main snippet and earlier subreport snippets are kept.
            subReportSnippet += handlePopulateWithResultSet(imports, exceptions, subReportTables, subReportName);
         }
      }
      catch (ReportSDKException e)
      {
         // SDK failures are logged and not rethrown, and generation continues with the snippets
         // built so far.
         LogManager.getInstance().message(LogManager.INFO, "com.torvevia.crystalreports.integration.eclipse", e);
      }
      
      // False when there are no tables, every table is POJO, or the SDK failed before any snippet
      // was built; the N/A body is then used, and no imports or exceptions are added.
      isCodeInserted = subReportSnippet.length() > 0 || mainReportSnippet.length() > 0;
      if(isCodeInserted)
      {
         // Main-report snippets come before subreport snippets inside the single template
         // argument.
         content.append(MessageFormat.format(Snippets.resultset_top, mainReportSnippet + subReportSnippet));
         Snippets.addImports(imports, Snippets.resultset_top);
         Snippets.addExceptions(exceptions, Snippets.resultset_top);
      }
      else
      {
         // place N/A comment in body
         content.append(MessageFormat.format(Snippets.resultset_top, Snippets.resultset_na_body));
      }
   }

   @Override
   public void generateFooter(Set<String> imports, Set<String> exceptions, StringBuilder content)
   {
      if (isCodeInserted)
      {
         content.append(Snippets.resultset_query);
         Snippets.addImports(imports, Snippets.resultset_query);
         Snippets.addExceptions(exceptions, Snippets.resultset_query);
      }
   }

   public int getType()
   {
      return 1;
   }

   public boolean isApplicable(Map<String, Boolean> viewerOptionProperties)
   {
      Boolean populateResultSetCode = viewerOptionProperties.get("populate_resultset");
      return (populateResultSetCode != null && populateResultSetCode.booleanValue());
   }

   @Override
   public void setReportInfo(String rptBaseName, String rptRelativePath, ReportClientDocument rpt)
   {
      this.rpt = rpt;
   }
   
   /**
    * Returns one newline-terminated snippet per qualifying table, in table order, or an empty
    * string when none qualify.
    */
   private static String handlePopulateWithResultSet(Set<String> imports, Set<String> exceptions, Tables tables, String subReportName)
   {
      StringBuilder snippet = new StringBuilder();
      
      for (int i = 0;i < tables.size();i++)
      {
         ITable table = tables.getTable(i);
         
         PropertyBag propertyBag = table.getConnectionInfo().getAttributes();
         
         // POJO data sources are not populated from a result set
         if (propertyBag.get("Data Source Type") != null && propertyBag.getStringValue("Data Source Type").equals("POJO"))
            continue;
         
         String JDBC_CLASS_NAME = propertyBag.getStringValue("Database Class Name");
         String JDBC_URL = propertyBag.getStringValue("Connection URL");
         String tableName = table.getAlias();
         
         // Each value becomes a Java string literal: null gives an empty literal, and otherwise
         // the escaped text is wrapped in quotes, so jdbc:db becomes "jdbc:db".
         JDBC_CLASS_NAME = JDBC_CLASS_NAME == null ? "\"\"" : "\""+StringUtils.escapeSlashAndQuote(JDBC_CLASS_NAME)+"\"";
         JDBC_URL        = JDBC_URL == null ? "\"\"" : "\""+StringUtils.escapeSlashAndQuote(JDBC_URL)+"\"";
         tableName       = tableName == null ? "\"\"" : "\""+StringUtils.escapeSlashAndQuote(tableName)+"\"";
         
         if(subReportName == null)
         {
            snippet.append(MessageFormat.format(Snippets.resultset_main, JDBC_URL, JDBC_CLASS_NAME, tableName)).append("\n");
            Snippets.addExceptions(exceptions, Snippets.resultset_main);
            Snippets.addImports(imports, Snippets.resultset_main);
         }
         else
         {
            // The subreport name is passed twice: raw as the first argument, and as the fourth
            // with each double quote turned into backslash-quote, so A"B becomes A\"B there.
            snippet.append(MessageFormat.format(Snippets.resultset_subreport, subReportName, JDBC_URL, JDBC_CLASS_NAME, subReportName.replaceAll("\\\"", "\\\\\""), tableName)).append("\n");
            Snippets.addExceptions(exceptions, Snippets.resultset_subreport);
            Snippets.addImports(imports, Snippets.resultset_subreport);
         }
      }
      return snippet.toString();
   }
}
