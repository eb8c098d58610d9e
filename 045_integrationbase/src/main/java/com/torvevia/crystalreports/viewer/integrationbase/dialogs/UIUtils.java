package com.torvevia.crystalreports.viewer.integrationbase.dialogs;

import com.torvevia.crystalreports.viewer.integrationbase.model.ITreeModelWithTooltip;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Small helpers shared by the server dialogs.
 */
public class UIUtils
{
    /**
     * Shows the tooltip of the tree model under the mouse (items whose data is an
     * <code>ITreeModelWithTooltip</code>); other items show none.
     */
    public static void hookTooltips(final Tree tree)
    {
        tree.addListener(SWT.MouseHover, new Listener()
        {
            public void handleEvent(Event event)
            {
                // Hover coordinates are relative to the tree. getItem returns null over empty
                // space.
                TreeItem item = tree.getItem(new Point(event.x, event.y));
                Object data = item == null ? null : item.getData();
                String text = data instanceof ITreeModelWithTooltip ? ((ITreeModelWithTooltip) data).getTooltip() : null;
                // A null text removes the tooltip, so an item without tooltip data does not keep
                // the text of the item hovered before it.
                tree.setToolTipText(text);
            }
        });
        tree.addListener(SWT.MouseExit, new Listener()
        {
            public void handleEvent(Event event)
            {
                // Cleared on exit so a stale text is not shown when the mouse comes back over an
                // item.
                tree.setToolTipText(null);
            }
        });
    }
}
