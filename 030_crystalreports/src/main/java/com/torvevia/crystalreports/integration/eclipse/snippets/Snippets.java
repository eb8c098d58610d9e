/*
 * Loads code-snippet text files from the classpath into static string fields when the class is
 * initialised, and loads one JSP template as a Snippet split into directives and body. For SDK
 * snippets, lines of the form "import X;" and "exception X;" are removed from the text and
 * collected into sorted sets. Those sets are stored in two maps keyed by the final snippet text.
 * Code generators later pass that same text to addImports and addExceptions to merge the sets into
 * the class being generated. Any text with a {digit} or {+} placeholder is escaped so it can serve
 * as a MessageFormat pattern.
 */
package com.torvevia.crystalreports.integration.eclipse.snippets;

import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.integration.shared.Pair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Snippets class provides initialisation of all of the SDK code
 * snippets
 * and initialisation of the taglib snippet for insertion into the JSPs during
 * code generation.
 *
 * Each snippet when added to the map of snippets should use the MessageFormat
 * class to validate and fill the snippet with parameters.
 */

public class Snippets {

    // Quick accessors for each snippet
    public static String datasource_logon;
	/**
	 * Each of these fields holds the text that getSnippetString returned for one resource. That
	 * exact string is also the key into the import and exception maps, so lookups only work with
	 * the stored field value.
	 */
	public static String datasource_logon_body;
	public static String datasource_logon_NA_body;
	public static String export_Excel;
	public static String export_Excel_data_only;
	public static String export_CSV;
	public static String export_PDF;
	public static String export_RTF;
	public static String export_RTF_editable;
	public static String main_body;
	public static String catch_block;
	public static String resultset_main;
	public static String resultset_subreport;
	public static String resultset_na_body;
	public static String resultset_top;
	public static String resultset_query;
	public static String pojo_main;
	public static String pojo_subreport;
	public static String pojo_na_body;
	public static String pojo_top;
	public static String print;
	public static String pageViewer;
	public static String partViewer;
	public static String parameter_discreteBooleanMultiValue;
	public static String parameter_discreteBooleanValue;
	public static String parameter_discreteCurrencyMultiValue;
	public static String parameter_discreteCurrencyValue;
	public static String parameter_rangeCurrencyMultiValue;
	public static String parameter_rangeCurrencyValue;
	public static String parameter_discreterangeCurrencyValue;
	public static String parameter_discreteDateMultiValue;
	public static String parameter_discreteDateValue;
	public static String parameter_rangeDateMultiValue;
	public static String parameter_rangeDateValue;
	public static String parameter_discreterangeDateValue;
	public static String parameter_discreteDateTimeMultiValue;
	public static String parameter_discreteDateTimeValue;
	public static String parameter_rangeDateTimeMultiValue;
	public static String parameter_rangeDateTimeValue;
	public static String parameter_discreterangeDateTimeValue;
	public static String parameter_discreteTimeMultiValue;
	public static String parameter_discreteTimeValue;
	public static String parameter_rangeTimeMultiValue;
	public static String parameter_rangeTimeValue;
	public static String parameter_discreterangeTimeValue;
	public static String parameter_discreteNumberMultiValue;
	public static String parameter_discreteNumberValue;
	public static String parameter_rangeNumberMultiValue;
	public static String parameter_rangeNumberValue;
	public static String parameter_discreterangeNumberValue;
	public static String parameter_discreteStringMultiValue;
	public static String parameter_discreteStringValue;
	public static String parameter_rangeStringMultiValue;
	public static String parameter_rangeStringValue;
	public static String parameter_discreterangeStringValue;
	public static String parameter_na_body;
	public static String parameter_top;


	// Snippets for jsp bodies
	public static Snippet report_view_taglib;


	/**
	 * Maps the final snippet text to the import names taken from its resource. It is filled only
	 * for SDK snippets, during the static initialiser. Two resources whose resulting text is
	 * identical share one key, and the later put replaces the earlier set.
	 */
	private static Map<String, Set<String>> snippetImportsMap = new HashMap<String, Set<String>>();

	/**
	 * Same keying as the import map, but holds the names from "exception X;" lines.
	 */
	private static Map<String, Set<String>> snippetExceptionsMap = new HashMap<String, Set<String>>();

    /**
     * Pattern to match import statements
     */
    private static Pattern importPattern = Pattern.compile("(\\s*)import (.*);(\\s*)");

	/**
	 * Pattern to match exception statements
	 */
	private static Pattern exceptionPattern = Pattern.compile("(\\s*)exception (.*);(\\s*)");

	/**
	 * The pattern that a parameterized snippet must match: it must contain
	 * an '{' character, followed by a single digit or '+', followed by
	 * an '}' character.
	 */
	private static Pattern curlyBracketPattern = Pattern.compile("(.*)?\\{[0-9+]\\}(.*)?", Pattern.DOTALL | Pattern.MULTILINE);


	static{
		// Static initialisers run in source order, so the maps and patterns declared above must
		// stay above this block. If this block were moved before them, the maps would be null and
		// the first put would throw.
		datasource_logon = getSDKCodeSnippetString("/samples/snippets/datasource/logonDS.txt");
		datasource_logon_body = getSDKCodeSnippetString("/samples/snippets/datasource/logonDSBody.txt");
		datasource_logon_NA_body = getSDKCodeSnippetString("/samples/snippets/datasource/logonDSNABody.txt");
		export_Excel = getSDKCodeSnippetString("/samples/snippets/exporting/exportEXCEL.txt");
		export_Excel_data_only = getSDKCodeSnippetString("/samples/snippets/exporting/exportEXCELDataOnly.txt");
		export_CSV = getSDKCodeSnippetString("/samples/snippets/exporting/exportCSV.txt");
		export_PDF = getSDKCodeSnippetString("/samples/snippets/exporting/exportPDF.txt");
		export_RTF = getSDKCodeSnippetString("/samples/snippets/exporting/exportRTF.txt");
		export_RTF_editable = getSDKCodeSnippetString("/samples/snippets/exporting/exportRTFEditable.txt");
		main_body = getSDKCodeSnippetString("/samples/snippets/main.txt");
		catch_block = getSDKCodeSnippetString("/samples/snippets/catchBlock.txt");
		resultset_main = getSDKCodeSnippetString("/samples/snippets/populate/resultset_main.txt");
		resultset_subreport = getSDKCodeSnippetString("/samples/snippets/populate/resultset_subreport.txt");
		resultset_na_body = getSDKCodeSnippetString("/samples/snippets/populate/na_body.txt");
		resultset_top = getSDKCodeSnippetString("/samples/snippets/populate/resultset_top.txt");
		resultset_query = getSDKCodeSnippetString("/samples/snippets/populate/resultset_query.txt");
		pojo_main = getSDKCodeSnippetString("/samples/snippets/populate/pojo_main.txt");
		pojo_subreport = getSDKCodeSnippetString("/samples/snippets/populate/pojo_subreport.txt");
		// Loads the same resource as resultset_na_body, so both fields hold equal text and share
		// one entry in each map.
		pojo_na_body = getSDKCodeSnippetString("/samples/snippets/populate/na_body.txt");
		pojo_top = getSDKCodeSnippetString("/samples/snippets/populate/pojo_top.txt");
		print = getSDKCodeSnippetString("/samples/snippets/print.txt");
		pageViewer = getSDKCodeSnippetString("/samples/snippets/viewers/pageviewer.txt");
		partViewer = getSDKCodeSnippetString("/samples/snippets/viewers/partviewer.txt");
		parameter_discreteBooleanMultiValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_discreteBooleanMultiValue.txt");
		parameter_discreteBooleanValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_discreteBooleanValue.txt");
		parameter_discreteCurrencyMultiValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_discreteCurrencyMultiValue.txt");
		parameter_discreteCurrencyValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_discreteCurrencyValue.txt");
		parameter_rangeCurrencyMultiValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_rangeCurrencyMultiValue.txt");
		parameter_rangeCurrencyValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_rangeCurrencyValue.txt");
		parameter_discreteDateMultiValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_discreteDateMultiValue.txt");
		parameter_discreteDateValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_discreteDateValue.txt");
		parameter_rangeDateMultiValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_rangeDateMultiValue.txt");
		parameter_rangeDateValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_rangeDateValue.txt");
		parameter_discreteDateTimeMultiValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_discreteDateTimeMultiValue.txt");
		parameter_discreteDateTimeValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_discreteDateTimeValue.txt");
		parameter_rangeDateTimeMultiValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_rangeDateTimeMultiValue.txt");
		parameter_rangeDateTimeValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_rangeDateTimeValue.txt");
		parameter_discreteTimeMultiValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_discreteTimeMultiValue.txt");
		parameter_discreteTimeValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_discreteTimeValue.txt");
		parameter_rangeTimeMultiValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_rangeTimeMultiValue.txt");
		parameter_rangeTimeValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_rangeTimeValue.txt");
		parameter_discreteNumberMultiValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_discreteNumberMultiValue.txt");
		parameter_discreteNumberValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_discreteNumberValue.txt");
		parameter_rangeNumberMultiValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_rangeNumberMultiValue.txt");
		parameter_rangeNumberValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_rangeNumberValue.txt");
		parameter_discreteStringMultiValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_discreteStringMultiValue.txt");
		parameter_discreteStringValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_discreteStringValue.txt");
		parameter_rangeStringMultiValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_rangeStringMultiValue.txt");
		parameter_rangeStringValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_rangeStringValue.txt");
		parameter_discreterangeCurrencyValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_discreterangeCurrencyMultiValue.txt");
		parameter_discreterangeDateValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_discreterangeDateMultiValue.txt");
		parameter_discreterangeDateTimeValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_discreterangeDateTimeMultiValue.txt");
		parameter_discreterangeTimeValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_discreterangeTimeMultiValue.txt");
		parameter_discreterangeStringValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_discreterangeStringMultiValue.txt");
		parameter_discreterangeNumberValue = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_discreterangeNumberMultiValue.txt");
		parameter_na_body = getSDKCodeSnippetString("/samples/snippets/parameters/na_body.txt");
		parameter_top = getSDKCodeSnippetString("/samples/snippets/parameters/parameter_top.txt");

		// JSP Body Content
		report_view_taglib = getTaglibCodeSnippet("/template/viewer.jsp");
	}


	/**
	 * Static method that can be used to add the project source imports for a
	 * particular snippet.  The Set imports passed in indicate the imports
	 * for the current class being generated.
	 *
	 * @param imports		the current class imports
	 *
	 * @param snippet    	the snippet that is going to be added
	 * to the class file which is being generated.
	 */
	public static void addImports(Set<String> imports, String snippet) {
		// The lookup is by exact string content. A snippet that has already been filled in with
		// MessageFormat, or the taglib text, finds no entry.
		Set<String> snippetImports = snippetImportsMap.get(snippet);

		// An unknown snippet leaves the caller's set unchanged rather than failing. The caller's
		// set must be mutable, because entries are added to it directly.
		if (snippetImports != null) {
	        imports.addAll(snippetImports);
		}
	}

	/**
	 * Static method that can be used to add the project source exceptions for a
	 * particular snippet.  The Set exceptions passed in indicate the exceptions
	 * for the current class being generated.
	 *
	 * @param exceptions		the current class exceptions
	 *
	 * @param snippet    	the snippet that is going to be added
	 * to the class file which is being generated.
	 */
	public static void addExceptions(Set<String> exceptions, String snippet) {
		// Same rule as addImports: exact-text lookup, and nothing is added when the snippet has no
		// stored entry.
		Set<String> snippetExceptions = snippetExceptionsMap.get(snippet);

		if (snippetExceptions != null) {
			exceptions.addAll(snippetExceptions);
		}
	}

	private static Snippet getTaglibCodeSnippet(String path) {

		// The taglib path keeps every line and skips the maps, but it still passes through the
		// MessageFormat escaping before the split.
		String snippetString = getTaglibCodeSnippetString(path);

		// The escaped text is divided into the leading JSP directives and the remaining body.
		Pair<List<JSPSyntax.Directive>, String> directiveBodySplit = JSPElementProcessor.splitOutDirectives(snippetString);

		// The directive list and body from the split become the two parts of the returned Snippet.
		return new Snippet(directiveBodySplit.fst(), directiveBodySplit.snd());
	}

	private static String getSDKCodeSnippetString(String path) {
		// false selects SDK handling: import and exception lines are extracted, and the result is
		// registered in both maps.
		return getSnippetString(path, false);
	}

	private static String getTaglibCodeSnippetString(String path) {
		// true keeps every line verbatim and leaves the maps untouched.
		return getSnippetString(path, true);
	}

	private static String getSnippetString(String path, boolean taglibCode) {

        StringBuilder content = new StringBuilder();

        // A TreeSet keeps the collected names sorted and drops duplicates, so an import repeated
        // in a file is stored once.
        Set<String> imports = new TreeSet<String>();

		Set<String> exceptions = new TreeSet<String>();

        // The path is resolved by Class.getResourceAsStream; a leading slash makes it absolute
        // from the classpath root.
        InputStream stream = Snippets.class.getResourceAsStream(path);

        // When the resource is not found, no lines are read, so the snippet has no content and
        // empty sets are still registered for it.
        if(stream != null) {
            try {
                // InputStreamReader without a charset uses the platform default encoding to decode
                // the file.
                BufferedReader reader = new BufferedReader(
	                            new InputStreamReader(stream));
                String line;
                // Becomes true after the first kept line. From then on, each later line read is
                // preceded by a newline, so kept lines are joined without a trailing newline.
                boolean appendLine = false;

                while((line = reader.readLine()) != null) {
                    // The newline is added before the line is classified, so an import or
                    // exception line that comes after content still contributes a newline even
                    // though its text is dropped.
                    if (appendLine) {
                        content.append("\n");
                    }
					if (taglibCode) {
						 content.append(line);
						 appendLine = true;
					} else {
                     Matcher importMatcher = importPattern.matcher(line);

                     Matcher exceptionMatcher = exceptionPattern.matcher(line);

                     // The pattern must match the whole line, with optional surrounding
                     // whitespace; for example, "  import java.util.List;" yields
                     // "java.util.List". Since .* is greedy, group 2 runs up to the last
                     // semicolon.
                     if (importMatcher.matches()) {
	                     String importResource = importMatcher.group(2);
	                     imports.add(importResource);
                     } else if (exceptionMatcher.matches()) {
						 // For example, "exception java.io.IOException;" yields
						 // "java.io.IOException". Import matching is tried first, so a line can
						 // only be counted once.
						 String exception = exceptionMatcher.group(2);
						 exceptions.add(exception);
					 } else {
                    	// Any line that is neither an import nor an exception declaration is part
                    	// of the snippet body.
                    	content.append(line);
                    	appendLine = true;
                     }
					}
                }
            } catch(IOException e) {
				 // A read failure is only logged at INFO level. The lines read so far are kept,
				 // and they are escaped and registered like a complete snippet.
				 LogManager.getInstance().message(LogManager.INFO, "com.torvevia.crystalreports.integration.eclipse", e);
            } finally {
                try{
                    // The stream is closed on both the success and failure paths.
                    stream.close();
                } catch(IOException ex) {
                    // don't need to do anything here
                }
            }
        }

        // Escaping happens before the text is used as a map key, so the stored key is the escaped
        // form that the public fields hold.
        String snippet = convertForMessageFormatPattern(content.toString());
		// Taglib snippets are never put in the import or exception maps, so addImports and
		// addExceptions find nothing for them.
		if (!taglibCode) {
			snippetImportsMap.put(snippet, imports);
			snippetExceptionsMap.put(snippet, exceptions);
		}
		return snippet;
	}


	/**
	 * Escapes the snippet so that it can be used as a MessageFormat pattern,
	 * if it contains any parameter placeholders.
	 *
	 * @param content   the content to convert to be used with the MessageFormat pattern
	 * @return          the converted content
	 */
	private static String convertForMessageFormatPattern(String content) {

		// must contain an '{' character, followed by a digit
		// or '+', followed by an '}' character
		if (!curlyBracketPattern.matcher(content).matches()) {
			// Without a single-digit or '+' placeholder, the text is returned unchanged. Any
			// quotes and braces in it stay raw.
			return content;
		}

		// Apostrophes must be doubled before quoting the braces; otherwise the quote marks added
		// next would be doubled as well. For example, "it's" becomes "it''s", which MessageFormat
		// renders as "it's".
		content = content.replaceAll("'", "''");

		// quote every opening brace, then unquote the ones that
		// start a parameter placeholder
		String escaped = content.replaceAll("\\{", "'\\{'");

		// This restores only braces directly followed by one digit or '+' and a closing brace;
		// closing braces are never quoted. For example, "if (a) { f({0}); }" first becomes "if (a)
		// '{' f('{'0}); }", then becomes "if (a) '{' f({0}); }".
		return escaped.replaceAll("'\\{'([0-9+])\\}", "\\{$1\\}");
	}
}
