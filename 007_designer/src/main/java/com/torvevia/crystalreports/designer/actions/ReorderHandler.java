package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ReorderableParent;
import com.torvevia.crystalreports.designer.core.elements.ReorderableParent2;
import com.torvevia.crystalreports.designer.uibase.actions.ActionState;
import com.torvevia.crystalreports.designer.uibase.actions.StaticSingleSelectionCommandHandler;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;

/**
 * Base action for reordering of report objects
 * 
 */
public abstract class ReorderHandler extends StaticSingleSelectionCommandHandler
{
    private ReorderActionDirection type;

    public ReorderHandler(ReorderActionDirection dir)
    {
        type = dir;
        // The super constructor's ActionState registration saw the selection before the direction
        // was set; take it again now.
        selectionChanged(null, ActionState.getInstance().getCurrentSelection());
    }
    
    /**
     * Returns the element whose siblings we will modify the order of.
     * @param element     the starting element 
     * @return the first element, walking up from the given one, whose parent is reorderable or absent
     */
    private IElement getReorderElement(IElement element)
    {
        // check if the input IElement is valid otherwise come up 
        // with a valid element.
        while (element.getParent() != null)
        {
            if (element.getParent() instanceof ReorderableParent)
            {
                break;
            }
            element = element.getParent();
        }
        return element;
    }
    
    /*
     * @see StaticSingleSelectionCommandHandler#generateCommand(IElement)
     */
    protected CoreCommand generateCommand(IElement element)
    {
        element = getReorderElement(element);
        // A null parent means no reorderable ancestor was found, so there is nothing to reorder.
        if (element.getParent() != null && type != null) // no direction yet: still in the super constructor
        {
            // The cast holds because getReorderElement stops only when the parent is a
            // ReorderableParent or there is none.
            ReorderableParent parent = (ReorderableParent)element.getParent();
            return generateReorderCommand(parent, element);
        }
        return null;
    }
    
    /**
     * Creates a reorder command based on a ReorderableParent and an IElement.
     * 
     * @param parent    the parent that manages the child.
     * @param element   the absolute child element.
     * @return  the command, or <code>null</code> if the element would not move.
     */
    protected CoreCommand generateReorderCommand(ReorderableParent parent, IElement element)
    {
        int newIndex = -1;
        switch (type)
        {
            case FORWARD: // bring forward
                newIndex = getNextIndex(parent, element);            
                break;
            case BACK: // move back
                newIndex = getPreviousIndex(parent, element);            
                break;
            case BEGIN: // move to the front
                newIndex = parent.getChildBeginIndex();
                break;
            case END: // move to the end
                newIndex = parent.getChildEndIndex();
                break;
            default:
        }

        // A negative index (for example 0 - 1 = -1 when moving the first child back) or the
        // current index means no move, so no command is created.
        if (newIndex >= 0 && newIndex != parent.getChildIndex(element))
            return EditorCommandFactory.createReorderChildCommand(parent, element, newIndex);

        return null;
    }
    
    /*
     * Return the index following the index for child
     */
    private int getNextIndex(ReorderableParent parent, IElement child)
    {
        // ReorderableParent2 may skip positions; otherwise the neighbour is at index plus or minus
        // one.
        if (parent instanceof ReorderableParent2)
        {
            return ((ReorderableParent2)parent).getNextChildIndex(child);
        }
        // May return one past the last child; the reorder command gets that index unchecked here.
        return parent.getChildIndex(child) + 1;   
    }

    /*
     * Return the index preceding the index for child
     */
    private int getPreviousIndex(ReorderableParent parent, IElement child)
    {
        if (parent instanceof ReorderableParent2)
        {
            return ((ReorderableParent2)parent).getPreviousChildIndex(child);
        }
        return parent.getChildIndex(child) - 1;
    }
    
    ReorderActionDirection getType()
    {
        return type;
    }
}
