/*
 * Holds repositioned report objects as its children. It describes itself as an unsuppressed,
 * non-header detail section at the origin, with no adornments, background, group info, CSS class
 * or closed edges. Its size stays null until setSize is called, so getSize and getFullSize depend
 * on the caller setting it once the children are added.
 */
package com.torvevia.crystalreports.designer.core.transfer.rtf;

import com.torvevia.crystalreports.designer.core.elements.formatted.CoreFCMModifiableContainer;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.enums.AreaPairKind;
import com.dranetor.reports.formattedcontentmodel.IFCMAdornments;
import com.dranetor.reports.formattedcontentmodel.IFCMGroupInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMSection;

import java.awt.Color;

/**
 * Class is used for creating Fake section to hold the text elements to generating formatted text.
 */

class DummyFCMSection extends CoreFCMModifiableContainer implements IFCMSection
{

    /**
     * Size of Section. The rectangle of size has just enough size to cover the space used by text elements inside section.
     */
    private TwipSize sectionSize;

    DummyFCMSection()
    {
    }

    public IFCMAdornments getAdornments()
    {
        return null;
    }

    public Color getBackgroundColour()
    {
        return null;
    }

    public String getCssClass()
    {
        return null;
    }

    public int getDefaultsVector()
    {
        return 0;
    }

    public IFCMGroupInfo getGroupInfo()
    {
        return null;
    }

    public int getPrintRecordNumber()
    {
        return 0;
    }

    public TwipPoint getFullRectLocation()
    {
        return null;
    }

    public TwipSize getFullSize()
    {
        // Returns the same value as getSize, so both are null before setSize runs.
        return this.sectionSize;
    }

    public TwipPoint getLocation()
    {
        // Fixed at the origin, so children placed relative to the top-left element keep their
        // offsets.
        return TwipPoint.ZERO_POSITION;
    }

    public AreaPairKind getSectionType()
    {
        return AreaPairKind.detail;
    }

    public String getObjectName()
    {
        return null;
    }

    void setSize(TwipSize size)
    {
        // The transfer helper passes the extent that covers all children. For example, objects at
        // (0,0) sized 100x50 and at (200,30) sized 80x40 give 280 by 70.
        this.sectionSize = size;
    }

    public TwipSize getSize()
    {
        return this.sectionSize;
    }

    public boolean isClosedAtBottom()
    {
        return false;
    }

    public boolean isClosedAtLeft()
    {
        return false;
    }

    public boolean isClosedAtRight()
    {
        return false;
    }

    public boolean isClosedAtTop()
    {
        return false;
    }

    public boolean isHeader()
    {
        return false;
    }

    public boolean isPartial()
    {
        return false;
    }

    public boolean isSuppressed()
    {
        return false;
    }

    public boolean isUnderlayed()
    {
        return false;
    }

}
