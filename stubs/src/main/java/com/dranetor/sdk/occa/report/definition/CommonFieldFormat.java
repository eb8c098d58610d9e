// Stand-in for the report engine SDK (not served by any registry): the CommonFieldFormat class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class CommonFieldFormat extends ModelObject implements ICommonFieldFormat
{
	private boolean enableSuppressIfDuplicated;
	private boolean enableSystemDefault;
	private ConditionFormulas<CommonFieldFormatConditionFormulaType> conditionFormulas = new ConditionFormulas<>();

	public boolean getEnableSuppressIfDuplicated()
	{
		return enableSuppressIfDuplicated;
	}

	public void setEnableSuppressIfDuplicated(boolean value)
	{
		this.enableSuppressIfDuplicated = value;
	}

	public boolean getEnableSystemDefault()
	{
		return enableSystemDefault;
	}

	public void setEnableSystemDefault(boolean value)
	{
		this.enableSystemDefault = value;
	}

	public ConditionFormulas<CommonFieldFormatConditionFormulaType> getConditionFormulas()
	{
		return conditionFormulas;
	}
}
