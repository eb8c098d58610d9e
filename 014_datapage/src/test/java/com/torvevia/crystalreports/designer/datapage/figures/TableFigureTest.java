package com.torvevia.crystalreports.designer.datapage.figures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.torvevia.crystalreports.swtutilities.draw2d.selectable.SelectableLabel;

import java.util.List;

import org.junit.Test;

/**
 * A table of the data page as a figure: a header and its columns, and the feedback copy dragged
 * around in its place.
 */
public class TableFigureTest {

	@Test
	public void theDragFeedbackCopiesHeaderAndColumns() {
		TableFigure table = (TableFigure) TableFigureFactory.createTableFigure("ORDERS");
		table.getContentFigure().add(TableFigureFactory.createColumn("ID"));
		table.getContentFigure().add(TableFigureFactory.createColumn("CUSTOMER"));

		// The feedback copies the table passed in, header text and columns in their order.
		TableFigure feedback = (TableFigure) TableFigureFactory.createTableFeedbackFigure(table);
		assertEquals("ORDERS", feedback.getHeader().getText());
		List<?> columns = feedback.getContentFigure().getChildren();
		assertEquals(2, columns.size());
		assertEquals("ID", ((SelectableLabel) columns.get(0)).getText());
		assertEquals("CUSTOMER", ((SelectableLabel) columns.get(1)).getText());
		// The feedback's columns must be new figures. A Draw2d figure has one parent, so adding
		// the table's own columns would take them out of the table.
		assertNotSame(table.getContentFigure().getChildren().get(0), columns.get(0));
	}
}
