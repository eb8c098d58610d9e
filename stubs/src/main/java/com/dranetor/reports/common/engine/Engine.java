// Stand-in for the report engine (not served by any registry): the process-wide engine and its configuration.
package com.dranetor.reports.common.engine;

public class Engine
{
	private static final Engine DEFAULT = new Engine();

	private final ConfigurationManager configurationManager = new ConfigurationManager();

	public static Engine getDefault()
	{
		return DEFAULT;
	}

	public ConfigurationManager getConfigurationManager()
	{
		return configurationManager;
	}
}
