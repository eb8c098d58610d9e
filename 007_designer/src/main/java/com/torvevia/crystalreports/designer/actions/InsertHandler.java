package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.design.AbstractFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.DesignElementFactory;
import com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartMember;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.uibase.actions.ElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.MultipleElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.StaticSelectionCommandHandler;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Inserts the selected fields as field objects into the first section of the details area.
 */
public class InsertHandler extends StaticSelectionCommandHandler
{
	/**
	 * Find the detail section of a document
	 * @param doc - the document
	 * @return the first section of the detail area.
	 */
	private ISectionElement findDetailSection(ReportDocument doc)
	{
		assert doc != null;
		// Each top-level child of the report element is cast to IAreaElement.
		List<IElement> reportHeaders = doc.getReportElement().getChildren();
		for (IElement area : reportHeaders)
		{
			if (((IAreaElement) area).isDetails())
			{
				List<IElement> sections = ((IAreaElement) area).getChildren();
				assert sections.size() > 0;
				return (ISectionElement) sections.get(0);
			}
		}
		// Reached only when there is no details area; returns null with assertions off.
		assert false;
		return null;
	}

	@Override
	protected CoreCommand generateCommand(List<Object> selection)
	{
		ArrayList<AbstractFieldObjectElement> l = new ArrayList<AbstractFieldObjectElement>(selection.size());
		// One non-field in the selection cancels the whole insert.
		for (Object o : selection)
		{
			if (o instanceof FieldElement)
			{
				FieldElement field = (FieldElement) o;
				l.add(DesignElementFactory.createFieldObjectElement(field));
			}
			else
			{
				// any selected object that is not a field yields no command
				return null;
			}
		}
		if (l.isEmpty())
		{
			return null;
		}
		// The section is looked up in the first object's document; placement starts at (0, 0).
		ISectionElement detailSection = findDetailSection(l.get(0).getDocument());
		CoreCommand cmd = generateInsertCommand(l, 0, 0, detailSection);
		return cmd;
	}

	/**
	 * Generate the insertion command for a list of {@link ReportObjectElement ReportObjects} to be
	 * inserted in the given section. The objects are taken one by one, whose first point
	 * to be inserted is at (startX, startY) coordinates. The objects are inserted at the given
	 * coordinates and continue one after another, possibly in several rows, fitting
	 * into the section width.
	 * @param dburis - the ReportElement list to be inserted
	 * @param startX - the x0 coordinate to insert
	 * @param startY - the y0 coordinate to insert
	 * @param targetSection - the section where to insert
	 * @return a <b>null</b> command if the list is empty, otherwise 
	 * a command that contains subcommands for all given dburis
	 */
	public static final CoreCommand generateInsertCommand(List<? extends ReportObjectElement> dburis, int startX,
			int startY, ISectionElement targetSection)
	{
		CoreCommand cmd = null;
		int x = startX;
		int y = startY;
		int currentRowHeight = 0;
		for (ReportObjectElement ro : dburis)
		{
			// insert objects starting at [x,y] location; switch to next row when section
			// boundary overruns
			int w = ro.getWidth();
			int h = ro.getHeight();
			// Wraps only after the row already holds an object; x > 0 means an object wider than
			// the section gets a row of its own rather than wrapping forever. Example: section
			// width 100 and widths 60, 60; the second object gives 60 + 60 > 100, so it moves to x
			// 0, y = first height.
			if ((currentRowHeight > 0) && (x > 0) && ((x + w) > targetSection.getWidth()))
			{
				// overrun right boundary, switch to a new row
				x = 0;
				y = y + currentRowHeight;
				currentRowHeight = 0;
			}
			// A row is as tall as its tallest object.
			currentRowHeight = Math.max(currentRowHeight, h);
			// Arguments are passed in the order top, left, width, height.
			ReportCommand addCmd = ro.getAddCommand(y, x, w, h, targetSection);
			// Chained from null, so an empty list returns null.
			cmd = CoreCommandFactory.addCommand(cmd, addCmd);
			x += w;
		}
		return cmd;
	}

	@Override
	protected ElementSelectionAdapter getSelectionAdapter()
	{
		return new InsertSelectionAdapter();
	}
	public static class InsertSelectionAdapter extends MultipleElementSelectionAdapter
	{
		/**
		 * Accepts fields other than chart members.
		 */
		protected boolean canHandle(Object element)
		{
			return (element instanceof FieldElement) && !(element instanceof ChartMember);
		}
	}
}
