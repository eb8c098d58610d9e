/*
 * Turns export options into generated export code: isApplicable stores the option map and reports
 * whether any export option is set, and generate later appends, in OPTIONS order, the snippet of
 * each option set to true together with the imports and exceptions that snippet declares. generate
 * reads the map stored by isApplicable, so isApplicable must be called first.
 */
package com.torvevia.crystalreports.integration.eclipse.snippets.generators;

import com.torvevia.crystalreports.integration.eclipse.snippets.Snippets;

import java.util.Map;
import java.util.Set;

/**
 * Emits the export code of each export format the user chose.
 */
public class ExportGenerator extends SnippetGeneratorAdapter
{
   /**
    * Index i here must match case i in snippetFor; reordering either one swaps the emitted code.
    */
   private static final String[] OPTIONS = { "export_to_pdf", "export_to_rtf", "export_to_rtf_editable", "export_to_excel", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
         "export_to_excel_data_only", "export_to_csv" }; //$NON-NLS-1$ //$NON-NLS-2$

   private Map<String, Boolean> options;

   private static String snippetFor(int option)
   {
      switch (option)
      {
         case 0: return Snippets.export_PDF;
         case 1: return Snippets.export_RTF;
         case 2: return Snippets.export_RTF_editable;
         case 3: return Snippets.export_Excel;
         case 4: return Snippets.export_Excel_data_only;
         // Index 5, and any index not listed above, gives the CSV snippet.
         default: return Snippets.export_CSV;
      }
   }

   public void generate(Set<String> imports, Set<String> exceptions, StringBuilder content, boolean isOwnPage)
   {
      for (int i = 0; i < OPTIONS.length; i++)
      {
         // A missing key or a null value counts as not chosen.
         if (Boolean.TRUE.equals(options.get(OPTIONS[i])))
         {
            String snippet = snippetFor(i);
            // A newline follows each snippet so consecutive snippets do not run together.
            content.append(snippet).append("\n"); //$NON-NLS-1$
            Snippets.addImports(imports, snippet);
            Snippets.addExceptions(exceptions, snippet);
         }
      }
   }

   public int getType()
   {
      // Type 2 marks presentation code in ISnippetGenerator's numbering.
      return 2;
   }

   public boolean isApplicable(Map<String, Boolean> viewerOptionProperties)
   {
      options = viewerOptionProperties;
      for (String option : OPTIONS)
      {
         if (Boolean.TRUE.equals(viewerOptionProperties.get(option)))
            return true;
      }
      return false;
   }
}
