package com.torvevia.crystalreports.samples;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Puts the sample database files of the samples plug-in (its "Databases" folder) into
 * ~/.crystalreports/sampledb, where the sample projects and the report engine use them.
 */
public final class SetupSampleDatabase {

	public static final String SAMPLES_PLUGIN_ID = "com.torvevia.crystalreports.samples"; //$NON-NLS-1$

	private static final String DATABASE_FOLDER = "Databases"; //$NON-NLS-1$

	private SetupSampleDatabase() {
	}

	/**
	 * This is user.home/.crystalreports/sampledb.
	 */
	static File getDestinationFolder() {
		return new File(System.getProperty("user.home"), ".crystalreports" + File.separator + "sampledb"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Lists only the entries directly in the Databases folder. The list is empty when the plug-in
	 * or the folder is missing, because findEntries then returns null.
	 */
	private static List<URL> getDatabaseEntries() {
		List<URL> entries = new ArrayList<URL>();
		Bundle samples = Platform.getBundle(SAMPLES_PLUGIN_ID);
		if (samples != null) {
			Enumeration<URL> found = samples.findEntries(DATABASE_FOLDER, "*", false); //$NON-NLS-1$
			while (found != null && found.hasMoreElements()) {
				entries.add(found.nextElement());
			}
		}
		return entries;
	}

	/**
	 * The files the sample database has once set up, one per file of the samples plug-in's database
	 * folder.
	 */
	public static List<File> getAllDestinationFiles() {
		List<File> files = new ArrayList<File>();
		for (URL entry : getDatabaseEntries()) {
			// Each target is named after the last segment of the entry's URL path.
			files.add(new File(getDestinationFolder(), new File(entry.getPath()).getName()));
		}
		return files;
	}

	/**
	 * Copies the sample database files that are not in place yet.
	 */
	public static void connectSampleDatabase() throws InvocationTargetException {
		// Unlike getAllDestinationFiles, which returns an empty list, a missing plug-in is an
		// error here.
		if (Platform.getBundle(SAMPLES_PLUGIN_ID) == null) {
			throw new InvocationTargetException(new IOException("The samples plug-in " + SAMPLES_PLUGIN_ID + " is not installed")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		File folder = getDestinationFolder();
		try {
			for (URL entry : getDatabaseEntries()) {
				File target = new File(folder, new File(entry.getPath()).getName());
				// Files already present are never overwritten, so a rerun copies only the missing
				// ones.
				if (!target.exists()) {
					// The folder is created only when there is something to copy.
					Files.createDirectories(folder.toPath());
					InputStream in = entry.openStream();
					try {
						Files.copy(in, target.toPath());
					} finally {
						in.close();
					}
				}
			}
		} catch (IOException e) {
			// Files copied before the failure stay in place. Callers get the same exception type
			// as for a missing plug-in.
			throw new InvocationTargetException(e);
		}
	}
}
