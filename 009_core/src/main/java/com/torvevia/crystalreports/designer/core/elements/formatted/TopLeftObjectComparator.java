/*
 * Orders formatted objects top to bottom, then left to right, by absolute position; for example,
 * (x 50, y 10) sorts before (x 0, y 20), and objects with the same y sort by smaller x.
 */
package com.torvevia.crystalreports.designer.core.elements.formatted;

import java.util.Comparator;

public class TopLeftObjectComparator implements Comparator<FormattedReportObjectElement>
{
	@SuppressWarnings({"hiding", "unused"})
	public int compare(FormattedReportObjectElement object1, FormattedReportObjectElement object2) {
		//@todo consider using the 2dImages Point comparator

		int x1 = object1.getAbsoluteLeft(); int y1 = object1.getAbsoluteTop();
		int x2 = object2.getAbsoluteLeft(); int y2 = object2.getAbsoluteTop();
		if (x1 == x2 && y1 == y2) {
			return 0;
		}
		else if (y1 == y2) {
			return x1 - x2;
		}
		else {
			return y1 - y2;
		}
	}
}
