/*
 * Sets up the reading view of a formatted report. Edit parts come from a combined set of viewing,
 * formatted, reading-selection and interactive-sort policy strategies. The view installs the
 * reading key handler chained to the common one, registers a context menu, and offers the
 * formatted document modeller as an adapter while the main document is open. Once the viewer
 * exists, Ctrl plus the vertical wheel zooms through the view's ZoomManager, and the listener is
 * removed when the canvas is disposed.
 */
package com.torvevia.crystalreports.designer.readingpage;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.readingpage.parts.ReadingEditPolicyStrategies;
import com.torvevia.crystalreports.designer.reportviewlib.AbstractReportView;
import com.torvevia.crystalreports.designer.reportviewlib.parts.CompoundEditPolicyStrategy;
import com.torvevia.crystalreports.designer.reportviewlib.parts.EditPolicyStrategy;
import com.torvevia.crystalreports.designer.reportviewlib.parts.LightweightViewingPartFactory;
import com.torvevia.crystalreports.designer.reportviewlib.parts.ReportViewingEditPolicyStrategies;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * GEF implementation of a reading page view.
 *
 */

public class ReadingPage extends AbstractReportView
{
	/**
	 * While Ctrl is held, zooms in for positive wheel counts and out for zero or negative ones;
	 * wheel events without Ctrl are left alone.
	 */
	private final Listener ctrlScrollListener = new Listener()
	{
		public void handleEvent(Event event)
		{
			if ((event.stateMask & SWT.CTRL) != 0)
			{
				ZoomManager zoomManager = (ZoomManager)getAdapter(ZoomManager.class);
				if (event.count > 0)
				{
					zoomManager.zoomIn();
				}
				else
				{
					zoomManager.zoomOut();
				}
			}
		}
	};

	/**
	 * Detaches the wheel listener from the canvas being disposed, pairing the registration in
	 * initializeGraphicalViewer.
	 */
	private final DisposeListener ctrlScrollDisposeListener = new DisposeListener()
	{
		public void widgetDisposed(DisposeEvent e)
		{
			((FigureCanvas)e.getSource()).removeListener(SWT.MouseVerticalWheel, ctrlScrollListener);
		}
	};
	
	protected EditPartFactory createEditPartFactory()
	{
		EditPolicyStrategy strategy = new CompoundEditPolicyStrategy(new EditPolicyStrategy[] { 
				ReportViewingEditPolicyStrategies.basicStrategy,
				ReportViewingEditPolicyStrategies.createFormattedEditPolicyStrategy(false),
				ReadingEditPolicyStrategies.readingSelection,
				ReportViewingEditPolicyStrategies.interactiveSortStrategy
		});

		return new LightweightViewingPartFactory(strategy);
	}

	protected boolean isMultiPageViewSupported()
	{
		return true;
	}

	protected void notifyNewContents(Object newContents)
	{
		// if we have no contents to navigate, there's no need to attempt
		// to scroll anywhere.
		if (newContents != null)
		{
			// New contents are shown from their top-left corner.
			getGraphicalViewer().scrollTo(0, 0, true);
		}
	}

	protected KeyHandler createKeyHandler()
	{
		// Keys this handler leaves unhandled go to the common key handler set as its parent.
		return new ReadingKeyHandler(getGraphicalViewer()).setParent(getCommonKeyHandler());
	}

	protected MenuManager createContextMenuProvider()
	{
		MenuManager menu = new MenuManager();
		getSite().registerContextMenu("com.crystalreports.viewer.readingpage.contextmenu", menu, getGraphicalViewer());

		return menu;
	}

	public Object getAdapter(Class adapter)
	{
		// Hands out the modeller only when a document is loaded and its main document is open;
		// otherwise the superclass decides.
		if (FormattedDocumentModeller.class.equals(adapter) &&
			null != getDocument() &&
			getDocument().getMainDocument().isOpen())
		{
			return getDocument().getFormattedDocumentModeller();
		}
		else
		{
			return super.getAdapter(adapter);
		}
	}

	protected void initializeGraphicalViewer()
	{
		super.initializeGraphicalViewer();

		FigureCanvas figureCanvas = (FigureCanvas)getGraphicalViewer().getControl();
		// add ctrl+scroll zoom functionality
		figureCanvas.addListener(SWT.MouseVerticalWheel, ctrlScrollListener);
		// The dispose listener removes the wheel listener registered just above.
		figureCanvas.addDisposeListener(ctrlScrollDisposeListener);
	}
}
