/*
 * Turns server-model add, remove and change events into dirty flags on designer elements, to be
 * picked up when the reconciler calls flush after draining its queue. Each handler first runs the
 * base class handling, then resolves the event's ReportDocument and does nothing if there is none.
 * A switch on the change type's integer value chooses how widely to mark. It can mark a single
 * container, an element found through the event or its host name, the whole data-element subtree,
 * or the entire document through RefreshAllStrategy.invalidateAll. Unlisted values trip an
 * assertion and fall back to full invalidation.
 */
package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaGroupElement;
import com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;
import com.dranetor.sdk.occa.report.application.AdvancedClientDocumentEvent;
import com.dranetor.sdk.occa.report.application.ClientDocumentChangeType;

import java.util.ArrayList;
import java.util.List;

/**
 * A strategy that marks only the affected designer elements as dirty, and falls back to invalidating the whole document
 * (see <code>RefreshAllStrategy</code>) for change types it does not handle in detail.
 */
class OptimizedStrategy extends AbstractReconcilerStrategy {
    /**
     * Instantiates a new optimized reconcile strategy.
     * 
     * @param doc
     *            the document for which the strategy has been created
     */
    public OptimizedStrategy(MainReportDocument doc) {
        super(doc);
    }

    @Override
    public void processAdd(AdvancedClientDocumentEvent event) {
        super.processAdd(event);
        // Adds and removals share one switch, because either way the affected container's child
        // list must be rebuilt.
        this.internalProcessAddRemove(event, true);
    }

    @Override
    public void processRemoved(AdvancedClientDocumentEvent event) {
        super.processRemoved(event);
        this.internalProcessAddRemove(event, false);
    }

    private void internalProcessAddRemove(AdvancedClientDocumentEvent event, boolean add) {
        final ReportDocument doc = this.getDocument(event);
        // Events whose document cannot be resolved are dropped without marking anything.
        if (doc == null) {
            return;
        }

        final ClientDocumentChangeType chtype = event.getChangeType();
        final int type = chtype.value();
        switch (type) {
        case 1:
        case 23:
            doc.getAreaGroupContainer().setDirtyChildren(true);
            break;
        case 3:
        case 7:
        case 8:
        case 12:
        case 20:
        case 21:
        case 22:
        case 24:
        case 26:
        case 27:
            // These change types get no finer handling on add or remove, so the whole document is
            // invalidated.
            RefreshAllStrategy.invalidateAll(doc);
            break;
        case 4:
        case 5:
        case 6:
        case 17:
        case 18:
        case 19:
            // The case labels here match exactly the values getFieldContainer maps, so it never
            // reaches its null return from this path.
            this.getFieldContainer(doc, type).setDirtyChildren(true);
            break;
        case 9:
            doc.getReportElement().setDirtyChildren(true);
            break;
        case 11:

            // The area is found by the event's host name and may be missing; the report element is
            // still marked so its list of areas is rebuilt.
            final AreaElement area = doc.lookup(event.getHostName(), ElementLookups.areaByName);
            if (area != null) {
                area.setDirtyChildren(true);
            }

            doc.getReportElement().setDirtyChildren(true);
            break;
        case 13:
            final SectionElement section = doc.lookup(event.getHostName(), ElementLookups.sectionByName);
            if (section != null) {
                section.setDirtyChildren(true);
            }

            // The subreport container is marked as well as the host section.
            doc.getMainDocument().getSubreportContainer().setDirtyChildren(true);
            break;
        case 14:
            doc.getDataElement().setDirtyProperties(true);
            doc.getDataElement().getConnectionContainer().setDirtyChildren(true);

            // Only connections already present as children at this point get their children
            // marked; the container itself is rebuilt separately.
            final List<IElement> connections = doc.getDataElement().getConnectionContainer().getChildren();
            for (IElement connection : connections) {
                ((Element) connection).setDirtyChildren(true);
            }
            break;
        case 15:
            doc.getDataElement().setDirtyProperties(true);
            doc.getDataElement().getTableJoinContainer().setDirtyChildren(true);

            final List<IElement> joins = doc.getDataElement().getTableJoinContainer().getChildren();
            for (IElement join : joins) {
                ((Element) join).setDirtyChildren(true);
            }
            // falls through: the whole data element is marked dirty as well
        case 16:
            OptimizedStrategy.handleDirtyRootEvent(doc.getDataElement());
            break;
        default:
            // The assertion fails only when assertions are enabled; otherwise any unknown type
            // falls back to a full invalidation.
            assert false;
            RefreshAllStrategy.invalidateAll(doc);
            break;
        }
    }

    @Override
    public void processChanged(AdvancedClientDocumentEvent event) {
        super.processChanged(event);
        final ReportDocument doc = this.getDocument(event);
        if (doc == null) {
            return;
        }

        final ClientDocumentChangeType chtype = event.getChangeType();
        final int type = chtype.value();
        switch (type) {
        case 1:
        case 23:
            doc.getSummaryContainer().setDirtyChildren(true);

            // The event's element is cast to AreaGroupElement and may be null; the summary
            // container and every section's properties are marked either way.
            final AreaGroupElement group = (AreaGroupElement) this.getElement(event);
            if (group != null) {
                group.setDirtyProperties(true);
                doc.getAreaGroupContainer().setDirtyChildren(true);
            }

            for (IElement areaElement : doc.getReportElement().getChildren()) {
                for (IElement sectionElement : areaElement.getChildren()) {
                    // This relies on every child of an area being a SectionElement; the cast below
                    // would fail otherwise.
                    assert sectionElement instanceof SectionElement;
                    ((SectionElement) sectionElement).setDirtyProperties(true);
                }
            }
            break;
        case 3:
            doc.getFilterElement().setDirtyProperties(true);
            break;
        case 4:
        case 5:
        case 6:
        case 17:
        case 19:
            // Only the changed element's properties are marked; its container is left alone, since
            // a property change does not alter the list of members.
            final Element e = (Element) this.getElement(event);
            if (e != null) {
                e.setDirtyProperties(true);
            }
            break;
        case 7:
        case 8:
        case 9:
        case 12:
        case 20:
        case 21:
        case 22:
        case 24:
        case 26:
        case 27:
            RefreshAllStrategy.invalidateAll(doc);
            break;
        case 10:
            final AreaElement area = (AreaElement) this.getElement(event);
            if (area != null) {
                area.setDirtyProperties(true);
            }

            doc.getReportElement().setDirtyChildren(true);
            break;
        case 11:
            // If the section cannot be resolved from the event, the area named by the host name is
            // marked instead, when a host name is given.
            final SectionElement section = (SectionElement) this.getElement(event);
            if (section != null) {
                section.setDirtyProperties(true);
                ((AreaElement) section.getParent()).setDirtyChildren(true);
            }
            else if (event.getHostName() != null) {
                final AreaElement parent = doc.lookup(event.getHostName(), ElementLookups.areaByName);
                if (parent != null) {
                    parent.setDirtyChildren(true);
                }
            }

            doc.getReportElement().setDirtyChildren(true);
            break;
        case 13:
            final ReportObjectElement rptObj = (ReportObjectElement) this.getElement(event);
            if (rptObj != null) {
                // The object's whole subtree and its current parent section are marked; the
                // section named by the host name is marked too, and it may differ from that
                // parent.
                OptimizedStrategy.handleDirtyRootEvent(rptObj);
                ((SectionElement) rptObj.getParent()).setDirtyChildren(true);
            }

            if (event.getHostName() != null) {
                final SectionElement newSection = doc.lookup(event.getHostName(), ElementLookups.sectionByName);
                if (newSection != null) {
                    newSection.setDirtyChildren(true);
                }
            }

            doc.getMainDocument().getSubreportContainer().setDirtyChildren(true);
            break;
        case 14:
        case 15:
        case 16:
        case 25:
            // Any of these change types marks the whole data element with all of its descendants.
            OptimizedStrategy.handleDirtyRootEvent(doc.getDataElement());
            break;
        case 18:
            doc.getReportFieldsContainer().setDirtyChildren(true);
            break;
        default:
            assert false;
            RefreshAllStrategy.invalidateAll(doc);
            break;
        }
    }

    //
    // Private methods:
    //

    private Element getFieldContainer(ReportDocument doc, int changeType) {
        // Maps the same type values that the add/remove switch sends here to their field
        // containers; for example 19 yields the summary container.
        switch (changeType) {
        case 4:
            return doc.getParameterContainer();
        case 5:
            return doc.getFormulaContainer();
        case 6:
            return doc.getRunningTotalContainer();
        case 17:
            return doc.getFunctionContainer();
        case 18:
            return doc.getReportFieldsContainer();
        case 19:
            return doc.getSummaryContainer();
        }

        // Any other value returns null, so a caller passing one would fail when it dereferences
        // the result.
        assert false;
        return null;
    }

    /**
     * Marks the given <code>Element</code> and all of its descendants as dirty (children and properties).
     * 
     * @param root
     *            the root <code>Element</code> that has been changed
     */
    private static void handleDirtyRootEvent(Element root) {
        // Builds the full descendant list by appending children while iterating with an index,
        // which visits elements breadth first. For a root with children c1 and c2, each with one
        // child, the list grows to root, c1, c2, g1, g2 and the loop runs five times.
        final List<IElement> allElements = new ArrayList<IElement>();
        allElements.add(root);

        // breadth-first traversal that appends all descendants to the list
        for (int i = 0; i < allElements.size(); ++i) {
            allElements.addAll(allElements.get(i).getChildren());
        }

        // Both children and properties are marked, so each element is fully rebuilt.
        for (IElement element : allElements) {
            ((Element) element).setDirtyChildren(true);
            ((Element) element).setDirtyProperties(true);
        }
    }
}
