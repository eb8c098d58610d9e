// Stand-in for the report engine SDK (not served by any registry): a parameter field.
package com.dranetor.sdk.occa.report.data;

public interface IParameterField extends IField
{
	ParameterFieldType getParameterType();

	void setParameterType(ParameterFieldType parameterType);

	String getReportName();

	void setReportName(String reportName);

	boolean getAllowCustomCurrentValues();

	void setAllowCustomCurrentValues(boolean allowCustomCurrentValues);

	boolean getAllowMultiValue();

	void setAllowMultiValue(boolean allowMultiValue);

	boolean getAllowNullValue();

	void setAllowNullValue(boolean allowNullValue);

	Values getCurrentValues();

	void setCurrentValues(Values currentValues);

	Values getDefaultValues();

	void setDefaultValues(Values defaultValues);

	Values getInitialValues();

	void setInitialValues(Values initialValues);

	ParameterDefaultValueDisplayType getDefaultValueDisplayType();

	void setDefaultValueDisplayType(ParameterDefaultValueDisplayType defaultValueDisplayType);

	ParameterSortOrder getDefaultValueSortOrder();

	void setDefaultValueSortOrder(ParameterSortOrder defaultValueSortOrder);

	String getEditMask();

	void setEditMask(String editMask);

	IParameterFieldDiscreteValue getMaximumValue();

	void setMaximumValue(IParameterFieldDiscreteValue maximumValue);

	IParameterFieldDiscreteValue getMinimumValue();

	void setMinimumValue(IParameterFieldDiscreteValue minimumValue);

	ParameterValueRangeKind getValueRangeKind();

	void setValueRangeKind(ParameterValueRangeKind valueRangeKind);

	IField getBrowseField();

	void setBrowseField(IField browseField);

	int getUsage();

	void setUsage(int usage);

	boolean getIsPromptToUser();

	boolean getIsOptionalPrompt();

	boolean getIsDataParameter();

	boolean getIsKeepLastValueSelected();

	boolean getIsAllowHierarchyValues();

	boolean getIsDataFoundationParameter();

	String getInitialValuesFunction();

	String[] getDirectPrerequisiteParameterNames();

	/** The list-of-values description the prompt shows, in its text form; null when the parameter has none. */
	String getLOVInfo();
}
