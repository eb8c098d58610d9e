package com.torvevia.crystalreports.rcputilities.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows a drop down window below a target (a control or a rectangle in display coordinates).
 * Subclasses create the contents. The window closes when it loses the activation, on Escape, or
 * on {@link #hide()}.
 */
public abstract class DropDownWindowManager {

    private int shellFlags = SWT.ON_TOP | SWT.NO_TRIM;
    private Shell parentShell;
    private Control target;
    private Rectangle targetRect;
    private Shell shell;

    public void setShellFlags(int flags) {
        shellFlags = flags;
    }

    public void setParentShell(Shell shell) {
        parentShell = shell;
    }

    /** The window opens below this control (unless a target rectangle is set). */
    public void setTarget(Control control) {
        target = control;
    }

    /** The window opens below this rectangle, in display coordinates. */
    public void setTargetRect(Rectangle rect) {
        targetRect = rect;
    }

    /** @return the window, or <code>null</code> while it is not shown. */
    public Shell getShell() {
        return shell;
    }

    /** Creates the contents of the window. */
    protected abstract Control createContents(Composite parent);

    /** Runs once the contents exist, before the window opens. */
    protected void initializeContents() {
    }

    /** Runs each time just before the window opens, its contents made. */
    protected void preShow() {
    }

    /** Runs after the window closed. */
    protected void postHide() {
    }

    /**
     * Opens the window.
     * @param block whether to wait (running the event loop) until the window closes
     */
    public void show(boolean block) {
        // While the window is open, a second show does nothing, even with block set.
        if (shell != null && !shell.isDisposed()) {
            return;
        }
        // Null off the UI thread, so show must run on the UI thread.
        Display display = Display.getCurrent();
        // Owner order: set parent shell, then the target's shell, then the active shell. With
        // none, the window is a top-level shell.
        Shell owner = parentShell != null ? parentShell : (target != null ? target.getShell() : display.getActiveShell());
        shell = owner == null ? new Shell(display, shellFlags) : new Shell(owner, shellFlags);
        shell.setLayout(new FillLayout());
        createContents(shell);
        initializeContents();
        // preShow runs before pack, so changes it makes are included in the size.
        preShow();
        shell.pack();
        shell.setLocation(getLocation(shell.getSize()));
        // Captured because hide clears the field and a later show may replace it.
        final Shell thisShell = shell;
        shell.addListener(SWT.Deactivate, new Listener() {
            public void handleEvent(Event event) {
                // closed after the event, so the deactivation completes first
                thisShell.getDisplay().asyncExec(new Runnable() {
                    public void run() {
                        // Skips the close if this window was already hidden or another one has
                        // opened since.
                        if (shell == thisShell) {
                            hide();
                        }
                    }
                });
            }
        });
        shell.addListener(SWT.Traverse, new Listener() {
            public void handleEvent(Event event) {
                if (event.detail == SWT.TRAVERSE_ESCAPE) {
                    // Consumes Escape so it does not traverse further.
                    event.doit = false;
                    hide();
                }
            }
        });
        shell.open();
        if (block) {
            // Waits on the captured shell, since hide sets the field to null.
            while (!thisShell.isDisposed()) {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
        }
    }

    /** Places the window below the target, kept on the target's monitor. */
    private Point getLocation(Point size) {
        // A target rectangle takes precedence over the target control.
        Rectangle anchor = targetRect;
        if (anchor == null && target != null && !target.isDisposed()) {
            Rectangle b = target.getBounds();
            // Control bounds are relative to the parent, so they are converted through it.
            Point p = target.getParent().toDisplay(b.x, b.y);
            anchor = new Rectangle(p.x, p.y, b.width, b.height);
        }
        if (anchor == null) {
            // With no anchor, the window opens at the cursor without being kept on screen.
            return shell.getDisplay().getCursorLocation();
        }
        // With only a rectangle, the primary monitor is used.
        Rectangle screen = shell.getDisplay().getPrimaryMonitor().getClientArea();
        if (target != null && !target.isDisposed()) {
            screen = target.getMonitor().getClientArea();
        }
        // Kept within the screen horizontally. Screen 1920 wide, window 300, anchor x 1800: x
        // becomes 1620.
        int x = Math.max(screen.x, Math.min(anchor.x, screen.x + screen.width - size.x));
        int y = anchor.y + anchor.height;
        if (y + size.y > screen.y + screen.height) {
            // no room below: open above the target
            y = Math.max(screen.y, anchor.y - size.y);
        }
        return new Point(x, y);
    }

    /** Closes the window. */
    public void hide() {
        // A second hide does nothing, so postHide runs once per window.
        if (shell == null) {
            return;
        }
        Shell closing = shell;
        // Cleared before dispose so the deactivate handler and show both see the window as closed.
        shell = null;
        if (!closing.isDisposed()) {
            closing.dispose();
        }
        postHide();
    }
}
