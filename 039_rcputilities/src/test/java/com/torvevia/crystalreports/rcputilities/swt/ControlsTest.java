/*
 * UI tests for several SWT widgets, each run on a fresh shell. A bar button runs its handler on a
 * click or on space. An image toggle button flips its checked state per click. Clock's arrow keys
 * step minutes, or hours with MOD1. A collapsible container zeroes its client area's height hint
 * when collapsed. CrystalClipboard returns text copied by another clipboard user after ours. Input
 * is sent with notifyListeners, so no real mouse or keyboard is needed.
 */
package com.torvevia.crystalreports.rcputilities.swt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvevia.crystalreports.swtutilities.clipboard.ClipboardTransferData;
import com.torvevia.crystalreports.swtutilities.clipboard.CrystalClipboard;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

public class ControlsTest {

    private final Shell shell = new Shell(Display.getDefault());

    @After
    public void tearDown() {
        shell.dispose();
    }

    /**
     * Sends a button-1 press and release, both at (1,1), a point inside any control at least two
     * pixels wide and high.
     */
    private static void click(Control control) {
        Event down = new Event();
        down.button = 1;
        down.x = 1;
        down.y = 1;
        control.notifyListeners(SWT.MouseDown, down);
        Event up = new Event();
        up.button = 1;
        up.x = 1;
        up.y = 1;
        control.notifyListeners(SWT.MouseUp, up);
    }

    @Test
    public void barButtonClickRunsItsHandler() {
        // A one-element array lets the anonymous Runnable increment a counter the test can read.
        final int[] clicks = new int[1];
        InputBoxButtonBar bar = new InputBoxButtonBar(shell, SWT.NONE) {
            protected Control createInputBox() {
                return new Text(this, SWT.NONE);
            }

            protected void createButtons() {
                createButtonOnBar(ButtonStyle.PUSH, ButtonImageAlignment.CENTER,
                        ResourceHelper.downTriangle, new Runnable() {
                            public void run() {
                                clicks[0]++;
                            }
                        }, "Open");
            }
        };
        // Sized to its preferred size and laid out, so the button has real bounds before it is
        // clicked.
        bar.setSize(bar.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        bar.layout(true);
        // getChildren lists children in creation order; index 1 is taken as the button, after the
        // input box at index 0.
        Control button = bar.getChildren()[1];
        click(button);
        assertEquals(1, clicks[0]);

        // space on the focused button clicks too
        Event key = new Event();
        key.character = ' ';
        // A key-down event with the space character should run the same handler, raising the count
        // from 1 to 2.
        button.notifyListeners(SWT.KeyDown, key);
        assertEquals(2, clicks[0]);
    }

    @Test
    public void toggleButtonFlipsOnClick() {
        ImageToggleButton button = new ImageToggleButton(shell, SWT.NONE);
        button.setImage(ResourceHelper.rightTriangle);
        // Sized first so the click point (1,1) lies inside the button.
        button.setSize(button.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        click(button);
        assertTrue(button.isChecked());
        click(button);
        assertFalse(button.isChecked());
    }

    @Test
    public void clockArrowKeysStepMinutesOrHours() {
        Clock clock = new Clock(shell, SWT.NONE);
        Calendar cal = Calendar.getInstance();
        // 10:59 is chosen so a one-minute step crosses the hour: up arrow gives 11:00.
        cal.set(2020, Calendar.JANUARY, 1, 10, 59, 0);
        clock.setTime(cal.getTime());
        Event up = new Event();
        up.keyCode = SWT.ARROW_UP;
        clock.notifyListeners(SWT.KeyDown, up);
        // cal is reloaded from the clock, so the later comparison uses the clock's own time,
        // milliseconds included.
        cal.setTime(clock.getTime());
        assertEquals(11, cal.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, cal.get(Calendar.MINUTE));

        Event down = new Event();
        down.keyCode = SWT.ARROW_DOWN;
        // MOD1 with the down arrow steps by an hour, so 11:00 becomes 10:00.
        down.stateMask = SWT.MOD1;
        clock.notifyListeners(SWT.KeyDown, down);
        // 3600000 ms is one hour, subtracted from the 11:00 held in cal.
        assertEquals(new Date(cal.getTimeInMillis() - 3600000L), clock.getTime());
    }

    @Test
    public void collapsedContainerHidesItsClientArea() {
        // The client area's layout data is read as GridData, so the shell is given a GridLayout.
        shell.setLayout(new GridLayout());
        final Composite[] client = new Composite[1];
        CollapsibleCompositeContainer container = new CollapsibleCompositeContainer("Title", "Collapse",
                "Expand", false, CollapsibleCompositeContainer.BarType.gradient, true, true, false, null) {
            protected Composite createClientArea(Composite parent) {
                client[0] = new Composite(parent, SWT.NONE);
                return client[0];
            }
        };
        container.createControl(shell);
        container.setCollapsed(true);
        assertTrue(container.getCollapsed());
        // Collapsed means a height hint of 0; expanded restores SWT.DEFAULT, leaving the height to
        // the layout.
        assertEquals(0, ((GridData) client[0].getLayoutData()).heightHint);
        container.setCollapsed(false);
        assertEquals(SWT.DEFAULT, ((GridData) client[0].getLayoutData()).heightHint);
    }

    @Test
    public void textCopiedElsewhereAfterOursIsWhatThePasteGets() {
        ClipboardTransferData data = new ClipboardTransferData();
        data.put(TextTransfer.getInstance(), "ours");
        // Right after our own put, get is expected to return our text.
        CrystalClipboard.put(data);
        assertEquals("ours", CrystalClipboard.get(TextTransfer.getInstance()));
        // another program copies text
        Clipboard other = new Clipboard(Display.getDefault());
        // A separate Clipboard on the same display replaces the text contents, and it is disposed
        // once set.
        other.setContents(new Object[] { "theirs" }, new Transfer[] { TextTransfer.getInstance() });
        other.dispose();
        // get must now return the other program's text rather than the data it was given earlier.
        assertEquals("theirs", CrystalClipboard.get(TextTransfer.getInstance()));
    }
}
