/*
 * Maps each model object of the layout editor to the edit part that displays it, passing the
 * edit-policy strategy on to the base factory. Report objects go through a fixed chain of element
 * interfaces and fall back to a basic label part. Sections, chart and cross-tab members, area
 * groups, areas, the report, the sidebar and the drawing canvas each map to their own part. A
 * model matching nothing, including a chart or cross-tab member of none of the listed kinds,
 * yields null.
 */
package com.torvevia.crystalreports.designer.layout.parts;

import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.core.elements.IBoxElement;
import com.torvevia.crystalreports.designer.core.elements.IChartDataFieldElement;
import com.torvevia.crystalreports.designer.core.elements.IChartFieldContainerElement;
import com.torvevia.crystalreports.designer.core.elements.IChartLabelElement;
import com.torvevia.crystalreports.designer.core.elements.IFlashElement;
import com.torvevia.crystalreports.designer.core.elements.IGraphicWithPropertiesElement;
import com.torvevia.crystalreports.designer.core.elements.ILineElement;
import com.torvevia.crystalreports.designer.core.elements.IReportElement;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.ITextBasedElement;
import com.torvevia.crystalreports.designer.core.elements.ITextElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaGroupElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartMember;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabGridConditionElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabMember;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabSummaryContainerElement;
import com.torvevia.crystalreports.designer.layout.parts.chart.ChartDataContainerPart;
import com.torvevia.crystalreports.designer.layout.parts.chart.ChartFieldPart;
import com.torvevia.crystalreports.designer.layout.parts.chart.ChartLabelPart;
import com.torvevia.crystalreports.designer.layout.parts.chart.ChartPart;
import com.torvevia.crystalreports.designer.layout.parts.crosstab.CrossTabPart;
import com.torvevia.crystalreports.designer.layout.parts.crosstab.CrossTabRowColumnPart;
import com.torvevia.crystalreports.designer.layout.parts.crosstab.CrossTabSummariesPart;
import com.torvevia.crystalreports.designer.reporteditlib.parts.AreaPart;
import com.torvevia.crystalreports.designer.reporteditlib.parts.GroupPart;
import com.torvevia.crystalreports.designer.reporteditlib.parts.SideBarPart;
import com.torvevia.crystalreports.designer.reportviewlib.parts.DrawingCanvasModel;
import com.torvevia.crystalreports.designer.reportviewlib.parts.EditPolicyStrategy;
import com.torvevia.crystalreports.designer.reportviewlib.parts.ReportPart;
import com.torvevia.crystalreports.designer.reportviewlib.parts.ReportViewingPartFactory;
import com.torvevia.crystalreports.designer.reportviewlib.parts.SideBarModel;

import org.eclipse.gef.EditPart;

public class LayoutPartFactory
		extends
		ReportViewingPartFactory
{

	public LayoutPartFactory(EditPolicyStrategy editPolicyStrategy)
	{
		super(editPolicyStrategy);
	}

	@Override
	protected EditPart internalCreateEditPart(EditPart current, Object model)
	{
		// Every report object returns from inside this block, so none of the checks after it ever
		// see one.
		if (model instanceof IReportObjectElement)
		{
			// this ordering is critical
			// make sure to test the most specific types first
			if (model instanceof ILineElement)
			{
				return new LinePart();
			}
			if (model instanceof IBoxElement)
			{
				return new BoxPart();
			}
			if (model instanceof ITextElement)
			{
				// Because ITextElement is tested before ITextBasedElement, a model implementing
				// both gets a graphic part, not an extended label part.
				return new GraphicPart();
			}
			if (model instanceof IFlashElement)
			{
				return new GraphicalFlashEditPart();
			}
			if (model instanceof IGraphicWithPropertiesElement)
			{
				// A model implementing both this and ITextBasedElement lands here, as this test
				// comes first.
				return new GraphicAdvancedPart();
			}
			if (model instanceof ITextBasedElement)
			{
				return new ExtendedLabelPart();
			}
			if (model instanceof CrossTabElement)
			{
				return new CrossTabPart();
			}
			if (model instanceof ChartElement)
			{
				return new ChartPart();
			}

			// Report objects matching none of the tests above get a basic label part rather than
			// null.
			return new BasicLabelPart();
		}
		if (model instanceof ISectionElement)
		{
			return new SectionPart();
		}
		// A chart member of none of these three kinds is not returned here and falls through to
		// the later checks, ending at null unless one matches.
		if (model instanceof ChartMember)
		{
			// this ordering is critical
			// make sure to test the most specific types first

			if (model instanceof IChartDataFieldElement)
			{
				return new ChartFieldPart();
			}
			if (model instanceof IChartFieldContainerElement)
			{
				return new ChartDataContainerPart();
			}
			if (model instanceof IChartLabelElement)
			{
				return new ChartLabelPart();
			}
		}

		// As with chart members, a cross-tab member of neither kind falls through to the checks
		// below.
		if (model instanceof CrossTabMember)
		{
			// this ordering is critical
			// make sure to test the most specific types first

			if (model instanceof CrossTabGridConditionElement)
			{
				return new CrossTabRowColumnPart();
			}

			if (model instanceof CrossTabSummaryContainerElement)
			{
				return new CrossTabSummariesPart();
			}
		}

		// Area groups are tested before areas, so a model implementing both types gets a group
		// part.
		if (model instanceof AreaGroupElement)
		{
			return new GroupPart();
		}

		if (model instanceof IAreaElement)
		{
			return new AreaPart();
		}

		if (model instanceof IReportElement)
		{
			// The report root gets a part built together with a sidebar.
			return ReportPart.createReportPartWithSidebar();
		}

		if (model instanceof SideBarModel)
		{
			return new SideBarPart();
		}
		
		if( model instanceof DrawingCanvasModel )
		{
			return new LayoutPageDrawingCanvasPart();
		}

		// Any model not matched above gets no part from this factory.
		return null;
	}

}
