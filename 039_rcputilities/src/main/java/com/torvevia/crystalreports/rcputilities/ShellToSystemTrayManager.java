package com.torvevia.crystalreports.rcputilities;

import com.torvevia.crystalreports.swtutilities.SystemTrayItem;
import com.torvevia.crystalreports.swtutilities.SystemTrayItemFactory;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TrayItem;

/**
 * This class can be used to hide or show the shell.  This is related to the SystemTrayItem.  This
 * class can:
 * <li>Set whether the tray item should be hidden or shown if the shell is restored.
 * <li>Set the tray item factory to create the SystemTrayItem.
 * <li>If <code>toSystemTray</code> is called then show the tray item (if a factory was set for us to use)
 * and hide the shell.
 * <li>If <code>restoreShell</code> is called then restore or show the shell and hide or show the
 * tray item (depending on the restore shell setting).
 * 
 * Clients have to:
 * <li>Pass the tray item factory so that a tray item can be created when required.
 * <li>Decide if the tray item should remain visible after the shell is restored.
 */
public final class ShellToSystemTrayManager {

    /** The shell. */
    private Shell shell;

    /** The tray item for this shell. */
    private SystemTrayItem trayItem;

    /** Determines if the tray item is to remain visible when the shell is restored. Default is true. */
    private boolean keepTrayItemOnRestore;

    /** The tray item factory for the shell. */
    private SystemTrayItemFactory trayItemFactory;

    /**
     * The singleton.
     */
    private static ShellToSystemTrayManager instance;

    /**
     * The single instance is created when the class loads, so getInstance never returns null and
     * needs no locking.
     */
    static
    {
        instance = new ShellToSystemTrayManager();
    }

    /**
     * Disallow construction.
     */
    private ShellToSystemTrayManager() {
        // Keeping the tray item after restore is the default; clients turn it off with
        // setKeepTrayItemOnRestore(false).
        this.keepTrayItemOnRestore = true;
        // Without a factory no tray item can be made, so toSystemTray does nothing until
        // setTrayItemFactory is called.
        this.trayItemFactory = null;
    }

    /**
     * Returns a singleton instance of this class.
     * @return instance of <code>ShellToSystemTrayManager</code>
     */
    public static ShellToSystemTrayManager getInstance() {
        return instance;
    }
    
    /**
     * Set whether the tray item should be hidden or shown if the shell is restored.
     * @param showTrayItem boolean to show or hide the tray item
     */
    public final void setKeepTrayItemOnRestore(boolean showTrayItem) {
        keepTrayItemOnRestore = showTrayItem;
    }

    /**
     * Set the tray item factory to create the SystemTrayItem
     * @param trayItemFactory <code>SystemTrayItemFactory</code>
     */
    public final void setTrayItemFactory(SystemTrayItemFactory trayItemFactory) {
        this.trayItemFactory = trayItemFactory;
    }
    
    /**
     * @return true if the tray item will be created by the tray item factory.
     */
    boolean isTrayItemEnabled() {
        return trayItemFactory != null;
    }
    
    /**
     * Returns the active shell, or the shell on which the manager was last used if the active shell
     * is not available (it may not be available if no UI interactions are occurring when this method is called).
     */
    private Shell getActiveShell()  {
        // Null when there is no active workbench window. In that case the shell from the last
        // toSystemTray or restoreShell is used, which can also be null.
        Shell currentShell = Utilities.getShell();
        if (currentShell != null) {
            return currentShell;
        }
        return shell;
    }

    /**
     * Hide the shell and create and show the tray item.
     */
    public final void toSystemTray() {
        if (!isTrayItemEnabled()) {
            return;
        }
        
        // The shell is stored so that a later restore can still find it when no window is active.
        shell = getActiveShell(); 
        if (shell == null) {
            return;
        }

        // The tray item is shown before the shell is hidden. If creating it throws, the shell
        // stays visible.
        showTrayItem(true);
        showShell(false);
    }

    /**
     * Restore the shell and hide or show the tray item depending on the tray item setting.
     */
    public final void restoreShell() {
        shell = getActiveShell(); 
        if (shell == null) {
            return;
        }
        
        // Without a factory this passes false, so an existing tray item is disposed and no new one
        // is created.
        showTrayItem(isTrayItemEnabled() && keepTrayItemOnRestore);
        showShell(true);
    }
    

    /**
     * Create the tray item if one is required and hide or show it.
     * @param visible <code>boolean</code> true
     *          to make tray item visible
     */
    private void showTrayItem(boolean visible) {
        // if we don't want it visible and we've never created it then just return.
        if (!visible && trayItem == null) {
            return;
        }

        // if, we don't have a tray item then create one or recreate it if it has been disposed.
        if ((trayItem == null) || trayItem.getTrayItem().isDisposed()) {
            // A disposed item is replaced rather than reused. Callers pass true only when a
            // factory is set.
            trayItem = trayItemFactory.getSystemTrayItem(shell);
        }

        TrayItem realTrayItem = trayItem.getTrayItem();
        if (realTrayItem.getVisible() != visible) {
            realTrayItem.setVisible(visible);
        }
        // A hidden tray item is always disposed and dropped. After this method trayItem is either
        // null or visible.
        if (!realTrayItem.getVisible()) {
            trayItem.dispose();
            trayItem = null;
        }
    }

    /**
     * Set the shell to be visible or not visible.
     * @param visible <code>boolean</code> true
     *          to make the shell visible.
     */
    private void showShell(boolean visible) {
        shell.setVisible(visible);
        // Un-minimize and activate the shell when showing it.
        if (visible) {
            // Showing the shell alone would leave a minimized window minimized. It is also brought
            // to the front.
            shell.setMinimized(false);
            shell.forceActive();
        }
    }
}
