// Stand-in for the repository SDK (not served by any registry): an error a server of the repository reported.
package com.dranetor.sdk.exception;

public class SDKServerException extends SDKException {
	public SDKServerException(String message) {
		super(message);
	}
}
