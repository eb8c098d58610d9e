// Stand-in for the report engine SDK (not served by any registry): the request trace: on when the system property "requestTracer.enabled" is true; entries go to the log.
package com.dranetor.sdk.occa.report.lib;

import java.util.logging.Logger;

public final class RequestTracer
{
	private static final Logger LOGGER = Logger.getLogger("RequestTracer");

	public static boolean isEnabled()
	{
		return Boolean.getBoolean("requestTracer.enabled");
	}

	public static void trace(Class<?> source, String user, String requestId, String key, String message)
	{
		LOGGER.info(source.getName() + " user=" + user + " request=" + requestId + " key=" + key + " " + message);
	}

	private RequestTracer()
	{
	}
}
