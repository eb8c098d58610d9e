// Stand-in for the repository's report plugin (not served by any registry): a parameter value stored with a report object.
package com.dranetor.sdk.plugin.desktop.report.internal;

import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.data.ParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.Values;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;

/**
 * The parameter is read from the prompt's properties: its name (SI_NAME), report (SI_REPORT_NAME)
 * and current value (SI_CURRENT_VALUE, a string value).
 */
public class ReportParameter {
	private final IProperties m_properties;

	public ReportParameter(IProperties i_properties) {
		m_properties = i_properties;
	}

	public IParameterField getParameterField() {
		String name = string("SI_NAME");
		if (name == null)
			throw new IllegalStateException("The prompt has no name");
		ParameterField field = new ParameterField();
		field.setName(name);
		field.setReportName(string("SI_REPORT_NAME") == null ? "" : string("SI_REPORT_NAME"));
		field.setType(FieldValueType.stringField);
		Values values = new Values();
		if (string("SI_CURRENT_VALUE") != null) {
			ParameterFieldDiscreteValue value = new ParameterFieldDiscreteValue();
			value.setValue(string("SI_CURRENT_VALUE"));
			values.add(value);
		}
		field.setCurrentValues(values);
		return field;
	}

	private String string(String i_name) {
		IProperty property = m_properties.getProperty(i_name);
		return property == null || property.getValue() == null ? null : property.getValue().toString();
	}
}
