package com.torvevia.crystalreports.rcputilities.partProperties;

import com.torvevia.crystalreports.rcputilities.ExtensionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.ui.IWorkbenchPart3;

/**
 * Service for adding some form of meta data and arbitrary data to Eclipse parts. 
 *
 */
public class PartPropertiesService
{
    private static final String EXTENSION_ID = "com.torvevia.RCPRuntimeUtilities.partProperties"; //$NON-NLS-1$
    
    private static List<PartProperty> props = null;
    
    /**
     * Takes a workbench part, checks all registered <b>partProperties</b> extensions if they contain
     * meta data for the passed part id and applies this meta data in case there are any. 
     * 
     * @param part the part to apply the meta data to
     * @param partId the part id to read the properties from from
     */
    public static void applyProperties(IWorkbenchPart3 part, String partId) 
    {
        // Every extension whose id matches is applied in turn. If two of them set the same key,
        // the one applied later wins.
        for (PartProperty prop : getProps()) 
        {
           // partId must not be null. A registry entry without an id attribute never matches.
           if (partId.equals(prop.getPartId())) 
           {
               
               Map<String, String> propMap = prop.getProps();
               for(String key:propMap.keySet()) 
               {
                   part.setPartProperty(key, propMap.get(key));
               }
           }
        }
    }
    
    /**
     * Synchronized so the registry is read once and the list is fully built before any caller
     * iterates it. The result is cached for the life of the class.
     */
    private static synchronized List<PartProperty> getProps() 
    {
        if (null == props)
        {
            props = new ArrayList<PartProperty>();
            for (IConfigurationElement config : ExtensionHelper.getConfigurationElements(EXTENSION_ID))
            {
                IConfigurationElement[] values = config.getChildren("keyValuePair");//$NON-NLS-1$
                Map<String, String> map = new HashMap<String, String>(2);
                for( IConfigurationElement keyValuePair : values) 
                {
                    // Within one extension a repeated key keeps its last value. A missing
                    // attribute is stored as a null key or value.
                    map.put(keyValuePair.getAttribute("key"), keyValuePair.getAttribute("value")); //$NON-NLS-1$ //$NON-NLS-2$
                }
                // The extension's id attribute is the part id that applyProperties compares
                // against.
                props.add(new PartProperty(config.getAttribute("id"), map)); //$NON-NLS-1$
            }                
        }
        
        return props;
    }
    
    private PartPropertiesService()
    {
    	
    }
}
