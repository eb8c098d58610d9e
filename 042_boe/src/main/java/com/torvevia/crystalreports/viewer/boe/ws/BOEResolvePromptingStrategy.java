/*
 * Collects the values the user gives for the prompts the server reported as missing and turns them
 * into FillPrompt objects to send back. The prompting UI calls setPromptValue once per prompt
 * group, keyed by group name. createFillPrompts then walks missingPrompts in order, finds each
 * prompt's values by the name derived from its ID, and converts discrete and range values into the
 * server's string-based form. Permission checks go to an optional IPromptingAuthority. The static
 * helpers produce the parameter names that both this class and BOEPromptingAuthority use as keys.
 */
package com.torvevia.crystalreports.viewer.boe.ws;

import com.torvevia.crystalreports.designer.core.prompting.IPromptingAuthority;
import com.torvevia.crystalreports.designer.core.prompting.IResolvePromptingStrategy;
import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.dsws.reportengine.DiscretePromptValue;
import com.torvevia.dsws.reportengine.FillPrompt;
import com.torvevia.dsws.reportengine.PromptInfo;
import com.torvevia.dsws.reportengine.PromptValue;
import com.torvevia.dsws.reportengine.RangePromptValue;
import com.torvevia.enterprise.crystalreport.ReportParameter;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.ibm.icu.text.SimpleDateFormat;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class BOEResolvePromptingStrategy implements IResolvePromptingStrategy, IPromptingAuthority
{
	BOEResolvePromptingStrategy(PromptInfo[] missingPrompts, IPromptingAuthority promptingAuthority)
	{
		assert(missingPrompts != null);
		this.missingPrompts = missingPrompts;
		this.promptingAuthority = promptingAuthority;
	}

	public void setPromptValue(PromptGroup promptGroup, IPrompt prompt, List<IPromptValue> valueList)
	{
		// Each group name may be set only once. With assertions off, a second call replaces the
		// earlier list.
		assert(!promptValues.containsKey(promptGroup.getName()));
		promptValues.put(promptGroup.getName(), valueList);
	}

	public int getPromptValuesSize()
	{
		// Number of groups that have values so far; createFillPrompts expects this to equal the
		// number of missing prompts.
		return promptValues.size();
	}

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.prompting.IResolvePromptingStrategy#getReportName()
	 */
	public String getReportName()
	{
		// No report name is supplied; an empty string is returned.
		return "";
	}

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.prompting.IPromptingAuthority#allowedToChangeValue(java.lang.String)
	 */
	public boolean allowedToChangeValue(String promptGroupName)
	{
		// Without an authority, every value may be changed.
		if (promptingAuthority == null)
		{
			return true;
		}
		return promptingAuthority.allowedToChangeValue(promptGroupName);
	}

	FillPrompt[] createFillPrompts()
	{
		// The array size comes from promptValues, but slot i is filled from missingPrompts[i], so
		// output order follows the server's list and not the map's.
		assert(promptValues.size() == missingPrompts.length);

		FillPrompt[] fillPromptList = new FillPrompt[promptValues.size()];
		for (int i = 0; i < fillPromptList.length; i++)
		{
			PromptInfo missingPrompt = missingPrompts[i];
			fillPromptList[i] = new FillPrompt();
			fillPromptList[i].setID(missingPrompt.getID());

			// The lookup uses the name derived from the prompt's ID. If that differs from the
			// group name given to setPromptValue, valueList is null and createValues throws a
			// NullPointerException.
			List<IPromptValue> valueList = promptValues.get(getNameFromPromptInfo(missingPrompt));

			// The prompt's own value formats go along so that date and time values can be
			// formatted with them.
			fillPromptList[i].setValues(createValues(valueList, missingPrompt.getPromptValueFormat()));
		}

		return fillPromptList;
	}

	private PromptValue[] createValues(List<IPromptValue> valueList, String promptValueFormats[])
	{
		PromptValue[] newPromptValues = new PromptValue[valueList.size()];

		for (int i = 0; i < valueList.size(); i++)
		{
			IPromptValue value = valueList.get(i);

			// Null is tested before type, so a null value of any kind becomes an empty
			// DiscretePromptValue with no value set.
			if (value.isNull())
			{
				newPromptValues[i] = new DiscretePromptValue();
			}
			else if (value instanceof IPromptValue.IDiscrete)
			{
				IPromptValue.IDiscrete valueDiscrete = (IPromptValue.IDiscrete)value;
				DiscretePromptValue newPromptValue = new DiscretePromptValue();
				newPromptValue.setValue(createValue(valueDiscrete, promptValueFormats));
				newPromptValues[i] = newPromptValue;
			}
			else if (value instanceof IPromptValue.IRange)
			{
				IPromptValue.IRange valueRange = (IPromptValue.IRange)value;
				RangePromptValue newPromptValue = new RangePromptValue();
				newPromptValue.setStartValueInclusive(valueRange.includeStart());
				newPromptValue.setEndValueInclusive(valueRange.includeEnd());

				// A missing or null endpoint marks that side unbound and leaves its value unset. A
				// range with only an end value gives startUnbound true and a formatted end.
				// Inclusiveness is copied for both sides either way.
				boolean startUnbound = valueRange.getStartValue() == null || valueRange.getStartValue().isNull();
				newPromptValue.setStartValueUnbound(startUnbound);
				if (!startUnbound)
				{
					newPromptValue.setStartValue(createValue( valueRange.getStartValue(), promptValueFormats));
				}

				boolean endUnbound = valueRange.getEndValue() == null || valueRange.getEndValue().isNull();
				newPromptValue.setEndValueUnbound(endUnbound);
				if (!endUnbound)
				{
					newPromptValue.setEndValue(createValue( valueRange.getEndValue(), promptValueFormats));
				}

				newPromptValues[i] = newPromptValue;
			}
			else
			{
				// Any other kind of value stops the conversion here; the remaining slots of the
				// returned array stay null.
				assert(false);
				return newPromptValues; // shouldn't be here.
			}

		}

		return newPromptValues;
	}

	// Formats a discrete value as a string; dates and times use the first format the server gave.
	private String createValue(IPromptValue.IDiscrete value, String promptValueFormats[])
	{
		String strValue = null;
		// Switches on the numeric code of the value's type; the case comments name each code.
		switch (value.getPromptValueType().value())
		{
			case 0: // number
				// Numbers, currency and booleans use String.valueOf on the typed value.
				strValue = String.valueOf(((IPromptValue.INumber)value).getNumberValue());
				break;
			case 1: // currency
				strValue = String.valueOf(((IPromptValue.ICurrency)value).getCurrencyValue());
				break;
			case 2: // boolean
				strValue = String.valueOf(((IPromptValue.IBoolean)value).getBooleanValue());
				break;
			case 3: // date
			{
				// Dates, datetimes and times all use promptValueFormats[0] as an ICU
				// SimpleDateFormat pattern; for example, the pattern "yyyy-MM-dd" gives
				// year-month-day text.
				String pattern = promptValueFormats[0];
				Date date = ((IPromptValue.IDate)value).getDateValue();
				strValue = new SimpleDateFormat(pattern).format(date);
				break;
			}
			case 4: // string
				strValue = ((IPromptValue.IString)value).getStringValue();
				break;
			case 5: // datetime
			{
				String pattern = promptValueFormats[0];
				Date datetime = ((IPromptValue.IDateTime)value).getDateTimeValue();
				strValue = new SimpleDateFormat(pattern).format(datetime);
				break;
			}
			case 6: // time
			{
				String pattern = promptValueFormats[0];
				Date time = ((IPromptValue.ITime)value).getTimeValue();
				strValue = new SimpleDateFormat(pattern).format(time);
				break;
			}
			default:
				// An unknown type code yields null as the value string.
				assert(false);
				break;
		}

		return strValue;
	}

	/**
	 * Takes the text between the first "{?" and the first "}". The rest of the ID is appended only
	 * when it contains "(". For example, "{?Region}(Sales)" gives "Region" plus "(Sales)", which
	 * is "Region(Sales)". "{?Region}" gives "Region".
	 */
	static String getNameFromPromptInfo(PromptInfo promptInfo)
	{
		String promptInfoID = promptInfo.getID();
		int start = promptInfoID.indexOf("{?");
		int end = promptInfoID.indexOf('}');
		assert(start != -1 && end != -1);

		StringBuilder name = new StringBuilder();
		name.append(promptInfoID.substring(start + 2, end));

		if (promptInfoID.indexOf('(') != -1)
		{
			name.append(promptInfoID.substring(end + 1));
		}

		return name.toString();
	}

	/**
	 * Keys each parameter as "name", or as "name(report)" when it has a report name, to match
	 * getNameFromPromptInfo. For example, "Region" in report "Sales" becomes "Region(Sales)". The
	 * value is the prompt-on-demand-viewing flag. A later parameter with the same key overwrites
	 * an earlier one.
	 */
	static Map<String, Boolean> buildPromptableParameterList(ReportParameter[] parameters)
	{
		Map<String, Boolean> promptableParameters = new HashMap<String, Boolean>();
		for (int i = 0; i < parameters.length; i++)
		{
			ReportParameter parameter = parameters[i];
			String reportName = parameter.getReportName();
			String fullParameterName = parameter.getParameterName();
			if (reportName != null && reportName.length() > 0)
			{
				fullParameterName = fullParameterName + '(' + reportName + ')';
			}
			promptableParameters.put(fullParameterName, parameter.getPromptOnDemandViewing());
		}
		return promptableParameters;
	}

	/**
	 * Fixes the order and count of the FillPrompts that are built.
	 */
	private final PromptInfo[] missingPrompts;
	/**
	 * Values from setPromptValue, keyed by prompt group name.
	 */
	private final Map<String, List<IPromptValue>> promptValues = new HashMap<String, List<IPromptValue>>();
	/**
	 * May be null; allowedToChangeValue then allows everything.
	 */
	private final IPromptingAuthority promptingAuthority;
}
