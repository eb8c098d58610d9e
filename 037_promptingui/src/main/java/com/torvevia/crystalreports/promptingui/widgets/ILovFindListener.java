package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.LOVItem;

import java.util.List;

/**
 * Find listener to be called asynchronously to the list of Prompting objects that fulfill a "find" request.
 *
 */
public interface ILovFindListener
{
    /**
     * Interface to be implemented by the client that would like to perform a find operation asynchronously
     * 
     * @param lovItemList : returns a list of the found LOV object 
     */
    public void findComplete(List<LOVItem> lovItemList);

}
