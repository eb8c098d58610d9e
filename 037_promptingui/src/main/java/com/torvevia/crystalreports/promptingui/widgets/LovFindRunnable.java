/*
 * Runs a find over a prompt's list of values, putting matches among any supplied custom values
 * first and then ordinary LOV matches, up to 100 results combined, and passes the merged list to
 * the listener. Cancelling the runnable also sets the CancelHelper that both PromptGroup lookups
 * receive. A CancellationException is rethrown as is, and any other failure is wrapped in a
 * RuntimeException.
 */
package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.LOVItem;
import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.crystalreports.designer.core.util.thread.CancelHelper;
import com.torvevia.crystalreports.designer.core.util.thread.DelayCancellableRunnable;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * A find runnable using LOVItems.
 * 
 */
public class LovFindRunnable extends DelayCancellableRunnable
{
    private final String searchString;

    private final PromptGroup promptGroup;

    private final IPrompt prompt;

    private final ILovFindListener listener;

    private final IPromptValue.IPromptValueList customValues;

    /**
     * Limit shared by both searches: custom matches take their share first and the LOV search is
     * asked for the rest, so 30 custom matches leave a limit of 70.
     */
    private static final int MAX_FIND_RESULTS = 100;

    private final CancelHelper cancelHelper;

    public LovFindRunnable(ILovFindListener listener, IPrompt prompt, PromptGroup promptGroup, String searchString)
    {
        this.searchString = searchString;
        this.promptGroup = promptGroup;
        this.listener = listener;
        this.prompt = prompt;
        // Without custom values, doWork skips the custom-value search and the LOV search gets the
        // full limit.
        this.customValues = null;

        cancelHelper = new CancelHelper();
    }

    public LovFindRunnable(ILovFindListener listener, IPrompt prompt, PromptGroup promptGroup, String searchString,
            IPromptValue.IPromptValueList customValues)
    {
        this.searchString = searchString;
        this.promptGroup = promptGroup;
        this.listener = listener;
        this.prompt = prompt;
        this.customValues = customValues;

        cancelHelper = new CancelHelper();
    }

    @Override
    protected void doWork()
    {
        super.doWork();
        try
        {
            List<LOVItem> resultList = new ArrayList<LOVItem>();
            // find any matching custom values
            List<LOVItem> customValueList = new ArrayList<LOVItem>();
            // A null or empty custom list leaves customValueList empty, so its size subtracts
            // nothing from the LOV limit.
            if (null != customValues && !customValues.isEmpty())
            {
                customValueList = promptGroup.getCustomValueFindResults(customValues, searchString, MAX_FIND_RESULTS,
                        cancelHelper);
            }

            resultList.addAll(customValueList);
            // and then find any 'normal' matches
            resultList
                    .addAll(promptGroup.getLOVFindResults(prompt, searchString, MAX_FIND_RESULTS
                            - customValueList.size(), cancelHelper));

            // The listener hears only about a completed find; on cancellation or any failure the
            // exception leaves doWork before this call.
            listener.findComplete(resultList);
        }
        catch (CancellationException e)
        {
            // count this as cancelled
            throw e;
        }
        catch (Throwable e)
        {
            assert (false) : e;
            // rethrow any other failure as an unchecked exception
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setCancelled(boolean cancel)
    {
        super.setCancelled(cancel);

        // Keeps the helper given to the PromptGroup lookups in step with the runnable's own
        // cancelled flag.
        cancelHelper.setCancelled(cancel);
    }
}
