/*
 * Implements a status line that also acts as a progress monitor. beginTask shows the progress bar
 * and puts the task name in front of the message, worked and internalWorked advance the bar, and
 * done hides it again. Every message change goes through showMessage, which shows the error
 * message in place of the normal one when there is one, then lays out the row again. The custom
 * row layout gives the first child, the message part, all the width that the progress bar, the
 * cancel button and any later controls leave. The cancel button only sets the canceled flag, which
 * isCanceled returns.
 */
package com.torvevia.crystalreports.rcputilities.status;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.ProgressBar;

/**
 * The status line of a {@link ProgressStatusLineManager}: a message (or error message, which
 * wins), a progress bar shown while a task runs, and a cancel button. Contribution items add
 * their controls after these.
 */
public class ProgressStatusLine extends AbstractStatusLine implements IProgressMonitor
{
    /** Gap in pixels between the parts of the line. */
    private static final int GAP = 4;

    private final ProgressBar progressBar;
    private final Button cancelButton;

    private String message;
    private Image messageImage;
    private String errorMessage;
    private Image errorImage;

    private String taskName;
    /**
     * Summed as a double so that fractional internalWorked amounts add up; the bar shows the
     * truncated value.
     */
    private double worked;
    /**
     * Declared volatile so that isCanceled sees the latest value from whichever thread reads it.
     */
    private volatile boolean canceled;
    private boolean cancelEnabled;

    /**
     * Lays the children out in a row: the message part takes the width the others leave.
     */
    private final Layout rowLayout = new Layout()
    {
        @Override
        protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache)
        {
            int width = 0;
            int height = 0;
            for (Control child : composite.getChildren())
            {
                if (child.getVisible())
                {
                    Point size = child.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
                    width += size.x + GAP;
                    height = Math.max(height, size.y);
                }
            }
            // Each visible child adds its preferred width plus GAP; for example, a message of 100
            // and a bar of 150 give 258. The height is that of the tallest child, and any given
            // hint overrides the computed value.
            return new Point(wHint == SWT.DEFAULT ? width : wHint, hHint == SWT.DEFAULT ? height : hHint);
        }

        @Override
        protected void layout(Composite composite, boolean flushCache)
        {
            Rectangle area = composite.getClientArea();
            Control[] children = composite.getChildren();
            int[] widths = new int[children.length];
            int others = 0;
            for (int i = 1; i < children.length; i++)
            {
                if (children[i].getVisible())
                {
                    widths[i] = children[i].computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache).x;
                    others += widths[i] + GAP;
                }
            }
            // the first child is the message part
            widths[0] = Math.max(0, area.width - others);
            // For example, with a width of 500 and a visible bar of 150 and button of 60, others
            // is 218, the message gets 282, and the three children start at x 0, 286 and 440.
            int x = area.x;
            for (int i = 0; i < children.length; i++)
            {
                // Child 0 is always placed; any other hidden child takes no room.
                if (i == 0 || children[i].getVisible())
                {
                    children[i].setBounds(x, area.y, widths[i], area.height);
                    x += widths[i] + GAP;
                }
            }
        }
    };

    public ProgressStatusLine(Composite parent, int style)
    {
        super(parent, style);
        setLayout(rowLayout);

        progressBar = new ProgressBar(this, SWT.HORIZONTAL | SWT.SMOOTH);
        progressBar.setVisible(false);

        cancelButton = new Button(this, SWT.PUSH);
        cancelButton.setText(org.eclipse.jface.dialogs.IDialogConstants.CANCEL_LABEL);
        cancelButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                setCanceled(true);
            }
        });
        cancelButton.setVisible(false);
    }

    public boolean isCancelEnabled()
    {
        return cancelEnabled;
    }

    /** Shows the cancel button while enabled. */
    public void setCancelEnabled(boolean enabled)
    {
        cancelEnabled = enabled;
        // Showing or hiding the button changes the row's widths, hence the layout call. A canceled
        // task keeps the button disabled.
        cancelButton.setVisible(enabled);
        cancelButton.setEnabled(enabled && !canceled);
        layout();
    }

    public void setErrorMessage(String message)
    {
        setErrorMessage(null, message);
    }

    /** Sets the error message; while there is one it is shown instead of the message. */
    public void setErrorMessage(Image image, String message)
    {
        errorMessage = message;
        errorImage = image;
        showMessage();
    }

    public void setMessage(String message)
    {
        setMessage(null, message);
    }

    public void setMessage(Image image, String message)
    {
        this.message = message;
        messageImage = image;
        showMessage();
    }

    /** Shows the error message if there is one, else the task and message. */
    private void showMessage()
    {
        if (errorMessage != null)
        {
            updateMessageLabel(errorMessage, errorImage, ColorConstants.red);
        }
        else
        {
            String text = message;
            if (taskName != null && taskName.length() > 0)
            {
                // For example, the task Saving with the message page 2 shows "Saving: page 2", and
                // with no message it shows just "Saving".
                text = (text == null || text.length() == 0) ? taskName : taskName + ": " + text; //$NON-NLS-1$
            }
            updateMessageLabel(text, messageImage, getForeground());
        }
        layout();
    }

    public void beginTask(String name, int totalWork)
    {
        // A new task clears an earlier cancel, which enables the button again if cancelling is
        // allowed.
        canceled = false;
        worked = 0;
        taskName = name;
        progressBar.setMinimum(0);
        // unknown work shows an empty bar
        progressBar.setMaximum(totalWork == UNKNOWN ? 0 : totalWork);
        progressBar.setSelection(0);
        progressBar.setVisible(true);
        cancelButton.setEnabled(cancelEnabled);
        showMessage();
    }

    public void done()
    {
        // canceled is not reset here, so isCanceled keeps reporting a cancel until the next
        // beginTask.
        taskName = null;
        worked = 0;
        progressBar.setSelection(0);
        progressBar.setVisible(false);
        showMessage();
    }

    public void internalWorked(double work)
    {
        worked += work;
        // For example, with a maximum of 10, three calls with 0.5 give 1.5, which shows as 1. Any
        // value past the maximum is clamped.
        progressBar.setSelection((int) Math.min(worked, progressBar.getMaximum()));
    }

    public boolean isCanceled()
    {
        return canceled;
    }

    public void setCanceled(boolean value)
    {
        canceled = value;
        cancelButton.setEnabled(cancelEnabled && !value);
    }

    public void setTaskName(String name)
    {
        taskName = name;
        showMessage();
    }

    public void subTask(String name)
    {
        // A subtask name replaces the message but keeps the message's image.
        setMessage(messageImage, name);
    }

    public void worked(int work)
    {
        internalWorked(work);
    }
}
