// Stand-in for the report engine (not served by any registry): a configuration that cannot be read or applied.
package com.dranetor.reports.common.engine.config;

public class CrystalConfigException extends Exception {
	public CrystalConfigException() {
	}

	public CrystalConfigException(String message) {
		super(message);
	}
}
