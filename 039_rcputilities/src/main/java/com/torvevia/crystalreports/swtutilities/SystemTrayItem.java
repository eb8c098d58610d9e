package com.torvevia.crystalreports.swtutilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;

/**
 * An item in the system tray standing for a shell: selecting it brings the shell back.
 */
public class SystemTrayItem {

    private final TrayItem trayItem;

    /**
     * Creates the tray item in the display's system tray.
     * @throws UnsupportedOperationException when the platform has no system tray.
     */
    public SystemTrayItem(final Shell shell, Image image, String toolTip) {
        Tray tray = shell.getDisplay().getSystemTray();
        // getSystemTray() returns null on platforms with no system tray.
        if (tray == null) {
            throw new UnsupportedOperationException("No system tray"); //$NON-NLS-1$
        }
        trayItem = new TrayItem(tray, SWT.NONE);
        trayItem.setImage(image);
        trayItem.setToolTipText(toolTip);
        // One listener for single and double click alike.
        Listener restore = new Listener() {
            public void handleEvent(Event event) {
                // The item can outlive the shell it stands for.
                if (!shell.isDisposed()) {
                    // The shell is made visible before it is restored from minimized. forceActive
                    // then brings it to the front.
                    shell.setVisible(true);
                    shell.setMinimized(false);
                    shell.forceActive();
                }
            }
        };
        trayItem.addListener(SWT.Selection, restore);
        trayItem.addListener(SWT.DefaultSelection, restore);
    }

    public TrayItem getTrayItem() {
        return trayItem;
    }

    public void dispose() {
        // A second call does nothing.
        if (!trayItem.isDisposed()) {
            trayItem.dispose();
        }
    }
}
