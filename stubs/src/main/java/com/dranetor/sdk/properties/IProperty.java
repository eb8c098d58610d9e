// Stand-in for the repository SDK's property bags (not served by any registry): one property: its id, value and flags.
package com.dranetor.sdk.properties;

public interface IProperty {
	Integer getID();

	Object getValue();

	void setValue(Object i_value);

	int getFlags();

	/** Whether the value is itself a bag of properties. */
	boolean isContainer();
}
