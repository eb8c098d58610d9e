// Stand-in for com.torvevia.ui.controls.basic.lists.ListItem of the outside SWT control library
// (not served by any registry): an entry of an AbstractListBox.
package com.torvevia.ui.controls.basic.lists;

public class ListItem {

	private boolean selected;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
