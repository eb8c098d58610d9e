/*
 * Gives empty default bodies for the header, footer and report-info hooks, so a generator
 * overrides only the hooks it uses; the shown subclasses supply generate, getType and isApplicable
 * themselves.
 */
package com.torvevia.crystalreports.integration.eclipse.snippets.generators;

import com.dranetor.sdk.occa.report.application.ReportClientDocument;

import java.util.Set;

public abstract class SnippetGeneratorAdapter implements ISnippetGenerator
{
   public void generateHeader(Set<String> imports, Set<String> exceptions, StringBuilder content)
   {   
   }

   public void generateFooter(Set<String> imports, Set<String> exceptions, StringBuilder content)
   {   
   }

   public void setReportInfo(String rptBaseName, String rptRelativePath, ReportClientDocument rpt)
   {
   }
}
