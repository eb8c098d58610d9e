package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.reportviewlib.resources.ReportViewLibResources;
import com.torvevia.crystalreports.designer.reportviewlib.scrolling.ContinuousScrollingManager;
import com.torvevia.crystalreports.designer.uibase.UnitConverter;

import java.text.MessageFormat;

/**
 * The definition of switch page mode exceptions.
 * 
 */

public class SwitchPageModeException extends Exception
{

    /**
     * Validate the max allowable pages threshold of 1072800
     * @param pageIndex 0 based
     * @throws SwitchPageModeException
     */
    public static void validateMaxPages(int pageIndex) throws SwitchPageModeException
    {
        // The index is zero-based, so index 1072799 (page 1072800) passes and index 1072800 fails.
        if (pageIndex + 1 > ContinuousScrollingManager.MAX_SUPPORTED_PAGES)
        {
            String message = MessageFormat.format(ReportViewLibResources.Page_Size_Message_Total_Pages, new Object[] { Integer
                    .valueOf(ContinuousScrollingManager.MAX_SUPPORTED_PAGES) });

            throw new SwitchPageModeException(message);

        }
    }

    /**
     * Validate the maximum allowable total size of 2145600000 twips, a twips is 1/1440 of an inch
     * @param size in twips
     * @throws SwitchPageModeException
     */
    public static void validateTotalMaxSize(long size) throws SwitchPageModeException
    {
        // The limit is inclusive; it is passed as a long so that page sizes summed into it cannot
        // overflow int.
        if (size <= 2145600000L)
        {
            return;
        }

        // The limit is given in twips, 1/1440 inch, so 2145600000 twips is 1490000 inches; this is
        // converted for display in the message.
        final String SIZE_IN_INCHES = UnitConverter.getMeasurementString(UnitConverter.convertFromTwips(2145600000));

        String messageFormat = MessageFormat.format(ReportViewLibResources.Page_Size_Message_Total_Size,
                new Object[] { SIZE_IN_INCHES });
        throw new SwitchPageModeException(messageFormat);

    }

    /**
     * Validate the max height of a page.
     * @param pageHeight the page height in twips
     * @throws SwitchPageModeException
     */
    public static void validatePageHeight(int pageHeight) throws SwitchPageModeException
    {
        // The limit is inclusive; 2880000 twips is 2000 inches.
        if (pageHeight <= ContinuousScrollingManager.MAX_LAST_PAGE_SIZE)
        {
            return;
        }

        final String PAGE_HEIGHT_IN_INCHES = UnitConverter.getMeasurementString(UnitConverter.convertFromTwips(ContinuousScrollingManager.MAX_LAST_PAGE_SIZE));

        String messageFormat = MessageFormat.format(ReportViewLibResources.Page_Size_Message_Current_Page,
                new Object[] { PAGE_HEIGHT_IN_INCHES });
        throw new SwitchPageModeException(messageFormat);
    }

    /**
     * Constructor.
     * @param message
     */
    private SwitchPageModeException(String message)
    {
        super(message);
    }

}
