package com.torvevia.crystalreports.ras21.procCR.requesthelper.legacy;

import com.dranetor.sdk.occa.managedreports.ps.internal.PromptInfoRecord;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.IParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.ParameterDefaultValueDisplayType;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.data.ParameterValueRangeKind;
import com.dranetor.sdk.occa.report.data.Values;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.reportsource.ParameterShowOnPanelOption;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Helper class for PromptInfoRecords class handling conversion of 
 * field values and their definitions from report engine format to
 * occa format
 */
abstract class PromptInfoRecordHelper
{
    private static final Logger LOGGER = Logger.getLogger(PromptInfoRecordHelper.class.getName());
    
    /**
     * Converts single parameter field to prompt information record
     * @param i_paramField                      input prompt field
     * @param i_bIsPromptable                   flag if parent report object is promptable
     * @return                                  prompt info record of this parameter field
     */
    public static PromptInfoRecord getPromptInfoRecord(IParameterField i_paramField, boolean i_bIsPromptable)
    {
        // Fields are copied from the parameter field in turn; a null i_paramField fails at the
        // first getter.
        PromptInfoRecord retPromptInfoRec = new PromptInfoRecord();
        
        // general properties
        retPromptInfoRec.setPromptName(i_paramField.getName());
        
        FieldValueType valueType = i_paramField.getType();
        retPromptInfoRec.setPromptType(getPromptValueType(valueType));
        
        retPromptInfoRec.setAllowMultipleValues(i_paramField.getAllowMultiValue());
        retPromptInfoRec.setAllowNullValues(i_paramField.getAllowNullValue());
        retPromptInfoRec.setIsOptional(i_paramField.getIsOptionalPrompt());

        retPromptInfoRec.setAllowEditDefaultValues(i_paramField.getAllowCustomCurrentValues());
        
        retPromptInfoRec.setPromptString(i_paramField.getDescription());
        
        retPromptInfoRec.setPromptToUser(i_paramField.getIsPromptToUser());
        retPromptInfoRec.setInitialValuesFunction(i_paramField.getInitialValuesFunction());
        retPromptInfoRec.setIsDataFoundationParameter(i_paramField.getIsDataFoundationParameter());
        
        retPromptInfoRec.setAllowHierarchyValues(i_paramField.getIsAllowHierarchyValues());
        retPromptInfoRec.setKeepLastValueSelected(i_paramField.getIsKeepLastValueSelected());
        retPromptInfoRec.setDirectPrerequisiteParameterNames(i_paramField.getDirectPrerequisiteParameterNames());
        
        // value descriptions
        ParameterDefaultValueDisplayType displayType = i_paramField.getDefaultValueDisplayType();
        fillParameterFieldDisplayType(displayType, retPromptInfoRec);
        retPromptInfoRec.setEditMask(i_paramField.getEditMask());
        retPromptInfoRec.setSubreportName(i_paramField.getReportName());
        
        // value sets
        // Current Values
        ParameterValueRangeKind rangeKind = i_paramField.getValueRangeKind();
        fillParameterFieldRangeKind(rangeKind, retPromptInfoRec);
        Values currentValues = i_paramField.getCurrentValues();
        boolean bCurrentValues = true;
        // The same helper fills either current or initial values, and the boolean chooses which
        // setter on the record it uses.
        fillParameterFieldCurrentAndInitialValues(currentValues, valueType, retPromptInfoRec, bCurrentValues);
        
        // Default Values
        Values defaultValues = i_paramField.getDefaultValues();
        fillParameterFieldDefaultValues(defaultValues, valueType, retPromptInfoRec);
        // Minimum/Maximum Value
        IParameterFieldDiscreteValue minValue = i_paramField.getMinimumValue();
        IParameterFieldDiscreteValue maxValue = i_paramField.getMaximumValue();
        // Limits are filled only when both the minimum and the maximum are present.
        fillParameterFieldValueLimits(minValue, maxValue, valueType, retPromptInfoRec);
        // Initial Values
        Values initialValues = i_paramField.getInitialValues();
        bCurrentValues = false;
        // The flag is reused and set to false so that this call fills initial values rather than
        // overwriting current ones.
        fillParameterFieldCurrentAndInitialValues(initialValues, valueType, retPromptInfoRec, bCurrentValues);

        // get the additional data from the parameter field obtained
        // by casting it from interface to implementation
        ParameterField paramFieldImpl = (ParameterField)i_paramField;
        // usage mask
        int fieldUsage = paramFieldImpl.getUsage();
        // Whether the prompt shows as editable depends on the promptable flag of the parent report
        // as well as on the usage bits.
        fillParameterFieldUsage(i_bIsPromptable, fieldUsage, retPromptInfoRec);
        PropertyBag attributes = paramFieldImpl.getAttributes();
        fillParameterFieldAttributes(attributes, retPromptInfoRec);
        retPromptInfoRec.setLOVInfo(i_paramField.getLOVInfo());
        
        return retPromptInfoRec;
    }
    
    /**
     * Fills up presentation type part of prompt information record
     * @param i_displayType                                 displaty type of parameter
     * @param io_promptInfoRec                              prompt info record which
     *                                                      gets updated
     */
    private static void fillParameterFieldDisplayType(
        ParameterDefaultValueDisplayType i_displayType,
        PromptInfoRecord io_promptInfoRec )
    {
        // Only display type code 1 turns on display of values; every other code leaves it off.
        boolean bDisplayValue = (i_displayType.value() == 1);
        io_promptInfoRec.setDisplayValue(bDisplayValue);
    }

    /**
     * Fills up parameter field value range kind information part of information record
     * @param i_rangeKind                                   range kind type of parameter
     * @param io_promptInfoRec                              prompt info record which
     *                                                      gets updated
     */
    private static void fillParameterFieldRangeKind(
            ParameterValueRangeKind i_rangeKind, 
            PromptInfoRecord io_promptInfoRec)
    {
        // Range kind 2 allows both kinds, 0 allows only range values and 1 allows only discrete
        // values; any other code allows neither.
        boolean bRangeValues = i_rangeKind.value() == 2 || 
                    i_rangeKind.value() == 0;
        boolean bDiscreteValues = i_rangeKind.value() == 2 || 
                    i_rangeKind.value() == 1;
        io_promptInfoRec.setRangeValues(bRangeValues);
        io_promptInfoRec.setDiscreteValues(bDiscreteValues);
    }

    /**
     * Fills up parameter field current values information part of information record
     * @param i_Values                                      Occa value collection
     * @param i_valueType                                   general value type for the field
     * @param io_promptInfoRec                              prompt info record which
     *                                                      gets updated
     */
    private static void fillParameterFieldCurrentAndInitialValues(
            Values i_Values,
            FieldValueType i_valueType,
            PromptInfoRecord io_promptInfoRec,
            boolean bCurrentValue)
    {
        // if we fill up current values or intial values, we check if we have at least one value in the input 
        // attention is given to the same field value which are no value (i.e. which can be returned by getIsNoValue)
        if (i_Values == null || 
            (i_Values.size() <= 0 && !(i_Values.getIsNoValue())))
        {
            // Null, or an empty collection not marked as no-value, is stored as null. An empty
            // collection that is marked as no-value still goes through conversion, so that state
            // reaches the record.
            if(bCurrentValue)
                io_promptInfoRec.setCurrentValues(null);
            else
                io_promptInfoRec.setInitialValues(null);
            
            return;
        }
        
        try
        {
            List valuesList = 
                com.dranetor.sdk.occa.managedreports.ps.internal.PropertyConversionHelper.getPromptValuesAsWireValueList(i_Values, i_valueType);
            if(bCurrentValue)
                io_promptInfoRec.setCurrentValues(valuesList);
            else
                io_promptInfoRec.setInitialValues(valuesList);
        }
        catch(ReportSDKException except)
        {
        	if (LOGGER.isEnabledFor(Level.ERROR))
        		LOGGER.error("Could not convert current or initial prompt values to wire value list", except);            
            // A conversion failure is logged and then rethrown unchecked, which aborts the whole
            // record instead of leaving a partly filled one.
            throw new IllegalArgumentException(
                "Could not convert current or initial prompt values to wire value list");
        }
    }
    
    /**
     * Fills up parameter field default values information part of information record
     * @param i_defaultValues                               Occa default value collection
     * @param i_valueType                                   general value type for the field
     * @param io_promptInfoRec                              prompt info record which
     *                                                      gets updated
     */
    private static void fillParameterFieldDefaultValues(
            Values i_defaultValues,
            FieldValueType i_valueType,
            PromptInfoRecord io_promptInfoRec)
    {
        if(null == i_defaultValues)
        {
            // Null input clears both arrays, while an empty collection gives two empty arrays, so
            // the two cases stay distinguishable.
            io_promptInfoRec.setDefaultValues(null);
            io_promptInfoRec.setDefaultValuesDesc(null);
            return;
        }
        
        ArrayList valueList = new ArrayList();
        ArrayList descList = new ArrayList();
        int numValues = i_defaultValues.size();
        for (int valueIndex = 0; valueIndex < numValues; valueIndex++)
        {
            // Each element is assumed to be a discrete value; a range value in the default list
            // would throw ClassCastException.
            IParameterFieldDiscreteValue value = 
                (IParameterFieldDiscreteValue)i_defaultValues.get(valueIndex);
            
            Object innerValue = value.getValue();
            String sInnerValue = null;
        	String sValueDesc = null;
            try
            {
                sInnerValue = 
                    com.dranetor.sdk.occa.managedreports.ps.internal.PropertyConversionHelper.convertFieldValueToPromptString(
                        innerValue, i_valueType);
                
                sValueDesc = value.getDescription();
            }
            catch(ReportSDKException except)
            {
            	if (LOGGER.isEnabledFor(Level.ERROR))
            		LOGGER.error("Could not convert prompt default value to string", except);
                
                throw new IllegalArgumentException(
                    "Could not convert prompt default value to string");
            }
            
            // Values and descriptions are added in step, so index i of both arrays refers to the
            // same default value; a null description keeps its slot.
            valueList.add(sInnerValue);
            descList.add(sValueDesc);
        }
        
        String [] sarrValues = 
            (String[])valueList.toArray(new String[valueList.size()]);
		io_promptInfoRec.setDefaultValues(sarrValues);
    
        String [] sarrDescriptions = 
            (String[])descList.toArray(new String[descList.size()]);
        io_promptInfoRec.setDefaultValuesDesc(sarrDescriptions);
    }
    
    /**
     * Fills up parameter field value bounds information part of information record
     * @param i_minValue                                   minimum field value
     * @param i_maxValue                                   maximum field value    
     * @param i_valueType                                  general value type for the field
     * @param io_promptInfoRec                             prompt info record which
     *                                                     gets updated
     */
    private static void fillParameterFieldValueLimits(
            IParameterFieldDiscreteValue i_minValue,
            IParameterFieldDiscreteValue i_maxValue,
            FieldValueType i_valueType,
            PromptInfoRecord io_promptInfoRec)
    {
        String sMinVal = null;
        String sMaxVal = null;
        
        // If either bound is missing, both are sent as null, even when the other bound exists.
        if (null != i_minValue &&
            null != i_maxValue)
        {
            Object innerMinValue = i_minValue.getValue();
            Object innerMaxValue = i_maxValue.getValue();

            if (i_valueType == FieldValueType.stringField)
            {
                // string type limits are expected as Double and get rounded to a whole number
                if (innerMinValue != null)
                {
                    if (innerMinValue instanceof Double)
                    {
                        double innerMinDouble = ((Double)innerMinValue).doubleValue();
                        // Math.round returns a long here, for example 10.6 becomes "11" and 2.5
                        // becomes "3".
                        sMinVal = "" + Math.round(innerMinDouble);
                    }
                    else
                    {
                    	if (LOGGER.isEnabledFor(Level.WARN))
                    		LOGGER.warn("Value limit for string type is not a Double");
                        
                        // A bound of the wrong type is dropped with a warning rather than failing
                        // the record.
                        sMinVal = null;
                    }
                }
                
                if (innerMaxValue != null)
                {
                    if (innerMaxValue instanceof Double)
                    {
                        double innerMaxDouble = ((Double)innerMaxValue).doubleValue();
                        sMaxVal = "" + Math.round(innerMaxDouble);
                    }
                    else
                    {
                    	if (LOGGER.isEnabledFor(Level.WARN))
                    		LOGGER.warn("Value limit for string type is not a Double");
                        
                        sMaxVal = null;
                    }
                }
            }
            else // non string types
            {
                // A failure on either bound fails the whole record, so a valid minimum is not kept
                // when the maximum cannot be converted.
                try
                {
                    if (innerMinValue != null)
                    {
                        sMinVal = 
                            com.dranetor.sdk.occa.managedreports.ps.internal.PropertyConversionHelper.
                                    convertFieldValueToPromptString(
                                        innerMinValue, i_valueType);
                    }
                    
                    if (innerMaxValue != null)
                    {
                        sMaxVal = 
                            com.dranetor.sdk.occa.managedreports.ps.internal.PropertyConversionHelper.
                                convertFieldValueToPromptString(
                                    innerMaxValue, i_valueType);
                    }
                }
                catch(ReportSDKException except)
                {
                	if (LOGGER.isEnabledFor(Level.ERROR))
                		LOGGER.error("Could not convert prompt value limit to string", except);
                    
                    throw new IllegalArgumentException(
                        "Could not convert prompt value limit to string");
                }
            }
        }        
        
        io_promptInfoRec.setMinVal(sMinVal);
        io_promptInfoRec.setMaxVal(sMaxVal);
    }

    /**
     * Fills up parameter field usage and related boolean flag information part of information record
     * @param i_bIsPromptable                              flag if parent report object is promptable
     * @param i_fieldUsage                                 field usage mask value
     * @param io_promptInfoRec                             prompt info record which
     *                                                     gets updated
     */
    private static void fillParameterFieldUsage(
            boolean i_bIsPromptable,
            int i_fieldUsage, 
            PromptInfoRecord io_promptInfoRec)
    {
        // usage bits: 0x1 in use, 0x8 show on panel, 0x10 user may edit, 0x20 data parameter, 0x40 linked
        boolean bIsInUse = 0 != (i_fieldUsage & 0x1);
        io_promptInfoRec.setIsInUse(bIsInUse);
            
        ParameterShowOnPanelOption showOnPanelOpt = 
            ParameterShowOnPanelOption.doNotShow;
        
        // Bit 0x8 puts the prompt on the panel, editable only when the report is promptable and
        // bit 0x10 is set; otherwise it is read-only. Without 0x8 it is not shown at all.
        if (0 != (i_fieldUsage & 0x8))
        {
            if (i_bIsPromptable &&
                0 != (i_fieldUsage & 0x10))
            {
                showOnPanelOpt = ParameterShowOnPanelOption.editable;
            }
            else
            {
                showOnPanelOpt = ParameterShowOnPanelOption.readOnly;
            }
        }
                
        io_promptInfoRec.setShowOnPanelOption(showOnPanelOpt);
        // Bits 0x2 and 0x4 are not read here, and other bits do not affect one another.
        boolean bIsDataParameter = 0 != (i_fieldUsage & 0x20);
        io_promptInfoRec.setIsDataParameter(bIsDataParameter);
        boolean bIsLinked = 0 != (i_fieldUsage & 0x40);
        io_promptInfoRec.setIsLinked(bIsLinked);
    }

    /**
     * Fills up parameter field attributes and related boolean flag information part of information record
     * @param i_attributes                                 attributes property bag
     * @param io_promptInfoRec                             prompt info record which
     *                                                     gets updated
     */
    private static void fillParameterFieldAttributes(
            PropertyBag i_attributes, 
            PromptInfoRecord io_promptInfoRec)
    {
        // If PGURI is absent the record's URI is left unchanged, unlike IsDCP, which is explicitly
        // reset to false.
        if (i_attributes.containsKey("PGURI"))
        {
            String sURI = i_attributes.getStringValue("PGURI");
            io_promptInfoRec.setPGURI(sURI);
        }
        
        if (i_attributes.containsKey("IsDCP"))
        {
            boolean bIsDynamic = i_attributes.getBooleanValue("IsDCP");
            io_promptInfoRec.setIsDynamic(bIsDynamic);
        }
        else
        {
            io_promptInfoRec.setIsDynamic(false);
        }
    }
    
    /**
     * Maps type code of OCCA parameter field value type to prompt record value type code
     * @param i_fieldValueType                             OCCA field value type
     * @return                                             corresponding prompt value type or -1 for error
     */
    private static int getPromptValueType(FieldValueType i_fieldValueType)
    {
        int retPromptValueType = -1;
        // Only type codes 6 to 11 and 15 are mapped; any other type leaves -1. Codes 10 and 11 map
        // to 6 and 4, so the order is not simply shifted.
        switch (i_fieldValueType.value())
        {
        case 6 :
            retPromptValueType = 0;
            break;
        case 7 :
            retPromptValueType = 1;
            break;
        case 8 :
            retPromptValueType = 2;
            break;
        case 9 :
            retPromptValueType = 3;
            break;
        case 10 :
            retPromptValueType = 6;
            break;
        case 11 :
            retPromptValueType = 4;
            break;
        case 15 :
            retPromptValueType = 5;
            break;
        }
        
        return retPromptValueType;
    }       
}
