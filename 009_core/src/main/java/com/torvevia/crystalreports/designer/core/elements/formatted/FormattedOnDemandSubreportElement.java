/*
 * Presents an on-demand subreport object on a formatted page as a drillable subreport. The
 * constructor records two things once: the drill path of the page's current location, and the
 * subreport document from the linked design element. The subreport links and name are read from
 * that design element on every call instead. Drilling is always allowed.
 */
package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IComplexTextElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.SubreportElement;
import com.torvevia.crystalreports.designer.core.elements.design.SubreportLink;
import com.dranetor.reports.formattedcontentmodel.IFCMOnDemandSubreportObject;
import com.dranetor.reports.formatter.formatter.IXGroupPath;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.List;

/**
 * Element implementation for IFCMOnDemandSubreportObject
 */
public class FormattedOnDemandSubreportElement extends
		FormattedComplexTextBasedElement<IFCMOnDemandSubreportObject>
		implements IDrillableSubreport, IComplexTextElement
{
	/**
	 * Subreport report document
	 */
	private ReportDocument subreport;

    /**
     * This is the drill path of the formatted pages' navigation location when the element was
     * built. Later location changes do not update it.
     */
    private final IXGroupPath containingDrillPath;

	/**
	 * Constructs a drillable subreport
	 * @param fcmObject Formatted object
	 * @param parentElement Parent
	 */
	protected FormattedOnDemandSubreportElement(
			IFCMOnDemandSubreportObject fcmObject, IElement parentElement)
	{
		super (fcmObject, parentElement);
        FormattedPages pageElement = getRootElement().getFormattedPages();
        containingDrillPath = pageElement.getLocation().getDrillPath();

		try
        {
            // The document is looked up only here, and getSubreportDocument returns this same
            // reference.
            subreport = getSubreportElement().getSubreportDocument();
        }
        catch (ReportSDKException rse)
        {
            // A failed lookup only trips an assertion. With assertions disabled, subreport stays
            // null and getSubreportDocument returns null.
            assert false : rse;
        }
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torvevia.crystalreports.designer.core.elements.formatted.IDrillableSubreport#getSubreportDocument()
	 */
	public ReportDocument getSubreportDocument()
	{
		return subreport;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torvevia.crystalreports.designer.core.elements.formatted.IDrillableSubreport#getSubreportLinks()
	 */
	public List<SubreportLink> getSubreportLinks()
	{
		return getSubreportElement().getSubreportLinks();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torvevia.crystalreports.designer.core.elements.formatted.IDrillableSubreport#getSubreportName()
	 */
	public String getSubreportName()
	{
		return getSubreportElement().getSubreportName();
	}

	/**
	 * Returns the SubreportElement associated with this element
	 * 
	 * @return SubreportElement associated with this element
	 */
	private SubreportElement getSubreportElement()
	{
		// The cast expects the design element behind an on-demand subreport object to be a
		// SubreportElement. If it is not, each caller gets a ClassCastException.
		return (SubreportElement) getDesignElement();
	}

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.designer.core.elements.formatted.IDrillableSubreport#getContainingDrillPath()
     */
    public IXGroupPath getContainingDrillPath()
    {
        return containingDrillPath;
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.core.elements.formatted.IDrillableSubreport#getSubreportObject()
     */
    public IFCMOnDemandSubreportObject getSubreportObject()
    {
        // The subreport object is the formatted object itself, already typed by the class
        // parameter.
        return getFormattedObject();
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.core.elements.formatted.IDrillableSubreport#allowDrilling()
     */
    public boolean allowDrilling()
    {
        return true;
    }
}
