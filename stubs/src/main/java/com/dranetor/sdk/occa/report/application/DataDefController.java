// Stand-in for the report engine SDK (not served by any registry): reads the data definition (groups, sorts, fields) and hands out the controllers that change it.
package com.dranetor.sdk.occa.report.application;

import java.util.ArrayList;
import java.util.List;

import com.dranetor.sdk.occa.report.data.DataDefinition;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.ISummaryField;
import com.dranetor.sdk.occa.report.data.SummaryField;
import com.dranetor.sdk.occa.report.data.SummaryOperation;
import com.dranetor.sdk.occa.report.definition.IFieldObject;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.data.GroupNameField;
import com.dranetor.sdk.occa.report.data.IDataDefinition;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.data.SpecialField;
import com.dranetor.sdk.occa.report.data.SpecialFieldType;

public class DataDefController
{
	private final ReportClientDocument doc;
	private GroupController groupController;
	private GroupSortController groupSortController;
	private RecordSortController recordSortController;
	private RecordFilterController recordFilterController;
	private FilterController viewTimeFilterController;
	private FormulaFieldController formulaFieldController;
	private ParameterFieldController parameterFieldController;
	private SummaryFieldController summaryFieldController;
	private RunningTotalFieldController runningTotalFieldController;

	DataDefController(ReportClientDocument doc)
	{
		this.doc = doc;
	}

	ReportClientDocument document()
	{
		return doc;
	}

	/** Usage flag of a parameter used in a formula. */
	static final int IN_EXPRESSION = 8;

	/** The data definition, its parameters' usage brought up to date (which are used in formulas). */
	public IDataDefinition getDataDefinition()
	{
		DataDefinition def = doc.content().dataDefinition;
		StringBuilder texts = new StringBuilder();
		for (com.dranetor.sdk.occa.report.data.IFormulaField f : def.getFormulaFields())
			texts.append(f.getText()).append('\n');
		texts.append(def.getRecordFilter().getText()).append('\n').append(def.getGroupFilter().getText()).append('\n');
		for (com.dranetor.sdk.occa.report.data.ICustomFunction f : doc.content().customFunctions)
			texts.append(f.getText()).append('\n');
		String all = texts.toString().toLowerCase();
		for (com.dranetor.sdk.occa.report.data.IParameterField p : def.getParameterFields())
		{
			boolean used = all.contains(p.getFormulaForm().toLowerCase());
			p.setUsage(used ? p.getUsage() | IN_EXPRESSION : p.getUsage() & ~IN_EXPRESSION);
		}
		return def;
	}

	DataDefinition definition()
	{
		return doc.content().dataDefinition;
	}

	public GroupController getGroupController()
	{
		if (groupController == null)
			groupController = new GroupController(this);
		return groupController;
	}

	public GroupSortController getGroupSortController()
	{
		if (groupSortController == null)
			groupSortController = new GroupSortController(this);
		return groupSortController;
	}

	public RecordSortController getRecordSortController()
	{
		if (recordSortController == null)
			recordSortController = new RecordSortController(this);
		return recordSortController;
	}

	public RecordFilterController getRecordFilterController()
	{
		if (recordFilterController == null)
			recordFilterController = new RecordFilterController(this);
		return recordFilterController;
	}

	/** The filter applied when viewing only; it is not saved with the report. */
	public FilterController getViewTimeFilterController()
	{
		if (viewTimeFilterController == null)
			viewTimeFilterController = new FilterController(this);
		return viewTimeFilterController;
	}

	public FormulaFieldController getFormulaFieldController()
	{
		if (formulaFieldController == null)
			formulaFieldController = new FormulaFieldController(this);
		return formulaFieldController;
	}

	public ParameterFieldController getParameterFieldController()
	{
		if (parameterFieldController == null)
			parameterFieldController = new ParameterFieldController(this);
		return parameterFieldController;
	}

	public RunningTotalFieldController getRunningTotalFieldController()
	{
		if (runningTotalFieldController == null)
			runningTotalFieldController = new RunningTotalFieldController(this);
		return runningTotalFieldController;
	}

	public SummaryFieldController getSummaryFieldController()
	{
		if (summaryFieldController == null)
			summaryFieldController = new SummaryFieldController(this);
		return summaryFieldController;
	}

	/** Every field the report knows: database, formula, parameter, running total, summary and group name fields. */
	List<IField> allFields()
	{
		List<IField> all = new ArrayList<IField>();
		for (ITable table : doc.content().database.getTables())
			all.addAll(table.getDataFields());
		DataDefinition def = definition();
		all.addAll(def.getFormulaFields());
		all.addAll(def.getParameterFields());
		all.addAll(def.getRunningTotalFields());
		all.addAll(def.getSummaryFields());
		for (IGroup group : def.getGroups())
		{
			GroupNameField name = new GroupNameField();
			name.setGroup(group);
			all.add(name);
		}
		return all;
	}

	/** The field the formula form names ({Table.Field}, {@Formula}, {?Parameter}, {#RunningTotal}, PageNumber ...), or null. */
	public IField findFieldByFormulaForm(String formulaForm)
	{
		if (formulaForm == null)
			return null;
		String form = formulaForm.trim();
		for (IField field : allFields())
			if (form.equalsIgnoreCase(field.getFormulaForm()))
				return field;
		SummaryField summary = parseSummary(form);
		if (summary != null)
			return summary;
		for (SpecialFieldType type : SpecialFieldType.values())
		{
			if (type.name().equalsIgnoreCase(form))
			{
				SpecialField special = new SpecialField();
				special.setSpecialType(type);
				return special;
			}
		}
		return null;
	}

	/** The summary the formula form writes, e.g. Sum ({T.Amount}, {T.Country}): its operation, fields and group; or null. */
	SummaryField parseSummary(String form)
	{
		int open = form.indexOf('(');
		if (open < 0 || !form.endsWith(")"))
			return null;
		SummaryOperation op = null;
		for (SummaryOperation o : SummaryOperation.values())
			if (o.name().equalsIgnoreCase(form.substring(0, open).trim()))
				op = o;
		if (op == null)
			return null;
		List<String> args = new ArrayList<String>();
		int depth = 0, start = open + 1;
		for (int i = start; i < form.length() - 1; i++)
		{
			char c = form.charAt(i);
			if (c == '(' || c == '{')
				depth++;
			else if (c == ')' || c == '}')
				depth--;
			else if (c == ',' && depth == 0)
			{
				args.add(form.substring(start, i).trim());
				start = i + 1;
			}
		}
		args.add(form.substring(start, form.length() - 1).trim());
		SummaryField summary = new SummaryField();
		summary.setOperation(op);
		int next = 0;
		IField summarized = findFieldByFormulaForm(args.get(next++));
		if (summarized == null)
			return null;
		summary.setSummarizedField(summarized);
		summary.setName(form);
		if (next < args.size() && (op == SummaryOperation.correlation || op == SummaryOperation.covariance || op == SummaryOperation.weightedAvg))
			summary.setSecondarySummarizedField(findFieldByFormulaForm(args.get(next++)));
		if (next < args.size() && args.get(next).startsWith("{"))
		{
			String condition = args.get(next++);
			for (IGroup g : definition().getGroups())
				if (g.getConditionField() != null && condition.equalsIgnoreCase(g.getConditionField().getFormulaForm()))
					summary.setGroup(g);
		}
		if (next < args.size())
		{
			try
			{
				summary.setOperationParameter(Integer.parseInt(args.get(next)));
			}
			catch (NumberFormatException e)
			{
				return null;
			}
		}
		return summary;
	}

	/** Keeps the fields the report objects show (result fields) and the summaries among them in step with the report's field objects. */
	void refreshUsedFields()
	{
		Fields<IField> result = new Fields<IField>();
		Fields<ISummaryField> summaries = new Fields<ISummaryField>();
		for (IReportObject o : doc.getReportDefControllerQuietly().getReportObjectController().allObjects())
		{
			if (!(o instanceof IFieldObject))
				continue;
			String form = ((IFieldObject) o).getDataSourceName();
			IField field = form == null ? null : findFieldByFormulaForm(form);
			if (field == null && form != null)
				field = parseSummary(form.trim());
			if (field == null || result.findByFormulaForm(field.getFormulaForm()) != null)
				continue;
			result.add(field);
			if (field instanceof ISummaryField)
				summaries.add((ISummaryField) field);
		}
		List<String> before = new ArrayList<String>(), after = new ArrayList<String>();
		for (ISummaryField f : definition().getSummaryFields())
			before.add(f.getFormulaForm());
		for (ISummaryField f : summaries)
			after.add(f.getFormulaForm());
		definition().setResultFields(result);
		definition().setSummaryFields(summaries);
		// the designer's summary list follows the summaries' events
		if (!before.containsAll(after))
			doc.fireAdvanced(0, ClientDocumentChangeType.summaryField, null, null);
		if (!after.containsAll(before))
			doc.fireAdvanced(2, ClientDocumentChangeType.summaryField, null, null);
	}

	/** The value type of the field the formula form names, or unknownField. */
	public FieldValueType guessFieldValueTypeFromFormulaForm(String formulaForm)
	{
		IField field = findFieldByFormulaForm(formulaForm);
		return field == null || field.getType() == null ? FieldValueType.unknownField : field.getType();
	}
}
