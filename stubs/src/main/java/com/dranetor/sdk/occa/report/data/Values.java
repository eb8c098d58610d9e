// Stand-in for the report engine SDK (not served by any registry): the Values class.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ReportSDKVector;

public class Values extends ReportSDKVector<Object>
{

	private boolean isNoValue;

	/** Whether the value set is the explicit "no value" (as opposed to simply holding no values yet). */
	public boolean getIsNoValue()
	{
		return isNoValue;
	}

	public void setIsNoValue(boolean isNoValue)
	{
		this.isNoValue = isNoValue;
	}

	public IValue getValue(int index)
	{
		return (IValue) get(index);
	}
}
