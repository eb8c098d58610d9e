package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IReportElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Model (in MVC sense) associated with a canvas.
 */
public class DrawingCanvasModel {
    
    /** the report of this canvas. */
    private final IReportElement report;

    /**
     * Constructor.
     * 
     * @param report the report to which this Canvas belongs to. Not <code>null</code>.
     */
    public DrawingCanvasModel(final IReportElement report) {
        this.report = report; 
    }

    /**
     * @return Returns the document to which this canvas belongs to.
     */
    public ReportDocument getDocument() {
        return this.report.getDocument();
    }
    
    /**
     * Returns the report root.
     * 
     * @return the root.
     */
    protected IReportElement getReportRoot() {
        return this.report;
    }
    
    /**
     * Returns the children of this model, i.e. the children of the report's areas.
     * 
     * @return A mutable list of children, may be empty.
     */
    public List<Object> getChildren() {
        final List<Object> canvasChildren = new ArrayList<Object>();        
        // A null report yields an empty list instead of a failure.
        if (this.getReportRoot() != null) {
            for (final IElement object : this.getReportRoot().getChildren()) {
                // Only area elements are expected as direct report children; anything else trips
                // the assert and is skipped when asserts are off.
                assert (object instanceof IAreaElement);
                if (object instanceof IAreaElement) {
                    final IAreaElement element = (IAreaElement) object;
                    // Flattens one level: area children are added in area order, and the areas
                    // themselves are not canvas children.
                    canvasChildren.addAll(element.getChildren());
                }
            }
        }
        return canvasChildren; 
    }

}
