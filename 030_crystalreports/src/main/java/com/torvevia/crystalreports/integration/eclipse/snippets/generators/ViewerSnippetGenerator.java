/*
 * Emits JSP viewer code for a page viewer, a parts viewer, or both. isApplicable stores the
 * output_pageviewer and output_partviewer options in two fields, and generate reads those fields,
 * so isApplicable must run first or generate appends nothing. For each chosen viewer, generate
 * builds a component model, fills it from the stored viewer preferences and applies isOwnPage. It
 * then renders the model as tag attributes, formats them into the matching template and merges
 * that template's imports and exceptions.
 */
package com.torvevia.crystalreports.integration.eclipse.snippets.generators;

import com.torvevia.crystalreports.integration.eclipse.snippets.SnippetManager;
import com.torvevia.crystalreports.integration.eclipse.snippets.Snippets;
import com.torvevia.integration.capabilities.librarycomponents.ILibraryComponentModel;
import com.torvevia.integration.capabilities.librarycomponents.jsp.crystalreports.DHTMLPageViewer;
import com.torvevia.integration.capabilities.librarycomponents.jsp.crystalreports.DHTMLPartViewer;
import com.torvevia.integration.eclipse.codegen.JSPTagGenerator;
import com.torvevia.integration.rad.crviewer.preferences.ViewerPreferenceCore;

import java.text.MessageFormat;
import java.util.Map;
import java.util.Set;

public class ViewerSnippetGenerator extends SnippetGeneratorAdapter
{
   /**
    * Set only by isApplicable, where a missing option counts as false.
    */
   private boolean   generatePageViewer;

   private boolean   generatePartViewer;

   public void generate(Set<String> imports, Set<String> exceptions, StringBuilder content, boolean isOwnPage)
   {
      // When both flags are set, page viewer code is appended before parts viewer code.
      if (generatePageViewer)
      {
         ILibraryComponentModel model = new DHTMLPageViewer().getModel();
         // Set after the preferences, so the isOwnPage argument overrides the stored value.
         ViewerPreferenceCore.populatePageViewerModelFromPreference(model);
         SnippetManager.setIsOwnPage(model, isOwnPage);
         String viewerAttributes = JSPTagGenerator.createSDKCodeViewerAttributes(model, "crystalReportPageViewer");
         content.append(MessageFormat.format(Snippets.pageViewer, viewerAttributes));
         Snippets.addExceptions(exceptions, Snippets.pageViewer);
         Snippets.addImports(imports, Snippets.pageViewer);
      }
      if (generatePartViewer)
      {
         ILibraryComponentModel model = new DHTMLPartViewer().getModel();
         ViewerPreferenceCore.populatePartViewerModelFromPreference(model);
         // Same order as for the page viewer, so isOwnPage overrides the stored preference here
         // too.
         SnippetManager.setIsOwnPage(model, isOwnPage);
         String viewerAttributes = JSPTagGenerator.createSDKCodeViewerAttributes(model, "crystalReportPartsViewer");
         content.append(MessageFormat.format(Snippets.partViewer, viewerAttributes));
         Snippets.addExceptions(exceptions, Snippets.partViewer);
         Snippets.addImports(imports, Snippets.partViewer);
      }
   }
   
   public int getType()
   {
      return 2;
   }
   
   public boolean isApplicable( Map<String, Boolean> viewerOptionProperties )
   {
      Boolean insertPageviewerCode = viewerOptionProperties.get("output_pageviewer");
      generatePageViewer = (insertPageviewerCode != null && insertPageviewerCode.booleanValue());

      Boolean insertPartviewerCode = viewerOptionProperties.get("output_partviewer");
      generatePartViewer = (insertPartviewerCode != null && insertPartviewerCode.booleanValue());

      // Both flags are recomputed on each call, so a later call without the options clears an
      // earlier choice.
      return (generatePageViewer || generatePartViewer);
   }
}
