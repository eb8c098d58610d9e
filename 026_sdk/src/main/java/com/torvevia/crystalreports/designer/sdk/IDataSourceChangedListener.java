package com.torvevia.crystalreports.designer.sdk;

import com.dranetor.sdk.occa.report.application.IReportClientDocument;

/** Listener for data source changes.
 */
public interface IDataSourceChangedListener {
	
	/** Whenever any data source has changed, we will notify about it here.  The
	 * caller should use the appropriate paradigms in order to update their members.
	 */
	void dataSourceChanged(IReportClientDocument report);

}
