/*
 * Top edit part for a report view, built through two static factories. One variant lays out a
 * sidebar model and then the drawing canvas side by side. The other centres the canvas in a
 * vertical layout and puts a rendering model first among the canvas's children. Model children and
 * the drawing canvas model are built lazily and cached until setModel clears them. A property
 * change refreshes each child while viewer selection is switched off.
 */
package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.elements.IReportElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportElement;
import com.torvevia.crystalreports.designer.reportviewlib.figures.MainReportFigure;
import com.torvevia.crystalreports.designer.uibase.gef.NiceScrollingGraphicalViewer;
import com.torvevia.crystalreports.gefutilities.draw2d.CenterableToolbarLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;

public abstract class ReportPart extends AbstractLayoutPart
	implements PropertyChangeListener, IReportFigureProvider {
	
	public static ReportPart createReportPartWithSidebar() {
		return new ReportPartWithSidebar();
	}
	
	public static ReportPart createViewerReportPart() {
		return new ViewerReportPart();
	}

	/**
	 * Cache used by getRealModelChildren; null means it must be rebuilt on the next call.
	 */
	private List<Object> modelChildren = null;

	@Override
	public void setModel(Object model) {
		super.setModel(model);
		// Both caches are derived from the model, so a new model must drop them; otherwise the
		// children would keep showing the old report.
		canvas = null;
		modelChildren = null;
	}
	
	/**
	 * The private constructor means only the nested classes can extend this, so the two factories
	 * are the only way to create one.
	 */
	private ReportPart() {
	}
		
	private DrawingCanvasModel canvas;
	
	//lazy getter
	public final DrawingCanvasModel getDrawingCanvasModel() {
		if (canvas == null) {
			canvas = createDrawingCanvasModel((IReportElement) getModel());
		}
		return canvas;
	}
	
	protected DrawingCanvasModel createDrawingCanvasModel(IReportElement root) {
		return new DrawingCanvasModel(root);
	}
	
	protected IFigure createFigure() {
		return new MainReportFigure(isOpaque(), createLayout());
	}
	
	/**
	 * Cached model children for the report body.
	 */
	@Override
	protected List getRealModelChildren() {
		if (modelChildren == null) {
			modelChildren = new ArrayList<Object>();
			populateModelChildren(modelChildren);
		}
		return modelChildren;
	}
	
	/**
	 * The sidebar subclass adds its model before calling this, so the canvas model ends up second
	 * in its list.
	 */
	protected void populateModelChildren(List<Object> kids) {
		kids.add(getDrawingCanvasModel());
	}
	
	protected abstract boolean isOpaque();
	protected abstract LayoutManager createLayout();
	
	/*
	 * When a change occurs, refresh our children, with selection disabled
	 * while doing so.
	 */
	public void propertyChange(PropertyChangeEvent arg0)
	{
		((NiceScrollingGraphicalViewer)getViewer()).disableSelection();
		// The finally block re-enables selection even if a child's refresh throws.
		try {
			Iterator i = getChildren().iterator();
			while (i.hasNext())
			{
				EditPart editPart = (EditPart)i.next();
				editPart.refresh();
			}
		}
		finally
		{
			((NiceScrollingGraphicalViewer)getViewer()).enableSelection();
		}
	}
	
	public DragTracker getDragTracker(Request request) {
		return new LayoutMarqueeDragTracker(this);
	}

	public IFigure getReportFigure() {
		// Relies on the viewer layout: the canvas part is first under this part, and the rendering
		// part is first under the canvas, matching the order ViewerDrawingCanvasModel builds.
		DrawingCanvasPart canvasPart = (DrawingCanvasPart) getChildren().get(0);
		ReportRenderingPart renderingPart = (ReportRenderingPart) canvasPart.getChildren().get(0);
		return renderingPart.getFigure();
	}
	
	private static class ReportPartWithSidebar extends ReportPart {
		
		@Override
		protected void populateModelChildren(List<Object> kids) {
			kids.add(new SideBarModel(  (IReportElement) getModel() ));
			super.populateModelChildren(kids);
		}
				
		@Override
		protected LayoutManager createLayout() {
			return new ToolbarLayout(true);
		}
		
		protected boolean isOpaque() {
			return true;
		}
		
	}
	
	private static class ViewerReportPart extends ReportPart {
		
		@Override
		protected LayoutManager createLayout() {
			CenterableToolbarLayout contentLayout = new CenterableToolbarLayout(false);
			// In this vertical layout the minor axis is horizontal, so this setting controls
			// horizontal centring.
			contentLayout.setMinorAlignment(CenterableToolbarLayout.ALIGN_CENTER_WHEN_ROOM);
			
			return contentLayout;
		}
		
		protected boolean isOpaque() {
			return false;
		}
		
		@Override
		protected DrawingCanvasModel createDrawingCanvasModel(IReportElement root) {
			return new ViewerDrawingCanvasModel(root);
		}
		
		private final static class ViewerDrawingCanvasModel extends DrawingCanvasModel {
			
			public ViewerDrawingCanvasModel(IReportElement report) {
				super(report);
			}		
			
			@Override
			public List<Object> getChildren() {
				// Inserting at index 0 makes the rendering model the canvas's first child, which
				// getReportFigure depends on. The list from super must accept insertion.
				List<Object> kids = super.getChildren();
				kids.add(0, new ReportRenderingModel ((FormattedReportElement) getReportRoot()));
				return kids;
			}
		}
	}
}
