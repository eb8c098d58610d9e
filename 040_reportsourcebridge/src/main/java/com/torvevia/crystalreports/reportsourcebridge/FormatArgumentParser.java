package com.torvevia.crystalreports.reportsourcebridge;

import java.util.LinkedList;
import java.util.Locale;

/**************************************************************
 * Class implementing parsing methods for format arguments for prompting.
 */
class FormatArgumentParser {

    static char openParenChar = '(';		// opening parenthesis
    static char closeParenChar = ')';	// closing parenthesis
    static String discKeyword = "disc";
    static char openBracketChar = '[';	// opening square bracket
    static char closeBracketChar = ']';	// closing square bracket
    static char dashChar = '-';	// dash for splitting range endpoints
    static char commaChar = ',';	// comma for splitting top level values
    static char quoteChar = '"';    // for quoting strings in parms
    private static char escapeChar = '\\';  // escape character for quoted strings
    static String dateTimeKeyword = "DateTime";
    static String dateKeyword = "Date";	// date header keyword
    static String timeKeyword = "Time";	// time header keyword
    
    // State machine for parsing format strings:
    private static int stateNormal = 0;					// outside all parens and brackets
    private static int stateQuoted = 1;					// inside quotes
    private static int stateBracketClose = 2;			// inside brackets or parens
    private static int stateEscape = 3;					// just after escape character
    private static int stateAfterValue = 4;		        // before any range
    private static int stateAfterOpen = 5;		        // after opening paren or bracket
    private static int stateRange = 6;		            // in range after dash
    private static int stateEnd = 7;		            // after end paren or bracket
    private static int stateDateParam = 8;              // a date keyword precedes the value
    private static int stateDateParen = 9;              // inside parens after a date name
    
    /**********************************************************************
     * Split a String consisting of multiple values on its top level commas.
     * Commas inside quotes, brackets, parens or after an escape character
     * do not split. The parts are not unquoted.
     * 
     * @param value String to be parsed
     * @param locale Locale for resources.
     * 
     * @return List of the split strings.
     */
    static LinkedList splitTopLevel( String value,
									 Locale locale )
    								 throws ErrorResponseException {
        int strLen;
        int ix;
        LinkedList lst;
        int 	state;
        int	lastState;
        int tokNdx;	// Start of token substring
        boolean escaped;
        
        // Example: a,"b,c",[1,2],Date(1,2,3) splits into a | "b,c" | [1,2] | Date(1,2,3). An empty
        // string gives an empty list.
        strLen = value.length();
       	ix = 0;
        tokNdx = 0;
        state = stateNormal;
        lastState = stateNormal;
        escaped = false;	// quotes are escaped.
        lst = new LinkedList();
        
        while (ix < strLen) {
            // Detect top level comma
            if (state == stateNormal) {
                // A comma right at a token start does not split, so "a,,b" yields "a" and ",b" and
                // never an empty token.
                if (value.charAt(ix) == commaChar 
                && ix > tokNdx) {
                    lst.add(value.substring(tokNdx, ix));
                    ix++;
                    tokNdx = ix;
                    continue;
                }
                
            } else if (state == stateQuoted) {
                // Inside quotes a backslash escapes the next quote. Leaving quotes restores the
                // state held before them, so a ']' quoted within brackets does not close the
                // bracket.
                if (! escaped && value.charAt(ix) == quoteChar) {
                    // exit from quoted state
                    state = lastState;
                }
                escaped = (value.charAt(ix) == escapeChar) 
                			&& state == stateQuoted 
                			&& !escaped;
                ix++;
                continue;
                	
            } else if (state == stateBracketClose) {
                // pass through the close bracket
                if (value.charAt(ix) == closeParenChar 
                || value.charAt(ix) == closeBracketChar) {
                    state = stateNormal;
                    ix++;
                    continue;
                }
            } else if (state == stateEscape) {
                // Outside quotes a backslash makes the next character ordinary, whatever it is.
                state = lastState;
                ix++;
                continue;
                
            } else if (state == stateDateParen) {
                // Commas inside a date keyword's parens do not split.
                if(value.charAt(ix) == closeParenChar) {
                    state = lastState;
                    ix++;
                    continue;
                }
            }

            switch (value.charAt(ix)) {
                
            case '(':
                // A paren starts a date part only when the text since the token start is DateTime,
                // Date or Time, trimmed and in any case.
                String str = value.substring(tokNdx, ix).trim();
                // An open paren after a date keyword starts a date part.
                if (str.equalsIgnoreCase(dateTimeKeyword) 
				||  str.equalsIgnoreCase(dateKeyword) 
				||  str.equalsIgnoreCase(timeKeyword)) {
                    lastState = state;
                    state = stateDateParen;
                    ix++;
                    continue;
                }
                // ...else fall through to treat it as an opening paren.                
                
            case '[':
	           	// An opening paren or bracket while already inside one is rejected as error 10, so
	           	// nesting is not accepted.
	           	if (state == stateBracketClose) {
                    Object parmStr[] = {value};
                   	String errStr = 
                   	    RSBridgeResourceManager.getStringWithParams("Error_invalidArgument", 
										locale, 
										parmStr);
                   	ErrorResponseException.raise(10, errStr);

                }
                state = stateBracketClose;
                break;    // Enter bracket close state.
                
            case '"':
                lastState = state;
                state = stateQuoted;
                break;
            case '\\':
                lastState = state;
                state = stateEscape;
                break;
            default:
                // All other chars, stay in the present state.
                break;
            }
            ix++;
        }
        if (ix > tokNdx) {
            lst.add(value.substring(tokNdx, ix));
        }
        return lst;
	}

   /**************************************************************
     * Parse the range specification in the input Format String.
     * 
     * A range is returned as the opening paren or bracket, the unquoted
     * start and end values, and the closing paren or bracket.
     * A discrete value, also one preceded by a DateTime, Date or Time
     * keyword, is returned as the discrete keyword followed by the
     * unquoted value.
     * 
     * @param formatString The format string from which to parse the range.
     * @param locale Locale for resources.
     *
     * @return LinkedList containing the tokens seen.
     */   
    static LinkedList parseRangeSpec( 
								String formatString, 
								Locale locale )
    								throws ErrorResponseException {
        LinkedList vals;
        int lastNdx;
        int strLen;
        boolean escaped;
        int ix;
        int state;
        int lastState;

        vals = new LinkedList();
        
        ix = 0;
        // Examples: "[1-5]" gives "[", "1", "5", "]"; "42" gives "disc", "42"; "Date(1,2,3)" gives
        // "disc" and the whole string unquoted.
        strLen = formatString.length();
        lastNdx = 0;
        state = stateAfterValue;
        lastState = stateAfterValue;
        escaped = false;	// quotes are escaped.
       	
        while (ix < strLen) {
            if (state == stateAfterValue) {
	            if (formatString.charAt(ix) == openParenChar
	            ||  formatString.charAt(ix) == openBracketChar) {
	                // If the text before the first paren or bracket is a date keyword, the scan
	                // ends at once and the whole string becomes a discrete value.
	                if (lastNdx < ix) {
	                    String str = formatString.substring(lastNdx, ix);
	                    if (str == null) {
	                        Object parmStr[] = {formatString};
	                       	String errStr = 
	                       	    RSBridgeResourceManager.getStringWithParams("Error_invalidArgument", 
													locale, 
													parmStr);
	                       	ErrorResponseException.raise(10, errStr);
	                    } else {
	                        str = str.trim();
	                        if (str.equalsIgnoreCase(dateTimeKeyword) 
	        				||  str.equalsIgnoreCase(dateKeyword) 
	        				||  str.equalsIgnoreCase(timeKeyword)) {
	                        	// A date keyword makes this a discrete value.
	                        	state = stateDateParam;
	                        	break;
			    }
	                    }
	                }
	                // Keep the opening paren or bracket.
                	vals.add(formatString.substring(ix, ix+1));
					ix++;
                   	lastNdx = ix;
		   			state = stateAfterOpen;
		   			continue;
                }
	            
            } else if (state == stateQuoted) {
                if (! escaped && formatString.charAt(ix) == quoteChar) {
                    // exit from quoted state
                    state = lastState;
                }
                escaped = (formatString.charAt(ix) == escapeChar) 
                			&& state == stateQuoted 
                			&& !escaped;
                ix++;
                continue;

            } else if (state == stateAfterOpen) {
                // Only the first unquoted dash splits. "[1-2-3]" gives start "1" and end "2-3",
                // and a dash inside quotes stays part of the value.
                if (formatString.charAt(ix) == dashChar){
                    // The dash ends the start value of the range.
                    vals.add(RequestUtil.unquote(formatString.substring(lastNdx, ix)));
	                ix++;
	                lastNdx = ix;
	                state = stateRange;
                    continue;
                }
	        
	        } else if (state == stateRange) {
	            // Either closer ends the range, whichever opener was used, so "[1-5)" is accepted.
	            if (formatString.charAt(ix) == closeParenChar
	            ||  formatString.charAt(ix) == closeBracketChar) {
	                // Exit from range is on closing terminator.
	                vals.add(RequestUtil.unquote(formatString.substring(lastNdx, ix)));
	                vals.add(formatString.substring(ix, ix+1));  // Keep paren for later unsplit.
	                ix++;
	                state = stateEnd;
	                break;
	            }
		        
            } else if (state == stateEscape) {
                state = lastState;
                ix++;
                continue;

            } else if (state == stateDateParen) {
                if(formatString.charAt(ix) == closeParenChar) {
                    state = lastState;
                    ix++;
                    continue;
                }

            }
            
            // Test for characters that change the state.
			if( formatString.charAt(ix) == quoteChar) {
                lastState = state;
                state = stateQuoted;
			} else if (formatString.charAt(ix) == escapeChar) {
                lastState = state;
                state = stateEscape;
			 } else if (formatString.charAt(ix) == openParenChar) {
                // Once a range has opened, a paren is allowed only after a date keyword; anything
                // else is error 10.
                String str = formatString.substring(lastNdx, ix).trim();
                // An open paren is either a date part or an error.
                if (str.equalsIgnoreCase(dateTimeKeyword) 
                		||  str.equalsIgnoreCase(dateKeyword) 
                		||  str.equalsIgnoreCase(timeKeyword)) {
                	lastState = state;
                    state = stateDateParen;
                } else {
                    // Error: unknown type conversion keyword.
                   	Object parmStr[] = {formatString};
                   	String errStr = 
                   	    RSBridgeResourceManager.getStringWithParams("Error_invalidArgument", 
											locale, 
											parmStr);
                   	ErrorResponseException.raise(10, errStr);
                }
            }
	        ix++;
	    }
		// Ending in any state but AfterValue, DateParam or End is error 10. This rejects an
		// unclosed range and a bracketed value with no dash, such as "[1]".
		if (state != stateAfterValue && state != stateDateParam) {
   			if (state != stateEnd) {
       		   	Object parmStr[] = {formatString};
       		   	String errStr = 
       		   	    RSBridgeResourceManager.getStringWithParams("Error_invalidArgument", 
												locale, 
												parmStr);
             		ErrorResponseException.raise(10, errStr);
			} else {
				// Nothing but blanks may follow the closed range.
				if (ix < formatString.length()) {
			    	String str = formatString.substring(ix);
			        if (str == null || str.trim().length() > 0) {
		       		   	Object parmStr[] = {formatString};
		       		   	String errStr = 
		       		   	    RSBridgeResourceManager.getStringWithParams("Error_invalidArgument", 
										locale, 
										parmStr);
		             		ErrorResponseException.raise(10, errStr);
			        }
				}
			}
		} else {	// Discrete value processing

			vals.add(discKeyword);
			vals.add(RequestUtil.unquote(formatString));
		}
    	return vals;
    }

}
