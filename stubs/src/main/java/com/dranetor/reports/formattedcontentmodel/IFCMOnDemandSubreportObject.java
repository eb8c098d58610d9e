// Stand-in for the report engine SDK (not served by any registry): the IFCMOnDemandSubreportObject interface.
package com.dranetor.reports.formattedcontentmodel;

public interface IFCMOnDemandSubreportObject extends IFCMSubreportObject, IFCMTextObject
{
}
