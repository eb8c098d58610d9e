package com.torvevia.crystalreports.integration.eclipse.snippets.generators;

import com.dranetor.sdk.occa.report.application.ReportClientDocument;

import java.util.Map;
import java.util.Set;

/**
 * One kind of generated JSP code. SnippetManager asks each generator whether the user's options
 * call for it, gives it the report, then collects its header, body and footer code together with
 * the imports and exceptions that code needs.
 */
public interface ISnippetGenerator
{
   boolean isApplicable(Map<String, Boolean> viewerOptionProperties);

   /**
    * Called before any code is generated. Generators that read the report keep it from this call.
    */
   void setReportInfo(String rptBaseName, String rptRelativePath, ReportClientDocument rpt);

   /**
    * 1: code that works on the report source, 2: presentation code.
    */
   int getType();

   /**
    * Generators add the imports and exceptions their code needs to these shared sets.
    */
   void generateHeader(Set<String> imports, Set<String> exceptions, StringBuilder content);

   void generate(Set<String> imports, Set<String> exceptions, StringBuilder content, boolean isOwnPage);

   void generateFooter(Set<String> imports, Set<String> exceptions, StringBuilder content);
}
