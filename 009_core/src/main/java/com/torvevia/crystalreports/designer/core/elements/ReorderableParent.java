package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Implemented by section containers.  Defines functions to be
 * called when a request to reorder the order of an element
 * within a section is received.
 */
public interface ReorderableParent extends IElement
{
    /**
     * Reorder the given element within the parent.
     * @param child element to reorder.
     * @param targetIndex new index for the element.
     * @throws ReportSDKException 
     */
    void reorderChild(final IElement child, final int targetIndex) throws ReportSDKException;

    /**
     * @param child child whose reordering command are we getting.
     * @param targetIndex target index.
     * @return a reorder child command if this child can be reordered to the target index.
     * Return null if this child can't be moved to this index.
     */
    ReportCommand createReorderChildCommand(final IElement child, final int targetIndex);

    /**
     * @param child child whose index we need
     * @return the index of the given child or -1 if it isn't my child
     */
    int getChildIndex(IElement child);

    /**
     * @return the index where the our children begin
     */
    int getChildBeginIndex();

    /**
     * @return the end index for our children
     * (we are exclusive of this child, directly after the last legal index).
     */
    int getChildEndIndex();

}
