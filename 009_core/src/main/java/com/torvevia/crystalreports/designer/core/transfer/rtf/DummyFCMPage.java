/*
 * Stands in as a single page that holds one DummyFCMSection, so loose report objects can be passed
 * to an exporter as page content. It reports fixed attributes: page 1, the last page, default
 * margins and the maximum size. The RTF transfer helper builds a page, fills its section and hands
 * the page to the exporter.
 */
package com.torvevia.crystalreports.designer.core.transfer.rtf;

import com.torvevia.crystalreports.designer.core.elements.formatted.CoreFCMObjectInfoContentsAdapter;
import com.dranetor.reports.common.Margins;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMPageAttributes;
import com.crystalreports.sdk.enums.PageOrientationType;

import java.util.ArrayList;
import java.util.List;

/**
 * Class is used for creating Fake page to hold the fake section used for generating formatted text.
 */

class DummyFCMPage extends CoreFCMObjectInfoContentsAdapter implements IFCMPageAttributes
{
    /**
     * Sized for the one section that the constructor adds.
     */
    private final List<IFCMObjectInfo> section = new ArrayList<IFCMObjectInfo>(1);

    DummyFCMPage()
    {
        // This must be index 0, because the transfer helper casts getChildObjects().get(0) to
        // DummyFCMSection and places the copied objects there.
        section.add(new DummyFCMSection());
    }

    public Margins getPageMargins()
    {
        return Margins.DEFAULT_MARGINS;
    }

    public int getPageNumber()
    {
        return 1;
    }

    public PageOrientationType getPageOrientation()
    {
        // No orientation is given, so callers get null here.
        return null;
    }

    public boolean isLastPage()
    {
        return true;
    }

    public TwipSize getFullSize()
    {
        return TwipSize.MAX_SIZE;
    }

    public TwipSize getSize()
    {
        return TwipSize.MAX_SIZE;
    }

    public List<IFCMObjectInfo> getChildObjects()
    {
        // This returns the field itself, not a copy, so changes a caller makes to the list change
        // this page's children.
        return this.section;
    }

    public int[] getPageLinePositions()
    {
        // No line positions are given, so callers get null.
        return null;
    }
}
