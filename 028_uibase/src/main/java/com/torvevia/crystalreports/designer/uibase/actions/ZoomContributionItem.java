package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.rcputilities.actions.PartSpecificAction;

import org.eclipse.gef.editparts.ZoomListener;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.menus.WorkbenchWindowControlContribution;

/**
 * A zoom control for tool bars. It follows the zoom manager of
 * the active part and hears of its zoom changes.
 */
public abstract class ZoomContributionItem extends WorkbenchWindowControlContribution implements PartSpecificAction
{
    /**
     * The manager being followed; null while the active part has none.
     */
    private ZoomManager zoomManager;

    private boolean zoomListenerEnabled = true;

    private final ZoomListener zoomListener = new ZoomListener()
    {
        public void zoomChanged(double zoom)
        {
            // Off while this item sets the zoom itself, so its own change doesn't come back
            // through zoomChanged.
            if (ZoomContributionItem.this.zoomListenerEnabled)
            {
                ZoomContributionItem.this.zoomChanged(zoom);
            }
        }
    };

    private ToolItem toolItem;

    /**
     * Called once the control is placed in its tool bar item; remembers that item.
     */
    @Override
    protected int computeWidth(Control control)
    {
        if (control.getParent() instanceof ToolBar)
        {
            for (ToolItem item : ((ToolBar) control.getParent()).getItems())
            {
                // Matched by identity. Outside a ToolBar the item stays null.
                if (item.getControl() == control)
                    toolItem = item;
            }
        }
        return super.computeWidth(control);
    }

    /**
     * @return the tool bar item holding the control, or null before it is placed in a tool bar
     */
    protected ToolItem getToolItem()
    {
        return toolItem;
    }

    protected ZoomContributionItem()
    {
        // Registered for part changes until dispose unregisters it.
        ActionState.getInstance().registerListener(this, null);
    }

    public void partChanged(IWorkbenchPart part)
    {
        // A part without a ZoomManager adapter gives null, which stops following the old manager.
        setZoomManager(part == null ? null : part.getAdapter(ZoomManager.class));
    }

    public void setZoomManager(ZoomManager zm)
    {
        // The same manager again changes nothing, so the listener is never added twice.
        if (this.zoomManager == zm)
        {
            return;
        }
        if (this.zoomManager != null)
        {
            // Detach from the old manager first, or its zoom changes would keep reaching this
            // item.
            this.zoomManager.removeZoomListener(this.zoomListener);
        }
        this.zoomManager = zm;
        if (zm != null)
        {
            zm.addZoomListener(this.zoomListener);
        }
    }

    public ZoomManager getZoomManager()
    {
        return this.zoomManager;
    }

    /** Turns off the zoom listener while this item sets the zoom itself. */
    protected void setEnableZoomListener(boolean enable)
    {
        this.zoomListenerEnabled = enable;
    }

    /** The zoom of the followed zoom manager changed. */
    protected abstract void zoomChanged(double zoom);

    /** The item's control was used. */
    protected abstract void performWidgetSelected();

    /** The item's label. */
    protected String getText()
    {
        return getId();
    }

    public void dispose()
    {
        ActionState.getInstance().unregisterListener(this);
        // Removes the listener from the followed manager before the control goes.
        setZoomManager(null);
        super.dispose();
    }
}
