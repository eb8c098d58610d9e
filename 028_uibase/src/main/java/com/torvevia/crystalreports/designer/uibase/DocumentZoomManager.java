package com.torvevia.crystalreports.designer.uibase;

import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.ReportDocument;

import java.util.HashMap;

import org.eclipse.draw2d.ScalableFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.editparts.ZoomManager;

/**
 * Simple subclass of ZoomManager that remembers the zoom level of each
 * document and restores it when the active document is changed
 */
public class DocumentZoomManager extends ZoomManager {

    private final HashMap<ReportDocument, Double> documentMap = new HashMap<ReportDocument, Double>();

    private ReportDocument document;

    /**
     * Creates a new DocumentZoomManager.
     * @param pane
     * @param viewport
     */
    public DocumentZoomManager(ScalableFigure pane, Viewport viewport) {
        super(pane, viewport);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.gef.editparts.ZoomManager#resetZoomLevel()
     */
    protected void resetZoomLevel() {
        // This resets to an effective on-screen zoom of 1; e.g. a UI multiplier of 2 sets a zoom
        // of 0.5.
        setZoom(1 / getUIMultiplier());
    }

    /**
     * Sets the document for this ZoomManager. This updates the zoom level to
     * reflect the value on the document
     * @param newDocument The document to attach to this manager 
     */
    public void setDocument(ReportDocument newDocument) {
        synchronized (documentMap) {
            // Moving to a different main document discards every remembered zoom level. Moving
            // within the same main document's family first saves the current document's zoom.
            boolean clearMap = getDocument() != null
                    && newDocument instanceof MainReportDocument
                    && newDocument != getDocument().getMainDocument();
            if (clearMap) {
                documentMap.clear();
            } else if (getDocument() != null) {
                documentMap.put(getDocument(), new Double(getZoom()));
            }

            document = newDocument;

            if (getDocument() == null) {
                return;
            }

            // A document seen before gets its saved zoom back; a new one is reset.
            Double zoom = documentMap.get(getDocument());
            if (zoom != null) {
                setZoom(zoom);
            } else {
                resetZoomLevel();
            }
        }
    }

    /**
     * Gets the attached ReportDocument object for this ZoomManager
     * @return The attached ReportDocument for this ZoomManager
     */
    public ReportDocument getDocument() {
        return document;
    }

    // scales the view location along with the zoom
    @Override
    protected void primSetZoom(double zoom) {
        Point p = getViewport().getViewLocation();
        // The view location is scaled by the ratio of new to old zoom before the change, keeping
        // the same content in view; e.g. (100,50) going from 1.0 to 2.0 becomes (200,100).
        p.scale(zoom / getZoom());

        super.primSetZoom(zoom);
        setViewLocation(p);
    }
}
