/*
 * Refreshes the report in two steps: it first notifies data-source listeners for the client
 * document, then asks the formatted document modeller to refresh the page with the event's refresh
 * options.
 */
package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.uibase.DataSourceEventHelper;
import com.torvevia.crystalreports.designer.uibase.actions.AbstractRefreshHandler;

import org.eclipse.core.commands.ExecutionEvent;

/**
 * The refresh handler for CR.
 * 
 */
public class RefreshHandler extends AbstractRefreshHandler
{	
	public void run(ExecutionEvent event)
	{
		DataSourceEventHelper.fireDataSourceChange(getDocument().getClientDocument());
		getDocument().getFormattedDocumentModeller().refreshPage(getRefreshOptions(event));
	}
}
