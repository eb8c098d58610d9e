package com.torvevia.integration.shared.utils;

/**
 * String helpers for generated code.
 */
public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * Escapes backslashes and double quotes so the text can stand inside a Java string literal.
	 */
	public static String escapeSlashAndQuote(String text) {
		// Backslashes are escaped first, so the ones added before quotes are not doubled again.
		return text.replace("\\", "\\\\").replace("\"", "\\\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
