/*
 * Base for toolbar drop-down actions. The subclass's fillMenu rebuilds the menu each time it is
 * requested, both when the tool item is pressed and when the action appears inside a parent menu.
 */
package com.torvevia.crystalreports.rcputilities.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolItem;

public abstract class DropDownAction extends Action {

	public DropDownAction() {
		super(null,Action.AS_DROP_DOWN_MENU);
		setMenuCreator(new DropDownMenuCreator());
	}

	public abstract void fillMenu(MenuManager manager);

	public void runWithEvent(Event event) {
		// For now dropdown is always associated with a ToolItem.
		ToolItem ti = (ToolItem) event.widget;
		Menu m = getMenuCreator().getMenu(ti.getParent());
		final Rectangle b = ti.getBounds();
		// Places the menu at the item's bottom-left corner, converting parent-relative coordinates
		// to display coordinates.
		Point p = ti.getParent().toDisplay(new Point(b.x, b.y + b.height));
		m.setLocation(p.x, p.y);
		m.setVisible(true);
	}

	public void dispose() {
		setMenuCreator(null);
	}

	private final class DropDownMenuCreator implements IMenuCreator {

		public void dispose() {
			// Do Nothing.
		}

		public Menu getMenu(Control parent) {
			MenuManager control_menu = new MenuManager();
			fillMenu(control_menu);
			return control_menu.createContextMenu(parent);
		}

		public Menu getMenu(Menu parent) {
			MenuManager menu_menu = new MenuManager(DropDownAction.this.getText());
			fillMenu(menu_menu);
			// A negative index appends the cascade item at the end of the newly created menu.
			menu_menu.fill(new Menu(parent),-1);
			return menu_menu.getMenu();
		}
	}
}
