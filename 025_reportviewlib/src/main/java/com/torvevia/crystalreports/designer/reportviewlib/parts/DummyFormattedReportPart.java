package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportElementFacade;
import com.torvevia.crystalreports.designer.core.util.Unit;
import com.dranetor.reports.common.TwipSize;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;

/**
 * Empty figure part of the size of the report and located at 0,0. This is the root part of the true
 * report part.
 */
public class DummyFormattedReportPart extends AbstractLayoutPart implements IReportFigureProvider {

    // account for page border, selection frame and read-only area
    private static final int PAGE_BORDER_SIZE = 122 + 75;

    /**
     * Minimum size should be 4 pixels at 100% zoom.
     * That ends up being 4 pixels at higher zoom.
     * Depending on the report resolution twips, the min size might get
     * rounded down to zero.  When this happens, the page will not be visible
     * anywhere.  We need at least 4 pixels at that point.
     */
    public static final int MININIUM_SIZE = 4 * (int) (1440.0 / Unit.getScreenResolution());

    /**
     * Create the figure for this root part.
     * 
     * @return the empty figure.
     */
    protected IFigure createFigure() {
        final Figure fig = new Figure();
        fig.setPreferredSize(this.getDefaultSize());
        return fig;
    }

    // ////////////////// IReportFigureProvider impl 
    /**
     * @see com.torvevia.crystalreports.designer.reportviewlib.parts.IReportFigureProvider#getReportFigure()
     */
    public IFigure getReportFigure() {
        return this.getFigure();
    }

    /**
     * Returns the default size for this part.
     * 
     * @return A dimension.
     */
    public Dimension getDefaultSize() {
        // this empty part has the height of the model's page.
        final FormattedReportElementFacade model = (FormattedReportElementFacade) this.getModel();
        final TwipSize pageSize = model.getFormattedPageSize();
        // An empty page size still gets a small square, so the part never collapses to nothing.
        if (TwipSize.ZERO_SIZE.equals(pageSize)) {
           return new Dimension(MININIUM_SIZE, MININIUM_SIZE); 
        }
        // The height is the page height plus the room needed for the border, selection frame and
        // read-only area.
        return new Dimension(MININIUM_SIZE, pageSize.getHeight() + PAGE_BORDER_SIZE);
    }
}
