/*
 * Wraps the engine's in-place subreport object and, at construction, builds a full formatted
 * report element for the subreport's page contents, tied to the main document's subreport of the
 * same name. That subreport root is the only model child, so child navigation and searching
 * descend into the embedded report. The drill path of the containing page is captured at the same
 * time and returned for drilling.
 */
package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.SubreportElement;
import com.torvevia.crystalreports.designer.core.elements.design.SubreportLink;
import com.dranetor.reports.formattedcontentmodel.IFCMInPlaceSubreportObject;
import com.dranetor.reports.formatter.formatter.IXGroupPath;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.Arrays;
import java.util.List;

/**
 * The client-side object for wrapping the engine's in place subreport.
 * 
 *
 */
public class FormattedInPlaceSubreportElement 
extends FormattedReportObjectElement<IFCMInPlaceSubreportObject>
implements IDrillableSubreport
{
   /**
    * Root of the embedded subreport tree, built in the constructor and returned as the sole model
    * child.
    */
   private FormattedReportElement subreportRoot;
   
   private final String subreportName;
   private final IXGroupPath containingDrillPath;
   
   protected FormattedInPlaceSubreportElement(
	IFCMInPlaceSubreportObject fcmSubreportObject, 
	IElement                   parent)
   {
	  super(fcmSubreportObject, parent);
	  subreportName = fcmSubreportObject.getSubreportName();
	  
      ReportDocument mainDocument = parent.getDocument();
      // The subreport is fetched by name from the main document, so the parent must belong to a
      // main report document.
      assert mainDocument instanceof MainReportDocument;
      // the subreport is created at the same page level as the containing report
      FormattedPages pageElement = getRootElement().getFormattedPages();
      // Recorded once at construction, so it reflects the page location when this element was
      // built, not any later navigation.
      containingDrillPath = pageElement.getLocation().getDrillPath();
	  try
	  {
         subreportRoot = FormattedReportElement.create(
            fcmSubreportObject.getPageContents(),
            pageElement,
            mainDocument.getSubreport(subreportName),			
            this);
      }
	  catch (ReportSDKException e)
	  {
		 // A failure to build the subreport root is reported only through this assertion.
		 assert false : e;
	  }
   }
   
   /**
    * To get the name of the subreport.
    */
   public String getSubreportName()
   {
      return subreportName;
   }
   
   
   public IFCMInPlaceSubreportObject getSubreportObject()
   { return getFormattedObject(); }

   /**
    * To get the children of this object.
    * 
    * @see com.torvevia.crystalreports.designer.core.elements.formatted.FormattedElement#getModelChildren()
    */
   protected List<IElement> getModelChildren()
   { return Arrays.asList((IElement) subreportRoot); }
   

   public ReportDocument getSubreportDocument()
   { return subreportRoot.getDocument(); }

   /**
    * Relies on the design element being a SubreportElement.
    */
   public List<SubreportLink> getSubreportLinks()
   { return ((SubreportElement) getDesignElement()).getSubreportLinks(); }


   public FormattedReportElement getSubreportRoot()
   { return subreportRoot; }
   
  /**
   * Searching visits the children, which here means the embedded subreport root.
   */
  protected SearchStrategy createSearchStrategy()
   { return new SearchChildrenStrategy(this); }
  
   public IXGroupPath getContainingDrillPath()
   { return this.containingDrillPath; }

   // -----------------------------------------------------------------------//
   // IDrillableSubreport Interface
   // -----------------------------------------------------------------------//
   public boolean allowDrilling()
   {
      // In-place subreports always allow drilling.
      return true;
   }
}
