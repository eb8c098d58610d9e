// Stand-in for the report engine (not served by any registry): the current record of a result set.
package com.torvevia.reports.reportdatainterface;

import com.dranetor.reports.common.value.CrystalValue;

public interface IDataRecord
{
	/** @return the number of selected columns */
	int getNDataColumns();

	/** @return the value of the n-th selected column, null for a null value */
	CrystalValue getCrystalValue(int index);
}
