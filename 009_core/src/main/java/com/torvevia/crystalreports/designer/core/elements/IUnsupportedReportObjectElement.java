package com.torvevia.crystalreports.designer.core.elements;

/**
 * Interface identifying unsupported report object elements.
 */
public interface IUnsupportedReportObjectElement extends IReportObjectElement {

    // no additional methods
}
