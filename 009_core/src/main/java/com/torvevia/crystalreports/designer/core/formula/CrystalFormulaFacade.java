package com.torvevia.crystalreports.designer.core.formula;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.core.elements.formulas.FunctionElement;
import com.torvevia.crystalreports.designer.core.problems.DescriptionOnlyProblem;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.dranetor.reports.formulas.FormulaException;
import com.dranetor.reports.formulas.FormulaService;
import com.dranetor.sdk.occa.report.formulaservice.FormulaErrors;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * The formula facade of a report document: the words offered while a formula is typed (keywords, custom
 * functions, fields and tables of the report) and the compiling of formulas.
 */
public class CrystalFormulaFacade implements FormulaFacade
{
	private ReportDocument reportDocument;
	/**
	 * Null until first asked for, and again after purgeCustomFunctions; it is then read from the
	 * report's function container.
	 */
	private List<CustomFunctionEntry> customFunctions;

	public void setReportDocument(ReportDocument reportDocument)
	{
		this.reportDocument = reportDocument;
		// Another document has other custom functions, so the cached list is dropped.
		purgeCustomFunctions();
	}

	/**
	 * Forgets the custom functions read so far, so the next call reads them from the report again.
	 */
	public void purgeCustomFunctions()
	{
		customFunctions = null;
	}

	/**
	 * Compiles the formula: its text is parsed, then the report checks it (strings, brackets, the fields it
	 * names).
	 * 
	 * @return the problems found, empty when the formula is sound
	 */
	public static List<IFormulaProblem> compile(FormulaEditable formula) throws ReportSDKException
	{
		List<IFormulaProblem> problems = new ArrayList<IFormulaProblem>();
		FormulaEditable.Formula f = formula.getFormula();
		// A null text is compiled as empty, so every problem range lies within 0 and the text
		// length.
		String text = f.getText() == null ? "" : f.getText(); //$NON-NLS-1$
		// Crystal syntax is parsed here, so a syntax error is shown where it lies in the text.
		if (f.getSyntax() == FormulaEditable.Formula.CRYSTAL)
		{
			try
			{
				new FormulaService().parse(text);
			}
			catch (FormulaException e)
			{
				// The offset is clamped into the text, and the range runs on to the next
				// whitespace so that the word at the error is marked. For example, "a + @b c" with
				// offset 4 gives 4 to 6, which marks "@b".
				int start = Math.max(0, Math.min(e.getOffset(), text.length()));
				int end = start;
				while (end < text.length() && !Character.isWhitespace(text.charAt(end)))
					end++;
				// When the offset falls on whitespace, end equals start, so the range is widened
				// to one character. At the very end of the text it stays empty.
				problems.add(new FormulaProblem(formula, e.getMessage(), start, Math.max(end, Math.min(start + 1, text.length()))));
				// The report's own check is skipped after a syntax error, so only that one error
				// is shown.
				return problems;
			}
		}
		// The report gives no place for its messages, so they cover the whole text.
		FormulaErrors errors = f.compile();
		if (errors != null)
		{
			// Each message of the report becomes its own problem.
			for (String message : errors)
				problems.add(new FormulaProblem(formula, message, 0, text.length()));
		}
		return problems;
	}

	public List<IFormulaProblem> compileFormula(final FormulaEditable source) throws ReportSDKException, CancellationException
	{
		return compile(source);
	}

	public List<FormulaKeywordEntry> getKeywords() throws ReportSDKException
	{
		List<FormulaKeywordEntry> list = new ArrayList<FormulaKeywordEntry>();
		for (String keyword : new FormulaService().getKeywords())
			list.add(new FormulaKeywordEntry(keyword, keyword, keyword, 0));
		return list;
	}

	public List<FunctionEntry> getFunctions() throws ReportSDKException
	{
		List<FunctionEntry> list = new ArrayList<FunctionEntry>();
		// The caret goes between the brackets of the call.
		for (String name : new FormulaService().getFunctions())
			list.add(new FunctionEntry(name, name, name + "()", -1)); //$NON-NLS-1$
		return list;
	}

	public List<CustomFunctionEntry> getCustomFunctions()
	{
		if (customFunctions == null)
		{
			List<CustomFunctionEntry> list = new ArrayList<CustomFunctionEntry>();
			if (reportDocument != null)
			{
				for (FunctionElement function : TypesafeGenerator.getList(reportDocument.getFunctionContainer().getChildren(), FunctionElement.class, true))
				{
					String text = function.getFormula() == null ? null : function.getFormula().getText();
					// The caret goes between the brackets of the call.
					list.add(new CustomFunctionEntry(function.getName(), text, function.getName() + "()", -1)); //$NON-NLS-1$
				}
			}
			customFunctions = list;
		}
		// A copy is returned, so callers can not change the cached list.
		return new ArrayList<CustomFunctionEntry>(customFunctions);
	}

	public List<WordEntry> getReportFields()
	{
		// The list is copied to widen its element type to WordEntry.
		return new ArrayList<WordEntry>(fieldEntries(reportDocument == null ? null : reportDocument.getSpecialFieldContainer()));
	}

	public List<ReportFieldElementEntry> getFormulas()
	{
		return fieldEntries(reportDocument == null ? null : reportDocument.getFormulaContainer());
	}

	public List<TableEntry> getTables()
	{
		List<TableEntry> list = new ArrayList<TableEntry>();
		if (reportDocument != null)
		{
			for (TableElement table : reportDocument.getDataElement().getTables())
			{
				// A table is written as the start of its fields' names: {table.
				list.add(new TableEntry(table.getAlias(), table.getDisplayName(), "{" + table.getAlias() + ".", 0)); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return list;
	}

	public List<ReportFieldElementEntry> getDataFields(String tableName)
	{
		if (reportDocument != null)
		{
			for (TableElement table : reportDocument.getDataElement().getTables())
			{
				// Tables match by alias, ignoring case. An unknown name gives an empty list.
				if (table.getAlias().equalsIgnoreCase(tableName))
					return fieldEntries(table);
			}
		}
		return new ArrayList<ReportFieldElementEntry>();
	}

	public List<ReportFieldElementEntry> getParameterFields()
	{
		return fieldEntries(reportDocument == null ? null : reportDocument.getParameterContainer());
	}

	public List<ReportFieldElementEntry> getRunningTotalFields()
	{
		return fieldEntries(reportDocument == null ? null : reportDocument.getRunningTotalContainer());
	}

	public List<ReportFieldElementEntry> getSummaryFields()
	{
		return fieldEntries(reportDocument == null ? null : reportDocument.getSummaryContainer());
	}

	private static List<ReportFieldElementEntry> fieldEntries(IElement container)
	{
		List<ReportFieldElementEntry> list = new ArrayList<ReportFieldElementEntry>();
		if (container != null)
		{
			for (FieldElement field : TypesafeGenerator.getList(container.getChildren(), FieldElement.class, true))
				list.add(new ReportFieldElementEntry(field));
		}
		// Entries are put in their natural order.
		Collections.sort(list);
		return list;
	}

	/**
	 * A problem found by compiling a formula.
	 */
	private static final class FormulaProblem extends DescriptionOnlyProblem implements IFormulaProblem
	{
		private final FormulaEditable formula;
		private final int startIndex;
		private final int endIndex;

		FormulaProblem(FormulaEditable formula, String description, int startIndex, int endIndex)
		{
			super(description);
			this.formula = formula;
			this.startIndex = startIndex;
			this.endIndex = endIndex;
		}

		public FormulaEditable getElement()
		{
			return formula;
		}

		public int getFormulaLineNumber()
		{
			// The text is read on every call, so the line follows the formula's current text.
			String text = formula.getFormula().getText();
			int line = 1;
			for (int i = 0; text != null && i < Math.min(startIndex, text.length()); i++)
			{
				if (text.charAt(i) == '\n')
					line++;
			}
			return line;
		}

		public int getStartIndex()
		{
			return startIndex;
		}

		public int getEndIndex()
		{
			return endIndex;
		}
	}
}
