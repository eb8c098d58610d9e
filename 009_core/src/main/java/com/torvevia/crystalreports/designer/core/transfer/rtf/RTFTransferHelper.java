package com.torvevia.crystalreports.designer.core.transfer.rtf;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportObjectElement;
import com.torvevia.crystalreports.designer.core.transfer.AbstractTransferHelper;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.exporters.page.rtf.RTFEditableExporter;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMReportObject;
import com.dranetor.reports.formatter.formatter.lightmodel.FCMFactory;
import com.dranetor.reports.formatter.formatter.linemodel.LineModeller;
import com.dranetor.reports.formatter.formatter.linemodel.rtf.LMRichTextModellersFactory;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Singleton that builds RTF text from selected formatted report objects by placing them in a
 * one-section page and exporting that page.
 */
public class RTFTransferHelper extends AbstractTransferHelper {

    private final static RTFTransferHelper instance = new RTFTransferHelper();

    /**
     * This method will return an instance of a <code>RTFTransferHelper</code>
     *
     * @return <code>RTFTransferHelper</code> instance
     */
    public static RTFTransferHelper getInstance() {
        return instance;
    }

    private RTFTransferHelper() {
    }

    /**
     * This method will return whether or not the specified element can be transferred.
     *
     * @param theElement
     *            An <code>IElement</code> to determine transferability
     * @return <code>true</code> if it can be transferred, <code>false</code> otherwise
     */
    public boolean canTransfer(final IElement theElement) {
        return (theElement instanceof FormattedReportObjectElement);
    }

    /**
     * This method will return an object representation of the specified list of <code>IElement</code>s.
     *
     * @param elements
     *            The list of <code>IElement</code>s to create an object representation of.
     * @return An object representation of the list of <code>IElement</code>s.
     */
    public Object getTransferData(final List<IElement> elements) {

        // Export must run on the engine thread; this also assumes the list has at least one
        // element.
        assert (elements.get(0).getDocument().getEngineExecutor().dumpThreadCheck());
        
        String data = StringUtil.EMPTY_STRING;

        // return null if any of the elements cannot be transferred
        RTFEditableExporter rtfExporter = null;
        // The transfer is all or nothing: one element of another type means no data at all.
        for (final IElement element : elements) {
            if (!canTransfer(element)) {
                return null;
            }
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            rtfExporter = new RTFEditableExporter();
            rtfExporter.initializeExportJob(baos);

            DummyFCMPage fcmPage = new DummyFCMPage();
            // The cast relies on DummyFCMPage always holding its single DummyFCMSection first.
            DummyFCMSection fcmSection = (DummyFCMSection) fcmPage.getChildObjects().get(0);

            //Positioning the objects in section.
            positionObjectsInSection(elements, fcmSection);

            LineModeller lineModeller = new LineModeller(new LMRichTextModellersFactory());
            // Objects must be positioned and the section sized before this call, since export
            // reads both.
            rtfExporter.processFormattedContent(fcmPage, lineModeller);
        } catch (Exception e) {
            // whatever was written so far is still returned
        } finally // Send any text that is in the buffer
        {
            try {
                if (rtfExporter != null) {
                    // Finalizing flushes the exporter's buffered output into baos, so it runs even
                    // after a failure and before the bytes are read.
                    rtfExporter.finalizeExportJob(false);
                }
                // Decoded with the platform default charset.
                data = baos.toString();
                baos.close();
            } catch (Exception e) {
            }
        }

        // An empty result, from a failed export or no output, is reported as null just as for
        // untransferable elements.
        return data.length() > 0 ? data : null;
    }

    /**
     * Method moves the report objects such that they are positioned properly in the section.
     * 
     * @param elements
     * @param fcmSection
     */
    private void positionObjectsInSection(final List<IElement> elements, final DummyFCMSection fcmSection) {
        // A single object is placed at the origin and the section takes exactly its size.
        if (1 == elements.size()) {
            FormattedReportObjectElement element = (FormattedReportObjectElement) elements.get(0);

            //Add the element to the Section.
            addToSection(element, TwipPoint.ZERO_POSITION, fcmSection);
            fcmSection.setSize(new TwipSize(element.getWidth(), element.getHeight()));
            return;
        } else {
            // The top-left corner of the bounding box is the smallest left and the smallest top,
            // each taken separately across all objects.
            int leftPos = ((FormattedReportObjectElement) elements.get(0)).getAbsoluteLeft();
            int topPos = ((FormattedReportObjectElement) elements.get(0)).getAbsoluteTop();

            for (int i = 1; i < elements.size(); i++) {
                FormattedReportObjectElement fmrtObjEle = (FormattedReportObjectElement) elements.get(i);
                int iTempTop, iTempLeft;
                iTempLeft = fmrtObjEle.getAbsoluteLeft();
                iTempTop = fmrtObjEle.getAbsoluteTop();
                if (iTempLeft < leftPos) {
                    leftPos = iTempLeft;
                }
                if (iTempTop < topPos) {
                    topPos = iTempTop;
                }
            }

            //The following part is to calculate the size of the new section
            int minSectionLeft = 0, minSectionTop = 0;
            for (final IElement element : elements) {
                FormattedReportObjectElement objElementObj = (FormattedReportObjectElement) element;
                // Each object is shifted so the bounding box starts at 0,0; for lefts 500 and 800,
                // they land at 0 and 300.
                TwipPoint newReportObjPos = new TwipPoint(objElementObj.getAbsoluteLeft() - leftPos, objElementObj.getAbsoluteTop() - topPos);
                //Add the element to the Section.
                addToSection(objElementObj, newReportObjPos, fcmSection);

                //Calculate the size of the section such that it has space
                //only wide and deep enough to cover all the elements in it
                TwipPoint newRight = new TwipPoint(newReportObjPos.x + objElementObj.getWidth(), newReportObjPos.y + objElementObj.getHeight());
                // These track the largest right and bottom edges, despite the min prefix; an
                // object at 300 wide 200 gives width 500.
                if (newRight.x > minSectionLeft)
                {
                    minSectionLeft = newRight.x;
                }
                if (newRight.y > minSectionTop)
                {
                    minSectionTop = newRight.y;
                }
            }
            fcmSection.setSize(new TwipSize(minSectionLeft, minSectionTop));
        }
    }

    /**
     * Method adds a report object to the section in the position provided.
     * 
     * @param reportObject
     * @param position
     * @param section
     */
    private void addToSection(final FormattedReportObjectElement reportObject, final TwipPoint position, final DummyFCMSection section) {
        IFCMReportObject ifcmObj = (IFCMReportObject) reportObject.getFormattedObject();
        // A repositioned copy is added, so the element's own formatted object is not moved.
        IFCMObjectInfo newFcmObj = FCMFactory.getRepositionedObject(ifcmObj, position);
        section.addChild(newFcmObj);

    }

}
