package com.torvevia.crystalreports.rcputilities.status;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IProgressMonitorWithBlocking;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A status line manager that controls the contents of the status line
 * in an action bars and reports progress through it.
 * <p>
 * The status line contains a general message line, an optional progress bar for
 * progress reporting, and an optional cancel button for cancelling long
 * running operations.
 * </p>
 */
public class ProgressStatusLineManager extends StatusLineManager 
{
    /**
     * The status line widget, or <code>null</code> if none.
     */
    private Composite statusLine = null;

    /**
     * Create a new, empty instance of this status line manager.
     */
    public ProgressStatusLineManager() 
    {
        super();
    }

    /**
     * The <code>StatusLineManager</code> implementation of this <code>IContributionManager</code> method
     */
    @Override
    public Control createControl(Composite parent)
    {
        return createControl(parent,SWT.NONE);
    }

    /**
     * The <code>StatusLineManager</code> implementation of this <code>IContributionManager</code> method.
     * @param parent the status line parent composite.
     * @param style SWT status line style (SWT.NONE, SWT.WRAP,...)
     * @return the status line control.
     */
    @Override
    public Control createControl(Composite parent, int style) 
    {
        // Repeated calls return the existing control. With a null parent, whatever exists is
        // returned, which may be null.
        if (this.statusLineExist() || parent == null) 
        {
            return this.statusLine;
        }

        // update(false) only fills contribution items if the manager is dirty.
        this.statusLine = this.createStatusLine(parent,style);
        this.update(false);

        return this.statusLine;
    }

    /**
     * Creates a new {@link ProgressStatusLine} instance.
     * @param parent the parent from which the new control is built.
     * @param style the style of the control.
     * @return the new {@link ProgressStatusLine} instance. 
     */
    protected ProgressStatusLine createStatusLine(Composite parent,int style)
    {
        // Subclasses may override this, but the result must stay a ProgressStatusLine, because the
        // setters below cast the control to it.
        return new ProgressStatusLine(parent,style);
    }

    /**
     * The <code>StatusLineManager</code> implementation of this <code>IContributionManager</code> method
     */
    @Override
    public void dispose()
    {
        if (this.statusLineExist())
        {
            // Only the widget is disposed. The items are disposed but kept, so a later
            // createControl can rebuild the bar.
            this.statusLine.dispose();
        }
        this.statusLine = null;

        IContributionItem[] items = this.getItems();
        for (int i = 0; i < items.length; i++) 
        {
            items[i].dispose();
        }
        // don't null out the items - we may recreate the bars
    }

    /**
     * The <code>StatusLineManager</code> implementation of this <code>IContributionManager</code> method
     */
    @Override
    public Control getControl()
    {
        return this.statusLine;
    }

    /**
     * Returns a progress monitor which displays progress in the status line. 
     * This <code>IProgressMonitor</code> is the status line control itself. 
     * @return the progress monitor for this status line
     */
    protected IProgressMonitor getProgressMonitorDelegate()
    {
        // The cast holds only because the control comes from createStatusLine. Before
        // createControl this returns null.
        return (IProgressMonitor) this.getControl();
    }

    /**
     * The <code>StatusLineManager</code> implementation of this <code>IContributionManager</code> method
     * @see ProgressStatusLineManager#getProgressMonitorDelegate()
     */
    @Override
    public IProgressMonitor getProgressMonitor()
    {
        // A new wrapper is returned on each call. It captures the delegate when it is created, so
        // a monitor obtained before createControl has a null delegate.
        return new IProgressMonitorWithBlocking()
        {
            /**
             * This <code>IProgressMonitor</code> will forward each erther call to
             * an <code>IProgressMonitor</code> delegate. This delegate is private to this inner class
             * so as to prevent access to the delegate outside of the class.<br>
             * The <code>IProgressMonitor</code> delegate returned by <code>ProgressStatusLineManager.getProgressMonitorDelegate</code>.
             */
            IProgressMonitor progressDelegate = ProgressStatusLineManager.this.getProgressMonitorDelegate();

            // Blocking notifications are ignored and have no visible effect in the status line.
            public void setBlocked(IStatus reason)
            {
            }

            public void clearBlocked()
            {
            }

            public void beginTask(String name, int totalWork)
            {
                this.progressDelegate.beginTask(name, totalWork);
            }

            public void done()
            {
                this.progressDelegate.done();
            }

            public void internalWorked(double work)
            {
                this.progressDelegate.internalWorked(work);
            }

            public boolean isCanceled()
            {
                return this.progressDelegate.isCanceled();
            }

            public void setCanceled(boolean value)
            {
                // nothing to cancel once the status line is disposed
                if(!ProgressStatusLineManager.this.statusLineExist())
                {
                    return;
                }
                this.progressDelegate.setCanceled(value);
            }

            public void setTaskName(String name)
            {
                this.progressDelegate.setTaskName(name);
            }

            public void subTask(String name)
            {
                this.progressDelegate.subTask(name);
            }

            public void worked(int work)
            {
                this.progressDelegate.worked(work);
            }
        };
    }

    /**
     * Returns whether the cancel button is enabled in the status
     * line for this progress monitor.
     * 
     * @return <code>true</code> if the cancel button is enabled
     *  and <code>false</code> otherwise
     */
    public boolean isCancelEnabled()
    {
        // Returns false when there is no live status line.
        return this.statusLineExist() ? ((ProgressStatusLine) this.statusLine).isCancelEnabled() : false;
    }

    /**
     * Enables the cancel button in the status
     * line for this progress monitor.
     */
    public void setCancelEnabled(boolean enabled) 
    {
        if(this.statusLineExist()) 
        {
            ((ProgressStatusLine) this.statusLine).setCancelEnabled(enabled);
        }
    }

    /**
     * Sets the error message in the status line to the given text.
     * This method should be used in preference to <code>setMessage</code>
     * if the status is error and an error image is available.
     *
     * @param message the message (<code>null</code> clears the error)
     */
    public void setErrorMessage(String message)
    {
        // Like the other setters, this does nothing when the status line was never created or is
        // already disposed.
        if (this.statusLineExist())
        {
            ((ProgressStatusLine) this.statusLine).setErrorMessage(message);
        }
    }

    /**
     * Sets the error message in the status line to the given text/image.
     * This method should be used in preference to <code>setMessage</code>
     * if the status is error and an error image is available.
     *
     * @param image the image (<code>null</code> clears the error)
     * @param message the message (<code>null</code> clears the error)
     */
    public void setErrorMessage(Image image, String message)
    {
        if (this.statusLineExist())
        {
            ((ProgressStatusLine) this.statusLine).setErrorMessage(image, message);
        }
    }

    /**
     * A specialization of this <code>StatusLineManager</code> method.
     *  @param message The message to set.
     */
    public void setMessage(String message)
    {
        if(this.statusLineExist())
        {
            ((ProgressStatusLine) this.statusLine).setMessage(message);
        }
    }

    /**
     * A specialization of this <code>StatusLineManager</code> method.
     * @param image The image associated with the message.
     * @param message The message to set.
     */
    public void setMessage(Image image, String message)
    {
        if(this.statusLineExist())
        {
            ((ProgressStatusLine) this.statusLine).setMessage(image, message);
        }
    }

    /**
     * The status line control exists only if it was created
     * and it wasn't disposed later.
     * @return <code>true</code> or <code>false</code>.
     */
    private boolean statusLineExist()
    {
        // Both checks are needed: a widget reference can outlive the disposed control.
        return this.statusLine != null && !this.statusLine.isDisposed(); 
    }

    /**
     * @see org.eclipse.jface.action.StatusLineManager#update(boolean)
     */
    @Override
    public void update(boolean force)
    {
        // The bar is rebuilt only when it is dirty or forced, and only while the widget is alive.
        if ((this.isDirty() || force) && statusLineExist())
        {      
            // Redraw stays off during the rebuild to avoid flicker from disposing and re-adding
            // controls.
            this.statusLine.setRedraw(false);

            // clear out the old
            Control[] ws = this.statusLine.getChildren();
            for (int i = 0; i < ws.length; i++) 
            {
                Control w = ws[i];
                Object data = w.getData();
                // Only controls tagged with a contribution item are removed. The status line's own
                // controls stay.
                if (data instanceof IContributionItem) 
                {
                    w.dispose();
                }
            }

            // add in the new
            int oldChildCount = this.statusLine.getChildren().length;
            IContributionItem[] items = this.getItems();
            for (int i = 0; i < items.length; i++)
            { 
                IContributionItem ci = items[i];
                if (ci.isVisible()) 
                {
                    ci.fill(this.statusLine);
                    // find the items just added
                    Control[] newChildren = this.statusLine.getChildren();
                    // Controls appended by fill are tagged with their item, so the next update can
                    // find and dispose them. This relies on fill appending new children at the
                    // end.
                    for (int j = oldChildCount; j < newChildren.length; j++) 
                    {
                        newChildren[j].setData(ci);
                    }
                    oldChildCount = newChildren.length;
                }
            }
            // The dirty flag is cleared so the next non-forced update skips the rebuild.
            this.setDirty(false);
            // could optimize layout, but probably not worth it since we only do this when we have to rebuild to add or remove items
            this.statusLine.layout();

            this.setTabOrder();

            // Redraw must be turned back on, or the status line stays frozen.
            statusLine.setRedraw(true);
        }
    }

    private void setTabOrder()
    {
        // Set the tab order correctly. Item controls my have changed, so by default the new controls may come after the action controls in tab order
        Control[] tabArray = this.statusLine.getTabList();
        ArrayList<Control> list = new ArrayList<Control>();
        for(int i = 0; i < tabArray.length; ++i)
        {
            // Separators are left out of tab traversal. All other controls keep their existing
            // order.
            if(!(tabArray[i].getData() instanceof Separator))
            {
                list.add(tabArray[i]);
            }
        }
        tabArray = list.toArray(new Control[0]);
        this.statusLine.setTabList(tabArray);
    }

}
