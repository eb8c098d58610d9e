package com.torvevia.crystalreports.designer.core.util.thread;

/**
 * A singleton that can be used to have access to the main UI dispatch frame.
 * The actual UI thread must be queried through the {@code isCurrentThreadUIThread}
 * method every time before an operation needs to be done.
 * 
 *
 */
public final class UIProxy implements UIThread {

    // initialized to null; set once through setDelegate
    private UIThread delegate = null;

    /**
     * the single shared instance used in all of the API
     */
    private static final UIProxy singleton = new UIProxy();
    
    public static UIProxy getInstance() {
        return singleton;
    }
    
    /**
    * Executes the specified {@code Runnable} entity asynchronously in the UI thread.
    *
    * @param runnable the {@code Runnable} to execute in the UI thread
    */
    @Override
    public final void asyncExec(Runnable runnable) {
        // With no delegate the runnable runs at once on the calling thread, so async code becomes
        // synchronous, for example in headless use.
        if (hasDelegate()) {
            delegate.asyncExec(runnable);
        } else {
            runnable.run();
        }
    }

    /**
    * Executes the specified {@code Runnable} entity synchronously in the UI thread.
    *
    * @param runnable the {@code Runnable} to execute synchronously in the UI thread
    */
    @Override
    public final void syncExec(Runnable runnable) {
        if (hasDelegate()) {
            delegate.syncExec(runnable);
        } else {
            runnable.run();
        }
    }
    
    @Override
    public boolean isCurrentThreadUIThread() {
        if (hasDelegate()) {
            return delegate.isCurrentThreadUIThread();
        } else {
            // With no delegate every thread counts as the UI thread, matching asyncExec and
            // syncExec running inline.
            return true;
        }
    }
    
    /**
     * Sets the delegate for any work to be done inside a UI thread
     *
     * @param delegate an {@code UIThread} to drive the singleton's work by.
     * @throws IllegalArgumentException if a delegate is already set or {@code delegate} is null
     */
    public final void setDelegate(UIThread delegate) throws IllegalArgumentException{
        // The delegate may be set only once; a second call or a null argument throws, and the
        // check is not synchronized.
        if (this.delegate == null) {
            if (delegate != null) {
                // the delegate can only be set once
                this.delegate = delegate;
            } else {
                throw new IllegalArgumentException();
            }
        } else {
            throw new IllegalArgumentException();
        }
    }
    
    /**
     * tells if we have something to do the work in the UI thread
     */
    public final boolean hasDelegate() {
        return delegate != null;
    }

    private UIProxy() {
        // no default implementation
    }
}
