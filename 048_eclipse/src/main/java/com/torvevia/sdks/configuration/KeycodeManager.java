package com.torvevia.sdks.configuration;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The keycodes the user has entered, kept one a line in a file (system property
 * "com.torvevia.keycode.file", else ~/.crystalreports/keycodes.txt). Nothing here checks a code.
 */
public final class KeycodeManager {

	private KeycodeManager() {
	}

	static File getKeycodeFile() {
		// When set, the system property wins over the file in the home directory.
		String path = System.getProperty("com.torvevia.keycode.file"); //$NON-NLS-1$
		if (path != null) {
			return new File(path);
		}
		return new File(new File(System.getProperty("user.home"), ".crystalreports"), "keycodes.txt"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * All stored keycodes, trimmed, without blanks; empty when none are stored.
	 */
	public static String[] getAllKeycodes() {
		List<String> codes = new ArrayList<String>();
		File file = getKeycodeFile();
		// A missing file, or a directory at that path, means there are no keycodes.
		if (file.isFile()) {
			try {
				for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
					// A duplicate code is kept once, in first-seen order; the file is read as
					// UTF-8.
					if (line.trim().length() > 0 && !codes.contains(line.trim())) {
						codes.add(line.trim());
					}
				}
			} catch (IOException e) {
				// unreadable store: no keycodes
			}
		}
		return codes.toArray(new String[codes.size()]);
	}
}
