package com.torvevia.crystalreports.ras21.procCR.stateinfo;

import com.torvevia.crystalreports.ras21.procCR.common.UniqueHashKeyHelper;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.ParameterFieldValue;
import com.dranetor.sdk.occa.report.data.Values;

import java.util.Locale;

/** This class consists entirely of static helper methods for working with parameter
  * fields.
  */
public final class ParameterFieldHelper 
{
	private ParameterFieldHelper ()
	{
		// prevent instantiation of this class by keeping
		// constructor private.
	}
	/** This gets the unique id of a particular parameterfield. 
	  * Ids are based on the parameter field name plus the subreport
	  * name hash.
	  * @param i_parameterField is the IParameterField object we want the 
	  * id for
	  * @param i_locale is the locale to use for error messages
	  * @return an identifier for the given parameter field 
	  */
	public static String getParameterFieldId (
		IParameterField i_parameterField,
		Locale i_locale)
	{
		String sRet = getParameterFieldIdInternal(i_parameterField, i_locale);
		return sRet;
	}
	/** This returns true if the parameterfield can be prompted for and false 
	  * if the parameterfield can not be prompted for. This is basically the 
	  * value of the IsPromptToUser property. But in addition this means that the
	  * parameterfield already had a value specified so prompting for the user for
	  * value is not allowed.
	  * @param i_parameterField is the IParameterField object we want 
	  * the info for
	  * @return a boolean indicating whether this parameter can be prompted
	  */
	public static boolean parameterFieldIsPromptable (
		IParameterField i_parameterField)
	{
		// A field stays promptable unless isPromptToUser is false and it already holds values. A
		// "no value" marker counts as held values, so it also blocks prompting.
		boolean bRet = true;
		// if there are no existing values or the isPromptToUser property
		// is true then the user is allowed to specify his own values	
		boolean bHasPromptSetting = i_parameterField.getIsPromptToUser();
		if (!bHasPromptSetting)
		{
			Values currentValues = i_parameterField.getCurrentValues();
			if (parameterFieldValuesIsNotEmpty(currentValues))
			{
				bRet = false;
			}
		}
		return bRet;
	}
	/** This checks whether the current values of the two parameter fields
	  * differ in presence, count or content.
	  */
	public static boolean currentValuesAreDifferent (
		IParameterField i_srcField,
		IParameterField i_destField,
		Locale i_localeForErrorMessages)
	{
		// Both fields must be non-null. Values are compared position by position and the loop
		// stops at the first mismatch. So {1,2} against {2,1} counts as different.
		boolean bRet = false;
		// if there are no values at all on both source and dest
		// then they are the same, no values has to be handled
		// as a degenerate case
		Values srcValues = i_srcField.getCurrentValues();		
		Values destValues = i_destField.getCurrentValues();
		boolean bSrcHasValues = parameterFieldValuesIsNotEmpty(srcValues);
		boolean bDestHasValues = parameterFieldValuesIsNotEmpty(destValues);
		if (!bSrcHasValues && !bDestHasValues)
		{
			bRet = false;
		}		
		else if (bSrcHasValues && bDestHasValues)
		{
			if (srcValues.size() != destValues.size())
			{
				bRet = true;
			}
			else
			{			
				int numValues = srcValues.size();
				boolean bValuesAreEqual = true;
				for (int valueIndex= 0; 
					valueIndex < numValues && bValuesAreEqual; 
					++valueIndex)
				{
					ParameterFieldValue srcValue = 
						(ParameterFieldValue) srcValues.get(valueIndex);					
					ParameterFieldValue destValue = 
						(ParameterFieldValue) destValues.get(valueIndex);										 
					bValuesAreEqual = srcValue.hasContent(destValue, true);
				}
				bRet = !bValuesAreEqual;
			}
		}
		else
		{
			// this means one was missing and the other was not
			bRet = true;
		}
		return bRet;
	}
	/** This adds or replaces a parameterfield value in the collection of parameter
	  * fields. It uses canSupersedeParameterField to do the comparision.
	  * Every compatible parameter field in the collection is replaced by a
	  * copy of itself whose current values are replaced by any current
	  * values of the new parameter field, provided the old field is
	  * promptable. No other properties are copied, only the current values.
	  * If no field is replaced the new parameter field is appended.
	  * @param i_parameterField is the new parameter field to be added
	  * to the collection
	  * @param i_locale used to print any internationalized error messages
	  * @param io_parameterFields the collection of parameter fields to update
	  */
	public static void addOrReplaceParameterField (
		IParameterField i_parameterField,
		Locale i_locale,
		Fields<IParameterField> io_parameterFields)
	{
		boolean bHasReplaced = false;
		int numFields = io_parameterFields.size();
		// Each matching field is replaced by its own merged copy. If the new field has no current
		// values, each match becomes a plain clone of the old field.
		for (int fieldIndex = 0; fieldIndex < numFields; ++fieldIndex)
		{
			IParameterField oldParameterField = 
				(IParameterField) io_parameterFields.getField(fieldIndex);
			if (canSupersedeParameterField (
				i_parameterField,
				oldParameterField,
				i_locale))
			{					
				IParameterField mergedParameterField = getMergedParameterField(i_parameterField, oldParameterField);
				io_parameterFields.set(fieldIndex, mergedParameterField);
				bHasReplaced = true;
			}
		}
		if (!bHasReplaced)
		{
			// The argument itself is appended, not a clone, so later changes to it show in the
			// collection.
			io_parameterFields.add(i_parameterField);
		}	
	}
	/** This checks to see if the first IParameterField parameter can supersede 
	  * the second
	  * @param i_newParameterField is a parameter file
	  * @param i_oldParameterField is a parameter field
	  * @param i_locale is the locale object to use when outputing 
	  * internationalized error messages
	  * @return a boolean indicating whether the first IParameterField can 
	  * supersede the second
	  */
	public static boolean canSupersedeParameterField (
		IParameterField i_newParameterField,
		IParameterField i_oldParameterField,
		Locale i_locale)
	{
		boolean bRet = canSupersedeParameterFieldInternal (
			i_newParameterField,
			i_oldParameterField,
			i_locale);
		return bRet;
	}	
	/** This checks to see if one parameter field supersedes another or vice
	  * versa
	  * @param i_newParameterField is a parameter file
	  * @param i_oldParameterField is a parameter field
	  * @param i_locale is the locale to use when internationalizing errors
	  * @return a boolean indicating whether the given paramenter fields can
	  * supersede each other
	  */
	public static boolean intersectsParameterField (
		IParameterField i_newParameterField,
		IParameterField i_oldParameterField,
		Locale i_locale)
	{
		boolean bNewSupersedes = canSupersedeParameterFieldInternal (
			i_newParameterField,
			i_oldParameterField,
			i_locale);
		boolean bOldSupersedes = canSupersedeParameterFieldInternal (
			i_oldParameterField,
			i_newParameterField,
			i_locale);
		boolean bRet = bNewSupersedes || bOldSupersedes;
		return bRet;
	}	

	
	private static boolean canSupersedeParameterFieldInternal (
		IParameterField i_newParameterField,
		IParameterField i_oldParameterField,
		Locale i_locale)
	{
		// assume we can supersede unless proven otherwise
		boolean bRet = true;
		// A null on either side never supersedes. Ids are compared case-sensitively, unlike the
		// server and database names of connection infos.
		if (null == i_oldParameterField)
		{
			bRet = false;
		}
		else if (null == i_newParameterField)
		{
			bRet = false;
		}
		else
		{
			String sOldId = getParameterFieldIdInternal(
				i_oldParameterField, 
				i_locale);
			String sNewId = getParameterFieldIdInternal(
				i_newParameterField, 
				i_locale);
			bRet = sOldId.equals(sNewId);				
		}
		return bRet;
	}
	
	private static String getParameterFieldIdInternal (
		IParameterField i_parameterField,
		Locale i_locale)
	{
		String sRet;
		if (null == i_parameterField)
		{
			// A null field gets the general unknown id, the same one a null connection info gets.
			sRet = UniqueHashKeyHelper.getReadableHashKey(null);
		}
		else
		{
			// the id for a parameter field is just its name plus 
			// the name of its report, everything else should be the 
			// same or compat.
			String sParameterName = i_parameterField.getName();
			// A null report name and an empty one produce the same id.
			String sSubreportName = i_parameterField.getReportName();
			// a missing report name is treated as an empty one
			String[] sarrComponents = {sParameterName,
				(sSubreportName != null) ? sSubreportName : ""};
			sRet = UniqueHashKeyHelper.getReadableHashKey(sarrComponents);
		}
		return sRet;
	}	
	
	private static IParameterField getMergedParameterField (	 
		IParameterField i_newParameterField,  
		IParameterField i_baseParameterField)
	{
		// The result is always a clone, never either argument. It takes the new current values
		// only when the base field is promptable and the new values are not empty; otherwise the
		// base field's values remain.
		IParameterField retParameterField = null;
		if (null == i_baseParameterField)
		{			
			retParameterField = (IParameterField) i_newParameterField.clone(true);
		}
		else
		{
			retParameterField = (IParameterField) i_baseParameterField.clone(true);
			if (null != i_newParameterField)
			{
				if (parameterFieldIsPromptable(i_baseParameterField))
				{
					
					Values newValues = i_newParameterField.getCurrentValues(); 
					if (parameterFieldValuesIsNotEmpty(newValues))
					{					
						 retParameterField.setCurrentValues((Values)newValues.clone(true));
					}
				}
			}			
		}
		return retParameterField;
	}
	private static boolean parameterFieldValuesIsNotEmpty (Values i_values)
	{
		boolean bRet = false;
		if (null != i_values)
		{
			// A zero-size Values flagged as no-value still counts as not empty.
			if ((i_values.size() > 0) || i_values.getIsNoValue())
			{
				bRet = true;
			}
		}
		return bRet;
	}
				
}
