package com.torvevia.sdks.jrc;

import static org.junit.Assert.assertEquals;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.junit.Test;

/**
 * The facet's install configuration is a data model tied to the runtime facet.
 */
public class FacetConfigurationFactoryTest {

	@Test
	public void configurationCarriesTheFacetId() {
		// The cast fails the test with a ClassCastException unless the configuration is an
		// IDataModel.
		IDataModel model = (IDataModel) new FacetConfigurationFactory().create();

		assertEquals(JRCFacetUtils.JRCFacetID, model.getStringProperty("IFacetDataModelProperties.FACET_ID"));
	}
}
