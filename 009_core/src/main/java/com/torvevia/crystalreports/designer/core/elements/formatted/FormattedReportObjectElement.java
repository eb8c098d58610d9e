/*
 * Wraps one formatted report object as a tree element, copying its geometry, colour, tooltip and
 * hyperlink from the formatted object once, in the constructor. Positions are kept absolute; the
 * relative getters subtract the parent section's absolute origin, so the parent is cast to
 * FormattedSectionElement. Group path and print record number come from the parent, while the
 * report object, formulas, names and minimum sizes come from the design element found by this
 * element's name. The border is built lazily on the engine thread, and move or resize requests
 * become a modify command on the design element.
 */
package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.EngineExecutor;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.BorderLineStyle;
import com.torvevia.crystalreports.designer.core.elements.BorderModel;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.dranetor.reports.formattedcontentmodel.IFCMAdornments;
import com.dranetor.reports.formattedcontentmodel.IFCMReportObject;
import com.dranetor.sdk.occa.report.definition.IReportObject;

import java.awt.Color;

public class FormattedReportObjectElement<F extends IFCMReportObject> extends FormattedElement<F, ReportObjectElement> implements IReportObjectElement, IGroupBasedFormattedElement
{
	/**
	 * Null until getBorder first builds it through createBorder; reused after that.
	 */
	private BorderModel border;
	/**
	 * Full-rect values include the border; the NoBorder values come from the object's inner
	 * location and size.
	 */
	private final int absLeft;
	private final int absTop;
	private final int width;
	private final int height;
	/**
	 * Size before cutting; differs from the no-border size when the object was cut, which
	 * getModifyCommand checks.
	 */
	private final int uncutWidth;
	private final int uncutHeight;
	private final int absLeftNoBorder;
	private final int absTopNoBorder;
	private final int widthNoBorder;
	private final int heightNoBorder;
	private final Color backgroundColor;
	private final String toolTip;
	private final String hyperlinkText;

	protected FormattedReportObjectElement(F fcmObject, IElement parent) {
		super(fcmObject, parent);

		this.absLeft = fcmObject.getFullRectLocation().x;
		this.absTop = fcmObject.getFullRectLocation().y;
		this.height = fcmObject.getFullSize().getHeight();
		this.width = fcmObject.getFullSize().getWidth();
		this.uncutWidth = fcmObject.getUncutSize().getWidth();
		this.uncutHeight = fcmObject.getUncutSize().getHeight();
		this.absLeftNoBorder = fcmObject.getLocation().x;
		this.absTopNoBorder = fcmObject.getLocation().y;
		this.widthNoBorder = fcmObject.getSize().getWidth();
		this.heightNoBorder = fcmObject.getSize().getHeight();
		this.backgroundColor = fcmObject.getBackgroundColour();
		this.toolTip = fcmObject.getToolTipText();
		this.hyperlinkText = fcmObject.getHyperlinkText();
	}

	public final FullXGroupPath getFullGroupPath()
	{
		// The assertion runs only with assertions enabled; otherwise a parent of another type
		// fails at the cast with ClassCastException.
		assert getParent() instanceof IGroupBasedFormattedElement;
		return ((IGroupBasedFormattedElement)getParent()).getFullGroupPath();
	}

	public final int getPrintRecordNumber()
	{
		assert getParent() instanceof IGroupBasedFormattedElement;
		return ((IGroupBasedFormattedElement)getParent()).getPrintRecordNumber();
	}

	public IReportObject getReportObject()
	{
		return getDesignElement().getReportObject();
	}

	/**
	 * For example, an absolute left of 1500 in a section whose absolute left is 1000 gives 500.
	 */
	public int getLeft()
	{
		int sectionLeft = ((FormattedSectionElement) getParent()).getAbsoluteLeft();
		return getAbsoluteLeft() - sectionLeft;
	}
	
	public int getAbsoluteLeft() {
	    return absLeft;
	}

	public int getAbsoluteLeftNoBorder() {
		return absLeftNoBorder;
	}
	
	public int getTop()
	{
		int sectionTop = ((FormattedSectionElement) getParent()).getAbsoluteTop();
		return getAbsoluteTop() - sectionTop;
	}
	
	public int getAbsoluteTop() {
	    return absTop;
	}
	
	public int getAbsoluteTopNoBorder() {
		return absTopNoBorder;
	}
	
	public int getHeight() {
	    return height;
	}
	
	public int getWidth() {
	    return width;
	}
	
	public int getWidthNoBorder()
	{
		return widthNoBorder;
	}

	public int getHeightNoBorder()
	{
		return heightNoBorder;
	}

	public int getTopNoBorder()
	{
		int sectionTop = ((FormattedSectionElement) getParent()).getAbsoluteTop();
		return getAbsoluteTopNoBorder() - sectionTop;
	}
	
	public int getLeftNoBorder()
	{
		int sectionLeft = ((FormattedSectionElement) getParent()).getAbsoluteLeft();
		return getAbsoluteLeftNoBorder() - sectionLeft;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public String getHyperlinkText() {
		return hyperlinkText;
	}

	protected BorderModel createBorder()
	{
		// Must run on the engine thread; getBorder ensures this through syncExecute.
		assert getDocument().getEngineExecutor().dumpThreadCheck();
		
		IFCMAdornments adornments = getFormattedObject().getAdornments();
		BorderLineStyle left = BorderLineStyle.fromCommon(adornments.getLeftLineStyle(), getBorderLineThickness());
		BorderLineStyle right = BorderLineStyle.fromCommon(adornments.getRightLineStyle(), getBorderLineThickness());
		BorderLineStyle top = BorderLineStyle.fromCommon(adornments.getTopLineStyle(), getBorderLineThickness());
		BorderLineStyle bottom = BorderLineStyle.fromCommon(adornments.getBottomLineStyle(), getBorderLineThickness());
		boolean drop = adornments.hasDropShadow();

		// Margins are the gaps between full and no-border rects, e.g. top 200 and no-border top
		// 230 give 30; with height 400 and no-border height 340, the bottom margin is 400 - 340 -
		// 30 = 30.
		int topMargin = getTopNoBorder() - getTop();
		int leftMargin = getLeftNoBorder() - getLeft();
		int rightMargin = getWidth() - getWidthNoBorder() - leftMargin;
		int bottomMargin = getHeight() - getHeightNoBorder() - topMargin;
		
        return new BorderModel(topMargin, leftMargin, rightMargin, bottomMargin, top, left, right, bottom, drop, adornments.getForeColour());
	}

	/**
	 * Value handed to BorderLineStyle.fromCommon for all four sides; package-private and not
	 * final, so a subclass in this package can supply a thickness.
	 */
	int getBorderLineThickness()
	{
		return -1;
	}

	public final BorderModel getBorder()
	{
		// Later calls return the cached model without going through the engine executor.
		if (border == null)
		{
			EngineExecutor executor = getDocument().getEngineExecutor();
			executor.syncExecute(new Runnable()
			{
				public void run()
				{
					border = createBorder();
				}
			});
		}
		return border;
	}

	public String getSectionName()
	{
		return getDesignElement().getSectionName();
	}

	public String getTooltip() {
		return toolTip;
	}

	public boolean isSuppressed() {
		return false;
	}

	public ConditionallyFormattable.Formulas getFormulas()
	{
		return getDesignElement().getFormulas();
	}

	@Override
	public String getDisplayName()
	{
		return getDesignElement().getDisplayName();
	}

	public int getMinHeight() {
		return getDesignElement().getMinHeight();
	}

	public int getMinWidth() {
		return getDesignElement().getMinWidth();
	}

	@Override
	protected ReportObjectElement findDesignElement() {
		// Resolves the design object by this element's name, so the name must match a report
		// object in the document.
		return getDocument().lookup(getName(), ElementLookups.reportObjectByName);
	}
	
    public ReportCommand getModifyCommand(int newTop, int newLeft, int newWidth, int newHeight, ISectionElement newSection) {
    	ReportObjectElement designElement = getDesignElement();
    	// If the object is cut, base the new size on its uncut size and keep the design top
    	if (uncutHeight != heightNoBorder || uncutWidth != widthNoBorder) {
    		newTop = designElement.getTop();
    		newHeight = uncutHeight + newHeight - height;
    		newWidth = uncutWidth + newWidth - width;
    	}
	    // Width and height are adjusted only for cut objects; newLeft and newSection pass through
	    // unchanged.
	    return designElement.getModifyCommand(newTop, newLeft, newWidth, newHeight, newSection);
    }	

}
