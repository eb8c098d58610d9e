// Stand-in for the report engine (not served by any registry): the engine's configuration: pushed layers of settings over the values set directly.
package com.dranetor.reports.common.engine;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import com.dranetor.reports.common.engine.config.CrystalConfigException;

public class ConfigurationManager
{
	/** A configuration key. */
	public static final class ConfigKey
	{
		private final String key;

		ConfigKey(String key)
		{
			this.key = key;
		}

		public String getKey()
		{
			return key;
		}
	}

	public static final ConfigKey CONFIG_ADAPTER_TIMEOUT = new ConfigKey("AdapterTimeout");
	public static final ConfigKey LOADED_BY_SERVER = new ConfigKey("LoadedByServer");
	public static final ConfigKey LOADED_BY_JAVA_DESIGNER = new ConfigKey("LoadedByJavaDesigner");
	public static final ConfigKey LOADED_BY_JAVA_VIEWER = new ConfigKey("LoadedByJavaViewer");

	private final Deque<Properties> layers = new ArrayDeque<Properties>();
	private final Map<String, Object> properties = new HashMap<String, Object>();

	/** Pushes settings given as a properties text. */
	public synchronized void pushPropertiesConfiguration(Reader reader) throws CrystalConfigException
	{
		Properties layer = new Properties();
		try
		{
			layer.load(reader);
		}
		catch (IOException | IllegalArgumentException e)
		{
			throw new CrystalConfigException("Cannot read the configuration: " + e.getMessage());
		}
		layers.push(layer);
	}

	/** Pushes settings given as an XML properties document. */
	public synchronized void pushXmlConfiguration(Reader reader) throws CrystalConfigException
	{
		Properties layer = new Properties();
		try
		{
			StringWriter text = new StringWriter();
			reader.transferTo(text);
			layer.loadFromXML(new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8)));
		}
		catch (IOException e)
		{
			throw new CrystalConfigException("Cannot read the XML configuration: " + e.getMessage());
		}
		layers.push(layer);
	}

	/** Removes the settings pushed last. */
	public synchronized void popConfiguration() throws CrystalConfigException
	{
		if (layers.isEmpty())
			throw new CrystalConfigException("No configuration to pop");
		layers.pop();
	}

	public synchronized void setProperty(String key, Object value)
	{
		properties.put(key, value);
	}

	/** A value set directly, else the value of the newest pushed layer that has it, else null. */
	public synchronized Object getProperty(String key)
	{
		if (properties.containsKey(key))
			return properties.get(key);
		for (Properties layer : layers)
		{
			if (layer.containsKey(key))
				return layer.getProperty(key);
		}
		return null;
	}

	/** The value of the key as a boolean (a Boolean or its text), or the default when it is not set. */
	public synchronized boolean getBoolean(String key, boolean defaultValue)
	{
		Object value = getProperty(key);
		return value == null ? defaultValue : Boolean.parseBoolean(value.toString().trim());
	}

	/** The value of the key as an int (a Number or its text), or the default when it is not set or not a number. */
	public synchronized int getInt(String key, int defaultValue)
	{
		Object value = getProperty(key);
		if (value instanceof Number)
			return ((Number) value).intValue();
		try
		{
			return value == null ? defaultValue : Integer.parseInt(value.toString().trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	private int notificationHolds = 0;

	/** Holds change notifications until the matching releaseNotifications. */
	public synchronized void holdNotifications()
	{
		notificationHolds++;
	}

	public synchronized void releaseNotifications()
	{
		if (notificationHolds > 0)
			notificationHolds--;
	}

	/** Whether notifications are being held. */
	public synchronized boolean isHoldingNotifications()
	{
		return notificationHolds > 0;
	}

	/** Removes the value set directly for the key. */
	public synchronized void clearDynamicProperty(String key)
	{
		properties.remove(key);
	}

	/** Adds the values to the list of values set directly for the key. */
	public synchronized void addProperty(String key, String[] values)
	{
		java.util.List<String> list = new java.util.ArrayList<String>();
		Object old = properties.get(key);
		if (old instanceof String[])
			list.addAll(java.util.Arrays.asList((String[]) old));
		else if (old != null)
			list.add(old.toString());
		list.addAll(java.util.Arrays.asList(values));
		properties.put(key, list.toArray(new String[list.size()]));
	}
}
