/*
 * Builds factories for menu and tool bar items bound to command ids. Each static method makes a
 * new factory, sets the command id and whatever parameters, label, style, tooltip or icon the item
 * needs, and returns it. The show SQL factory also supplies its own handler for the window.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.uibase.Icons;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.actions.CommandContributionItemFactory;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.IHandler;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.menus.CommandContributionItem;

/**
 * The CommandContributionItemFactory implementations for the contribution items of the UI base
 * commands.
 */
public class UIBaseContributionItemFactories
{
    public static final String DRILL_DOWN_CHART_COMMAND_ID = "com.torvevia.crystalreports.commands.drilldownchart"; //$NON-NLS-1$
    public static final String SHOW_SQL_COMMAND_ID = "com.crystalreports.commands.showsql"; //$NON-NLS-1$
    public static final String EXIT_SUBREPORT_COMMAND_ID = "com.crystalreports.commands.exitsubreport"; //$NON-NLS-1$

    /** The workbench copy command. */
    public static final CommandContributionItemFactory getCopy()
    {
        final CommandContributionItemFactory factory = new CommandContributionItemFactory();
        factory.setCommandId(ActionFactory.COPY.getCommandId());
        return factory;
    }

    /** Drills down on the chart region at the index (or opens the region dialog), labelled with the region. */
    public static final CommandContributionItemFactory getDrillDownChart(DrillDownChartHandler.DrillDownChartType type,
            int index, String label)
    {
        final CommandContributionItemFactory factory = new CommandContributionItemFactory();
        factory.setCommandId(DRILL_DOWN_CHART_COMMAND_ID);
        // The handler's parameters are strings, so the type goes in as its enum constant name and
        // the index as a decimal string; for example, index 3 is stored as "3".
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put(DrillDownChartHandler.TYPE_PARAMETER, type.name());
        parameters.put(DrillDownChartHandler.INDEX_PARAMETER, Integer.toString(index));
        factory.setParameters(parameters);
        factory.setLabel(label);
        factory.setStyle(CommandContributionItem.STYLE_PUSH);
        return factory;
    }

    /**
     * Only the command id is set: no label, icon, tooltip or parameters.
     */
    public static final CommandContributionItemFactory getExitSubreport()
    {
        final CommandContributionItemFactory factory = new CommandContributionItemFactory();
        factory.setCommandId(EXIT_SUBREPORT_COMMAND_ID);
        return factory;
    }

    public static final CommandContributionItemFactory getShowSQL()
    {
        // An anonymous subclass that overrides createHandler, so the item's handler is a
        // ShowSQLHandler for the window it is given.
        final CommandContributionItemFactory factory = new CommandContributionItemFactory()
        {
            protected IHandler createHandler(IWorkbenchWindow window)
            {
                return new ShowSQLHandler(window);
            }
        };
        factory.setCommandId(SHOW_SQL_COMMAND_ID);
        factory.setTooltip(UIBaseResources.editor_show_sql_query_title);
        factory.setIcon(Icons.SHOW_SQL_QUERY);
        return factory;
    }
}
