/*
 * Elements exposing commitChange, which may fail with a ReportSDKException.
 */
package com.torvevia.crystalreports.designer.core.elements;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public interface IBatchableElement extends IElement {

    void commitChange() throws ReportSDKException;
}
