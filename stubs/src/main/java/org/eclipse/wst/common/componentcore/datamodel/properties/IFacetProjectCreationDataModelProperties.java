// Stands in for WTP modulecore's IFacetProjectCreationDataModelProperties (org.eclipse.wst.common.modulecore, not served): called members only.
package org.eclipse.wst.common.componentcore.datamodel.properties;

import java.util.Map;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

public interface IFacetProjectCreationDataModelProperties {

	String FACET_DM_MAP = "IFacetProjectCreationDataModelProperties.FACET_DM_MAP"; //$NON-NLS-1$

	/** The data models of the facets a new project gets, by facet id. */
	interface FacetDataModelMap extends Map {
		IDataModel getFacetDataModel(String facetId);

		/** Files the facet's config model under its facet id. */
		void add(IDataModel facetModel);
	}
}
