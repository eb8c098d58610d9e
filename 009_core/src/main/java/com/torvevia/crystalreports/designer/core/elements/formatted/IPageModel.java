/*
 * Describes one formatted page, given by its page number and its root FormattedReportElement;
 * instances are built by the nested factory from an IFCMModeller.
 */
package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.dranetor.reports.formattedcontentmodel.IFCMModeller;

/**
 * A model of a single formatted page.
 */
public interface IPageModel {

    public interface IPageModelFactory {
        public IPageModel createPageModel(IFCMModeller fcmModeller, int pageNumber);
    }
    
    public FormattedReportElement getFormattedPage();
    
    public int getPageNumber();
}
