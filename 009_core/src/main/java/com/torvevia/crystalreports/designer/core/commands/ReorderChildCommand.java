package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ReorderableParent;

/**
 * Command to reorder a child in its parent
 *
 */
public class ReorderChildCommand extends ReportCommand<ReorderableParent> {
    private int position;
    private IElement child = null;

    /**
     * Creates a new <code>ReorderChildCommand</code> with the given
     * parameters.
     *
     * @param parent the parent in which the child will be reordered.
     * @param description the command's description.
     * @param child the child to reorder.
     * @param position the new index of the child inside its parent.
     */
    public ReorderChildCommand( ReorderableParent parent, String description, IElement child, int position )
    {
        super( parent, description );
        this.position = position;
        this.child = child;
        // Only the lower bound is checked here. An index past the parent's last child is left to
        // reorderChild.
        assert this.position >= 0;
        assert null != this.child;
    }


    @Override
    protected void doCommand( ) throws Throwable
    {
        getElement().reorderChild( child, position );
    }

}//ReorderChildCommand
