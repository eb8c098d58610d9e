/*
 * Checked exception that carries an integer error code alongside its message; raise() builds and
 * throws one in a single call.
 */
package com.torvevia.crystalreports.reportsourcebridge;

class ErrorResponseException extends Exception {
	private int errorCode = 0;
	public ErrorResponseException (int errorCode, String message) {
		super(message);
	
		this.errorCode = errorCode;
	}

	public static void raise (int errorCode, String errorText) throws ErrorResponseException { 
		throw new ErrorResponseException(errorCode, errorText);
	}
}
