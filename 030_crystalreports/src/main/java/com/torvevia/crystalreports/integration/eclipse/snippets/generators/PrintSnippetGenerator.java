/*
 * Emits the Snippets.print template unchanged, with its imports and exceptions, when the
 * output_server_printer option is true; a missing option counts as false, and isOwnPage is
 * ignored.
 */
package com.torvevia.crystalreports.integration.eclipse.snippets.generators;

import com.torvevia.crystalreports.integration.eclipse.snippets.Snippets;

import java.util.Map;
import java.util.Set;

public class PrintSnippetGenerator extends SnippetGeneratorAdapter
{
   public void generate(Set<String> imports, Set<String> exceptions, StringBuilder content, boolean isOwnPage)
   {
      Snippets.addImports(imports, Snippets.print);
      Snippets.addExceptions(exceptions, Snippets.print);
      content.append(Snippets.print);
   }
   
   public int getType()
   {
      return 2;
   }
   
   public boolean isApplicable( Map<String, Boolean> viewerOptionProperties )
   {
      Boolean toServerPrinterCode = viewerOptionProperties.get("output_server_printer");
      return (toServerPrinterCode != null && toServerPrinterCode.booleanValue());
   }
   
}
