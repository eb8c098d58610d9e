package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedPages;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.IFormattedModelValidator;
import com.torvevia.crystalreports.gefutilities.editparts.AbstractSelectableGraphicalEditPart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.editparts.ZoomListener;
import org.eclipse.gef.editparts.ZoomManager;

/**
 * The parent of every real reports part, and the part that handles
 * children creation and multi-page delegation.
 */
public class MultiPageReportPart extends AbstractSelectableGraphicalEditPart implements ZoomListener 
{
	
	/**
	 * The place where background images are painted (and where margins on the left
	 * and right of the page are determined).
	 */
	private MultiPageBackgroundFigure backgroundFigure;
	
	/**
	 * Draws the rendered report image; it is created in createFigure and disposed and set to null
	 * in removeNotify.
	 */
	private ReportImageFigure mainCanvas;


	
	/**
	 * The thing that knows how to build / fill in our children for this
	 * report.
	 */
	private IMultiPageManager multiPageManager = new MultiPageDummyManager(this);
	
	
    

    IMultiPageManager getPageManager() {
		return multiPageManager;
	}


	private IFormattedModelValidator partialFormattingListener;

	
	@Override
	protected IFigure createFigure() {
		// Registers for zoom changes here; removeNotify removes the listener again, so the two
		// must stay paired.
		getZoomManager().addZoomListener(this);
		
		ToolbarLayout layout = new MultiPageLayout();
		
		IFigure fig = new Figure();
		fig.setLayoutManager(layout);
		
		backgroundFigure = new MultiPageBackgroundFigure(this);
		// The background and the image canvas get bounds of 2^30 - 1 in each direction, so any
		// scroll position of the layer falls inside them.
		backgroundFigure.setBounds(new Rectangle(0, 0, 1073741823, 1073741823));
		getLayer("Report Background Layer").add(backgroundFigure);
		
		mainCanvas = new ReportImageFigure(MultiPageRenderer.createRenderer(this));
		mainCanvas.setBounds(new Rectangle(0,0,1073741823,1073741823));
		// Starts the canvas at the current zoom, because zoomChanged only reports later changes.
		mainCanvas.setZoom(getZoomManager().getZoom());
		getLayer("Report Background Layer").add(mainCanvas);
		// Hooked only after mainCanvas exists, since the listener's validation uses mainCanvas.
		hookupPartialFormattingListener();
		
		
		return fig;
	}
	
	
	

	/**
	 * Our ZoomManager.
	 */
	protected ZoomManager getZoomManager()
	{
		RootEditPart root =	getRoot();
		// Only a ScalableRootEditPart supplies a ZoomManager; any other root makes the cast fail.
		assert (root instanceof ScalableRootEditPart);
		return ((ScalableRootEditPart)root).getZoomManager();
	}

	
	
	
	protected void createEditPolicies() 
	{

	}
	
	/**
	 * The report page models for instantiating editParts,
	 * if we haven't instantiated them yet.
	 */
    @Override
	protected final List getModelChildren()
    {
    	// With no model there are no pages to show, so there are no children.
    	if (getModel() == null) {
    		return Collections.EMPTY_LIST;
    	}
    	List childParts = getChildren();
    	// On first creation the manager supplies the initial page models. After that the
    	// children's own models are reported back, so a refresh keeps the existing parts instead
    	// of rebuilding them.
    	if (childParts.size() == 0) {
    		return multiPageManager.getInitialModelChildren();
	    }
    	else {
	    	List<Object> modelChildren = new ArrayList<Object>();
	    	for (int i = 0; i < childParts.size(); i++) {
	    		modelChildren.add(((EditPart) childParts.get(i)).getModel());
	    	}
	    	return modelChildren;
	    }
    }
	
    /**
     * We are being removed from the view, get rid of everything we can.
     */
	@Override
	public void removeNotify() 
	{
		super.removeNotify();
		// Unhooked while the model is still set, because unhooking reads getModel() to find the
		// modeller.
		unhookPartialFormattingListener();
		getZoomManager().removeZoomListener(this);
		if (mainCanvas != null) {
			mainCanvas.dispose();
			getLayer("Report Background Layer").remove(mainCanvas);
			mainCanvas = null;
		}
		if (backgroundFigure != null) {
			getLayer("Report Background Layer").remove(backgroundFigure);
			backgroundFigure = null;
		}
	}


	public void zoomChanged(double zoom) {
		refresh();
		// Refreshes first so the page parts match the new zoom; the canvas then drops its view
		// bounds and renders again at the new zoom.
		mainCanvas.setZoom(zoom);
	}
	
	/**
	 * Listen for things to get formatted so we can replace our model-children's
	 * models with the actual thing.
	 */
	private void hookupPartialFormattingListener() {
		final FormattedPages pages = (FormattedPages) getModel();
		// Nothing to listen for when the pages are already fully formatted.
		if (pages == null || ! pages.isUsingPartialFormatting()) {
			return;
		}
		partialFormattingListener = new IFormattedModelValidator() {

			public void doValidation() {
				// Waits until partial formatting has finished; until then every validation is
				// ignored.
				if (pages.isUsingPartialFormatting()) {
					return;
				}
				if (partialFormattingListener == null) {
					return;
				}
				// Unhooked before the replacement work so this listener runs only once.
				unhookPartialFormattingListener();
				
				MultiPageRendererPageIterable pageIterator = new MultiPageRendererPageIterable(MultiPageReportPart.this);
				for (int pageIndex : pageIterator) {
					// Only on-screen page parts get the real page; page N in the list is numbered
					// N+1, so index 0 maps to page 1.
					if (pageIterator.isOnScreen(pageIndex)) {
						GraphicalEditPart pagePart = (GraphicalEditPart) getChildren().get(pageIndex);
						Object oldPage = pagePart.getModel();
						if (oldPage instanceof FormattedReportElement) {
							FormattedReportElement newPage = pages.getNumberedPage(pageIndex + 1);
							deepModelReplace((AbstractLayoutPart) pagePart, newPage);
						}
					}
				}
				// Clearing the view bounds makes the next paint render again even when the
				// viewport has not moved.
				mainCanvas.invalidateViewBounds();
				getFigure().repaint();
			}
		};
		pages.getDocument().getFormattedDocumentModeller().addValidationListener(partialFormattingListener);
	}
	
	/**
	 * Replace the model of this part and all its children with this new model.
	 * @param part
	 * @param model
	 */
	private void deepModelReplace(AbstractLayoutPart part, Object model) {
		// Unregisters under the old model first so the registry is rekeyed to the new model rather
		// than left with a stale entry.
		part.unregisterModel();
		part.setModel(model);
		part.registerModel();

		List modelChildren = part.getModelChildren();
		List childParts = part.getChildren();
		// Children are matched by position, so the new model must have the same child structure as
		// the old one.
		assert modelChildren.size() == childParts.size();
		for (int i = 0; i < modelChildren.size(); i++) {
			deepModelReplace((AbstractLayoutPart) childParts.get(i), modelChildren.get(i));
		}
	}

	private void unhookPartialFormattingListener() {
		if (partialFormattingListener == null) {
			return;
		}
		// Assumes the model is still the FormattedPages the listener was added to.
		FormattedPages pages = (FormattedPages) getModel();
		pages.getDocument().getFormattedDocumentModeller().removeValidationListener(partialFormattingListener);
		partialFormattingListener = null;
	}
	
	class ChildPartModifier {
		
		/**
		 * Return my newly-created child part, based on this model object.
		 * @param newModelObject
		 */
		public GraphicalEditPart createNewChildPart(Object newModelObject) {
			return (GraphicalEditPart) createChild(newModelObject);
		}
		
		/**
		 * Append newChild to me as my last child.
		 * @param newChild
		 */
		public void appendChildPart(EditPart newChild) 
		{
			List childParts = getChildren();
			addChild(newChild, childParts.size());
			
		}
		
		/**
		 * Replace my oldChild with my newChild in my child-list.
		 * @param oldChild
		 * @param newChild
		 */
		public void replaceChildPart(EditPart oldChild, EditPart newChild) 
		{
			List childParts = getChildren();
			// The new child takes the same index the old one had, so page order is kept.
			int index = childParts.indexOf(oldChild);
			assert index >= 0;
			removeChild(oldChild);
			addChild(newChild, index);

		}
		
	}


	
}
