package com.torvevia.crystalreports.viewer.core;

import java.util.Enumeration;
import java.util.Vector;

// store for parameters; only the first one is used
public class CookieStore implements CountedCollection
{
    // get the parameter count
    public int size()
    {
        return parameters.size();
    }

    // get the collection of parameters
    public Enumeration elements()
    {
        return parameters.elements();
    }

    // set the first parameter
    public boolean setFirst( Parameter parameter )
    {
        // Replaces index 0 or adds it when the store is empty; always returns true.
        if ( parameters.size() == 0 )
            parameters.addElement( parameter );
        else
            parameters.setElementAt( parameter, 0 );
        return true;
    }

    // put a value into the first parameter, adding the first parameter if necessary
    public void putField( String name, String value )
    {
        // An empty Parameter is created first so the field always has somewhere to go.
        if ( parameters.size() == 0 )
            parameters.addElement( new Parameter() );
        ( (Parameter)parameters.elementAt( 0 ) ).setField( name, value );
    }

    // format the parameters into one cookie (uses only the first parameter)
    public String toString()
    {
        return format( null );
    }

    public String format( FormatOptions options )
    {
        // Returns null, not "", for an empty store, a blank first parameter or one with empty
        // text.
        if ( parameters.size() == 0 )
            return null;

        StringBuffer str = new StringBuffer();
        Parameter p = (Parameter)parameters.elementAt( 0 );
        // Only the first parameter is formatted; any later ones are ignored.
        if (!p.isBlank() && p.getText().length() > 0)
        {
            str.append( p.format( options ) );
        }
        return ( str.length() == 0 ) ? null : str.toString();
    }

    // the vector of parameters
    private Vector parameters = new Vector();
}
