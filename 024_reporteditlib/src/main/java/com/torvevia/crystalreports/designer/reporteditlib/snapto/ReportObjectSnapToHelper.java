package com.torvevia.crystalreports.designer.reporteditlib.snapto;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportObjectElement;
import com.dranetor.sdk.occa.report.definition.IReportObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;

/**
 * This Helper Class is used with SnapToStrategies that deal with report objects, to handle linked objects.
 * <br>
 */
public class ReportObjectSnapToHelper {

    /** Used by SnapToNonDuplicateObjectsOnReport strategies to remove multiple instances of report objects that are being broken or linked
     * @param exclusions excludes the element that the original request was for
     * @param partsList elements 
     * @return <code>partsList</code> without the parts sharing a report object with one of the exclusions
     */
    public static List removeInstancesOfReportObjects(List exclusions, List partsList) {

        // Report objects are compared with hash equality, so two parts are linked when their
        // report objects are equal.
        HashSet reportObjects = new HashSet();

        Iterator iter = exclusions.iterator();

        // put all exclusions in a set (to later be quickly compared)
        for (; iter.hasNext();) {
            GraphicalEditPart part = (GraphicalEditPart) iter.next();
            Object model = part.getModel();
            // Exclusions whose models are not formatted report objects add nothing, so they cause
            // no parts to be removed.
            if (model instanceof FormattedReportObjectElement) {
                IReportObject reportObject = ((FormattedReportObjectElement) model).getReportObject();
                reportObjects.add(reportObject);
            }
        }

        // get other elements that share the same report object as one of the exclusions (so we don't snap to it)
        List toRemove = new ArrayList();

        iter = partsList.iterator();
        for (; iter.hasNext();) {
            GraphicalEditPart child = (GraphicalEditPart) iter.next();
            Object model = child.getModel();
            if (model instanceof FormattedReportObjectElement) {
                IReportObject reportObject = ((FormattedReportObjectElement) model).getReportObject();
                if (reportObjects.contains(reportObject))
                    toRemove.add(child);
            }
        }

        // remove all parts that contain a 'matched' report object from the parts list
        partsList.removeAll(toRemove);

        return partsList;
    }
}
