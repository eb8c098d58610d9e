// Stand-in for the repository SDK's property bags (not served by any registry): a bag of properties keyed by property id (or name).
package com.dranetor.sdk.properties;

import java.util.Map;

public interface IProperties extends Map<Object, Object> {
	IProperty getProperty(Object i_key);

	IProperty add(Object i_key, Object i_value, int i_flags);

	void setProperty(Object i_key, boolean i_value);

	void setProperty(Object i_key, int i_value);

	void setProperty(Object i_key, long i_value);

	void setProperty(Object i_key, Object i_value);
}
