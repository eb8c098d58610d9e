package com.torvevia.sdks.jrc;

import java.util.Set;

import org.eclipse.wst.common.componentcore.datamodel.FacetInstallDataModelProvider;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

/**
 * FacetConfigurationFactory
 * Implements the IDataModelProvider interface maintained by the Web Tools Platform
 * which contains the configuration properties for the JRC Facet.
 */
public class FacetConfigurationFactory  extends FacetInstallDataModelProvider {

	//Id of the JRC facet
	public static final String ID = "com.torvevia.sdks.jrc";
	/**
	 * Return the id of the facet
	 */
	public String getID( ) {
		return ID;
	}
	
	/**
	 *  Return an instance of the model provider object that will hold the configuration information.
	 */
	@Override
	public Object create( ){
		// The base provider's create() is expected to return an IDataModel; the cast fails at
		// runtime otherwise.
		IDataModel model = (IDataModel) super.create();
		model.setProperty( "IFacetDataModelProperties.FACET_ID" , ID );
	
		return model;
	}
	
	/**
	 * No properties are added beyond those of the base provider.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Set getPropertyNames(){
		// Exposes exactly the base provider's property names. Any new property must be added to
		// this set to be recognised by the data model.
		Set names = super.getPropertyNames();
		return names;
	}
	
}
