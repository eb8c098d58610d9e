// Stand-in for the report engine SDK (not served by any registry): the IInteractiveSortManager interface.
package com.dranetor.reports.reportdefinition;

import com.crystalreports.sdk.enums.SortDirection;

public interface IInteractiveSortManager
{
	/** The sort control of the named report object, or null when the object sorts nothing. */
	ISortControl getSortControl(String objectName);

	interface ISortControl
	{
		boolean isPrimarySortControl();

		SortDirection getSortFieldDirection();

		/** The group level sorted (1 based; 1 sorts the records of the first group). */
		int getSortFieldGroupLevel();

		String getSortFieldFormulaForm();
	}
}
