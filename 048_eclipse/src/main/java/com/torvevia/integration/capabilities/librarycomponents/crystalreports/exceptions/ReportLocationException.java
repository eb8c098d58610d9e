package com.torvevia.integration.capabilities.librarycomponents.crystalreports.exceptions;

/**
 * The report location of a web project could not be read or resolved.
 */
public class ReportLocationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Every failure to read or resolve the location is wrapped, with its cause kept.
	 */
	public ReportLocationException(String message) {
		super(message);
	}

	public ReportLocationException(Throwable cause) {
		super(cause);
	}
}
