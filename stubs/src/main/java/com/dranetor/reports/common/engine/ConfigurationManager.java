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
}
