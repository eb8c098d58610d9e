/*
 * Builds source text that sets every parameter field of the report held in rpt. generate walks the
 * data definition's parameter fields and picks one template per field through templateFor. It
 * fills the template's first two MessageFormat arguments with the escaped field name and report
 * name, and adds the imports and exceptions each template declares to the caller's sets. The
 * joined lines are wrapped in parameter_top; when there are none, parameter_na_body is wrapped
 * instead. setReportInfo must run before generate, because rpt is only set there.
 */
package com.torvevia.crystalreports.integration.eclipse.snippets.generators;

import com.torvevia.crystalreports.integration.eclipse.snippets.Snippets;
import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.integration.shared.utils.StringUtils;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.ParameterValueRangeKind;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;
import java.util.Map;
import java.util.Set;

/**
 * Generates code that sets the value of each parameter of the report, using the template for the
 * parameter's value type, range kind and multi-value setting.
 */
public class ParameterSnippetGenerator extends SnippetGeneratorAdapter
{
   /**
    * Set only by setReportInfo and read without a null check in generate, so it must be assigned
    * first.
    */
   private ReportClientDocument rpt;

   /**
    * Appends exactly one wrapped block to content and fills imports and exceptions as a side
    * effect; isOwnPage is not read.
    */
   public void generate(Set<String> imports, Set<String> exceptions, StringBuilder content, boolean isOwnPage)
   {
      StringBuilder body = new StringBuilder();
      // An SDK failure part-way through is logged at INFO and the lines already built are still
      // used, so the output may cover only the fields read before the failure.
      try
      {
         for (IParameterField field : rpt.getDataDefController().getDataDefinition().getParameterFields())
         {
            String snippet = templateFor(field);
            // A null report name becomes empty so that MessageFormat does not print the word null
            // into the generated code.
            String reportName = field.getReportName() == null ? "" : field.getReportName(); //$NON-NLS-1$
            // Argument {0} is the field name and {1} the report name, both passed through
            // StringUtils.escapeSlashAndQuote; each filled template ends its own line.
            body.append(MessageFormat.format(snippet, StringUtils.escapeSlashAndQuote(field.getName()), StringUtils.escapeSlashAndQuote(reportName))).append("\n"); //$NON-NLS-1$
            // Imports and exceptions are gathered per template actually used, and the sets hold a
            // single copy when several fields share a template.
            Snippets.addImports(imports, snippet);
            Snippets.addExceptions(exceptions, snippet);
         }
      }
      catch (ReportSDKException e)
      {
         LogManager.getInstance().message(LogManager.INFO, "com.torvevia.crystalreports.integration.eclipse", e); //$NON-NLS-1$
      }

      // The body is empty when the report has no parameters or reading failed before the first
      // one; only this branch adds parameter_top's own imports and exceptions.
      if (body.length() > 0)
      {
         content.append(MessageFormat.format(Snippets.parameter_top, body.toString()));
         Snippets.addImports(imports, Snippets.parameter_top);
         Snippets.addExceptions(exceptions, Snippets.parameter_top);
      }
      else
      {
         content.append(MessageFormat.format(Snippets.parameter_top, Snippets.parameter_na_body));
      }
   }

   /**
    * Boolean parameters have discrete values only; other types fall back to String.
    */
   private static String templateFor(IParameterField field)
   {
      boolean multi = field.getAllowMultiValue();
      ParameterValueRangeKind kind = field.getValueRangeKind();
      FieldValueType type = field.getType();
      // Boolean is handled before the table and depends only on multi, so a boolean parameter of
      // any range kind gets a discrete template.
      if (type == FieldValueType.booleanField)
         return multi ? Snippets.parameter_discreteBooleanMultiValue : Snippets.parameter_discreteBooleanValue;

      int column;
      // Every integer width, signed or unsigned, shares the Number column, and any type not
      // listed, strings included, lands in column 5.
      switch (type)
      {
         case currencyField: column = 0; break;
         case dateField: column = 1; break;
         case dateTimeField: column = 2; break;
         case timeField: column = 3; break;
         case int8sField: case int8uField: case int16sField: case int16uField: case int32sField: case int32uField: case numberField:
            column = 4; break;
         default: column = 5;
      }
      // Rows: discrete, discrete multi-value, range, range multi-value, discrete and range; columns:
      // Currency, Date, DateTime, Time, Number, String.
      String[][] templates = {
         { Snippets.parameter_discreteCurrencyValue, Snippets.parameter_discreteDateValue, Snippets.parameter_discreteDateTimeValue,
           Snippets.parameter_discreteTimeValue, Snippets.parameter_discreteNumberValue, Snippets.parameter_discreteStringValue },
         { Snippets.parameter_discreteCurrencyMultiValue, Snippets.parameter_discreteDateMultiValue, Snippets.parameter_discreteDateTimeMultiValue,
           Snippets.parameter_discreteTimeMultiValue, Snippets.parameter_discreteNumberMultiValue, Snippets.parameter_discreteStringMultiValue },
         { Snippets.parameter_rangeCurrencyValue, Snippets.parameter_rangeDateValue, Snippets.parameter_rangeDateTimeValue,
           Snippets.parameter_rangeTimeValue, Snippets.parameter_rangeNumberValue, Snippets.parameter_rangeStringValue },
         { Snippets.parameter_rangeCurrencyMultiValue, Snippets.parameter_rangeDateMultiValue, Snippets.parameter_rangeDateTimeMultiValue,
           Snippets.parameter_rangeTimeMultiValue, Snippets.parameter_rangeNumberMultiValue, Snippets.parameter_rangeStringMultiValue },
         { Snippets.parameter_discreterangeCurrencyValue, Snippets.parameter_discreterangeDateValue, Snippets.parameter_discreterangeDateTimeValue,
           Snippets.parameter_discreterangeTimeValue, Snippets.parameter_discreterangeNumberValue, Snippets.parameter_discreterangeStringValue } };
      // Multi-value matters for the discrete and range rows but not for discreteAndRange, and any
      // other kind falls to the discrete rows. Example: a multi-value date range gives row 3,
      // column 1, so parameter_rangeDateMultiValue.
      int row;
      if (kind == ParameterValueRangeKind.range)
         row = multi ? 3 : 2;
      else if (kind == ParameterValueRangeKind.discreteAndRange)
         row = 4;
      else
         row = multi ? 1 : 0;
      return templates[row][column];
   }

   /**
    * Returns the constant 1, as PopulateWithPOJOSnippetGenerator also does.
    */
   public int getType()
   {
      return 1;
   }

   public boolean isApplicable(Map<String, Boolean> viewerOptionProperties)
   {
      // A missing insert_parameter key counts as false, as does an explicit false.
      Boolean parameterCode = viewerOptionProperties.get("insert_parameter"); //$NON-NLS-1$
      return (parameterCode != null && parameterCode.booleanValue());
   }

   @Override
   public void setReportInfo(String rptBaseName, String rptRelativePath, ReportClientDocument rpt)
   {
      // Only the document is kept; the base name and relative path are ignored.
      this.rpt = rpt;
   }
}
