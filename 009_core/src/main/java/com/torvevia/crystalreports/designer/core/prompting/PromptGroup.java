package com.torvevia.crystalreports.designer.core.prompting;

import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.IParameterFieldDiscreteValue;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.util.thread.CancelHelper;
import com.torvevia.prompting.exceptions.PromptingException;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.prompting.objectmodel.common.IPromptValue.IPromptValueList;
import com.torvevia.prompting.objectmodel.common.PromptValueList;
import com.torvevia.reports.crprompting.CRPromptValue;
import com.torvevia.reports.crprompting.PromptingUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The prompt of one parameter field and its list of values (the field's default values with
 * their descriptions), read a page at a time or searched.
 */
public class PromptGroup
{
	private final PromptingFacade facade;
	private final IParameterField field;
	private final List<IPrompt> prompts;
	private final List<LOVItem> lov = new ArrayList<LOVItem>();

	PromptGroup(PromptingFacade facade, IParameterField field)
	{
		this.facade = facade;
		this.field = field;
		// There is one prompt per group, made from the field, and the list can not be changed.
		this.prompts = Collections.<IPrompt> singletonList(PromptingUtils.createPrompt(field));
		// A field without default values gives an empty list of values, and hasLOV is then false.
		if (field.getDefaultValues() != null)
			for (Object value : field.getDefaultValues())
				lov.add(LOVItem.create(PromptingUtils.toPromptValue(value, field.getType()),
						value instanceof IParameterFieldDiscreteValue ? ((IParameterFieldDiscreteValue) value).getDescription() : null));
	}

	IParameterField getParameterField()
	{
		return field;
	}

	/** The parameter's name; a subreport's parameter is named name(subreport). */
	public String getName()
	{
		String reportName = facade.getSubreportName();
		// Field "Region" in subreport "Sales" gives "Region(Sales)"; in the main report it is just
		// "Region".
		return reportName.length() == 0 ? field.getName() : field.getName() + '(' + reportName + ')';
	}

	public String getPromptText()
	{
		return field.getDescription();
	}

	public List<IPrompt> getPrompts()
	{
		return prompts;
	}

	public IPrompt getPromptToShowInPanel()
	{
		return prompts.get(0);
	}

	public PromptingFacade getPromptingFacade()
	{
		return facade;
	}

	public MainReportDocument getMainReportDocument()
	{
		return facade.getMainReportDocument();
	}

	/** Whether the values come from a database field rather than a fixed list. */
	public boolean isDynamic()
	{
		return field.getBrowseField() != null;
	}

	public boolean hasLOV(IPrompt prompt)
	{
		// The prompt is not looked at; the group has one list.
		return !lov.isEmpty();
	}

	/** Without cascading prompts nothing depends on another prompt: the same as hasLOV. */
	public boolean hasLOVIgnoringDependents(IPrompt prompt)
	{
		return hasLOV(prompt);
	}

	public List<LOVItem> getLOV(IPrompt prompt)
	{
		// A copy, so callers can not change the group's list.
		return new ArrayList<LOVItem>(lov);
	}

	/** At most count items from offset on; fewer at the end of the list. */
	public List<LOVItem> getLOV(IPrompt prompt, int offset, int count) throws PromptingException
	{
		// Clamped: a negative offset starts at 0, and an offset past the end or a negative count
		// gives an empty list. With 10 items, offset 8 and count 5 give items 8 and 9.
		int start = Math.max(0, Math.min(offset, lov.size()));
		return new ArrayList<LOVItem>(lov.subList(start, Math.min(lov.size(), start + Math.max(0, count))));
	}

	public int getLOVTotalCount(IPrompt prompt)
	{
		return lov.size();
	}

	/** The index of the value in the list of values, or -1. */
	public int searchForValueInLOV(IPrompt prompt, IPromptValue value)
	{
		// Linear search by equals; when a value is listed twice, the first match wins.
		for (int i = 0; i < lov.size(); i++)
			if (lov.get(i).getValue().equals(value))
				return i;
		return -1;
	}

	public boolean valueExistsInLOV(IPrompt prompt, IPromptValue value)
	{
		return searchForValueInLOV(prompt, value) != -1;
	}

	/** The list items of the values that are in the list of values. */
	public Map<IPromptValue, LOVItem> getCorrespondingLOVs(IPrompt prompt, PromptValueList values)
	{
		Map<IPromptValue, LOVItem> result = new HashMap<IPromptValue, LOVItem>();
		for (IPromptValue value : values)
		{
			int index = searchForValueInLOV(prompt, value);
			// Values not in the list are left out of the map.
			if (index != -1)
				result.put(value, lov.get(index));
		}
		return result;
	}

	/** At most max items of the list whose shown text holds the search text, ignoring case. */
	public List<LOVItem> getLOVFindResults(IPrompt prompt, String searchString, int max, CancelHelper cancelHelper) throws PromptingException
	{
		return find(lov, searchString, max, cancelHelper, PromptingUtils.isHideLOVValue(prompt));
	}

	/** As getLOVFindResults, among the values the user typed in. */
	public List<LOVItem> getCustomValueFindResults(IPromptValueList customValues, String searchString, int max, CancelHelper cancelHelper) throws PromptingException
	{
		List<LOVItem> items = new ArrayList<LOVItem>();
		for (IPromptValue value : customValues)
			items.add(LOVItem.create(value, null));
		// Typed-in values have no description, and their value text is always searched.
		return find(items, searchString, max, cancelHelper, false);
	}

	private static List<LOVItem> find(List<LOVItem> items, String searchString, int max, CancelHelper cancelHelper, boolean hideValue)
	{
		// Search text and shown text are both lower-cased in the default locale, so matching
		// ignores case.
		String search = searchString.toLowerCase(Locale.getDefault());
		List<LOVItem> result = new ArrayList<LOVItem>();
		for (LOVItem item : items)
		{
			// Stops once max items are found; a max of 0 or less gives an empty list.
			if (result.size() >= max)
				break;
			// Called for each item, so a long search can be cancelled between items.
			if (cancelHelper != null)
				cancelHelper.testCancel();
			// Only CRPromptValue items are matched; others never appear in the results.
			if (item.getValue() instanceof CRPromptValue
					&& PromptingFacade.getDisplayStringFromLOVItem(item, hideValue).toLowerCase(Locale.getDefault()).contains(search))
				result.add(item);
		}
		return result;
	}
}
