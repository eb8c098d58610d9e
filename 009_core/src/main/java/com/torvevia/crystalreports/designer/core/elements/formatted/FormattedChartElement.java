/*
 * Holds a formatted chart's data regions and works out, on first request, which of them lead to a
 * drill target. getDrillableRegions and getDrillableTargets both trigger the same lazy step, which
 * is passed to the engine executor. That step resolves each region's data context against the
 * formatted pages, starting from this chart's full group path. Regions that resolve are kept in
 * their original order and mapped to their target path.
 */
package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.EngineExecutor;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.dranetor.reports.common.VisualizationRegion;
import com.dranetor.reports.formattedcontentmodel.IFCMChartObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormattedChartElement extends FormattedReportObjectElement<IFCMChartObject>
{
  /**
   * A copy of the FCM object's list taken at construction, so later changes to that list are not
   * seen here.
   */
  private final List<VisualizationRegion> dataRegions;

  /**
   * Null until lazyInitDrillable has run; once set, it is never recomputed.
   */
  private List<VisualizationRegion> drillableRegions;

  /**
   * Filled only by filterInvalidRegions, during the same lazy step that sets drillableRegions.
   */
  private final Map<VisualizationRegion, FullXGroupPath> drillableTargets = new HashMap<VisualizationRegion, FullXGroupPath>();

  protected FormattedChartElement(IFCMChartObject fcmObject, IElement parent)
  {
    super(fcmObject, parent);

    dataRegions = new ArrayList<VisualizationRegion>(fcmObject.getDataRegions());
  }

  private List<VisualizationRegion> getDataRegions()
  {
    return dataRegions;
  }

  /**
   * The chart regions that resolve to a drill target. As a side-effect, it
   * populates the map returned by {@link #getDrillableTargets}.
   */
  public List<VisualizationRegion> getDrillableRegions()
  {
    lazyInitDrillable();

    return drillableRegions;
  }

  public Map<VisualizationRegion, FullXGroupPath> getDrillableTargets()
  {
    lazyInitDrillable();

    return drillableTargets;
  }

  private void lazyInitDrillable()
  {
    if (drillableRegions == null)
    {
      EngineExecutor executor = getDocument().getEngineExecutor();
      executor.syncExecute(new Runnable()
      {

        public void run()
        {
          drillableRegions = filterInvalidRegions(getDataRegions());
        }
      });
    }
  }

  private List<VisualizationRegion> filterInvalidRegions(List<VisualizationRegion> regions)
  {
    List<VisualizationRegion> result = new ArrayList<VisualizationRegion>(regions.size());

    FormattedPages formattedPages = getRootElement().getFormattedPages();

    FullXGroupPath currentContext = getFullGroupPath();
    for (VisualizationRegion region : regions)
    {
      // A null path means the region's data context has no drill target from this chart's context.
      // Such a region is dropped and gets no map entry.
      FullXGroupPath path = formattedPages.resolveDrillContext(currentContext, region.getDataContext());

      if (path != null)
      {
        drillableTargets.put(region, path);
        result.add(region);
      }
    }

    return result;

  }
}
