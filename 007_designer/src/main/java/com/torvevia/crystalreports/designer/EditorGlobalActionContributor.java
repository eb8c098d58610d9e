package com.torvevia.crystalreports.designer;

import com.torvevia.crystalreports.designer.actions.EditorContributionItemFactories;
import com.torvevia.crystalreports.designer.uibase.AbstractGlobalActionContributor;
import com.torvevia.crystalreports.rcputilities.actions.CommandContributionItemFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

public class EditorGlobalActionContributor extends AbstractGlobalActionContributor
{

    @Override
    protected Collection<IAction> createActions()
    {
        // Actions are bound to whichever window is active when they are created. Each runs an editor
        // command behind a standard global action id, so the IDE's Edit menu reaches the editor.
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        List<IAction> actions = new ArrayList<IAction>();
        actions.add(EditorContributionItemFactories.getUndo().createDelegateAction(window));
        actions.add(EditorContributionItemFactories.getRedo().createDelegateAction(window));
        for (ActionFactory edit : new ActionFactory[] { ActionFactory.CUT, ActionFactory.COPY, ActionFactory.PASTE,
                ActionFactory.DELETE })
        {
            CommandContributionItemFactory factory = new CommandContributionItemFactory();
            factory.setCommandId("com.torvevia.crystalreports.command.editor." + edit.getId()); //$NON-NLS-1$
            factory.setId(edit.getId());
            actions.add(factory.createDelegateAction(window));
        }
        return actions;
    }

}
