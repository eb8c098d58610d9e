package com.torvevia.crystalreports.designer.datapage.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.torvevia.crystalreports.designer.core.DocumentNameProvider;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.data.DatabaseCatalogItem;
import com.torvevia.crystalreports.designer.core.data.DatabaseCatalogTable;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnection;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnectionExplorer;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionFactory;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.AccessibleEditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Opening the data page on a report whose tables have no stored position (an in-memory H2
 * database): the tables are laid out side by side, not on top of each other at the origin, and a
 * moved table's figure follows.
 */
public class TableXYLayoutTest
{
	/**
	 * A database name of its own, so these tables do not mix with other tests' tables.
	 */
	private static final String URL = "jdbc:h2:mem:datapagelayout;DB_CLOSE_DELAY=-1"; //$NON-NLS-1$

	private static DatabaseCatalogTable find(List<DatabaseCatalogItem> items, String name)
	{
		for (DatabaseCatalogItem item : items)
		{
			if (item instanceof DatabaseCatalogTable && item.getName().equals(name))
				return (DatabaseCatalogTable) item;
			DatabaseCatalogTable table = find(item.getChildren(), name);
			if (table != null)
				return table;
		}
		return null;
	}

	@Test
	public void tablesWithoutPositionAreArrangedApart() throws Exception
	{
		// Three tables, so any two stacked at one spot show up as fewer than three distinct
		// locations.
		String[] names = { "A1", "B1", "C1" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		try (Connection c = DriverManager.getConnection(URL, "sa", ""); Statement s = c.createStatement()) //$NON-NLS-1$ //$NON-NLS-2$
		{
			for (String name : names)
				s.execute("CREATE TABLE IF NOT EXISTS " + name + " (ID INT PRIMARY KEY)"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		MainReportDocument document = new MainReportDocument(ReportClientDocument.createReport(), new DocumentNameProvider() {
			public String getName()
			{
				return "Report1"; //$NON-NLS-1$
			}
		});
		DatabaseConnectionExplorer explorer = DatabaseConnectionExplorer.attachToConnection(new DatabaseConnection(
			DataConnectionFactory.createJDBCConnectionInfo(URL, "sa", "", "org.h2.Driver", null, "Shop", null))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		for (String name : names)
			find(explorer.getCatalogs(), name).getTableElement(document).createAddCommand().execute();
		// as a saved report is opened: nothing to undo
		document.getUndoStackService().resetStacks();

		// Only a display is needed; the shell is never opened.
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try
		{
			// The canvas needs a real size to lay the tables out in.
			shell.setSize(800, 600);
			// GEF 3.2 registers accessibility through JFace's old Assert, absent outside the workbench
			ScrollingGraphicalViewer viewer = new ScrollingGraphicalViewer() {
				public void registerAccessibleEditPart(AccessibleEditPart acc)
				{
				}

				public void unregisterAccessibleEditPart(AccessibleEditPart acc)
				{
				}
			};
			viewer.createControl(shell);
			viewer.getControl().setSize(800, 600);
			viewer.setRootEditPart(new ScalableFreeformRootEditPart());
			viewer.setEditPartFactory(new DataPartFactory());
			viewer.setContents(document.getDataElement());
			// laid out as the canvas validates (the shell stays hidden: table figures paint through the plug-in)
			((FigureCanvas) viewer.getControl()).getViewport().validate();
			// Drains queued work until the event queue is empty. The second validate then lays out
			// anything that work invalidated.
			while (display.readAndDispatch())
			{
			}
			((FigureCanvas) viewer.getControl()).getViewport().validate();
			List<?> tables = ((GraphicalEditPart) viewer.getContents()).getChildren();
			assertEquals(3, tables.size());
			// Draw2d points compare by coordinates, so the set holds one entry per distinct
			// location.
			Set<Point> places = new HashSet<Point>();
			for (Object table : tables)
				places.add(((GraphicalEditPart) table).getFigure().getBounds().getLocation());
			assertEquals(3, places.size());
			// Arranging tables on open must not leave anything to undo.
			assertFalse(document.getUndoStackService().canUndo());

			// moving a table (the layout policy's command) moves its figure
			GraphicalEditPart container = (GraphicalEditPart) viewer.getContents();
			// Width and height of -1 leave the figure at its preferred size; only the location is
			// checked.
			GraphicalEditPart first = (GraphicalEditPart) tables.get(0);
			((DataContainerXYLayoutEditPolicy) container.getEditPolicy(EditPolicy.LAYOUT_ROLE))
				.createChangeConstraintCommand(first, new Rectangle(300, 200, -1, -1)).execute();
			((FigureCanvas) viewer.getControl()).getViewport().validate();
			assertEquals(new Point(300, 200), first.getFigure().getBounds().getLocation());
		}
		finally
		{
			// Runs in finally, so a failed assertion still frees the shell and the document.
			shell.dispose();
			document.close();
		}
	}
}
