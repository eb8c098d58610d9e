package com.torvevia.crystalreports.designer.reportviewlib.parts;

import static org.junit.Assert.assertEquals;

import com.torvevia.crystalreports.designer.reportviewlib.ViewingMode;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.widgets.Display;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The reading page shows its pages one at a time or as one scrolling list, as its viewer's mode says.
 */
public class LightweightViewingPartFactoryTest
{
	@BeforeClass
	public static void display()
	{
		// the viewer's figures update through the display of this thread
		Display.getDefault();
	}

	@Test
	public void pageRenderingPartFollowsTheViewingMode()
	{
		ScrollingGraphicalViewer viewer = new ScrollingGraphicalViewer();
		ScalableRootEditPart root = new ScalableRootEditPart();
		viewer.setRootEditPart(root);
		// The strategy installs no policies; only the class of the created part is checked.
		LightweightViewingPartFactory factory = new LightweightViewingPartFactory(new EditPolicyStrategy()
		{
			public void installEditPolicies(EditPart part)
			{
			}
		});

		// The viewer's multi-page enablement and its mode are both set; the factory reads them
		// from the viewer when it creates a part.
		ViewingMode.setMultiPageViewEnabled(true, viewer);
		ViewingMode.setViewingMode(viewer, ViewingMode.multiPage);
		EditPart multi = factory.createEditPart(root, new ReportRenderingModel(null));
		assertEquals(ReportRenderingPart.class, multi.getClass());

		// a viewer that cannot show pages continuously falls back to single pages
		ViewingMode.setMultiPageViewEnabled(false, viewer);
		// Once multi-page view is disabled, a single-page part is made, and the viewer's mode
		// reads singlePage afterwards, though it was set to multiPage above.
		EditPart single = factory.createEditPart(root, new ReportRenderingModel(null));
		assertEquals(SinglePageReportRenderingPart.class, single.getClass());
		assertEquals(ViewingMode.singlePage, ViewingMode.getMode(viewer));
	}
}
