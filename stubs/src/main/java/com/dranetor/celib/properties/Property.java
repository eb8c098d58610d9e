// Stand-in for the repository SDK's property bags (not served by any registry): one property: its id, value, flags and the bag it is in.
package com.dranetor.celib.properties;

import com.dranetor.sdk.properties.IProperty;

public class Property implements IProperty {
	/** Flag of a property whose value is a bag of properties. */
	public static final int CONTAINER = 134217728;

	private final Integer m_id;
	private Object m_value;
	private int m_flags;
	private final PropertyBag m_container;

	public Property(Integer i_id, Object i_value, int i_flags, PropertyBag i_container) {
		m_id = i_id;
		m_value = i_value;
		m_flags = i_flags;
		m_container = i_container;
	}

	public Integer getID() {
		return m_id;
	}

	public Object getValue() {
		return m_value;
	}

	public void setValue(Object i_value) {
		m_value = i_value;
	}

	public int getFlags() {
		return m_flags;
	}

	public void setFlags(int i_flags) {
		m_flags = i_flags;
	}

	public boolean isContainer() {
		return (m_flags & CONTAINER) != 0;
	}

	public PropertyBag getContainer() {
		return m_container;
	}
}
