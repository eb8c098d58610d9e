// Stand-in for the report engine (not served by any registry): the engine progress of the reports being loaded, by file location.
package com.torvevia.reports.loader;

import com.dranetor.reports.common.progress.ClientProgress;

import java.util.concurrent.ConcurrentHashMap;

public final class ReportLoadingProgressTracker
{
	private static final ReportLoadingProgressTracker INSTANCE = new ReportLoadingProgressTracker();

	private final ConcurrentHashMap<String, ClientProgress> progress = new ConcurrentHashMap<String, ClientProgress>();

	public static ReportLoadingProgressTracker getInstance()
	{
		return INSTANCE;
	}

	/** The progress of loading the report at the location, or null when none is being loaded there. */
	public ClientProgress get(String location)
	{
		return location == null ? null : progress.get(location);
	}
}
