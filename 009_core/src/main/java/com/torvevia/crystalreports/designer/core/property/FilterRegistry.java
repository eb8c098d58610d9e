package com.torvevia.crystalreports.designer.core.property;

import com.torvevia.crystalreports.designer.core.elements.fieldfilters.IFieldFilter;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.GroupNameFieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.SpecialFieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryBaseElement;
import com.torvevia.crystalreports.designer.core.elements.fields.UnsupportedFieldElement;

import java.util.HashMap;
import java.util.Map;

/**
 * The field filters of the properties whose values are fields: which fields a field picker offers
 * for record sorting, record selection, subreport links and the formatting expert.
 */
public final class FilterRegistry {

	/**
	 * Written only in the static block below, and only read after that.
	 */
	private static final Map<PropertyIdentifier, IFieldFilter> filters = new HashMap<PropertyIdentifier, IFieldFilter>();

	static {
		// summaries and running totals are worked out after the records are read and sorted
		IFieldFilter recordFields = new IFieldFilter() {
			public boolean isAllowed(FieldElement field) {
				return isSupported(field) && !(field instanceof SummaryBaseElement)
						&& !(field instanceof GroupNameFieldElement);
			}
		};
		// Record selection uses the shared record-field filter.
		filters.put(PropertyIdentifier.dataFiltering, recordFields);
		// Sorting also needs a field that can be grouped on.
		filters.put(PropertyIdentifier.recordSorting, new IFieldFilter() {
			public boolean isAllowed(FieldElement field) {
				return isSupported(field) && !(field instanceof SummaryBaseElement)
						&& !(field instanceof GroupNameFieldElement) && field.isGroupable();
			}
		});
		// Links also leave out special fields, on top of the record-field rules.
		filters.put(PropertyIdentifier.subreportLinks, new IFieldFilter() {
			public boolean isAllowed(FieldElement field) {
				return isSupported(field) && !(field instanceof SummaryBaseElement)
						&& !(field instanceof GroupNameFieldElement) && !(field instanceof SpecialFieldElement);
			}
		});
		// The formatting expert accepts every supported field, summaries and group names included.
		filters.put(PropertyIdentifier.formattingExpertFields, new IFieldFilter() {
			public boolean isAllowed(FieldElement field) {
				return isSupported(field);
			}
		});
	}

	private FilterRegistry() {
	}

	private static boolean isSupported(FieldElement field) {
		// A null field counts as unsupported, so every filter rejects null.
		return field != null && !(field instanceof UnsupportedFieldElement);
	}

	/**
	 * @return the filter of the property, or null when the property has none
	 */
	public static IFieldFilter lookupFilter(PropertyIdentifier property) {
		// Only the four properties registered above have a filter.
		return filters.get(property);
	}
}
