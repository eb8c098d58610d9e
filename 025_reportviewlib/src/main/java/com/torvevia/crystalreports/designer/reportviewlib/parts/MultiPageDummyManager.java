/*
 * Keeps the pages of a multi-page report part as placeholder parts built from facade models. A
 * child part is swapped for one backed by the real formatted element when its page becomes
 * visible, and swapped back to a placeholder when it is hidden. Child index i maps to page index i
 * + 1 in the FormattedPages model. The realPages set records which child indices hold real parts,
 * and cachedSizeIncrease counts height added by parts not yet laid out, so size checks include
 * them before the container figure grows. All swaps go through the container's ChildPartModifier.
 */
package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedPages;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportElementFacade;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.swt.widgets.Display;

class MultiPageDummyManager implements IMultiPageManager {
	private final MultiPageReportPart containerPart;
	private final MultiPageReportPart.ChildPartModifier modifier;
	/**
	 * Height added by new or enlarged parts whose figures have not yet been placed; it is added to
	 * the container's current height when the total size limit is checked, and figureListener
	 * resets it to zero.
	 */
	private long cachedSizeIncrease = 0L;

	/**
	 * Registered on each newly created real part's figure. The first move means layout has run, so
	 * the container bounds now include that part. The listener removes itself, so it fires once
	 * per figure.
	 */
	private final FigureListener figureListener = new FigureListener() {
		public void figureMoved(IFigure source) {
			// The figure has now been correctly placed and sized. No need to take into
			// account its size in subsequent validations.
			source.removeFigureListener(this);
			cachedSizeIncrease = 0;
		}
	};

	// Child indices of the pages currently backed by real models
	private final Set<Integer> realPages = new HashSet<Integer>();

	MultiPageDummyManager(MultiPageReportPart containerPart) {
		this.containerPart = containerPart;
		// ChildPartModifier is an inner class of MultiPageReportPart, so it is created against
		// this container instance.
		modifier = containerPart.new ChildPartModifier();
	}

	/**
	 * Starts with a single placeholder for child 0 (page 1); further pages are appended as they
	 * are reached.
	 */
	public List getInitialModelChildren() {
		List<Object> list = new ArrayList<Object>();
		list.add(getDummyModel(0));
		return list;
	}

	/**
	 * Returns the live set rather than a copy, so callers see later additions and removals.
	 */
	public Collection<Integer> getVisiblePages() {
		return realPages;
	}

	/**
	 * The child index is zero-based while the facade takes a one-based page index, e.g. child 2
	 * yields a facade for page 3.
	 */
	private FormattedReportElementFacade getDummyModel(int childIndex) {
		int pageIndex = childIndex + 1;
		FormattedPages pages = (FormattedPages) containerPart.getModel();
		return new FormattedReportElementFacade(pages, pageIndex);
	}

	/**
	 * Resolves the real element whatever the child shows now: a real part already holds it, and a
	 * placeholder's facade produces it through getFormattedReportElement. Any other model type
	 * gives null.
	 */
	private FormattedReportElement getRealModel(int childIndex) {
		List childParts = containerPart.getChildren();
		assert childIndex < childParts.size();

		EditPart part = (EditPart) childParts.get(childIndex);
		Object model = part.getModel();
		if (model instanceof FormattedReportElement) {
			return (FormattedReportElement) model;
		} else if (model instanceof FormattedReportElementFacade) {
			return ((FormattedReportElementFacade) model).getFormattedReportElement();
		}
		assert false;
		return null;
	}

	/**
	 * Must run on the SWT display thread. Returns true only when a child part was actually
	 * swapped, so callers know a revalidation is needed; an index past the last child changes
	 * nothing and returns false.
	 */
	public boolean setPageVisibility(int childIndex, boolean visible) throws SwitchPageModeException {
		assert Display.getCurrent() != null;
		assert Thread.currentThread() == Display.getCurrent().getThread();

		List childParts = containerPart.getChildren();

		if (childIndex >= childParts.size()) {
			return false;
		}

		if (visible) {
			return replaceDummyWithReal(childParts, childIndex);
		} else {
			return replaceRealWithDummy(childParts, childIndex);
		}
	}

	/**
	 * Returns false for children that are already real and for facades whose element cannot be
	 * resolved. The size checks run before replaceChildPart, so a thrown SwitchPageModeException
	 * stops the swap.
	 */
	private boolean replaceDummyWithReal(List childParts, int childIndex) throws SwitchPageModeException {
		final GraphicalEditPart oldPart = (GraphicalEditPart) childParts.get(childIndex);
		if (oldPart.getModel() instanceof FormattedReportElement) {
			return false;
		}

		final FormattedReportElement newModel = getRealModel(childIndex);
		if (newModel == null) {
			return false;
		}

		final GraphicalEditPart newPart = modifier.createNewChildPart(newModel);

		int oldHeight = oldPart.getFigure().getPreferredSize().height;
		int newHeight = newModel.getHeight();
		// Only growth counts. A placeholder 300 high replaced by a page 1100 high adds 800 before
		// the total size is checked; a page that is not taller adds nothing and skips that check.
		if (oldHeight < newHeight) {
			cachedSizeIncrease += newHeight - oldHeight;
			validateAddingNewPart(newPart, childIndex);
		}

		// Checks the page height only when this child is the known last page.
		validateAddingRealPart(newModel, childIndex);

		newPart.getFigure().addFigureListener(figureListener);

		modifier.replaceChildPart(oldPart, newPart);
		realPages.add(childIndex);

		// When the swapped child was the last one, a placeholder for the following page is
		// appended, and its preferred height is counted and checked first.
		if (childIndex == childParts.size() - 1) {
			final FormattedReportElementFacade nextModel = getDummyModel(childIndex + 1);
			final GraphicalEditPart nextPart = modifier.createNewChildPart(nextModel);
			cachedSizeIncrease += nextPart.getFigure().getPreferredSize().height;
			validateAddingNewPart(nextPart, childIndex + 1);
			modifier.appendChildPart(nextPart);
		}
		return true;
	}

	/**
	 * Refuses to hide the child for the modeller's current page, and leaves children that already
	 * show a placeholder alone; returns true only after a swap.
	 */
	private boolean replaceRealWithDummy(List childParts, int childIndex) {
		int currentChildIndex = getCurrentPageChildIndex();
		if (childIndex == currentChildIndex) {
			return false;
		}

		final GraphicalEditPart child = (GraphicalEditPart) childParts.get(childIndex);
		if (child.getModel() instanceof FormattedReportElement) {
			final Object newModel = getDummyModel(childIndex);
			final GraphicalEditPart newPart = modifier.createNewChildPart(newModel);

			// We'll keep the same height.
			Dimension size = child.getFigure().getSize().getCopy();
			// The placeholder keeps the real page's current height but takes the minimum
			// placeholder width, so the vertical layout of the pages below it stays the same.
			size.width = DummyFormattedReportPart.MININIUM_SIZE;

			modifier.replaceChildPart(child, newPart);
			// Set.remove takes an Object, so the int is boxed and removed as a value, not as a
			// position.
			realPages.remove(childIndex);

			newPart.getFigure().setPreferredSize(size);

			return true;
		}
		return false;
	}

	/**
	 * Converts the modeller's one-based current page index to a child index, e.g. page 1 gives
	 * child 0; returns -1 when the container has no model.
	 */
	private int getCurrentPageChildIndex() {
		final FormattedPages pages = (FormattedPages) containerPart.getModel();
		if (pages == null) {
			return -1;
		}
		final FormattedDocumentModeller modeller = pages.getDocument().getFormattedDocumentModeller();
		final int currentPageIndex = modeller.getCurrentPageIndex();
		return currentPageIndex - 1;
	}

	/**
	 * Ensures the current page exists as a real child before returning its element. It resets an
	 * oversized last placeholder, appends placeholders up to the current index, then swaps that
	 * child to a real part. One validation pass runs only if a step changed something, and the
	 * size checks may throw.
	 */
	public FormattedReportElement getCurrentPage() throws SwitchPageModeException {
		final int currentChildIndex = getCurrentPageChildIndex();

		// No current page is known yet.
		if (currentChildIndex < 0) {
			return null;
		}

		boolean needsValidation = false;
		// The non-short-circuit |= still runs every step after one reports a change.
		needsValidation |= updateLastDummyPageSizeIfNecessary(currentChildIndex);
		needsValidation |= addMissingPages(currentChildIndex);
		needsValidation |= setPageVisibility(currentChildIndex, true);

		if (needsValidation) {
			containerPart.getFigure().getUpdateManager().performValidation();
		}

		final List childParts = containerPart.getChildren();
		assert childParts.size() > currentChildIndex;

		final EditPart currentPagePart = (EditPart) childParts.get(currentChildIndex);
		assert currentPagePart != null;
		assert currentPagePart.getModel() instanceof FormattedReportElement;

		return (FormattedReportElement) currentPagePart.getModel();
	}

	/**
	 * Applies only when the target is at or past the last child and that child is a
	 * DummyFormattedReportPart. It restores the default preferred size if it differs, e.g. after
	 * replaceRealWithDummy left the child at a real page's height.
	 */
	private boolean updateLastDummyPageSizeIfNecessary(int childIndex) {
		final List childParts = containerPart.getChildren();
		final int lastIndex = childParts.size() - 1;

		if (childIndex < lastIndex) {
			return false;
		}

		GraphicalEditPart part = (GraphicalEditPart) childParts.get(lastIndex);
		if (!(part instanceof DummyFormattedReportPart)) {
			return false;
		}

		Dimension defaultSize = ((DummyFormattedReportPart) part).getDefaultSize();
		Dimension preferredSize = part.getFigure().getPreferredSize();
		if (preferredSize.equals(defaultSize)) {
			return false;
		}

		part.getFigure().setPreferredSize(defaultSize);
		return true;
	}

	/**
	 * Appends one placeholder for each missing child, from the current count through upToIndex;
	 * with 3 children and upToIndex 5 it adds children 3, 4 and 5. Each height is counted and
	 * checked before the part is appended.
	 */
	private boolean addMissingPages(int upToIndex) throws SwitchPageModeException {
		final List childParts = containerPart.getChildren();
		if (upToIndex < childParts.size()) {
			return false;
		}

		for (int i = childParts.size(); i <= upToIndex; i++) {
			Object dummy = getDummyModel(i);
			GraphicalEditPart dummyPart = modifier.createNewChildPart(dummy);
			cachedSizeIncrease += dummyPart.getFigure().getPreferredSize().height;
			validateAddingNewPart(dummyPart, upToIndex);
			modifier.appendChildPart(dummyPart);
		}

		return true;
	}

	/**
	 * Checks the page count against the index the part will occupy, then checks the container's
	 * current height plus all pending increases against the total size limit. Either check may
	 * throw.
	 */
	private void validateAddingNewPart(GraphicalEditPart newPart, int childIndex) throws SwitchPageModeException {
		// We keep the proper child index, even if the part was not added yet to the container part
		SwitchPageModeException.validateMaxPages(childIndex);
		long size = cachedSizeIncrease + containerPart.getFigure().getBounds().height;
		SwitchPageModeException.validateTotalMaxSize(size);
	}

	/**
	 * Only the known final page gets its own height checked; the last page index is one-based,
	 * hence the -1.
	 */
	private void validateAddingRealPart(FormattedReportElement newModel, int childIndex) throws SwitchPageModeException {
		FormattedPages pages = (FormattedPages) containerPart.getModel();
		if (pages.isLastPageKnown() && (pages.getLastPageIndex() - 1 == childIndex)) {
			// Adding the last page, we have to check its size as well.
			SwitchPageModeException.validatePageHeight(newModel.getHeight());
		}
	}
}
