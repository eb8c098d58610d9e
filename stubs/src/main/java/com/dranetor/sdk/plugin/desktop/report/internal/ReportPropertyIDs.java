// Stand-in for the repository SDK's report property ids (not served by any registry).
package com.dranetor.sdk.plugin.desktop.report.internal;

import com.dranetor.sdk.properties.internal.PropertyIDs;

public class ReportPropertyIDs {
	public static final Integer SI_LOV_SHARE_INTERVAL = PropertyIDs.define("SI_LOV_SHARE_INTERVAL");
	public static final Integer SI_USE_CUSTOM_LOV_SHARE_SETTINGS = PropertyIDs.define("SI_USE_CUSTOM_LOV_SHARE_SETTINGS");
}
