/*
 * A designer element for the report's grand total, created against a report document and named by
 * a localized resource string.
 */
package com.torvevia.crystalreports.designer.core.elements.fields;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;

public class GrandTotalElement extends Element {

	public GrandTotalElement( ReportDocument doc ) {
		super(doc);
	}
	
	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.Element#getName()
	 */
	public String getName() {
		// The name is fixed and does not depend on the document.
		return CoreResources.core_element_grand_total;
	}

}
