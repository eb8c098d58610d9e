package com.torvevia.crystalreports.integration.eclipse.javaprojectwizard;

import org.eclipse.jdt.core.JavaCore;

/**
 * Java project checks shared by the wizard and the project configurators.
 */
public final class JavaProjectUtil {

	private JavaProjectUtil() {
	}

	/**
	 * True when the compiler compliance (such as "1.4") is older than Java 5, which the reporting
	 * runtime needs.
	 */
	public static boolean isBeforeJava5(String compliance) {
		// A null compliance counts as not older. For example, "1.4" gives true and "1.5" gives
		// false.
		return compliance != null && JavaCore.compareJavaVersions(compliance, JavaCore.VERSION_1_5) < 0;
	}
}
