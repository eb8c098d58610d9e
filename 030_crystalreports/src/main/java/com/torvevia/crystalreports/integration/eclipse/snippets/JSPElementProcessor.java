package com.torvevia.crystalreports.integration.eclipse.snippets;

import com.torvevia.crystalreports.integration.eclipse.snippets.JSPSyntax.Attribute;
import com.torvevia.crystalreports.integration.eclipse.snippets.JSPSyntax.Directive;
import com.torvevia.integration.shared.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Methods for getting JSP elements from JSP source text. JSP source text is
 * represented as Strings.
 * 
 * Retrieval of the source text is up to the caller.
 * 
 */
// Note: everything here should be idempotent. Don't assume that one run doesn't
// affect another.
public class JSPElementProcessor
{
   /**
    * Get all the JSP page directives declared in the given JSP source
    * 
    * @param jspSourceText the text to search for page directives
    * @return a list of all the page directives declared in the source
    */
   public static List<Directive> getDirectives(String jspSourceText)
   {
      // The non-directive text from the split is discarded here.
      return splitOutDirectives(jspSourceText).fst();
   }

   /**
    * Split the given text into all the directives in it and the non-directive
    * text that remains.
    * 
    * @param jspSourceText the text to split into directives and non-directive
    *           content
    * @return the directives and non-directive text as two parts of a pair
    */
   public static Pair<List<Directive>, String> splitOutDirectives(String jspSourceText)
   {
      // Directives keep source order; the remaining text is the concatenation of everything
      // outside them.
      List<Directive> directives = new ArrayList<Directive>();

      Pair<List<String>, String> directiveRemainingTextPair = splitOutDirectiveStrings(jspSourceText);

      for (String directiveString : directiveRemainingTextPair.fst())
      {
         String directiveName = getDirectiveName(directiveString);

         // The option text is what follows the first word; for "page import=\"a\"" it is "
         // import=\"a\"", which is then trimmed.
         String directiveOptionString = directiveString.substring(directiveName.length());
         directiveOptionString = trimForWhitespace(directiveOptionString);

         // double-quoted attributes: group 1 is the attribute name, 2 is the
         // whitespace between the name and '=', 3 is the whitespace between
         // '=' and the value, 4 is the attribute value
         // single-quoted attributes: group 6 is the attribute name, 7 and 8
         // are the whitespace around '=', 9 is the attribute value

         // regex for matching options
         // Note: whitespace matches are *. It's not part of the JSP
         // specification to omit spaces,
         // but we do a lot of work to preserve programmer whitespace
         String optionRegex = "([\\w-]+)(\\s*)=(\\s*)\"([^\"\\\\]*(\\\\.[^\"\\\\]*)*)\""
               + "|([\\w-]+)(\\s*)=(\\s*)'([^'\\\\]*(\\\\.[^'\\\\]*)*)'";

         Pattern p = Pattern.compile(optionRegex);
         Matcher matcher = p.matcher(directiveOptionString);

         List<Attribute> attributes = new ArrayList<Attribute>();

         // Text that matches neither quoted form is skipped silently, so unquoted or malformed
         // options produce no attribute.
         while (matcher.find())
         {
            String attrName;
            String attrValue;

            // try getting quoted attribute names and values first
            attrName = matcher.group(1);
            // Group 1 is null exactly when the single-quoted alternative matched.
            if (attrName != null)
            {
               attrValue = matcher.group(4);
            }
            // otherwise get single quoted strings
            else
            {
               attrName = matcher.group(6);
               attrValue = matcher.group(9);
            }

            // Quotes are stripped but backslash escapes are kept as written in the value.
            attributes.add(new Attribute(attrName, attrValue));
         }
         directives.add(new Directive(directiveName, attributes));
      }
      return Pair.make(directives, directiveRemainingTextPair.snd());
   }

   /**
    * Get all available package imports (fully-qualified class name) in the JSP
    * source.
    * 
    * @param jspSourceText the text to search for imports
    * @return all imports declared in the text
    */
   public static List<String> getImports(String jspSourceText)
   {
      List<String> importList = new ArrayList<String>();

      for (Directive directive : getDirectives(jspSourceText))
      {
         importList.addAll(getImports(directive));
      }

      return importList;
   }

   /**
    * Get the namespace prefix (first) and URI (second) mapped by this directive
    * 
    * @param directive the taglib directive
    * @return the prefix and uri bound by the taglib directive. null upon
    *         failure
    */
   public static Pair<String, String> getTaglibInfo(Directive directive)
   {
      // only take JSP taglib directives
      if (!JSPSyntax.TAGLIB_DIRECTIVE.equals(directive.getName()))
      {
         return null;
      }

      String prefix = null;
      String uri = null;

      for (Attribute attribute : directive.getAttributes())
      {
         String attributeName = attribute.getName();
         String attributeValue = attribute.getValue();

         if (JSPSyntax.PREFIX_OPTION.equals(attributeName))
         {
            prefix = attributeValue;
         }
         else if (JSPSyntax.URI_OPTION.equals(attributeName))
         {
            uri = attributeValue;
         }
         // if we find a mystery option, we can't take it
         else
         {
            // A taglib directive with any option other than prefix and uri is rejected as a whole.
            return null;
         }
      }

      // Both prefix and uri must be present; if one repeats, the last occurrence wins.
      if (prefix != null && uri != null)
      {
         return Pair.make(prefix, uri);
      }
      else
      {
         return null;
      }
   }

   /**
    * Get all the package imports in this directive.
    * 
    * Returns an empty list for any non-page directives (no side effects).
    * 
    * @param directive the directive to get the imports from
    * @return the imports (possibly empty) from the given directive
    */
   public static List<String> getImports(Directive directive)
   {
      // only take JSP page directives
      if (!JSPSyntax.PAGE_DIRECTIVE.equals(directive.getName()))
      {
         return Collections.emptyList();
      }

      List<String> importList = new ArrayList<String>();

      for (Attribute attribute : directive.getAttributes())
      {
         // the import option has a comma separated list of imported packages
         if (JSPSyntax.IMPORT_OPTION.equals(attribute.getName()))
         {
            String value = attribute.getValue();
            // "a.B , c.*" splits into "a.B" and "c.*"; empty pieces from stray commas are dropped
            // below.
            String[] imports = value.split("\\s*,\\s*");
            for (String importString : imports)
            {
               importString = trimForWhitespace(importString);
               if (importString.length() > 0)
               {
                  importList.add(importString);
               }
            }
         }
      }

      return importList;
   }

   /** Extract the name of the given directive */
   private static String getDirectiveName(String directiveText)
   {
      directiveText = trimForWhitespace(directiveText);

      // Splits on single whitespace characters, so the name is the text before the first one.
      String[] split = directiveText.split("\\s");
      if (split.length == 0)
      {
         return "";
      }
      else
      {
         return split[0];
      }
   }

   /**
    * Split JSP source text into directive statements (between <%@ and %>.
    * 
    * @param jspSourceText the text to split into directives and non-directives
    * @return a pair of directive substrings and non-directive substrings
    */
   private static Pair<List<String>, String> splitOutDirectiveStrings(String jspSourceText)
   {
      StringBuilder nonDirectiveSb = new StringBuilder();

      List<String> directives = new ArrayList<String>();

      String remainingText = jspSourceText;

      while (true)
      {
         // Searched afresh in the shrinking remainder each time, so the loop ends once no open
         // directive remains.
         int openDirectiveIndex = remainingText.indexOf(JSPSyntax.OPEN_DIRECTIVE);

         // break if we have no more directives
         if (openDirectiveIndex < 0)
         {
            // if nothing else has been matched, trim the prepended whitespace
            if (nonDirectiveSb.length() == 0)
            {
               // Leading whitespace is dropped only when no non-directive text has been kept yet;
               // trailing whitespace is kept.
               remainingText = trimForWhitespace(remainingText, false);
            }
            nonDirectiveSb.append(remainingText);
            break;
         }

         // find the first close tag
         int closeDirectiveIndex = remainingText.indexOf(JSPSyntax.CLOSE_TAG);

         // if we end with an open tag, just append it to the end
         if (closeDirectiveIndex < 0)
         {
            // if nothing else has been matched, trim the prepended whitespace
            if (nonDirectiveSb.length() == 0)
            {
               // An unterminated "<%@" is kept verbatim as ordinary text.
               remainingText = trimForWhitespace(remainingText, false);
            }
            nonDirectiveSb.append(remainingText);
            break;
         }

         // don't forget to include the length of the close tag in the index
         int postCloseTagIndex = closeDirectiveIndex + "%>".length();

         // if we have the close directive first, then it's a script end
         // directive. skip this statement.
         if (closeDirectiveIndex < openDirectiveIndex)
         {
            nonDirectiveSb.append(remainingText
                  .substring(0, postCloseTagIndex));
         }
         // otherwise include what's in between the open and close tags in this
         // directive
         else
         {
            String precedingText = remainingText.substring(0, openDirectiveIndex);
            // if nothing else has been matched, trim the prepended whitespace
            if (nonDirectiveSb.length() == 0)
            {
               precedingText = trimForWhitespace(precedingText, false);
            }
            nonDirectiveSb.append(precedingText);
            String directiveText = remainingText.substring(openDirectiveIndex
                  + JSPSyntax.OPEN_DIRECTIVE.length(), closeDirectiveIndex);
            directiveText = trimForWhitespace(directiveText);
            // Directive text excludes the "<%@" and "%>" delimiters and the surrounding
            // whitespace.
            directives.add(directiveText);
         }

         // advance the text to the next tag
         remainingText = remainingText.substring(postCloseTagIndex);
      }

      return Pair.make(directives, nonDirectiveSb.toString());
   }

   /**
    * Removes leading and trailing whitespace from the given statement.
    * 
    * @param s
    * @return the String with all whitespace around the statement removed.
    */
   private static String trimForWhitespace(String s)
   {
      return trimForWhitespace(s, true);
   }

   /**
    * Removes leading (and possibly trailing) whitespace from the given
    * statement.
    * 
    * @param s the String to trim the start of
    * @param trimBackEnd whether the back-end (trailing whitespace) should also
    *           be trimmed, true for yes, false for no
    * @return the processed String
    */
   private static String trimForWhitespace(String s, boolean trimBackEnd)
   {
      int front = 0;
      int back = s.length() - 1;

      // front <= back keeps the index in range for an empty or all-whitespace string.
      while (front <= back && Character.isWhitespace(s.charAt(front)))
      {
         front++;
      }

      if (trimBackEnd)
      {
         while (front <= back && Character.isWhitespace(s.charAt(back)))
         {
            back--;
         }
      }

      // if we haven't trimmed anything, then return intact
      if (back - front == s.length() - 1)
      {
         return s;
      }
      else
      {
         return s.substring(front, back + 1);
      }
   }
}
