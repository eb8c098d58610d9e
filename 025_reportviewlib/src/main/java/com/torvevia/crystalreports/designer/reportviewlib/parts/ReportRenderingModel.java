/*
 * Wraps the formatted report element from which ReportRenderingPart reads its width and height.
 */
package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportElement;

public class ReportRenderingModel {
	private FormattedReportElement element;
	
	public ReportRenderingModel(FormattedReportElement element) {
		this.element = element;
	}
	
	public FormattedReportElement getElement() {
		return element;
	}
}
