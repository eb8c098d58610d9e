// Stand-in for the report engine SDK (not served by any registry): changes the areas of a report.
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.definition.IArea;
import com.dranetor.sdk.occa.report.definition.IAreaFormat;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class ReportAreaController
{
	private final ReportDefController defController;

	ReportAreaController(ReportDefController defController)
	{
		this.defController = defController;
	}

	/** Sets the area's name or format. */
	public void setProperty(IArea area, ReportAreaPropertyEnum property, Object value) throws ReportSDKException
	{
		IArea found = area == null ? null : defController.findAreaByName(area.getName());
		if (found == null)
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "No such area");
		String oldName = found.getName();
		defController.document().change("Area", () -> {
			if (property == ReportAreaPropertyEnum.name)
				found.setName((String) value);
			else
				found.setFormat((IAreaFormat) ((IAreaFormat) value).clone(true));
			defController.document().fireAdvanced(1, ClientDocumentChangeType.area, oldName, null);
		});
	}
}
