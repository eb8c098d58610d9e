package com.torvevia.crystalreports.designer.core.elements.design;

import com.dranetor.sdk.occa.report.definition.IBoxObject;
import com.dranetor.sdk.occa.report.definition.ILineObject;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.definition.ReportObjects;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A class that takes an unordered set of report objects and orders them according to their
 * render order: box objects first, then line objects, then all other report objects, so that
 * lines appear in front of boxes and everything else appears in front of those.
 */
class ReportObjectsInZOrder {

    /**
     * Sorts the given report objects into render order.
     * 
     * @param reportObjects
     *            an arbitrarily ordered collection of an areas report objects
     * @return a list of the same objects sorted by Z-order. The Z-order is ascending so that
     *         objects with a lower index in the list appear behind objects with a high index
     */
    public static List<IReportObject> sort(final ReportObjects reportObjects) {
        assert reportObjects != null;

        // Each pass walks every object in turn, and indices already taken are skipped. Each object
        // is therefore placed exactly once, in the earliest matching pass.
        final List<IReportObject> zSortedObjects = new ArrayList<IReportObject>(reportObjects.size());
        final Set<Integer> indicesDone = new HashSet<Integer>(reportObjects.size());

        // The order of these calls is the z-order: boxes go first and are drawn behind, then
        // lines, then everything else. Reordering the calls changes what is drawn on top.
        addTypeToList(reportObjects, indicesDone, zSortedObjects, IBoxObject.class);
        addTypeToList(reportObjects, indicesDone, zSortedObjects, ILineObject.class);
        addTypeToList(reportObjects, indicesDone, zSortedObjects, null);
        // Holds because the last, untyped pass collects every index not yet taken.
        assert zSortedObjects.size() == reportObjects.size();
        return zSortedObjects;
    }

    /**
     * Adds all objects of a given type to a list.
     * 
     * @param source
     *            a collection of report objects to get the objects from
     * @param ignore
     *            a set of indices of objects that should not be added
     * @param dest
     *            a list to add the objects to
     * @param type
     *            the type to add. If <code>null</code> is set, the class of the report object
     *            is irrelevant and all report objects left over are added
     */
    private static void addTypeToList(final ReportObjects source, final Set<Integer> ignore, final List<IReportObject> dest, final Class<? extends IReportObject> type) {

        // Within one type, objects keep their original index order.
        for (int i = 0; i < source.size(); ++i) {
            final IReportObject obj = source.getReportObject(i);
            final Integer cur = Integer.valueOf(i);
            // An object that is both a box and a line is taken by the box pass, because that pass
            // runs first.
            if (!ignore.contains(cur) && (type == null || type.isInstance(obj))) {
                dest.add(obj);
                ignore.add(cur);
            }
        }
    }

}
