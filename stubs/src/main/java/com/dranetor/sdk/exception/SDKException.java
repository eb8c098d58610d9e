// Stand-in for the repository SDK (not served by any registry): its checked exception.
package com.dranetor.sdk.exception;

public class SDKException extends Exception {
	public SDKException() {
	}

	public SDKException(String message) {
		super(message);
	}

	/** The message in the given locale (the stand-in has one language). */
	public String getMessage(java.util.Locale locale) {
		return getMessage();
	}




	public static class ExceptionWrapper extends SDKException {
		public ExceptionWrapper(String message, Throwable cause) {
			super(message);
			initCause(cause);
		}
	}

	public static class FileCopyError extends SDKException {
		public FileCopyError(String i_src, String i_dest, Throwable cause) {
			super("Cannot copy file " + i_src + " to " + i_dest);
			initCause(cause);
		}
	}

	public static class FileNotFound extends SDKException {
		public FileNotFound(String message) {
			super(message);
		}
	}
}
