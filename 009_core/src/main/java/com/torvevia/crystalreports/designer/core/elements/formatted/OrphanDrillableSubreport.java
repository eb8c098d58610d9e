/*
 * Presents a subreport document that was opened on its own, with no parent report, as a drillable
 * subreport so that formatted navigation can treat it like an embedded one. The constructor builds
 * a formatted-content subreport object from the document's name, and both getSubreportObject and
 * getModel hand back that one instance. Because it has no parent, there is no containing drill
 * path, and MultiPageModel checks for this class to take the page formatter from the subreport
 * document's own page service. getDocument and getParent resolve to the main document, while most
 * element, section and visual members return null, zero or false.
 */
package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.SubreportDocument;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.BorderModel;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.design.SubreportLink;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.torvevia.crystalreports.designer.core.problems.IProblem;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.dranetor.reports.formattedcontentmodel.IFCMSubreportObject;
import com.dranetor.reports.formatter.formatter.IXGroupPath;
import com.dranetor.reports.formatter.formatter.lightmodel.OrphanFCMSubreportObject;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.awt.Color;
import java.util.List;
import java.util.Map;

public class OrphanDrillableSubreport implements IDrillableSubreport
{
	/**
	 * Held for the object's lifetime; the name, document and parent lookups below all go through
	 * it.
	 */
	private final SubreportDocument subreportDocument;
	private final IFCMSubreportObject subreportObject;

	public OrphanDrillableSubreport(SubreportDocument subreportDocument)
	{
		this.subreportDocument = subreportDocument;
		String subreportName = subreportDocument.getName();
		// Only the name is passed, captured once here; getSubreportName instead re-reads the
		// document's name on each call.
		this.subreportObject = new OrphanFCMSubreportObject(subreportName);
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.formatted.IDrillableSubreport#allowDrilling()
	 */
	public boolean allowDrilling()
	{
		// Always true, so orphan subreports can always be drilled into.
		return true;
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.formatted.IDrillableSubreport#getContainingDrillPath()
	 */
	public IXGroupPath getContainingDrillPath()
	{
		// We are using an existing subreport document
		return null;
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.formatted.IDrillableSubreport#getSubreportDocument()
	 */
	public ReportDocument getSubreportDocument()
	{
		return this.subreportDocument;
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.formatted.IDrillableSubreport#getSubreportObject()
	 */
	public IFCMSubreportObject getSubreportObject()
	{
		return this.subreportObject;
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.formatted.IDrillableSubreport#getFullGroupPath()
	 */
	public FullXGroupPath getFullGroupPath()
	{
		// Can't find the older subreport...
		return null;
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.formatted.IDrillableSubreport#getPrintRecordNumber()
	 */
	public int getPrintRecordNumber()
	{
		// A fixed 0, since no parent record prints this subreport.
		return 0;
	}

	public Object clone()
	{
	   try
	   {
	      // Object.clone makes a shallow copy, so the clone shares the same subreport document and
	      // subreport object.
	      return super.clone();
	   }
	   catch (CloneNotSupportedException e)
	   {
	      // If Object.clone rejects the call, the checked exception is turned into an unchecked
	      // InternalError so callers need no handler.
	      throw new InternalError();
	   }
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.IElement#doModify(IElement)
	 */
	public void doModify(IElement modifiedElement) throws ReportSDKException
	{
	}

	public List<IElement> getChildren()
	{
	   return null;
	}

	public String getDisplayName()
	{
	   return null;
	}

	public ReportDocument getDocument()
	{
	   // Returns the main document of the subreport, not the subreport document itself;
	   // getSubreportDocument is the call for that.
	   return subreportDocument.getMainDocument();
	}

	public ElementImageID getImageID()
	{
	   return null;
	}

	public Object getModel()
	{
	   // The same instance getSubreportObject returns, not a new one per call.
	   return subreportObject;
	}

	public String getName()
	{
	   return null;
	}

	public IElement getParent()
	{
	   // The main document stands in as parent because there is no containing report element.
	   return this.subreportDocument.getMainDocument();
	}

	public Map<PropertyIdentifier, IPropertyValue> getProperties()
	{
	   return null;
	}

	public List<IProblem> getProblems()
	{
	   return null;
	}

	public List<SubreportLink> getSubreportLinks()
	{
	   return null;
	}

	public String getSubreportName()
	{
	   return this.subreportDocument.getName();
	}

	// ISectionElement

	public Color getBackgroundColor()
	{
	   // Section and visual members have no placed object behind them, so colours, borders and
	   // commands are null and every position and size is 0.
	   return null;
	}

	public BorderModel getBorder()
	{
	   return null;
	}

	public int getHeightNoBorder()
	{
	   return 0;
	}

	public String getHyperlinkText()
	{
	   return null;
	}

	public int getLeft()
	{
	   return 0;
	}

	public int getLeftNoBorder()
	{
	   return 0;
	}

	public ReportCommand getModifyCommand(int newTop, int newLeft, int newWidth, int newHeight, ISectionElement newSection)
	{
	   return null;
	}

	public IReportObject getReportObject()
	{
	   return null;
	}

	public String getSectionName()
	{
	   return null;
	}

	public String getTooltip()
	{
	   return null;
	}

	public int getTop()
	{
	   return 0;
	}

	public int getTopNoBorder()
	{
	   return 0;
	}

	public int getWidthNoBorder()
	{
	   return 0;
	}

	public boolean isSuppressed()
	{
	   // Never suppressed, so it is never hidden on that account.
	   return false;
	}

	// VisualElement

	public int getHeight()
	{
	   return 0;
	}

	public int getMinHeight()
	{
	   return 0;
	}

	public int getMinWidth()
	{
	   return 0;
	}

	public int getWidth()
	{
	   return 0;
	}

	public ConditionallyFormattable.Formulas getFormulas()
	{
	   return null;
	}

	// SubreportElement

	public ReportCommand createDeleteCommand()
	{
	   return null;
	}

	public boolean isDeletable()
	{
	   // Paired with createDeleteCommand returning null: an orphan subreport cannot be deleted.
	   return false;
	}
}
