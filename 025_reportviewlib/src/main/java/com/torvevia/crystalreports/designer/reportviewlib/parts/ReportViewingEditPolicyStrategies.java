package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.DocumentInfo;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedChartElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedInPlaceSubreportElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedOnDemandSubreportElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedTextElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FullXGroupPath;
import com.torvevia.crystalreports.designer.core.elements.formatted.IDrillableSubreport;
import com.torvevia.crystalreports.designer.reportviewlib.resources.ReportViewLibResources;
import com.torvevia.crystalreports.gefutilities.editpolicies.DragTrackerEditPolicy;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.dranetor.reports.common.IThreadProtector;
import com.dranetor.reports.reportdefinition.IInteractiveSortManager;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.tools.SelectEditPartTracker;

/**
 * Utility class containing common EditPolicyStrategy implementations.
 * 
 * 
 */
public class ReportViewingEditPolicyStrategies
{
    /**
     * The basic strategy.  Install tooltip for report objects and drag tracker for sections.
     */
    public static final EditPolicyStrategy basicStrategy = new EditPolicyStrategy()
    {
        public void installEditPolicies(final EditPart editPart)
        {
            Object model = editPart.getModel();
            if (model instanceof IReportObjectElement)
            {
                editPart.installEditPolicy("TooltipInstallation", new InstallTooltipOnHoverPolicy());
            }
            else if (model instanceof ISectionElement)
            {
                editPart.installEditPolicy(DragTrackerEditPolicy.DRAGTRACKER_ROLE, new DragTrackerEditPolicy(new LayoutMarqueeDragTracker(editPart)));
            }
        }
    };

    /**
     * Factory method for an EditPolicyStrategy for formatted objects.
     * This installs support role for the formatted editpart according to its model.
     * 
     * @param allowOnDemandSubrptDrilldown true to support on-demand subreport drilldown (like open subreport)
     */
    public static final EditPolicyStrategy createFormattedEditPolicyStrategy(boolean allowOnDemandSubrptDrilldown)
    {
        // A null inner strategy makes on-demand subreports fall through to the generic drag
        // tracker with no open policy, so double-clicking them does nothing.
        if (allowOnDemandSubrptDrilldown)
            return new FormattedEditPolicyStrategy(formattedOnDemandSubrptStrategy);
        else
            return new FormattedEditPolicyStrategy(null);
    }

    /**
     * This class apply all the policies for the formatted edit parts.
     */
    private static final class FormattedEditPolicyStrategy implements EditPolicyStrategy
    {
        private final EditPolicyStrategy onDemandSubrptStrategy;

        public FormattedEditPolicyStrategy(EditPolicyStrategy onDemandSubrptStrategy)
        {
            this.onDemandSubrptStrategy = onDemandSubrptStrategy;
        }

        public void installEditPolicies(EditPart editPart)
        {
            Object model = editPart.getModel();

            // Report-object policies go first so the in-place subreport check below can see any
            // "open" policy they installed and leave it in place.
            if (model instanceof FormattedReportObjectElement)
            {
                installReportObjectPolicies(editPart, (FormattedReportObjectElement)editPart.getModel());
            }

            // Ensure drilldown enabled for ALL object in an inplace subreport
            if (model instanceof FormattedElement && isElementWithinInPlaceSubreport((FormattedElement)model))
            {
                EditPolicy policy = editPart.getEditPolicy("open");
                // A field drilldown or subreport policy installed above takes precedence; every
                // other object inside an in-place subreport drills to that subreport's root.
                if (policy == null) // Only install policy if nothing installed!
                {
                    IDrillableSubreport subreport = ((FormattedElement)model).getRootElement().getInPlaceSubreportParent();
                    editPart.installEditPolicy("open", new SubreportDrillDownPolicy(subreport));
                }
            }
        }

        /**
         * Report objects supports drilldown, drillinto, hyperlink and chart drilldown.
         * This method installs the appropriate open, hyperlink, tooltip and drag tracker roles.
         */
        private void installReportObjectPolicies(EditPart editPart, FormattedReportObjectElement model)
        {
            boolean isDrillDownEnabled = false;
            if (model instanceof FormattedFieldObjectElement)
            {
                FormattedFieldObjectElement fe = (FormattedFieldObjectElement)model;
                FullXGroupPath path = fe.getDrillDownContext();
                if (path != null)
                {
                    editPart.installEditPolicy("open", new DrillDownPolicy());
                    // Drilldown or drill into based on group hidden or not!
                    boolean isHiddenGroup = DocumentInfo.isGroupHidden(fe.getDocument(), path.getDepth() - 1);
                    String msg = isHiddenGroup ? ReportViewLibResources.ToolTip_Drill :
                            ReportViewLibResources.ToolTip_Isolate;
                    editPart.installEditPolicy("TooltipInstallation", new AnnotatedTooltipPolicy(msg));
                    // Records that a drill action exists so the hyperlink tooltip below can add
                    // the drill hint instead of losing it.
                    isDrillDownEnabled = true;
                }
            }
            else if (model instanceof FormattedOnDemandSubreportElement && onDemandSubrptStrategy != null)
            {
                FormattedOnDemandSubreportElement aStrawSubreport = (FormattedOnDemandSubreportElement)model;
                if (aStrawSubreport.allowDrilling())
                {
                    onDemandSubrptStrategy.installEditPolicies(editPart);
                    isDrillDownEnabled = true;
                }
            }
            else if (model instanceof FormattedInPlaceSubreportElement)
            {
                // The no-argument policy resolves the subreport from the host's model when the
                // request is performed.
                editPart.installEditPolicy("open", new SubreportDrillDownPolicy());
                String msg = ReportViewLibResources.ToolTip_Isolate;
                editPart.installEditPolicy("TooltipInstallation", new AnnotatedTooltipPolicy(msg));
            }

            EditPolicy chartHyperlinkNavigationRole = null;
            EditPolicy hyperlinkRole = null;
            String s = model.getHyperlinkText();

            // Charts get a chart drilldown role, combined with the hyperlink if there is one
            boolean isChart = model instanceof FormattedChartElement;
            // An empty hyperlink string counts as no hyperlink, so no hyperlink role, tooltip or
            // hyperlink tracker is installed.
            if (s != null && s.length() > 0)
            {
                // Install hyperlink role
                if (isChart)
                {
                    chartHyperlinkNavigationRole = new ChartDrilldownHyperlinkPolicy((FormattedChartElement)model, s);
                    // For charts a single policy object serves both the chart drilldown role and
                    // the hyperlink role.
                    hyperlinkRole = chartHyperlinkNavigationRole;
                }
                else
                    hyperlinkRole = new HyperlinkPolicy(s);

                // Add the current double click hyperlink tooltip message
                String hyperlinkMsg;
                if (!Utilities.isOSX())
                    hyperlinkMsg = ReportViewLibResources.ToolTip_Hyperlink;
                else
                    hyperlinkMsg = ReportViewLibResources.ToolTip_Hyperlink_Mac;

                if (isDrillDownEnabled)
                    hyperlinkMsg += "\n" + ReportViewLibResources.ToolTip_Drill;

                // This replaces any drill or isolate tooltip installed above under the same role,
                // which is why the drill hint is appended here.
                editPart.installEditPolicy("TooltipInstallation", new AnnotatedTooltipPolicy(hyperlinkMsg));
            }
            else if (isChart)
            {
                chartHyperlinkNavigationRole = new ChartDrillDownPolicy((FormattedChartElement)model);
            }

            // Install CHARTDRILL_ROLE and HYPERLINK_ROLE chart hyperlink / drilldown role
            if (chartHyperlinkNavigationRole != null)
            {
                editPart.installEditPolicy(EditPolicyStrategy.CHARTDRILL_ROLE, chartHyperlinkNavigationRole);
            }

            // Install HYPERLINK_ROLE, make sense for all format objects!
            if (hyperlinkRole != null)
            {
                editPart.installEditPolicy(EditPolicyStrategy.HYPERLINK_ROLE, hyperlinkRole);
            }

            // Install DRAGTRACKER_ROLE depending on the hyperlink and chart drilldown roles
            if (hyperlinkRole != null)
            {
                if (chartHyperlinkNavigationRole != null)
                    editPart.installEditPolicy(DragTrackerEditPolicy.DRAGTRACKER_ROLE, new DragTrackerEditPolicy(new ChartDrilldownHyperlinkTracker(
                            editPart)));
                else
                    editPart.installEditPolicy(DragTrackerEditPolicy.DRAGTRACKER_ROLE, new DragTrackerEditPolicy(new HyperlinkSelectableTracker(editPart)));
            }
            else if (chartHyperlinkNavigationRole != null) // install drag tracker chart drilldown selectable
                editPart.installEditPolicy(DragTrackerEditPolicy.DRAGTRACKER_ROLE, new DragTrackerEditPolicy(new ChartDrilldownTracker(editPart)));
            else
                editPart.installEditPolicy(DragTrackerEditPolicy.DRAGTRACKER_ROLE, new DragTrackerEditPolicy(new SelectEditPartTracker(editPart)));
        }
    }

    /**
     * Returns true if the element is within an in-place subreport.
     */
    public static boolean isElementWithinInPlaceSubreport(FormattedElement element)
    {
        // A null root means the element is treated as outside any in-place subreport.
        FormattedReportElement rootElem = element.getRootElement();
        return rootElem != null && rootElem.hasInPlaceSubreportParent();
    }

    /**
     * A baseline strategy which installs the open policy to allow drill down on the subreport.
     */
    private static final EditPolicyStrategy formattedOnDemandSubrptStrategy = new EditPolicyStrategy()
    {
        public void installEditPolicies(EditPart editPart)
        {
            editPart.installEditPolicy("open", new SubreportDrillDownPolicy());

            // Change the default tooltip to indicate that double clicking will drill down.
            String msg = ReportViewLibResources.ToolTip_Drill;
            editPart.installEditPolicy("TooltipInstallation", new AnnotatedTooltipPolicy(msg));
        }
    };

    /**
     * A strategy that installs a custom select edit policy allowing to perform sort on the field.
     */
    public static final EditPolicyStrategy interactiveSortStrategy = new EditPolicyStrategy()
    {
        public void installEditPolicies(EditPart editPart)
        {
            // Only text objects can carry interactive sort controls; any other model is left
            // untouched.
            if (!(editPart.getModel() instanceof FormattedTextElement))
                return;

            final FormattedTextElement model = (FormattedTextElement)editPart.getModel();
            final ReportDocument doc = model.getDocument();

            try
            {
                // Interactive sorting is not offered while original-order grouping is in use.
                if (doc.getMainDocument().isUsingOriginalOrderGrouping())
                    return;
            }
            catch (RuntimeException e1)
            {
                // The failure is treated as unexpected; with assertions disabled the object simply
                // gets no sort policy.
                assert false : e1;
                return;
            }

            final IInteractiveSortManager sortManager = (IInteractiveSortManager)doc.getInternal(IInteractiveSortManager.class);
            // The sort manager is queried on the engine executor's thread through syncExecute,
            // which returns the controller to this thread.
            InteractiveSortController controller = doc.getEngineExecutor().syncExecute(
                    new IThreadProtector.ECallable<InteractiveSortController, RuntimeException>()
                    {
                        public InteractiveSortController call()
                        {
                            // Retrieve the sort control for this object; no controller is
                            // returned if it doesn't exist.
                            IInteractiveSortManager.ISortControl sort = sortManager.getSortControl(model.getName());
                            if (sort == null)
                            {
                                return null;
                            }

                            return new InteractiveSortController(doc, sort);
                        }
                    });

            // Objects with no sort control keep whatever component role they had.
            if (controller != null)
            {
                editPart.installEditPolicy(EditPolicy.COMPONENT_ROLE, new InteractiveSortingEditPolicy(controller));
            }
        }
    };
}
