/*
 * Holds parameter field entries and serializes them into one '&'-joined string. Entries arrive
 * through add, which accepts only end markers, or through addCookie, which parses a server
 * field/value pair and silently drops it on a ParseException. putCookie replaces a matching entry
 * in its original slot, so insertion order is kept. saveState and restoreState snapshot and bring
 * back the list; restoreState before any saveState gives the empty initial list.
 */
package com.torvevia.crystalreports.viewer.core;

import java.text.ParseException;
import java.util.Enumeration;
import java.util.Vector;

// store for all parameter field cookies
public class CookieJar implements CountedCollection
{
    public CookieJar( LocaleStrings strings )
    {
        this.strings = strings;
    }

    // get the parameter count
    public int size()
    {
        return cookies.size();
    }

    // get the collection of parameters
    public Enumeration elements()
    {
        return cookies.elements();
    }

    // reset
    public void clear()
    {
        cookies.removeAllElements();
    }

    public boolean add( ParameterFieldInfo cookie )
    {
        // Only end markers pass this check, and toString skips end markers, so entries added here
        // never appear in the serialized string.
        if ( !cookie.isEndMarker() )
            return false;

        putCookie( cookie );
        return true;
    }

    // read parameter from server format
    public void addCookie( String field, String value )
    {
        try
        {
            ParameterFieldInfo cookie = new ParameterFieldInfo( strings, field, value );
            putCookie( cookie );
        }
        catch ( ParseException e )
        {
        }
    }

    private void putCookie( ParameterFieldInfo cookie )
    {
        // look for same named parameter
        for ( int i = 0; i < cookies.size(); i++ )
        {
            String promptText = ((ParameterFieldInfo) cookies.elementAt(i)).getPromptText();
            String promptDescription= ((ParameterFieldInfo) cookies.elementAt(i)).getPromptDescription();
            // Prompt text compares case-insensitively, and a null stored description matches only
            // a null incoming description.
            if ( promptText.equalsIgnoreCase(cookie.getPromptText()) &&
                 ( promptDescription==null ? cookie.getPromptDescription()==null : promptDescription.equalsIgnoreCase(cookie.getPromptDescription())) )
            {
                cookies.setElementAt( cookie, i );
                return;
            }
        }
        // look for same parameter number
        for ( int i = 0; i < cookies.size(); i++ )
        {
            ParameterFieldInfo nthCookie = (ParameterFieldInfo) cookies.elementAt( i );
            // This second pass matches only stored entries that use a parameter number. For
            // example, a stored #3 'Region' is replaced by an incoming #3 'Area' even though the
            // prompts differ.
            if ( nthCookie.isUsingParameterNumber() &&
                 nthCookie.getParameterNumber() == cookie.getParameterNumber() )
            {
                cookies.setElementAt( cookie, i );
                return;
            }
        }
        // add it then
        cookies.addElement( cookie );
    }

    // convert the cookies into compact format
    public String toString()
    {
        StringBuffer str = new StringBuffer();
        for ( int i = 0; i < cookies.size(); i++ )
        {
            ParameterFieldInfo cookie = (ParameterFieldInfo) cookies.elementAt( i );
            if ( !cookie.isEndMarker() )
            {
                if ( str.length() > 0 )
                    str.append( '&' );
                str.append( cookie.toString() );
            }
        }
        String s = str.toString();
        // An empty jar, or one holding only end markers, yields null rather than an empty string.
        return ( s.length() == 0 ) ? null : s;
    }

    public void saveState()
    {
        // Vector.clone copies the list but not the entries, so later edits to a shared entry show
        // in the snapshot, while replacements and additions do not.
        savedCookies = (Vector) cookies.clone();
    }

    public void restoreState()
    {
        cookies = (Vector) savedCookies.clone();
    }

    // the vector of parameters
    private Vector cookies = new Vector();
    private Vector savedCookies = new Vector();
    private LocaleStrings strings;
}
