package com.torvevia.crystalreports.designer.uibase;

import java.util.Collection;

import org.eclipse.jface.action.IAction;

/**
 * An extension of <code>ICrystalActionBarContributor</code> for editor
 * contributors that provide global actions.
 * 
 */
public interface ICrystalActionBarContributor2 extends ICrystalActionBarContributor
{
    /**
     * Returns a set of actions for the editor that should be added to the
     * main global contribution list.
     * 
     * @return <code>Collection</code> containing all global actions.
     */
    public Collection<IAction> getGlobalActions();
}
