/*
 * Runs an element's commitChange as a report command. This applies the changes the element has
 * gathered, under the description the caller supplies.
 */
package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.elements.IBatchableElement;

/**
 * Tells the elements to commit their changes
 */
public class CommitBatchableElementCommand extends ReportCommand<IBatchableElement> {

    public CommitBatchableElementCommand(IBatchableElement element, String description) {
        super(element, description);
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.core.commands.ReportCommand#doCommand()
     */
    @Override
    protected void doCommand() throws Throwable {
        // The commit is left entirely to the element.
        getElement().commitChange();
    }
}
