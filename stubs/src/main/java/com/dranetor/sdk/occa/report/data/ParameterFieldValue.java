// Stand-in for the report engine SDK (not served by any registry): a value of a parameter (discrete or range).
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public abstract class ParameterFieldValue extends ModelObject
{
	/** Whether the other value holds the same content; descriptions count only when asked. */
	public boolean hasContent(ParameterFieldValue other, boolean compareDescriptions)
	{
		if (other == null || other.getClass() != getClass())
			return false;
		if (compareDescriptions)
			return hasContent(other);
		ParameterFieldValue a = (ParameterFieldValue) clone(true), b = (ParameterFieldValue) other.clone(true);
		a.clearDescription();
		b.clearDescription();
		return a.hasContent(b);
	}

	protected abstract void clearDescription();
}
