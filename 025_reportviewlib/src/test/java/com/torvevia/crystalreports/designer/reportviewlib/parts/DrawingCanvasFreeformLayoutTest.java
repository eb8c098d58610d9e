package com.torvevia.crystalreports.designer.reportviewlib.parts;

import static org.junit.Assert.assertEquals;

import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;

import java.lang.reflect.Proxy;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.widgets.Display;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A report object moved or resized in the model is laid out on the canvas at its new bounds.
 */
public class DrawingCanvasFreeformLayoutTest
{
	@BeforeClass
	public static void display()
	{
		// the viewer's figures update through the display of this thread
		Display.getDefault();
	}

	/**
	 * An element built by a proxy: only the four bounds getters answer, and each reads the given
	 * rectangle when called. A later change to the rectangle therefore shows in the element. Every
	 * other method returns null.
	 */
	private static IReportObjectElement element(final Rectangle bounds)
	{
		return (IReportObjectElement) Proxy.newProxyInstance(IReportObjectElement.class.getClassLoader(),
			new Class<?>[] { IReportObjectElement.class }, (proxy, method, args) -> {
				switch (method.getName())
				{
					case "getLeft":
						return bounds.x;
					case "getTop":
						return bounds.y;
					case "getWidth":
						return bounds.width;
					case "getHeight":
						return bounds.height;
					default:
						return null;
				}
			});
	}

	@Test
	public void constraintsFollowTheElementBounds()
	{
		ScrollingGraphicalViewer viewer = new ScrollingGraphicalViewer();
		Rectangle modelBounds = new Rectangle(100, 200, 300, 40);
		LightweightReportObjectPart part = new LightweightReportObjectPart();
		part.setModel(element(modelBounds));
		IFigure canvas = new Figure();
		DrawingCanvasFreeformLayout layout = new DrawingCanvasFreeformLayout(viewer);
		canvas.setLayoutManager(layout);
		IFigure objectFigure = new Figure();
		// The constraint given here differs from the model's bounds; the assertions show that the
		// layout replaces it with the model's bounds.
		canvas.add(objectFigure, new Rectangle(0, 0, 10, 10));
		// The figure is mapped to its part in the viewer's visual part map, so the layout can
		// reach the part's model from the figure.
		viewer.getVisualPartMap().put(objectFigure, part);

		// the object was moved and resized in the model since the constraint was set
		modelBounds.setBounds(new Rectangle(150, 250, 500, 60));
		// Nothing but this call runs between the model change and the checks, so computing the
		// preferred size is what brings both the constraint and the figure's bounds up to date.
		layout.getPreferredSize(canvas, -1, -1);

		assertEquals(new Rectangle(150, 250, 500, 60), layout.getConstraint(objectFigure));
		assertEquals(new Rectangle(150, 250, 500, 60), objectFigure.getBounds());
	}
}
