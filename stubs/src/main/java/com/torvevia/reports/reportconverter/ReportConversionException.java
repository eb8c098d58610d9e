// Stand-in for the report engine (not served by any registry): converting a report file into the engine's model failed; the nested types tell which part failed.
package com.torvevia.reports.reportconverter;

public class ReportConversionException extends Exception
{
	public ReportConversionException(String message, Throwable cause)
	{
		super(message, cause);
	}

	/** A formula of the report does not compile. */
	public static class FormulaCompilationFailure extends ReportConversionException
	{
		public FormulaCompilationFailure(String message, Throwable cause)
		{
			super(message, cause);
		}
	}

	/** The data saved with the report cannot be read. */
	public static class SavedDataConversionFailure extends ReportConversionException
	{
		public SavedDataConversionFailure(String message, Throwable cause)
		{
			super(message, cause);
		}
	}

	/** The report definition contradicts itself. */
	public static class InconsistentReportDefinitionException extends ReportConversionException
	{
		public InconsistentReportDefinitionException(String message, Throwable cause)
		{
			super(message, cause);
		}
	}

	/** The links of a subreport cannot be rebuilt. */
	public static class SubreportLinksFailure extends ReportConversionException
	{
		public SubreportLinksFailure(String message, Throwable cause)
		{
			super(message, cause);
		}
	}
}
