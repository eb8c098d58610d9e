// Stand-in for the report engine's remote-agent protocol (not served by any registry): the ids of the requests.
package com.dranetor.proxy.remoteagent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class RequestID {
	public static final int fetchReportPageRequest = 128;
	public static final int fetchReportTotallerRequest = 129;
	public static final int fetchReportNavigationInfoRequest = 130;
	public static final int fetchReportLastPageRequest = 131;
	public static final int fetchReportSearchInfoRequest = 132;
	public static final int fetchReportExportRequest = 134;
	public static final int modifyReportDocumentOptions = 156;
	public static final int refreshData = 163;
	public static final int drillOnChart = 208;
	public static final int drillOnMap = 209;
	public static final int fetchReportContents = 261;
	public static final int fetchReportPart = 262;
	public static final int drillReportPart = 263;
	public static final int fetchExportInfo = 403;
	public static final int fetchDatabase = 537;
	public static final int fetchFields = 538;

	private final int m_value;

	private RequestID(int i_value) {
		m_value = i_value;
	}

	public static RequestID from_int(int i_value) {
		return new RequestID(i_value);
	}

	public int value() {
		return m_value;
	}

	/** The name of the id, or its number when it has none here. */
	public String toString() {
		for (Field field : RequestID.class.getFields()) {
			try {
				if (Modifier.isStatic(field.getModifiers()) && field.getInt(null) == m_value)
					return field.getName();
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return String.valueOf(m_value);
	}
}
