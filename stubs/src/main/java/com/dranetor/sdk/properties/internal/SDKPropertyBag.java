// Stand-in for the repository SDK's property bags (not served by any registry): the repository's bag of properties; keys are property ids, names are turned into ids.
package com.dranetor.sdk.properties.internal;

import java.util.Map;

import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.enterprise.ocaframework.WireOb3Unpacker;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;

public class SDKPropertyBag extends PropertyBag implements IProperties {
	public IProperty getProperty(Object i_key) {
		return getItem(i_key);
	}

	public IProperty add(Object i_key, Object i_value, int i_flags) {
		Integer id = PropertyIDs.object2Integer(i_key);
		Property property = new Property(id, i_value, i_flags | (i_value instanceof IProperties ? Property.CONTAINER : 0), this);
		super.put(id, property);
		return property;
	}

	public void setProperty(Object i_key, boolean i_value) {
		setProperty(i_key, Boolean.valueOf(i_value));
	}

	public void setProperty(Object i_key, int i_value) {
		setProperty(i_key, Integer.valueOf(i_value));
	}

	public void setProperty(Object i_key, long i_value) {
		setProperty(i_key, Long.valueOf(i_value));
	}

	public void setProperty(Object i_key, Object i_value) {
		IProperty existing = getProperty(i_key);
		if (existing != null)
			existing.setValue(i_value);
		else
			add(i_key, i_value, 0);
	}

	public boolean containsKey(Object i_key) {
		return super.containsKey(PropertyIDs.object2Integer(i_key));
	}

	/** Adds the properties the unpacker read. */
	public void unpack(WireOb3Unpacker i_unpacker) {
		for (Map.Entry<String, Object> entry : i_unpacker.getEntries().entrySet())
			setProperty(entry.getKey(), entry.getValue());
	}
}
