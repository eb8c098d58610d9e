package com.torvevia.crystalreports.designer.core.elements.data;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.List;

/**
 * Elements (data definition elements) that can be browsed should implement this interface.
 */
public interface IBrowsableElement extends IElement
{
    /**
     * Callers should check this before calling getBrowseData, since both may go to the data source
     * and can throw.
     */
    public boolean canBrowseData() throws ReportSDKException;

    public List getBrowseData() throws ReportSDKException;
}
