/*
 * Builds the right-click menu for the text element editor afresh each time it opens. The provider
 * registers itself as its own menu listener and clears the menu before it is shown. It then lays
 * down four named separator groups, looks up each text action by id in the global action registry
 * and appends it to its group. Ids that the registry does not hold are left out, so the menu lists
 * only actions that are registered.
 */
package com.torvevia.crystalreports.designer.reporteditlib.text;

import com.torvevia.crystalreports.designer.reporteditlib.text.actions.RedoAction;
import com.torvevia.crystalreports.designer.reporteditlib.text.actions.SelectAll;
import com.torvevia.crystalreports.designer.reporteditlib.text.actions.SetTabAction;
import com.torvevia.crystalreports.designer.reporteditlib.text.actions.TextCopyAction;
import com.torvevia.crystalreports.designer.reporteditlib.text.actions.TextCutAction;
import com.torvevia.crystalreports.designer.reporteditlib.text.actions.TextPasteAction;
import com.torvevia.crystalreports.designer.reporteditlib.text.actions.UndoAction;
import com.torvevia.crystalreports.gefutilities.actions.GlobalActionRegistry;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;

/**
 * Context Menu provider for Text Element Editor
 *
 */
class TextElementEditorContextMenuProvider extends MenuManager implements
		IMenuListener {

	/**
	 * These group ids serve both as separator names and as targets for appendToGroup, so the two
	 * uses must match.
	 */
	private static final String undoGroup = "com.torvevia.crystalreports.designer.text.undo";

	private static final String editGroup = "com.torvevia.crystalreports.designer.text.edit";

	private static final String formatGroup = "com.torvevia.crystalreports.designer.text.format";

	private static final String SelectGroup = "com.torvevia.crystalreports.designer.text.select";

	private GlobalActionRegistry actionRegistry;

	/**
	 * Constructor
	 * @param registry the global action registry
	 */
	public TextElementEditorContextMenuProvider(GlobalActionRegistry registry) {
		this.actionRegistry = registry;
		// Listening to itself, together with remove-all-when-shown, means menuAboutToShow rebuilds
		// the whole menu on every opening from what the registry holds at that moment.
		this.addMenuListener(this);
		setRemoveAllWhenShown(true);
	}

	public void menuAboutToShow(IMenuManager manager) {
		buildContextMenu(manager);
	}

	/**
	 * build the context menu
	 * @param manager the menu manager to populate
	 */
	public void buildContextMenu(IMenuManager manager) {
		// Groups must exist before actions are appended, because JFace appendToGroup rejects a
		// group name it cannot find.
		addStandardActionGroups(manager);
		addAction(manager, SelectAll.getActionId(), SelectGroup);

		addAction(manager, SetTabAction.getActionId(), formatGroup);

		addAction(manager, UndoAction.getActionId(), undoGroup);
		addAction(manager, RedoAction.getActionId(), undoGroup);

		addAction(manager, TextCutAction.getActionId(), editGroup);
		addAction(manager, TextCopyAction.getActionId(), editGroup);
		addAction(manager, TextPasteAction.getActionId(), editGroup);

	}

	/**
	 * adds the standard ActionGroups to the given menu manager.
	 */
	protected void addStandardActionGroups(IMenuManager menu) {

		// The separator order fixes the menu layout: cut/copy/paste, then select all, undo/redo,
		// and tab setting last. This holds whatever order buildContextMenu appends in, since each
		// action lands at the end of its own group.
		menu.add(new Separator(editGroup));
		menu.add(new Separator(SelectGroup));
		menu.add(new Separator(undoGroup));
		menu.add(new Separator(formatGroup));
	}

	private void addAction(IMenuManager manager, String actionKey,
			String groupKey) {
		IAction action = actionRegistry.getAction(actionKey);

		// An id missing from the registry is skipped quietly, which leaves its group empty instead
		// of failing.
		if (action != null)
			manager.appendToGroup(groupKey, action);
	}

}
