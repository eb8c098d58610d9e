package com.torvevia.crystalreports.reportsourcebridge;

import com.dranetor.sdk.occa.report.data.IParameterField;

/**
 *  Stores plain parameters as name/value pairs or just the name as a string.
 *  Supports extended parameter names.
 */
final class PlainParameter extends ScriptStringEscaper
{
    String fieldName;
	String reportName;
    String value;
    boolean isPrompt = false;
    int promptIndex = 0;
     
    /*
     Marker for extended prompt names
    */
    private static String exPrefix = "ex";


    public PlainParameter(IParameterField field)
    {
        this.fieldName = field.getName();
        this.reportName = field.getReportName();
    }

    public PlainParameter(String rawName, String valueString)
    {
        parseName(rawName);
        this.value = valueString;
    }

    public String getRawValue()
    {
        return this.value;
    }

    /*
     * This method parses the prompt string, extracting the report name,
     * prompt number and parameter name.
    */
    private void parseName(String name)
    {
        // The first six characters, the "prompt" tag, are skipped. A shorter name throws
        // StringIndexOutOfBoundsException.
        String suffix = name.substring(6);

        /*
         * The prompt is parameter is in one of the following formats:
         *         (1) promptex-<encoded prompt name>@<encoded report name>
         *         (2) prompt<prompt number>
         *
         * Look for ex after the prompt tag, if present remove it.
        */
        
        if (suffix.startsWith(exPrefix))
        {
          // With "ex" removed, "promptex-..." and "prompt-..." both take the extended path below.
          suffix = suffix.substring(2);  
        }

        
        if (suffix.startsWith("-"))
        {
            /*
             * Spec is "extended" and provides a name and an optional report name
             * separated by an unescaped '@'.
             */
        	
        	int reportIdx = indexOfUnescaped(suffix, "@");
            String fieldName = "";
            int offset = 0;

            // An unescaped '@' right after the '-' is kept as part of the field name. Example:
            // "-@a@r" gives field "@a" and report "r".
            if (reportIdx == 1)
            {	
               offset = 2;
          	   reportIdx= indexOfUnescaped(suffix.substring(offset), "@");

            }

            if (reportIdx > -1)
            {
                fieldName = suffix.substring(1, reportIdx+offset);

                this.reportName = unescapeSpecial(suffix.substring(reportIdx + offset + 1));
            }
            else
            {
                // Without an unescaped '@' the rest is the field name and reportName stays null.
                fieldName = suffix.substring(1);
            }
		

            this.fieldName = unescapeSpecial(fieldName);
        }
        else
        {
            /*
             * Spec is a numeric prompt index.
             */

            int idx = Integer.parseInt(suffix);
            
            // Integer.parseInt above throws NumberFormatException for a non-numeric suffix. A
            // negative index leaves isPrompt false and fieldName null.
            if (idx > -1)
            {
                this.isPrompt = true;
                this.promptIndex = idx;
            }
        }
    }

    /**
     * Same layout as toRawString, but names also pass through ParameterValueConverter.encode. The
     * report name is encoded without script escaping.
     */
    StringBuffer getNameBuffer()
    {
        StringBuffer nameBuffer = new StringBuffer();

        if (this.isPrompt == true)
        {
            nameBuffer.append("prompt");
            nameBuffer.append(this.promptIndex);
        }
        else
        {
            nameBuffer.append("promptex");
            nameBuffer.append("-");
            nameBuffer.append(ParameterValueConverter.encode(
                escapeForScript(this.fieldName)));
        }

        if (this.reportName != null)
        {
            nameBuffer.append("@");
            nameBuffer.append(ParameterValueConverter.encode(this.reportName));
        }

        return nameBuffer;
    }

    StringBuffer toRawString()
    {
        StringBuffer rawBuffer = new StringBuffer();

        if (this.isPrompt == true)
        {
            rawBuffer.append("prompt");
            rawBuffer.append(this.promptIndex);
        }
        else
        {
            rawBuffer.append("promptex");
            rawBuffer.append("-");
            rawBuffer.append(escapeForScript(this.fieldName));
        }

        if(this.reportName != null)
        {
            rawBuffer.append("@");
            rawBuffer.append(escapeForScript(this.reportName));
        }

        return rawBuffer;
    }

    /**
     * Returns null when no value was given, e.g. for a parameter built from an IParameterField.
     */
    String getValue()
    {
        if (this.value != null)
        {
            return ParameterValueConverter.encode(value);
        }

        return null;
    }

} // end class
