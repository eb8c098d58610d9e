// Stand-in for the report engine SDK (not served by any registry): a discrete value of a parameter.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface IParameterFieldDiscreteValue extends IClone, IParameterFieldValue
{
	Object getValue();

	void setValue(Object value);

	String getDescription();

	void setDescription(String description);
}
