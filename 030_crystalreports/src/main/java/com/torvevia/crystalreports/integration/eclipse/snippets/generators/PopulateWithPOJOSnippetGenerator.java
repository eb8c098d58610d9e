/*
 * Builds source text that fills each POJO table of the report in rpt and of its subreports from a
 * collection. generate runs handlePopulateWithPOJO on the main report's tables with a null
 * subreport name, then on each subreport's tables under that subreport's name, and concatenates
 * the lines. Each helper call also adds the imports and exceptions of the templates it uses to the
 * caller's sets. The result is wrapped in pojo_top, or pojo_na_body is wrapped when no line was
 * produced. setReportInfo must supply rpt before generate runs.
 */
package com.torvevia.crystalreports.integration.eclipse.snippets.generators;

import com.torvevia.crystalreports.integration.eclipse.POJOConnectionPropertiesDefinitions;
import com.torvevia.crystalreports.integration.eclipse.snippets.Snippets;
import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.integration.shared.utils.StringUtils;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.data.Tables;
import com.dranetor.sdk.occa.report.lib.IStrings;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;
import java.util.Map;
import java.util.Set;

/**
 * Generates code that feeds each POJO table of the main report and its subreports from a
 * collection of objects of the table's class.
 */
public class PopulateWithPOJOSnippetGenerator extends SnippetGeneratorAdapter
{
   private ReportClientDocument rpt;

   public void generate(Set<String> imports, Set<String> exceptions, StringBuilder content, boolean isOwnPage)
   {
      StringBuilder snippet = new StringBuilder();
      // A ReportSDKException is logged at INFO; lines already built for the main report and
      // earlier subreports are kept, and the remaining subreports are skipped.
      try
      {
         snippet.append(handlePopulateWithPOJO(imports, exceptions, rpt.getDatabaseController().getDatabase().getTables(), null));
         IStrings subReportNames = rpt.getSubreportController().getSubreportNames();
         // Subreports are visited in the order the name list gives, so their lines follow that
         // order.
         for (int i = 0; i < subReportNames.size(); i++)
         {
            String subReportName = subReportNames.getString(i);
            Tables subReportTables = rpt.getSubreportController().getSubreport(subReportName).getDatabaseController().getDatabase().getTables();
            snippet.append(handlePopulateWithPOJO(imports, exceptions, subReportTables, subReportName));
         }
      }
      catch (ReportSDKException e)
      {
         LogManager.getInstance().message(LogManager.INFO, "com.torvevia.crystalreports.integration.eclipse", e); //$NON-NLS-1$
      }

      // Empty when no table in any report is a POJO table, or when reading failed before the first
      // one.
      if (snippet.length() > 0)
      {
         content.append(MessageFormat.format(Snippets.pojo_top, snippet.toString()));
         Snippets.addImports(imports, Snippets.pojo_top);
         Snippets.addExceptions(exceptions, Snippets.pojo_top);
      }
      else
      {
         content.append(MessageFormat.format(Snippets.pojo_top, Snippets.pojo_na_body));
      }
   }

   /**
    * Returns the constant 1, as ParameterSnippetGenerator also does.
    */
   public int getType()
   {
      return 1;
   }

   public boolean isApplicable(Map<String, Boolean> viewerOptionProperties)
   {
      Boolean populatePOJOCode = viewerOptionProperties.get("populate_pojo"); //$NON-NLS-1$
      // A missing populate_pojo key counts as false.
      return (populatePOJOCode != null && populatePOJOCode.booleanValue());
   }

   @Override
   public void setReportInfo(String rptBaseName, String rptRelativePath, ReportClientDocument rpt)
   {
      // Only the document is kept; the base name and relative path are ignored.
      this.rpt = rpt;
   }

   /**
    * One line per POJO table: the table alias as a string literal and the class the table was made
    * from; other tables are skipped.
    */
   private static String handlePopulateWithPOJO(Set<String> imports, Set<String> exceptions, Tables tables, String subReportName)
   {
      StringBuilder snippet = new StringBuilder();
      for (int i = 0; i < tables.size(); i++)
      {
         ITable table = tables.getTable(i);
         PropertyBag propertyBag = table.getConnectionInfo().getAttributes();
         // Only the exact value POJO passes; comparing from the literal side means a null
         // attribute value simply fails the check.
         if (!"POJO".equals(propertyBag.getStringValue("Data Source Type"))) //$NON-NLS-1$ //$NON-NLS-2$
            continue;

         String className = propertyBag.getStringValue(POJOConnectionPropertiesDefinitions.CONNINFO_POJO_CLASS_NAME);
         String packageName = propertyBag.getStringValue(POJOConnectionPropertiesDefinitions.CONNINFO_POJO_PACKAGE_NAME);
         // Without a class name the type falls back to Object and the package is ignored; with
         // one, a non-empty package is prefixed. Example: package com.example and class Item give
         // com.example.Item.
         if (className == null)
            className = "Object"; //$NON-NLS-1$
         else if (packageName != null && packageName.length() > 0)
            className = packageName + "." + className; //$NON-NLS-1$
         // tableName is a ready-made Java string literal with its quotes; a null alias becomes the
         // empty literal, two quote characters.
         String tableName = table.getAlias() == null ? "\"\"" : "\"" + StringUtils.escapeSlashAndQuote(table.getAlias()) + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

         // Main-report tables use pojo_main with {0} the table literal and {1} the class;
         // subreport tables use pojo_subreport, which takes the escaped subreport name first and
         // shifts the others along.
         if (subReportName == null)
         {
            snippet.append(MessageFormat.format(Snippets.pojo_main, tableName, className)).append("\n"); //$NON-NLS-1$
            Snippets.addImports(imports, Snippets.pojo_main);
            Snippets.addExceptions(exceptions, Snippets.pojo_main);
         }
         else
         {
            snippet.append(MessageFormat.format(Snippets.pojo_subreport, StringUtils.escapeSlashAndQuote(subReportName), tableName, className)).append("\n"); //$NON-NLS-1$
            Snippets.addImports(imports, Snippets.pojo_subreport);
            Snippets.addExceptions(exceptions, Snippets.pojo_subreport);
         }
      }
      return snippet.toString();
   }
}
