// Stand-in for the report engine SDK (not served by any registry): a parameter field.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.PropertyBag;

public class ParameterField extends Field implements IParameterField
{
	private ParameterFieldType parameterType = ParameterFieldType.reportParameter;
	private String reportName = "";
	private boolean allowCustomCurrentValues;
	private boolean allowMultiValue;
	private boolean allowNullValue;
	private Values currentValues = new Values();
	private Values defaultValues = new Values();
	private Values initialValues;
	private ParameterDefaultValueDisplayType defaultValueDisplayType = ParameterDefaultValueDisplayType.displayDescriptionAndValue;
	private ParameterSortOrder defaultValueSortOrder = ParameterSortOrder.noSort;
	private String editMask;
	private IParameterFieldDiscreteValue maximumValue;
	private IParameterFieldDiscreteValue minimumValue;
	private ParameterValueRangeKind valueRangeKind = ParameterValueRangeKind.discrete;
	private IField browseField;
	private int usage;

	public ParameterFieldType getParameterType()
	{
		return parameterType;
	}

	public void setParameterType(ParameterFieldType parameterType)
	{
		this.parameterType = parameterType;
	}

	public String getReportName()
	{
		return reportName;
	}

	public void setReportName(String reportName)
	{
		this.reportName = reportName;
	}

	public boolean getAllowCustomCurrentValues()
	{
		return allowCustomCurrentValues;
	}

	public void setAllowCustomCurrentValues(boolean allowCustomCurrentValues)
	{
		this.allowCustomCurrentValues = allowCustomCurrentValues;
	}

	public boolean getAllowMultiValue()
	{
		return allowMultiValue;
	}

	public void setAllowMultiValue(boolean allowMultiValue)
	{
		this.allowMultiValue = allowMultiValue;
	}

	public boolean getAllowNullValue()
	{
		return allowNullValue;
	}

	public void setAllowNullValue(boolean allowNullValue)
	{
		this.allowNullValue = allowNullValue;
	}

	public Values getCurrentValues()
	{
		return currentValues;
	}

	public void setCurrentValues(Values currentValues)
	{
		this.currentValues = currentValues;
	}

	public Values getDefaultValues()
	{
		return defaultValues;
	}

	public void setDefaultValues(Values defaultValues)
	{
		this.defaultValues = defaultValues;
	}

	/** The initial values; none given (or cleared with null) is an empty list. */
	public Values getInitialValues()
	{
		return initialValues == null ? new Values() : initialValues;
	}

	public void setInitialValues(Values initialValues)
	{
		this.initialValues = initialValues;
	}

	public ParameterDefaultValueDisplayType getDefaultValueDisplayType()
	{
		return defaultValueDisplayType;
	}

	public void setDefaultValueDisplayType(ParameterDefaultValueDisplayType defaultValueDisplayType)
	{
		this.defaultValueDisplayType = defaultValueDisplayType;
	}

	public ParameterSortOrder getDefaultValueSortOrder()
	{
		return defaultValueSortOrder;
	}

	public void setDefaultValueSortOrder(ParameterSortOrder defaultValueSortOrder)
	{
		this.defaultValueSortOrder = defaultValueSortOrder;
	}

	public String getEditMask()
	{
		return editMask;
	}

	public void setEditMask(String editMask)
	{
		this.editMask = editMask;
	}

	public IParameterFieldDiscreteValue getMaximumValue()
	{
		return maximumValue;
	}

	public void setMaximumValue(IParameterFieldDiscreteValue maximumValue)
	{
		this.maximumValue = maximumValue;
	}

	public IParameterFieldDiscreteValue getMinimumValue()
	{
		return minimumValue;
	}

	public void setMinimumValue(IParameterFieldDiscreteValue minimumValue)
	{
		this.minimumValue = minimumValue;
	}

	public ParameterValueRangeKind getValueRangeKind()
	{
		return valueRangeKind;
	}

	public void setValueRangeKind(ParameterValueRangeKind valueRangeKind)
	{
		this.valueRangeKind = valueRangeKind;
	}

	public IField getBrowseField()
	{
		return browseField;
	}

	public void setBrowseField(IField browseField)
	{
		this.browseField = browseField;
	}

	public int getUsage()
	{
		return usage;
	}

	public void setUsage(int usage)
	{
		this.usage = usage;
	}

	public FieldKind getKind()
	{
		return FieldKind.parameterField;
	}

	public String getFormulaForm()
	{
		return "{?" + getName() + "}";
	}

	private boolean isPromptToUser = true;
	private boolean isOptionalPrompt;
	private boolean isDataParameter = true;
	private boolean isKeepLastValueSelected;
	private boolean isAllowHierarchyValues;
	private boolean isDataFoundationParameter;
	private String initialValuesFunction;
	private String[] directPrerequisiteParameterNames = new String[0];
	private String lovInfo;
	private PropertyBag attributes = new PropertyBag();

	public boolean getIsPromptToUser()
	{
		return isPromptToUser;
	}

	public void setIsPromptToUser(boolean isPromptToUser)
	{
		this.isPromptToUser = isPromptToUser;
	}

	public boolean getIsOptionalPrompt()
	{
		return isOptionalPrompt;
	}

	public void setIsOptionalPrompt(boolean isOptionalPrompt)
	{
		this.isOptionalPrompt = isOptionalPrompt;
	}

	public boolean getIsDataParameter()
	{
		return isDataParameter;
	}

	public void setIsDataParameter(boolean isDataParameter)
	{
		this.isDataParameter = isDataParameter;
	}

	public boolean getIsKeepLastValueSelected()
	{
		return isKeepLastValueSelected;
	}

	public boolean getIsAllowHierarchyValues()
	{
		return isAllowHierarchyValues;
	}

	public boolean getIsDataFoundationParameter()
	{
		return isDataFoundationParameter;
	}

	public String getInitialValuesFunction()
	{
		return initialValuesFunction;
	}

	public String[] getDirectPrerequisiteParameterNames()
	{
		return directPrerequisiteParameterNames;
	}

	public String getLOVInfo()
	{
		return lovInfo;
	}

	public PropertyBag getAttributes()
	{
		return attributes;
	}

	/** The values the parameter currently holds. */
	public Values getValues()
	{
		return getCurrentValues();
	}
}
