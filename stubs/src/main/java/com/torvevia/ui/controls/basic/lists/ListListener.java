// Stand-in for com.torvevia.ui.controls.basic.lists.ListListener of the outside SWT control library
// (not served by any registry): told when the user picks an item of a list box.
package com.torvevia.ui.controls.basic.lists;

public interface ListListener {

	void itemSelected(Object source, ListItem item, int index);
}
