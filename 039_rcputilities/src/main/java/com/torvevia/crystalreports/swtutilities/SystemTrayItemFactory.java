package com.torvevia.crystalreports.swtutilities;

import org.eclipse.swt.widgets.Shell;

/**
 * Makes the tray item that stands for a shell while it is hidden.
 */
public interface SystemTrayItemFactory {

    /**
     * The shell given is the one the item brings back when selected.
     */
    SystemTrayItem getSystemTrayItem(Shell shell);
}
