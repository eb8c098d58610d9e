/*
 * Builds, on first use, the eight text-editing actions (tab, select all, undo, redo, copy, cut,
 * paste, delete) bound to one text pane and its undo manager, then exposes them through a
 * GlobalActionRegistry and a context menu built on that registry. Each layer is created lazily and
 * cached: asking for the context menu creates the registry, which in turn creates the action list.
 * dispose releases the undo and redo actions taken from the registry.
 */
package com.torvevia.crystalreports.designer.reporteditlib.text;

import com.torvevia.crystalreports.designer.core.text.TextEditorPane;
import com.torvevia.crystalreports.designer.reporteditlib.text.actions.DeleteAction;
import com.torvevia.crystalreports.designer.reporteditlib.text.actions.RedoAction;
import com.torvevia.crystalreports.designer.reporteditlib.text.actions.SelectAll;
import com.torvevia.crystalreports.designer.reporteditlib.text.actions.SetTabAction;
import com.torvevia.crystalreports.designer.reporteditlib.text.actions.TextCopyAction;
import com.torvevia.crystalreports.designer.reporteditlib.text.actions.TextCutAction;
import com.torvevia.crystalreports.designer.reporteditlib.text.actions.TextPasteAction;
import com.torvevia.crystalreports.designer.reporteditlib.text.actions.UndoAction;
import com.torvevia.crystalreports.gefutilities.actions.GlobalActionRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.actions.ActionFactory;

class TextElementEditorActionManager
{
    private Collection<IAction> actions = null;
    private GlobalActionRegistry globalActionRegistry = null;
    private TextElementEditorContextMenuProvider contextMenuProvider = null;
    private TextEditorPane textPane;
    private TextElementUndoManager undoManager;
    
    /**
     * Both collaborators are only stored here and reach the actions when getActions first runs.
     */
    public TextElementEditorActionManager(TextEditorPane textPane, TextElementUndoManager undoManager)
    {
    	this.textPane = textPane;
    	this.undoManager = undoManager;
    }
    
    /**
     * Registers each action with setAction once; later calls return the same registry.
     */
    public GlobalActionRegistry getGlobalActionRegistry()
    {
    	if (this.globalActionRegistry == null)
    	{
    		this.globalActionRegistry = new GlobalActionRegistry();
    		Collection actionList = getActions();
    		Iterator i = actionList.iterator();
    		while (i.hasNext())
    		{
    			IAction action = (IAction)i.next();
    			this.globalActionRegistry.setAction(action);
    		}
    	}
    	return this.globalActionRegistry;
    }
    
    /**
     * Built once over the shared registry, so the context menu and the global handlers use the
     * same action instances.
     */
    public MenuManager getContextMenuProvider()
    {
    	if (this.contextMenuProvider == null)
    	{
    		this.contextMenuProvider = new TextElementEditorContextMenuProvider(getGlobalActionRegistry());
    	}
    	return this.contextMenuProvider;
    }
    
	/**
	 * Cached after the first call, so each action is created once per manager.
	 */
	private Collection<IAction> getActions()
	{
		if (this.actions != null)
		{
			return this.actions;
		}
		this.actions = new ArrayList<IAction>();
		this.actions.add(new SetTabAction(this.textPane));
		this.actions.add(new SelectAll(this.textPane));
		this.actions.add(new UndoAction(this.textPane, this.undoManager));
		this.actions.add(new RedoAction(this.textPane, this.undoManager));
		this.actions.add(new TextCopyAction(this.textPane));
		this.actions.add(new TextCutAction(this.textPane));
		this.actions.add(new TextPasteAction(this.textPane));
		this.actions.add(new DeleteAction(this.textPane));
		return this.actions;
	}
	
	public void dispose()
	{
		// Goes through getGlobalActionRegistry, so it creates the registry and actions if they
		// were never requested; the casts rely on the registry returning the UndoAction and
		// RedoAction under the workbench undo and redo ids.
		GlobalActionRegistry reg = getGlobalActionRegistry();
		((UndoAction)reg.getAction(ActionFactory.UNDO.getId())).dispose();
		((RedoAction)reg.getAction(ActionFactory.REDO.getId())).dispose();
	}
}
