// Stand-in for the report engine SDK's prompting object model (not served by any registry): a list of prompt values.
package com.torvevia.prompting.objectmodel.common;

import java.util.ArrayList;

public class PromptValueList extends ArrayList<IPromptValue> implements IPromptValue.IPromptValueList
{
	/** The values are immutable, so a deep copy holds the same values. */
	public Object clone(boolean deep)
	{
		PromptValueList copy = new PromptValueList();
		copy.addAll(this);
		return copy;
	}
}
