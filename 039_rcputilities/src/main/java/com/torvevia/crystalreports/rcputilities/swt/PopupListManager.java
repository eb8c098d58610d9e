package com.torvevia.crystalreports.rcputilities.swt;

import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.lang.reflect.Field;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.PopupList;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A class to hold common code for PopupList managers.
 */
public final class PopupListManager {

    private List<String> strings;

    public PopupListManager(List<String> strings) {
        this.strings = strings;
    }

    /**
     * pop up the list with given items at the given rectangle. The index of
     * the item selected is returned. If none were selected, return -1.
     * 
     * @param defaultItem
     *        the default selection. Pass NULL for none.
     */
    public int popup(String defaultItem, Shell shell, Rectangle rect) {
        assert (null != shell);

        // shell must be non-null (asserted above). The subclass swaps in a list that also scrolls
        // horizontally.
        PopupList popupList = new PopupListHorizontal(shell,
                SWT.NONE);

        popupList.setItems(strings.toArray(new String[0]));
        if (null != defaultItem) {
            popupList.select(defaultItem);
        }

        // open blocks until the popup closes and returns null when nothing was chosen.
        String sel = popupList.open(rect);

        // With duplicate strings the first matching index is returned. A null selection gives -1.
        return strings.indexOf(sel);
    }

    /**
     * PopupList variant whose list also scrolls horizontally.
     */
    private static class PopupListHorizontal extends PopupList {

        public PopupListHorizontal(Shell parent, int style) {
            super(parent, style);

            try {
                // Reflection on PopupList's private "shell" and "list" fields. If they are
                // renamed, the error is reported and the default list stays.
                Field shellField = PopupList.class.getDeclaredField("shell");
                shellField.setAccessible(true);

                Shell shellVariable = (Shell) shellField.get(this);

                //
                // Replace the list in the shell with one that also has a
                // horizontal scrollbar.
                //
                org.eclipse.swt.widgets.List newListWidget;
                Control[] controls = shellVariable.getChildren();

                // This assumes the popup shell's first child is the original list. It is disposed
                // before the replacement is created in the same shell.
                controls[0].dispose();
                newListWidget = new org.eclipse.swt.widgets.List(shellVariable,
                        SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);

                Field listField = PopupList.class.getDeclaredField("list");
                listField.setAccessible(true);

                listField.set(this, newListWidget);

                // The replaced list loses PopupList's own listeners, so closing on mouse up and on
                // Enter is added again here.
                addListListeners(newListWidget, shellVariable);
            } catch (Exception e) {
                ErrorService.handleError(e);
            }
        }

        /**
         * These listeners represent the bit of processing done by PopupList
         * after its list's selection changes which we will emulate.
         */
        private void addListListeners(final org.eclipse.swt.widgets.List list,
                final Shell shell) {
            list.addMouseListener(new MouseAdapter() {
                public void mouseUp(MouseEvent e) {
                    shell.setVisible(false);
                }
            });

            list.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if (e.character == SWT.CR) {
                        shell.setVisible(false);
                    }
                }
            });
        }
    }
}
