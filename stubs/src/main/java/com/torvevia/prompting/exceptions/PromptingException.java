// Stand-in for the report engine SDK's prompting object model (not served by any registry): a failure while prompting (reading a list of values ...).
package com.torvevia.prompting.exceptions;

public class PromptingException extends Exception
{
}
