package com.torvevia.crystalreports.ras21.procCR.merging;

import com.torvevia.crystalreports.ras21.procCR.stateinfo.ParameterFieldHelper;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.Values;

import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * This is a helper class that merges parameter fields.
 */
public final class ParameterMergeHelper
{
    /**
     * Disabled constructor.
     */
    private ParameterMergeHelper()
    {
    }
    /**
     * logger.
     */
    private static Logger LOGGER = Logger
        .getLogger(ParameterMergeHelper.class.getName());
    
    /**
     * Merges the new parameter fields with the parameter fields to remove and 
     * the parameter fields in the report adding missing parameter fields and 
     * their values to the new list.
     * @param newFields the new parameter fields
     * @param removeFields the parameter fields whose values are cleared
     * @param oldFields the previously stored parameter fields
     * @param locale the locale to use for string comparison
     * @return the merged parameter fields
     */
    public static Fields<IParameterField> getMergedParameterFields(
            Fields<IParameterField> newFields, 
            Fields<IParameterField> removeFields,
            Fields<IParameterField> oldFields,
            Locale locale)
    {
        // Clearing values first means a parameter to clear goes in with no current values, which
        // then override stored ones when the merged set is applied on top of them.
        removeFields = clearValues(removeFields);
        
        //apply the new fields over the cleared fields first
        Fields<IParameterField> finalFields = getMergedParameterFields(newFields, removeFields, locale);
        
        //then fill out the final values
        finalFields = getMergedParameterFields(finalFields, oldFields, locale);
        
        // Precedence order is new fields, then cleared fields, then old fields.
        return finalFields;
    }
    
    /**
     * Returns a deep clone with every current value replaced by an empty Values; null input gives
     * an empty collection, never null.
     */
    public static Fields<IParameterField> clearValues(
            Fields<IParameterField> parameters)
    {
        if (parameters == null)
        {
            return new Fields<IParameterField>();
        }
        
        Fields<IParameterField> finalParameters = 
            (Fields<IParameterField>)parameters.clone(true);
        
        for(IParameterField parameterField : finalParameters)
        {
            parameterField.setCurrentValues(new Values());
        }
        
        return finalParameters;
    }
    
    /**
     * Fields from i_newFields override matches in i_baseFields; the result is always a new
     * collection and never null.
     */
    public static Fields<IParameterField> getMergedParameterFields(
            Fields<IParameterField> i_newFields,
            Fields<IParameterField> i_baseFields,
            Locale locale
            )
    {
        // Each short-cut still clones so the caller never gets back an input collection.
        if(i_newFields == null && i_baseFields == null)
            return new Fields<IParameterField>();
        
        if(i_newFields == null)
            return (Fields<IParameterField>)i_baseFields.clone(true);
        
        if(i_baseFields == null)
            return (Fields<IParameterField>)i_newFields.clone(true);
        
        if(i_newFields.size() == 0)
            return (Fields<IParameterField>)i_baseFields.clone(true);
        
        if(i_baseFields.size() == 0)
            return (Fields<IParameterField>)i_newFields.clone(true);
        
        Fields<IParameterField> finalFields = 
            (Fields<IParameterField>)i_baseFields.clone(true);
        
        //run through the passed in fields which we believe to be authoritative
        Fields<IParameterField> newFieldsClone = 
            (Fields<IParameterField>)i_newFields.clone(true);
        // Iterates a clone so the inserted fields are not shared with the caller's i_newFields.
        for(IParameterField newField : newFieldsClone)
        {
            ParameterFieldHelper.addOrReplaceParameterField(newField, locale, finalFields);
        }
        
        return finalFields;
    }
}
