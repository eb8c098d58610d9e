// Stand-in for the report engine SDK (not served by any registry): finds the formatting formulas of a report's objects: the condition formulas reachable from the object whose key is named like the property.
package com.dranetor.reports.reportdefinition;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.dranetor.reports.formulas.FormulaService;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.definition.ConditionFormulas;
import com.dranetor.sdk.occa.report.definition.IConditionFormula;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class FormatFormulaContainer implements IFormatFormulaContainer
{
	private final ReportClientDocument document;
	private final String reportName;

	public FormatFormulaContainer(ReportClientDocument document, String reportName)
	{
		this.document = document;
		this.reportName = reportName;
	}

	public FormatFormulaFieldDefinition getFormattingFormula(String objectName, String propertyName)
	{
		try
		{
			com.dranetor.sdk.occa.report.application.IReportClientDocument doc = reportName == null || reportName.length() == 0 ? document
				: document.getSubreportController().getSubreport(reportName);
			com.dranetor.sdk.occa.report.application.ReportDefController def = doc.getReportDefController();
			Object owner = def.findObjectByName(objectName);
			if (owner == null)
				owner = def.findSectionByName(objectName);
			if (owner == null)
				owner = def.findAreaByName(objectName);
			if (owner == null)
				return null;
			String text = find(owner, propertyName, 0);
			FormulaService service = new FormulaService(document, reportName);
			return new FormatFormulaFieldDefinition(service, objectName + "." + propertyName, text == null ? "" : text);
		}
		catch (ReportSDKException e)
		{
			return null;
		}
	}

	/** The text of the condition formula keyed like the property, searched through the object's getters (format, border, font colour ...). */
	private static String find(Object o, String property, int depth)
	{
		if (o == null || depth > 3)
			return null;
		for (Method m : o.getClass().getMethods())
		{
			if (m.getParameterCount() != 0 || !m.getName().startsWith("get") || m.getDeclaringClass() == Object.class)
				continue;
			try
			{
				if (ConditionFormulas.class.isAssignableFrom(m.getReturnType()))
				{
					Type t = m.getGenericReturnType();
					ConditionFormulas<?> formulas = (ConditionFormulas<?>) m.invoke(o);
					if (formulas == null || !(t instanceof ParameterizedType))
						continue;
					Class<?> keyType = (Class<?>) ((ParameterizedType) t).getActualTypeArguments()[0];
					String text = lookup(formulas, keyType, property);
					if (text != null)
						return text;
				}
				else if (m.getReturnType().getName().startsWith("com.dranetor.sdk.occa.report.definition.I") && !m.getName().equals("getParent"))
				{
					String text = find(m.invoke(o), property, depth + 1);
					if (text != null)
						return text;
				}
			}
			catch (ReflectiveOperationException | RuntimeException e)
			{
				// a getter that can't be read holds no formula
			}
		}
		return null;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static String lookup(ConditionFormulas formulas, Class<?> keyType, String property) throws IllegalAccessException
	{
		String wanted = property.toLowerCase();
		Object[] constants = keyType.isEnum() ? keyType.getEnumConstants() : null;
		if (constants == null)
		{
			java.util.List<Object> list = new java.util.ArrayList<Object>();
			for (Field f : keyType.getFields())
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == keyType)
					list.add(f.get(null));
			constants = list.toArray();
		}
		for (Object key : constants)
		{
			String name = key.toString().toLowerCase();
			if (wanted.equals(name) || wanted.endsWith(name))
			{
				IConditionFormula formula = formulas.getFormula(key);
				return formula == null ? "" : formula.getText();
			}
		}
		return null;
	}
}
