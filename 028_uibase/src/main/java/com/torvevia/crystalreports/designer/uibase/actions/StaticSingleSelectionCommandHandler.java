/*
 * Narrows a static selection command handler to one selected element. The selection adapter it
 * supplies handles single elements, and the list-based command maker passes the first element on
 * when it is an IElement. Subclasses therefore only build a command for that one element, and any
 * other object gives no command.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;

import java.util.List;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * A static selection command handler for a selection of one element.
 */
public abstract class StaticSingleSelectionCommandHandler extends StaticSelectionCommandHandler
{
    public StaticSingleSelectionCommandHandler()
    {
        super();
    }

    public StaticSingleSelectionCommandHandler(IWorkbenchWindow window)
    {
        super(window);
    }

    @Override
    protected SingleElementSelectionAdapter getSelectionAdapter()
    {
        return new SingleElementSelectionAdapter();
    }

    @Override
    protected final CoreCommand generateCommand(List<Object> elements)
    {
        // Only the first element is read, and an empty list would throw IndexOutOfBoundsException
        // here.
        Object obj = elements.get(0);
        if (obj instanceof IElement)
            return generateCommand((IElement) obj);
        return null;
    }

    protected abstract CoreCommand generateCommand(IElement element);
}
