/*
 * Registers default preference values for the page viewer and the part viewer by walking each
 * viewer model's property categories and storing every property's default value, as a string,
 * under a viewer-specific prefix plus the property name.
 */
package com.torvevia.integration.rad.crviewer.preferences;

import com.torvevia.integration.capabilities.librarycomponents.ILibraryComponentModel;
import com.torvevia.integration.capabilities.librarycomponents.jsp.crystalreports.DHTMLPageViewer;
import com.torvevia.integration.capabilities.librarycomponents.jsp.crystalreports.DHTMLPartViewer;
import com.torvevia.integration.capabilities.librarycomponents.model.Property;
import com.torvevia.integration.capabilities.librarycomponents.model.PropertyCategory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

public class CrystalReportViewersPreferenceInitializer extends
		AbstractPreferenceInitializer {
	private ILibraryComponentModel pageViewerModel = null;
	private ILibraryComponentModel partViewerModel = null;
	private List m_container = null;

	/**
	 * Both viewer models are built here so that initializeDefaultPreferences can read their
	 * property lists; the empty list made here is replaced there before it is ever read.
	 */
	public CrystalReportViewersPreferenceInitializer() {
		pageViewerModel = new DHTMLPageViewer().getModel();
		partViewerModel = new DHTMLPartViewer().getModel();
		m_container = new ArrayList();

	}

	public void initializeDefaultPreferences() {
		Preferences eclipsePrefs = CrystalReportsViewerPreferencesPlugin
				.getInstance().getPluginPreferences();

		m_container = pageViewerModel.getPropertiesList();
		for (int i = 0; i < m_container.size(); i++) {
			PropertyCategory cat = (PropertyCategory) m_container.get(i);

			for (int j = 0; j < cat.getNumberOfProperties(); j++) {
				Property p = cat.getPropertyAt(j);
				// Example: a page viewer property named printMode gets the key
				// PROPERTIES.PAGEVIEWER.printMode; getDefaultValue must not return null, because
				// toString is called on it.
				eclipsePrefs.setDefault("PROPERTIES.PAGEVIEWER."
						+ p.getName(), p.getDefaultValue().toString());
			}
		}

		m_container = partViewerModel.getPropertiesList();
		for (int i = 0; i < m_container.size(); i++) {
			PropertyCategory cat = (PropertyCategory) m_container.get(i);

			for (int j = 0; j < cat.getNumberOfProperties(); j++) {
				Property p = cat.getPropertyAt(j);
				// This is the same walk with the PROPERTIES.PARTVIEWER. prefix, so identically
				// named properties of the two viewers keep separate defaults.
				eclipsePrefs.setDefault("PROPERTIES.PARTVIEWER."
						+ p.getName(), p.getDefaultValue().toString());
			}
		}
	}
}
