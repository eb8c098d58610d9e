package com.torvevia.crystalreports.reportsourcebridge;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class HtmlSanitizer
{

   /**
    * Keys are full-value detection patterns and values are the expressions stripped. HashMap order
    * is unspecified, so which pattern is tried first is not fixed. Matching is case-insensitive.
    */
   static Map replacementByPattern = Collections.synchronizedMap(new HashMap());

    // Patterns that flag values carrying HTML or script injection. Each pattern is mapped
    // to the expression whose matches are stripped from such a value.
    static String[] SCRIPT_PATTERNS = new String[]{
       ".*</?(\\s)*SCRIPT(\\s)*.*>.*",
       ".*javascript(\\s)*:.*",
       ".*</?(\\s)*STYLE(\\s)*.*>.*", 
	   ".*</?(\\s)*IMG(\\s)*SRC(\\s)*=.*>.*",
	   ".*</?(\\s)*LINK(\\s)*.*/?>.*"};

    static String[] REPLACEMENTS = new String[]{
       "</?(\\s)*SCRIPT[^>]*>",
       "javascript(\\s)*:",
       "</?(\\s)*STYLE[^>]*>",
	   "</?(\\s)*IMG(\\s)*SRC(\\s)*=[^>]*>",
	   "</?(\\s)*LINK(\\s)*.*/?>"};

    static
    {  
        replacementByPattern.put(SCRIPT_PATTERNS[0], REPLACEMENTS[0]);  
        replacementByPattern.put(SCRIPT_PATTERNS[1], REPLACEMENTS[1]);  
        replacementByPattern.put(SCRIPT_PATTERNS[2], REPLACEMENTS[2]);  
		replacementByPattern.put(SCRIPT_PATTERNS[3], REPLACEMENTS[3]);
		replacementByPattern.put(SCRIPT_PATTERNS[4], REPLACEMENTS[4]); 
    }

   private HtmlSanitizer()
   {
   }

    static void registerReplacement(String pattern, String replacement)
    {
        replacementByPattern.put(pattern, replacement);
    }

    /**
     * Returns the strip expression of the first key that matches the whole value, or null when
     * none does.
     */
    static String findReplacement(String value)
    {
		Object[] patternArray = replacementByPattern.keySet().toArray();
		for(int i=0; i<patternArray.length; i++){
			if(Pattern.compile((String) patternArray[i], Pattern.CASE_INSENSITIVE).matcher(value).matches()) {
				return (String) replacementByPattern.get((String) patternArray[i]);
			}
		}
        return null;
    }
	
	static String stripMatches(String replacement, String value){
		// A null replacement leaves the value unchanged.
		if(replacement == null) return value;
		Pattern pattern = Pattern.compile(replacement, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(value);
		return matcher.replaceAll("");
	}

    //sanitize attempts to replace any malicious html patterns that would cause a HTML injection attack in value
    //by iterating through the available replacement options until the value is clean
    static String sanitize(String value)
    {
		String controlVar = null;
		do {
			String replacement = null;
			controlVar = value; 
			replacement = findReplacement(value);
			value = stripMatches(replacement, value);
			Object[] patternArray = replacementByPattern.keySet().toArray();
			for(int i=0; value.equals(controlVar) && i<patternArray.length; i++){
				if(Pattern.compile((String) patternArray[i], Pattern.CASE_INSENSITIVE).matcher(value).matches()) {
					value = stripMatches((String) replacementByPattern.get(patternArray[i]), value);
				}
			}
		} while(!controlVar.equals(value));
		return value;
    }

}
