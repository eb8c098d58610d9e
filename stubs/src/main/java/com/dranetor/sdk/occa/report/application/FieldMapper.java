// Stand-in for the report engine SDK (not served by any registry): points the uses of one field at another one.
package com.dranetor.sdk.occa.report.application;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.dranetor.sdk.occa.report.data.DataDefinition;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IFormulaField;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.data.ISort;
import com.dranetor.sdk.occa.report.definition.IArea;
import com.dranetor.sdk.occa.report.definition.IFieldObject;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.definition.ISection;

final class FieldMapper
{
	private FieldMapper()
	{
	}

	private static String replace(String text, String from, String to)
	{
		return text == null ? null : Pattern.compile(Pattern.quote(from), Pattern.CASE_INSENSITIVE).matcher(text).replaceAll(Matcher.quoteReplacement(to));
	}

	/** Maps the field of formula form source to the one of form target (null: the uses go). */
	static void map(ReportClientDocument doc, String source, String target)
	{
		if (source == null || source.equalsIgnoreCase(target))
			return;
		DataDefController dataDef = doc.getDataDefControllerQuietly();
		IField targetField = target == null ? null : dataDef.findFieldByFormulaForm(target);
		DataDefinition def = dataDef.definition();
		for (IArea area : doc.content().reportDefinition.getAreas())
			for (ISection section : area.getSections())
				for (IReportObject o : section.getReportObjects())
					if (o instanceof IFieldObject && source.equalsIgnoreCase(((IFieldObject) o).getDataSourceName()) && target != null)
						((IFieldObject) o).setDataSourceName(target);
		for (IGroup g : def.getGroups())
			if (g.getConditionField() != null && source.equalsIgnoreCase(g.getConditionField().getFormulaForm()) && targetField != null)
				g.setConditionField(targetField);
		for (ISort s : def.getRecordSorts())
			if (s.getSortField() != null && source.equalsIgnoreCase(s.getSortField().getFormulaForm()) && targetField != null)
				s.setSortField(targetField);
		if (target == null)
			def.getRecordSorts().removeIf(s -> s.getSortField() != null && source.equalsIgnoreCase(s.getSortField().getFormulaForm()));
		else
		{
			for (IFormulaField f : def.getFormulaFields())
				f.setText(replace(f.getText(), source, target));
			def.getRecordFilter().setText(replace(def.getRecordFilter().getText(), source, target));
			def.getGroupFilter().setText(replace(def.getGroupFilter().getText(), source, target));
		}
	}
}
