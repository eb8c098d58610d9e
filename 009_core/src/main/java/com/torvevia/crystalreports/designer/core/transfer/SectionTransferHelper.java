/*
 * Copies whole report sections, with the report objects inside them, into and out of transfer data
 * through one shared instance. getTransferData keeps only the selected sections, puts them in
 * document order, and writes each one as a deep clone followed by its children's data from the
 * parent helper. getElements reverses this: it turns each stored section into a new section
 * element for the target document, then appends the parent's elements. canTransfer accepts a
 * section only when the parent would accept every one of its children, and findObjectsInSection
 * matches a section's report objects to existing elements by name.
 */
package com.torvevia.crystalreports.designer.core.transfer;

import com.torvevia.crystalreports.designer.core.DocumentInfo;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.design.DesignElementFactory;
import com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.definition.ISection;
import com.dranetor.sdk.occa.report.definition.ReportObjects;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SectionTransferHelper extends ElementTransferHelper
{

    private SectionTransferHelper()
    {
    }

    public static SectionTransferHelper getInstance()
    {
        return instance;
    }

    @Override
    public boolean canTransfer(IElement selectedElement)
    {
        // A section with no children passes, because the loop finds nothing to reject; any element
        // that is not a section is refused.
        if (selectedElement instanceof ISectionElement)
        {
            for (IElement child : selectedElement.getChildren())
            {
                if (!super.canTransfer(child))
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    protected boolean useAbsolutePositions()
    {
        return false;
    }

    @Override
    public ElementTransferData getTransferData(List<IElement> selectedElements)
    {
        ElementTransferData data = new ElementTransferData();
        // Narrows the selection to section elements, so a mixed selection transfers only its
        // sections and their contents.
        List<ISectionElement> sections = TypesafeGenerator.getList(selectedElements, ISectionElement.class, true);
        if (sections == null || sections.isEmpty())
        {
            // Null tells the caller there is nothing to transfer; this check also guarantees the
            // non-empty list that organiseSectionsByDocumentOrder needs for its get(0).
            return null;
        }
        // Sorting here means the data follows document order whatever order the user selected the
        // sections in.
        organiseSectionsByDocumentOrder(sections);
        for (ISectionElement section : sections)
        {
            // put a copy of the section in the list, followed by its report objects
            data.add((IXMLSerializable) (section.getSection().clone(true)));
            // Each section's objects are added right after it, so the data runs section, its
            // objects, next section, its objects.
            List<IElement> rptObjs = TypesafeGenerator.getList(section.getChildren(), IElement.class, true);
            data.addAll(super.getTransferData(rptObjs));
        }
        return data.isEmpty() ? null : data;
    }

    /**
     * Orders the given list of sections so that the sections appear in the list in the same order as the sections
     * appear in the document.
     * 
     * @param sections The sections to re-order.
     */
    private void organiseSectionsByDocumentOrder(List<ISectionElement> sections)
    {
        // The first section's document is taken as the document of every section in the list.
        ReportDocument doc = sections.get(0).getDocument();
        final List<? extends ISectionElement> allSections = DocumentInfo.getSectionList(doc);
        Collections.sort(sections, new Comparator<ISectionElement>()
        {
            public int compare(ISectionElement section1, ISectionElement section2)
            {
                // Sorts by position in the document's section list: with sections [A, B, C] and
                // selection [C, A], the indices are 2 and 0, so the result is [A, C]; a section
                // missing from the list gets -1 and sorts first.
                return allSections.indexOf(section1) - allSections.indexOf(section2);
            }
        });
    }

    @Override
    public List<? extends IElement> getElements(Object transferData, ReportDocument doc)
    {
        List<IElement> elements = new ArrayList<IElement>();
        // Unrecognised data yields an empty list rather than null.
        if (!(transferData instanceof ElementTransferData))
        {
            return elements;
        }
        for (ISection sect : ((ElementTransferData) transferData).getSections())
        {
            // The stored section is cloned again so the new element does not share the object held
            // in the transfer data.
            elements.add(DesignElementFactory.createSection((ISection) sect.clone(true), doc));
        }
        // Section elements always come before the report object elements built by the parent.
        elements.addAll(super.getElements(transferData, doc));
        return elements;
    }

    /**
     * returns a list of objects in this section.
     */
    public static List<ReportObjectElement> findObjectsInSection(ISectionElement section,
                                                                 List<ReportObjectElement> allObjects)
    {
        List<ReportObjectElement> objectsInSection = new ArrayList<ReportObjectElement>();
        ReportObjects objs = section.getSection().getReportObjects();
        // The result follows the section's own object order; a section object with no same-named
        // element in allObjects is left out.
        for (int i = 0; i < objs.size(); i++)
        {
            IReportObject obj = objs.getReportObject(i);
            for (ReportObjectElement elt : allObjects)
            {
                IReportObject obj2 = elt.getReportObject();
                if (obj.getName().equals(obj2.getName()))
                {
                    objectsInSection.add(elt);
                    // Stopping at the first name match adds at most one element per section
                    // object, even if allObjects holds several with that name.
                    break;
                }
            }
        }
        return objectsInSection;
    }

    private static final SectionTransferHelper instance = new SectionTransferHelper();
}
