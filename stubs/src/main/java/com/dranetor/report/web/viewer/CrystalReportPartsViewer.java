// Stand-in for the report engine's server-side report parts viewer (not served by any registry): the HTML viewer showing only the named report parts.
package com.dranetor.report.web.viewer;

import com.dranetor.sdk.occa.report.partsdefinition.ReportPartNode;
import com.dranetor.sdk.occa.report.partsdefinition.ReportPartsDefinition;

public class CrystalReportPartsViewer extends CrystalReportViewerBase
{
	private ReportPartsDefinition reportParts = new ReportPartsDefinition();
	private boolean hasBorder = true;
	private boolean preserveLayout = true;
	private int zoomFactor = 100;

	public void setReportParts(ReportPartsDefinition parts)
	{
		this.reportParts = parts;
	}

	public void setHasBorder(boolean hasBorder)
	{
		this.hasBorder = hasBorder;
	}

	public void setPreserveLayout(boolean preserveLayout)
	{
		this.preserveLayout = preserveLayout;
	}

	public void setZoomFactor(Integer zoom)
	{
		this.zoomFactor = zoom.intValue();
	}

	/** The parts shown (all of the report without a definition), their data context and zoom. */
	protected String describeContent()
	{
		StringBuilder sb = new StringBuilder("<ul data-zoom=\"" + zoomFactor + "\" data-border=\"" + hasBorder + "\" data-layout=\"" + preserveLayout + "\">");
		for (ReportPartNode node : reportParts.getReportPartNodes())
			sb.append("<li>").append(node.getName()).append(" (").append(reportParts.getDataContext()).append(")</li>");
		return sb.append("</ul>").toString();
	}
}
