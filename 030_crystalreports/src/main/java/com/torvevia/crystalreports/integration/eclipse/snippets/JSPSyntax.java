package com.torvevia.crystalreports.integration.eclipse.snippets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * JSP syntax strings.
 * 
 * 
 */
public class JSPSyntax
{
   /**
    * These are literal delimiters and keywords that are matched against JSP source text.
    */
   public static final String OPEN_TAG = "<%";

   public static final String CLOSE_TAG = "%>";

   public static final String OPEN_DIRECTIVE = "<%@";

   public static final String PAGE_DIRECTIVE = "page";

   public static final String IMPORT_OPTION = "import";

   public static final String PAGE_ENCODING_OPTION = "pageEncoding";

   public static final String CONTENT_TYPE_OPTION = "contentType";

   public static final String CHARSET_ASSIGNMENT = "charset=";

   public static final String TAGLIB_DIRECTIVE = "taglib";

   public static final String PREFIX_OPTION = "prefix";

   public static final String URI_OPTION = "uri";

   public static final String ENCODING_UTF_8 = "UTF-8";

   public static abstract class Node
   {
      /**
       * Get the source text of this node
       * 
       * @return the source text
       */
      public abstract String toSourceText();
   }

   /**
    * Immutable; both parts are required to be non-null.
    */
   public static class Attribute extends Node
   {

      private final String name;

      private final String value;

      /**
       * Construct a new attribute with the given name and value
       * 
       * @param name must not be null
       * @param value must not be null
       */
      public Attribute(String name, String value)
      {
         if (name == null || value == null)
         {
            throw new NullPointerException();
         }

         this.name = name;
         this.value = value;
      }

      /**
       * Get the name of the attribute
       * 
       * @return the name
       */
      public String getName()
      {
         return name;
      }

      /**
       * Get the value of the attribute
       * 
       * @return the value
       */
      public String getValue()
      {
         return value;
      }

      @Override
      public String toSourceText()
      {
         // Always written with double quotes, and the value is not escaped, so a value holding a
         // double quote produces text that will not parse back.
         return (name + "=" + "\"" + value + "\"");
      }

      @Override
      public String toString()
      {
         return toSourceText();
      }
   }

   public static class Directive extends Node
   {
      private final String name;

      private final List<Attribute> attributes;

      /**
       * Construct a new Directive with the given name and attributes
       * 
       * @param name the name of the directive. not null
       * @param attributes the attributes in the directive. not null
       */
      public Directive(String name, List<Attribute> attributes)
      {
         if (name == null || attributes == null)
         {
            throw new NullPointerException();
         }

         this.name = name;
         // A copy is taken, so later changes to the caller's list do not affect this directive.
         this.attributes = new ArrayList<Attribute>(attributes);
      }

      /**
       * Get the name of the directive
       * 
       * @return the name
       */
      public String getName()
      {
         return name;
      }

      /**
       * Get the list of Attributes in this directive
       * 
       * @return the attributes
       */
      public List<Attribute> getAttributes()
      {
         // The internal list itself is returned, so callers can modify the directive's attributes.
         return attributes;
      }

      @Override
      public String toSourceText()
      {
         // Output looks like "<%@ page import=\"x\" %>", with a space after the name and after
         // each attribute.
         StringBuilder sb = new StringBuilder(JSPSyntax.OPEN_DIRECTIVE + " "
               + name + ' ');
         for (Attribute attribute : attributes)
         {
            // add a space between attributes and at the end
            sb.append(attribute.toSourceText() + ' ');
         }
         sb.append(JSPSyntax.CLOSE_TAG);

         return sb.toString();
      }
   }

   /**
    * Create a page directive with contentType set to
    * text/html; charset=charset and pageEncoding as the pageEncoding
    * 
    * @param pageEncoding the pageEncoding
    * @param charset the charset for contentType
    * @return a fully constructed page directive for the given charsets
    */
   public static Directive makePageDirectiveForEncodingAndCharset(
         String pageEncoding, String charset)
   {
      // For charset "UTF-8" this gives "text/html; charset=UTF-8".
      String contentType = "text/html; charset=" + charset;
      List<Attribute> attributes = new ArrayList<Attribute>();

      attributes.add(new Attribute(JSPSyntax.CONTENT_TYPE_OPTION, contentType));
      attributes.add(new Attribute(JSPSyntax.PAGE_ENCODING_OPTION, pageEncoding));

      return new Directive(JSPSyntax.PAGE_DIRECTIVE, attributes);
   }

   /**
    * Make a page directive whose content is just imports of the given list of
    * packages.
    * 
    * @param imports the imports to put in the page directive.
    * @return the page directive
    */
   public static Directive makePageImportDirective(Set<String> imports)
   {
      // Singleton list; the Directive constructor copies it, so the directive's own list can still
      // be changed.
      List<Attribute> importAttribute = Collections
            .singletonList(makePageImportAttribute(imports));

      return new Directive(JSPSyntax.PAGE_DIRECTIVE, importAttribute);
   }

   /**
    * Make a page imports attribute from the given list of packages.
    * 
    * @param imports the imports to put in the page directive.
    * @return the page imports attribute
    */
   public static Attribute makePageImportAttribute(Set<String> imports)
   {
      StringBuilder sb = new StringBuilder();

      // note we take care of the comma separation needed in a page import
      // directive
      for (String s : imports)
      {
         if (sb.length() > 0)
         {
            sb.append(",\n");
         }
         sb.append(s);
      }
      String importList = sb.toString();

      Attribute importAttribute = new Attribute(JSPSyntax.IMPORT_OPTION,
            importList);

      return importAttribute;
   }
}
