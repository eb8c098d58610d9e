package com.torvevia.crystalreports.designer;

import com.torvevia.crystalreports.designer.uibase.AbstractGlobalActionContributor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.PlatformUI;

public class EditorGlobalActionContributor extends AbstractGlobalActionContributor
{

    @Override
    protected Collection<IAction> createActions()
    {
        // The active window lookup has no effect here; no actions are contributed and the returned
        // list stays empty.
        PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        List<IAction> actions = new ArrayList<IAction>();

        return actions;
    }

}
