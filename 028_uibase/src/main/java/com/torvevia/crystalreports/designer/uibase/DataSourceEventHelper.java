package com.torvevia.crystalreports.designer.uibase;

import com.torvevia.crystalreports.designer.sdk.IDataSourceChangedListener;
import com.torvevia.crystalreports.rcputilities.ExtensionHelper;
import com.dranetor.sdk.occa.report.application.IReportClientDocument;

import java.util.List;

/**
 * This class is responsible for broadcasting datasource changes to all
 * parties interested in events of this type.
 * 
 */
public class DataSourceEventHelper {

	/**
	 * The extension point id is read once, the first time listeners are needed.
	 */
	private static String IDATASOURCEEVENTS_EXTENSION_ID = "com.torvevia.crystalreports.designer.sdk.DataSourceEvents"; //$NON-NLS-1$

	private static List<IDataSourceChangedListener> listeners = null;

	/**
	 * The method is synchronized so that concurrent first calls do not load the extension
	 * instances twice.
	 */
	private static synchronized List<IDataSourceChangedListener> getListeners() {
		if (listeners == null) {
			listeners = ExtensionHelper
					.getClassExtensionInstances(
							IDATASOURCEEVENTS_EXTENSION_ID,
							IDataSourceChangedListener.class);
		}

		return listeners;
	}

	/**
	 * Informs all listeners that a new datasource has been connected
	 * 
	 * @param doc
	 *            The document that has been updated with a new datasource
	 *            connection
	 */
	public static void fireDataSourceChange(IReportClientDocument doc) {
		// A null document is ignored, and no listener is notified.
		if (doc == null) {
			return;
		}

		List<IDataSourceChangedListener> allListeners = getListeners();
		for (IDataSourceChangedListener listener : allListeners) {
			// A listener that throws stops notification of the listeners after it, since
			// exceptions are not caught here.
			listener.dataSourceChanged(doc);
		}
	}
}
