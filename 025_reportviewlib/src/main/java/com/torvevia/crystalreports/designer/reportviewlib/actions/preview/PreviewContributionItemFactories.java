/*
 * Builds the command contribution item factories for the preview navigation toolbar and menu
 * items. Each getter returns a freshly built factory preset with a command id and, for most, a
 * tooltip and icon. The anonymous subclasses override createHandler to bind a page or history
 * handler to the given workbench window. The drill-up factory sets no tooltip or icon, and the
 * recent-location factory sets only a label.
 */
package com.torvevia.crystalreports.designer.reportviewlib.actions.preview;

import com.torvevia.crystalreports.designer.reportviewlib.resources.Icons;
import com.torvevia.crystalreports.designer.reportviewlib.resources.ReportViewLibResources;
import com.torvevia.crystalreports.rcputilities.actions.CommandContributionItemFactory;

import org.eclipse.core.commands.IHandler;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Factories for the preview navigation contribution items.
 */
public class PreviewContributionItemFactories {
    /**
     * A new factory is built on each call, so the page-number drop-down can call setIcon(null) on
     * its own copy without affecting items built from another call.
     */
    public static final CommandContributionItemFactory getGotoFirstPage() {
        CommandContributionItemFactory factory = new CommandContributionItemFactory() {
            public IHandler createHandler(IWorkbenchWindow window) {
                return new FirstPageHandler(window);
            }
        };
        factory.setCommandId("com.torvevia.crystalreports.commands.preview.firstpage");
        factory.setTooltip(ReportViewLibResources.FirstPageAction_Tooltip);
        factory.setIcon(Icons.FIRST_PAGE);
        return factory;
    }

    /**
     * Paired with getGotoFirstPage in the page-number control's drop-down menu, where both icons
     * are cleared before the items are created.
     */
    public static final CommandContributionItemFactory getGotoLastPage() {
        CommandContributionItemFactory factory = new CommandContributionItemFactory() {
            public IHandler createHandler(IWorkbenchWindow window) {
                return new LastPageHandler(window);
            }
        };
        factory.setCommandId("com.torvevia.crystalreports.commands.preview.lastpage");
        factory.setTooltip(ReportViewLibResources.LastPageAction_Tooltip);
        factory.setIcon(Icons.LAST_PAGE);
        return factory;
    }

    public static final CommandContributionItemFactory getGotoPreviousPage() {
        CommandContributionItemFactory factory = new CommandContributionItemFactory() {
            public IHandler createHandler(IWorkbenchWindow window) {
                // PrevPageHandler takes the window to look up the report document; its destination
                // is the current page index minus one, and it stays disabled while the current
                // page index is 1 or lower.
                return new PrevPageHandler(window);
            }
        };
        factory.setCommandId("com.torvevia.crystalreports.commands.preview.previouspage");
        factory.setTooltip(ReportViewLibResources.PrevPageAction_Tooltip);
        factory.setIcon(Icons.PREV_PAGE);
        return factory;
    }

    public static final CommandContributionItemFactory getGotoNextPage() {
        CommandContributionItemFactory factory = new CommandContributionItemFactory() {
            public IHandler createHandler(IWorkbenchWindow window) {
                return new NextPageHandler(window);
            }
        };
        factory.setCommandId("com.torvevia.crystalreports.commands.preview.nextpage");
        factory.setTooltip(ReportViewLibResources.NextPageAction_Tooltip);
        factory.setIcon(Icons.NEXT_PAGE);
        return factory;
    }

    /**
     * The back and forward factories differ only in command id, tooltip, icon and handler class.
     */
    public static final CommandContributionItemFactory getGoBack() {
        CommandContributionItemFactory factory = new CommandContributionItemFactory() {
            public IHandler createHandler(IWorkbenchWindow window) {
                return new GoBackHandler(window);
            }
        };
        factory.setCommandId("com.torvevia.crystalreports.commands.preview.goback");
        factory.setTooltip(ReportViewLibResources.GoBackAction_ToolTip);
        factory.setIcon(Icons.BACK);
        return factory;
    }

    public static final CommandContributionItemFactory getGoForward() {
        CommandContributionItemFactory factory = new CommandContributionItemFactory() {
            public IHandler createHandler(IWorkbenchWindow window) {
                return new GoForwardHandler(window);
            }
        };
        factory.setCommandId("com.torvevia.crystalreports.commands.preview.goforward");
        factory.setTooltip(ReportViewLibResources.GoForwardAction_ToolTip);
        factory.setIcon(Icons.FORWARD);
        return factory;
    }

    /**
     * Unlike the other navigation factories, only the command id is set here, with no tooltip or
     * icon.
     */
    public static final CommandContributionItemFactory getDrillUp() {
        CommandContributionItemFactory factory = new CommandContributionItemFactory() {
            public IHandler createHandler(IWorkbenchWindow window) {
                return new DrillUpHandler(window);
            }
        };
        factory.setCommandId("com.torvevia.crystalreports.commands.preview.drillup");
        return factory;
    }

    /**
     * The base factory class is used as is, with no createHandler override. The selected entry
     * gets an arrow prefix: label "Page 4" with selected true becomes "---> Page 4", and with
     * selected false it stays "Page 4".
     */
    public static final CommandContributionItemFactory getRecentLocation(String label, boolean selected) {
        CommandContributionItemFactory factory = new CommandContributionItemFactory();
        factory.setCommandId("com.torvevia.crystalreports.commands.preview.recentlocation");
        if (selected)
            label = "---> " + label; //$NON-NLS-1$
        factory.setLabel(label);
        return factory;
    }

}
