// Stand-in for the report engine's remote-agent protocol (not served by any registry): how page numbers are returned.
package com.dranetor.proxy.remoteagent;

public enum FetchPageNumberFormat {
	RAW, FORMATTED
}
