// Stand-in for the report engine SDK (not served by any registry): the IFCMGridRowColumn interface.
package com.dranetor.reports.formattedcontentmodel;

import java.awt.Color;

public interface IFCMGridRowColumn
{
	Color getBackgoundColour();
}
