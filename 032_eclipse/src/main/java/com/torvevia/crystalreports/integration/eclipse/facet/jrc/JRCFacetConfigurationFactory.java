package com.torvevia.crystalreports.integration.eclipse.facet.jrc;

import java.util.Set;

import org.eclipse.wst.common.componentcore.datamodel.FacetInstallDataModelProvider;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

/**
 * Configuration factory for JRCFacet.  Exposes a number of properties for use in the Facet configuration
 * wizard page.
 *
 */
public class JRCFacetConfigurationFactory extends FacetInstallDataModelProvider
{
    /** JRC facet id */
	public static final String JRC_FACET_ID = "com.torvevia.sdks.jrc";

	/** Factory id */
	public static final String FACTORY_ID = JRCActivator.PLUGIN_ID + ".JRCFacetConfigurationFactory";

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.wst.common.componentcore.datamodel.AbstractFacetDataModelProvider#getID()
	 */
	public String getID()
	{
		return FACTORY_ID;
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.wst.common.componentcore.datamodel.AbstractFacetDataModelProvider#create()
	 */
	public Object create()
	{
		final IDataModel model = (IDataModel) super.create();
		// The facet id is fixed here so every model this factory creates is tied to the JRC facet,
		// whatever the superclass default is.
		model.setProperty(FACET_ID, JRC_FACET_ID);

		return model;
	}

    /**
     * (non-Javadoc)
     * @see org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelProvider#getPropertyNames()
     */
    public Set getPropertyNames()
    {
        // No properties are added beyond the superclass set; extra wizard properties would have to
        // be added to this set before returning it.
        return super.getPropertyNames();
    }
}
