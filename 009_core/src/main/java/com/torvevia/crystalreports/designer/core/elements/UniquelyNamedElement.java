package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.ResourceMessage;
import com.torvevia.crystalreports.designer.core.property.TransactionalPropertyBridge;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.application.ReportDefController;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

// ------------------------------------------------------------------------
// Class: UniquelyNamedElement
// ------------------------------------------------------------------------

/**
 * Base class to represent an element, i.e. an object within a document, that
 * has a unique name.
 */
public abstract class UniquelyNamedElement
    extends Element
{
	/**
	 * The map is shared by every instance and keyed weakly by document, so a document's counters
	 * go once the document is collected. All access synchronizes on the map itself.
	 */
	private static final Map<ReportDocument, Map<String, Integer>> documentToElementIndexMap = new WeakHashMap<ReportDocument, Map<String, Integer>>();
    
    // ------------------------------------------------------------------------
    // Constructor: UniquelyNamedElement
    // ------------------------------------------------------------------------
    
    /**
     * Constructor. 
     * 
     * @param group the parent element.
     */
    protected UniquelyNamedElement( IElement group )
    {
        super( group );
    }

    // ------------------------------------------------------------------------
    // Method: getUniqueName
    // ------------------------------------------------------------------------

    /**
     * Retrieves a unique name for the element.
     */
    public final String getUniqueName()
    {
        // The current name is kept if it is valid and available. Otherwise an indexed name is
        // generated.
        return internalGetUniqueName( getUniqueNameTemplate(), false );
    }

    /**
     * Retrieves a unique name for the element derived from the given name;
     * a new indexed name is always generated.
     */
    public final String getUniqueName( String basedOn )
    {
        return internalGetUniqueName( basedOn, true );
    }

    /**
     * Name used as the template when generating a unique name.
     * 
     * @return the template name.
     */
    protected String getUniqueNameTemplate()
    {
        return getName();
    }

    /**
     * Do not make this public, force folks to call just one. 
     */
    private final String internalGetUniqueName( String basedOn, boolean forceIteration )
    {
        // An empty base name is treated as no base, so getBaseNameResource supplies the pattern
        // instead.
        if( basedOn != null && basedOn.length() == 0 )
        {
            basedOn = null;
        }

        String name = null;

        // When iteration is forced, name starts null, so the loop always generates at least one
        // indexed name and never returns basedOn unchanged.
        if ( !forceIteration )
        {
            name = basedOn;
        }

        int avoidInfLoop = 0;
        
        while ( name == null || !isValidName( name ) || !isNameAvailable( name ) )
        {
            name = getNameForOptions( getNextUniqueNameId( basedOn ), basedOn );

            // The fallback is reached on the 1002nd pass, after 1001 generated candidates have
            // been rejected. The timestamp-prefixed name is not rechecked except by the assert,
            // and the loop ends either way.
            if ( avoidInfLoop++ > 1000 )
            {
                // this should never, never happen... so if it does, do something really ugly
                name = getNameForOptions( String.valueOf(System.currentTimeMillis()) + getNextUniqueNameId( basedOn ), basedOn );

                assert isValidName(name) && isNameAvailable(name);
                break;
            }
        }

        return name;
    }

    private final String getNameForOptions( String req, String opt )
    {
        String name = null;

        if ( opt != null )
        {
            // The pattern receives the base name as argument 0 and the counter text as argument 1.
            // The pattern chosen depends on whether the counter text is empty.
            name = MessageFormat.format( getEmptyBaseNameResource( req ), opt, req );
        }
        else
        {
            name = MessageFormat.format( getBaseNameResource(), req );
        }

        // If qualifying yields null or empty text, the call falls back to getUniqueName("Object"),
        // which forces a fresh indexed name through the same path.
        name = ReportDefController.getQualifiedName( name );
        
        if( name == null || name.length() == 0 )
        {
            assert false : "Failed to create a valid object name";
            name = getUniqueName( "Object" );
        }

        return name;
    }

    protected abstract String getBaseNameResource();

    /**
     * An empty counter text marks the first name made from this base, and that case gets its own
     * pattern.
     */
    protected String getEmptyBaseNameResource( String req )
    {
        if( StringUtil.EMPTY_STRING.equals( req ) )
        {
            return CoreResources.core_unique_name_empty_element;
        }

        return CoreResources.core_unique_name_empty_element2;
    }
    
    private final String getNextUniqueNameId(String basedOn)
    {
    	synchronized (documentToElementIndexMap)
		{
    		Map<String, Integer> elementToIndexMap = documentToElementIndexMap.get(this.getDocument());
    		if (elementToIndexMap == null)
    		{
    			elementToIndexMap = new HashMap<String, Integer>();
    			documentToElementIndexMap.put(this.getDocument(), elementToIndexMap);
    		}
    		
    		// The key is the class name plus the base, so each subclass and base pair counts
    		// separately. A null base is appended as the text "null".
    		Integer index = elementToIndexMap.get(this.getClass().toString() + basedOn);
			
			// The counter only grows and is never reset for the document. Counts used by names
			// that were later freed are not reused.
			if (index == null)
			{
				index = 1;
			}
			else
			{
				index += 1;
			}
            
			elementToIndexMap.put(this.getClass().toString() + basedOn, index);
			
			// The first call returns empty text and later calls return "2", "3" and so on. For
			// example, three requests give a name with no number, then 2, then 3.
			if (index != 1)
				return index.toString();
			else
				return StringUtil.EMPTY_STRING;
		}
    }

    // ------------------------------------------------------------------------
    // Method: isNameAvailable
    // ------------------------------------------------------------------------

    /**
     * Returns true if the given name is available i.e. not in use.
     * 
     * @param name to check for availability
     * 
     * @return a boolean
     */
    public abstract boolean isNameAvailable( String name );

    // ------------------------------------------------------------------------
    // Method: isValidName
    // ------------------------------------------------------------------------

    /**
     * Verify whether the given name is a valid unique name.
     * 
     * @param possibleName to analyse
     * 
     * @return a boolean
     */
    public abstract boolean isValidName( String possibleName );

    // ------------------------------------------------------------------------
    // Method: setName
    // ------------------------------------------------------------------------

    /**
     * Set the name of the element.
     * 
     * @param name of the element.
     */
    public abstract void setName( String name );
    
    // ------------------------------------------------------------------------
    // Method: createProperties
    // ------------------------------------------------------------------------
    
    /**
     * Create the property bag for this element, adding the name property.
     */
    @Override
    protected CorePropertyBag createProperties()
    {
        CorePropertyBag propertyBag = super.createProperties();
        // The bridge is one static, shared instance, and it acts on whichever element it is given.
        propertyBag.put( new BridgedPropertyValue( getNameIdentifier(), //
            uniqueNamePropertyBridge, this ) );
        
        return propertyBag;
    }
    
    /**
     * Identifier of the name property.
     * @return the identifier.
     */
    public PropertyIdentifier getNameIdentifier()
    {
        return PropertyIdentifier.name;
    }

    // ------------------------------------------------------------------------
    // Member: uniqueNamePropertyBridge
    // ------------------------------------------------------------------------
    
    /**
     * Bridge used to verify object name.
     */
    protected static final IPropertyBridge uniqueNamePropertyBridge = new TransactionalPropertyBridge()
    {
        @Override
        protected Object get()
        {
            return getElement().getName();
        }

        @Override
        protected void set( Object value )
        {
        	assert value instanceof String;
            ((UniquelyNamedElement)getElement()).setName( (String)value );
        }

        @Override
        public ResourceMessage isValid( Object value )
        {
        	assert value instanceof String;
        	assert getElement() instanceof UniquelyNamedElement;
        	
            String name = (String)value;
            UniquelyNamedElement element = (UniquelyNamedElement)getElement();
            
            // Both null and empty names are rejected with the empty-name message.
            if( name != null && name.length() > 0 )
            {
                // check element name syntax
                if( !element.isValidName( name ) )
                {
                    return new ResourceMessage( CoreResources.core_unique_name_set_error_invalid );
                }
    
                // check element name uniqueness
                if( element.getName() == null || name.compareTo( element.getName() ) != 0 )
                {
                	if( !element.isNameAvailable( name ) )
                    {
                        return new ResourceMessage( CoreResources.core_unique_name_set_error_name_in_use );
                    }
                }
            }
            else
            {
                return new ResourceMessage( CoreResources.core_unique_name_set_error_empty );
            }
            // A null result means the name is accepted.
            return null;
        }
    };
}
