/*
 * Holds a part id and the key/value map read for it; PartPropertiesService builds one per registry
 * element, and applyProperties copies the map onto parts whose id matches.
 */
package com.torvevia.crystalreports.rcputilities.partProperties;

import java.util.Map;

/**
 * Model for reading arbitrary data from the Equinox registry.
 */
public final class PartProperty
{
    private final String partId;
    
    private final Map<String,String> props;

    public PartProperty(String partId, Map<String, String> props) 
    {
        this.partId = partId;
        this.props = props;
    }

    public String getPartId()
    {
        return this.partId;
    }

    public Map<String, String> getProps()
    {
        return this.props;
    }   
}
