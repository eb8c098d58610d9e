package com.torvevia.crystalreports.integration.eclipse.snippets;

import com.torvevia.crystalreports.integration.eclipse.snippets.generators.ExportGenerator;
import com.torvevia.crystalreports.integration.eclipse.snippets.generators.ISnippetGenerator;
import com.torvevia.crystalreports.integration.eclipse.snippets.generators.LogonSnippetGenerator;
import com.torvevia.crystalreports.integration.eclipse.snippets.generators.ParameterSnippetGenerator;
import com.torvevia.crystalreports.integration.eclipse.snippets.generators.PopulateWithPOJOSnippetGenerator;
import com.torvevia.crystalreports.integration.eclipse.snippets.generators.PopulateWithResultSetSnippetGenerator;
import com.torvevia.crystalreports.integration.eclipse.snippets.generators.PrintSnippetGenerator;
import com.torvevia.crystalreports.integration.eclipse.snippets.generators.ViewerSnippetGenerator;
import com.torvevia.integration.capabilities.librarycomponents.ILibraryComponentModel;
import com.torvevia.integration.capabilities.librarycomponents.jsp.crystalreports.DHTMLPageViewer;
import com.torvevia.integration.capabilities.librarycomponents.model.Property;
import com.torvevia.integration.capabilities.librarycomponents.model.PropertyCategory;
import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.integration.eclipse.codegen.JSPTagGenerator;
import com.torvevia.integration.rad.crviewer.preferences.ViewerPreferenceCore;
import com.torvevia.integration.shared.Pair;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SnippetManager
{
    /**
     * The array order is the generation order. Each generator appends to shared builders, so
     * reordering changes the order of the emitted code.
     */
    private static final ISnippetGenerator[] generators = 
	{    
		new LogonSnippetGenerator(), 
        new PopulateWithResultSetSnippetGenerator(),
        new PopulateWithPOJOSnippetGenerator(),
		new ParameterSnippetGenerator(),  
		new ViewerSnippetGenerator(), 
		new ExportGenerator(),
		new PrintSnippetGenerator()
	};

	/**
	 * The greedy first group captures up to the last dot. For example, "a.b.FooException" yields
	 * the simple name "FooException".
	 */
	private static Pattern exceptionPattern = Pattern.compile("(.*)\\.(.*?)");
    
    /**
     * A null map means no dialog was shown, so a plain page viewer tag is produced without
     * applying the viewer preferences.
     */
    public static Snippet getSnippets(Map<String, Boolean> viewerOptionProperties, String rptBaseName, String rptRelativePath, String rptFullPath, boolean ownPage)
    {
        // if no options were given
        if (viewerOptionProperties == null)
        {
            // generate the pageviewer
            ILibraryComponentModel model = new DHTMLPageViewer().getModel();
            setIsOwnPage(model, ownPage);
            return getReportViewTagSnippet(rptBaseName, rptRelativePath, model);
        }
        
        // if user selects to insert just viewer taglib code, 
        Boolean viewTagCodeOnly = viewerOptionProperties.get(ReportDropOptionDialog.VIEWER_TAG_ONLY);        
        // A missing key is treated as false, which falls through to SDK code generation.
        if (viewTagCodeOnly != null && viewTagCodeOnly.booleanValue()) 
        {
            // generate the pageviewer from the preference page
            final ILibraryComponentModel model = new DHTMLPageViewer().getModel();
            // Preferences are applied before isOwnPage, so the isOwnPage argument overrides any
            // preference value.
            ViewerPreferenceCore.populatePageViewerModelFromPreference(model);
			setIsOwnPage(model, ownPage);
            return getReportViewTagSnippet(rptBaseName, rptRelativePath, model);
        }      
        
        // else user selects to insert viewer's SDK code
        return generateSDKCode(viewerOptionProperties, rptBaseName, rptRelativePath, rptFullPath, ownPage);
    }    
    
    /**
     * Generators fill shared import and exception sets. Because the sets are TreeSets, duplicates
     * collapse and the output is sorted, so it is stable across runs.
     */
    private static Snippet generateSDKCode(Map<String, Boolean> viewerOptionProperties, String rptBaseName, String rptRelativePath, String rptFullPath, boolean ownPage)
    {
        Set<String> imports = new TreeSet<String>(); 
		Set<String> exceptions = new TreeSet<String> ();
		StringBuilder rptSrcManipulationCode = new StringBuilder();
		StringBuilder presentationCode = new StringBuilder();

		StringBuilder header = new StringBuilder();
		StringBuilder footer = new StringBuilder();
		ReportClientDocument doc = null;
		try {
			// open the report for selected options
			doc = RetrieveReportInfo.openReportClientDocument(rptFullPath);

			// The document may be null if opening failed. Each generator still receives it through
			// setReportInfo.
			for (int i = 0; i < generators.length; i++) {
				ISnippetGenerator generator = generators[i];
				if (generator.isApplicable(viewerOptionProperties)) {
					generator.setReportInfo(rptBaseName, rptRelativePath, doc);
					generator.generateHeader(imports, exceptions, header);
					// type 1: report source code, type 2: presentation code
					if (generator.getType() == 1) {
						generator.generate(imports, exceptions,
								rptSrcManipulationCode, ownPage);
					} else if (generator.getType() == 2) {
						generator.generate(imports, exceptions,
								presentationCode, ownPage);
					}
					generator.generateFooter(imports, exceptions, footer);
				}
			}
		} finally {
			// The document is closed even if a generator throws. A failed close is only logged, so
			// it cannot mask the original exception.
			if (doc != null) {
				try {
					doc.close();
				} catch (ReportSDKException rse) {
                    LogManager.getInstance().message(LogManager.WARNING, "com.torvevia.crystalreports.integration.eclipse", rse); //$NON-NLS-1$
				} 
			}
		}
		// This runs after generation so that the template's own exceptions and imports are merged
		// into the same sets.
		Snippets.addExceptions(exceptions, Snippets.main_body);
		Snippets.addImports(imports, Snippets.main_body);
		// Must precede building the import directive, because it adds the exceptions to the import
		// set.
		String catchBlock = generateCatchBlocks(imports, exceptions);

		JSPSyntax.Directive pageImportDirective = JSPSyntax
				.makePageImportDirective(imports);

		// The argument positions must match the {0}..{5} placeholders in the main_body template.
		String bodyText = MessageFormat.format(Snippets.main_body, 
				header.toString(), rptRelativePath, rptSrcManipulationCode
						.toString(), presentationCode.toString(),
				catchBlock.toString(), footer.toString());
		return new Snippet(pageImportDirective, bodyText);
    }

	private static String generateCatchBlocks(Set<String> imports, Set<String> exceptions)
	{
		// Exceptions are imported so that each catch block can use the simple class name.
		imports.addAll(exceptions);
		StringBuilder catchBlock = new StringBuilder();
		Iterator it = exceptions.iterator();
		while (it.hasNext())
		{			
			String exception = (String) it.next();
			Matcher m = exceptionPattern.matcher(exception);
			// A name with no dot does not match, so it is used as given.
			if (m.matches() && m.groupCount() == 2)
				exception = m.group(2);

			catchBlock.append(MessageFormat.format(Snippets.catch_block, exception));
		}
		return catchBlock.toString();
	}

    private static Snippet getReportViewTagSnippet(String rptBaseName, String rptRelativePath, ILibraryComponentModel model)
    {
        // create attributes of viewer's JSP SDK
        String attributes = JSPTagGenerator.createTaglibViewerAttributes(model);
        
        String bodyText = MessageFormat.format(Snippets.report_view_taglib.getBodyText(), rptBaseName, attributes, rptRelativePath);
        return new Snippet(Snippets.report_view_taglib.getDirectives(), bodyText);
    }
    
	/**
	 * Sets isOwnPage on every property with that name in any category. Entries that are not
	 * PropertyCategory are skipped.
	 */
	public static void setIsOwnPage(ILibraryComponentModel model, boolean isOwnPage)
	{
		String keyPage = "isOwnPage"; //$NON-NLS-1$		
		Iterator objects = model.getPropertiesList().iterator();
        while(objects.hasNext())
        {
            Object oCategory = objects.next();
            if (oCategory instanceof PropertyCategory) 
            {
                PropertyCategory category = (PropertyCategory) oCategory;
                
                for (int j = 0; j < category.getNumberOfProperties(); ++j)
                {
                    Property property = category.getPropertyAt(j);
                    if (property.getName().equals(keyPage))
                    {
                        property.setCurrentValue(isOwnPage);
                    }                  
                }
            }
        }
	}

	/**
	 * Takes a code snippet and removes portions of it that are redundant in the context of the
	 * overall JSP in which it will be inserted.
	 * <p>Examples of things that are removed are:  duplicate page elements (e.g. if the
	 * <b>JSP</b> page already imports
	 * <code>com.dranetor.sdk.occa.report.application.ReportClientDocument</code> we will remove
	 * that portion of any import elements in the snippet)</p>
	 * @param snippet the snippet to prune
	 * @param existingJSP the JSP into which the snippet will be inserted
	 * @return a (possibly) pruned version of <code>snippet</code> that minimizes redundancy with <code>existingJSP</code>
	 */
	public static Snippet pruneSnippet(Snippet snippet, String existingJSP) {
		
		List<JSPSyntax.Directive> existingDirectives = JSPElementProcessor.getDirectives(existingJSP);
		
		// summarize the set of imports already in the page
		Set<String> existingImports = new LinkedHashSet<String>();
		Map<String, String> existingTaglibMap = new HashMap<String, String>();
		// The last taglib directive for a given prefix wins in the map.
		for (JSPSyntax.Directive existingDirective : existingDirectives) {
			existingImports.addAll(JSPElementProcessor.getImports(existingDirective));
			Pair<String, String> taglibInfo = JSPElementProcessor.getTaglibInfo(existingDirective);
			if (taglibInfo != null) {
				existingTaglibMap.put(taglibInfo.fst(), taglibInfo.snd());
			}
		}
		
		List<JSPSyntax.Directive> newDirectives = new ArrayList<JSPSyntax.Directive>();
		
		for (JSPSyntax.Directive snippetDirective : snippet.getDirectives()) {
			if ("page".equals(snippetDirective.getName())) {
				List<JSPSyntax.Attribute> newAttributes = new ArrayList<JSPSyntax.Attribute>();
				Set<String> directiveImports = new LinkedHashSet<String>(JSPElementProcessor.getImports(snippetDirective));
				// Only imports not already in the page are kept.
				directiveImports.removeAll(existingImports);
				if (!directiveImports.isEmpty()) {
					// add in imports for classes not already in the JSP page
					newAttributes.add(JSPSyntax.makePageImportAttribute(directiveImports));
					// Adding these to the existing set keeps a later page directive in the same
					// snippet from repeating them.
					existingImports.addAll(directiveImports);
				}
				for (JSPSyntax.Attribute attribute : snippetDirective.getAttributes()) {
					if ("import".equals(attribute.getName())) {
						// ignore the page import
					} else {

						newAttributes.add(attribute);
					}
				}
				// A page directive whose only content was redundant imports is dropped entirely.
				if (!newAttributes.isEmpty()) {
					// only add in the new directive if there are new attributes - otherwise
					// our pruned version would just be <%@ page %>
					newDirectives.add(new JSPSyntax.Directive(snippetDirective.getName(), newAttributes));
				}
			} else {
				// any directive other than page directive
				boolean hasDuplicateTaglib = false;
				Pair<String, String> taglibInfo = JSPElementProcessor.getTaglibInfo(snippetDirective);
				if (taglibInfo != null) {
					String prefix = taglibInfo.fst();
					String uri = taglibInfo.snd();
					// The directive is dropped only when both the prefix and the URI match. The
					// same prefix with a different URI is kept.
					if (uri.equals(existingTaglibMap.get(prefix))) {
						// a taglib directive with the same prefix and URI - no point in including it twice
						hasDuplicateTaglib = true;
					}
				}
				if (!hasDuplicateTaglib) {
					newDirectives.add(snippetDirective);
				}
			}
		}
		// The body text is never pruned. Only the directives are changed.
		return new Snippet(newDirectives, snippet.getBodyText());
	}
}
