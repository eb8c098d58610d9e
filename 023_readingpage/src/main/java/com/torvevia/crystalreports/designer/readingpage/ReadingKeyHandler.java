/*
 * Adds keyboard navigation to the reading view on top of the inherited handling. Alt+Down steps
 * from the multi-page container into the page shown, then selects the report object nearest the
 * page origin. Alt+Up climbs from an object back to its report part. getNavigationSiblings builds
 * a flat, depth-first list of every selectable part of the current document or page.
 * handleKeyPress runs the superclass first and acts only on keys it leaves unhandled. Distances
 * use absolute model coordinates, built by summing offsets up to the enclosing section.
 */
package com.torvevia.crystalreports.designer.readingpage;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedPages;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.torvevia.crystalreports.designer.reportviewlib.AbstractCrystalKeyHandler;
import com.torvevia.crystalreports.designer.reportviewlib.parts.DummyFormattedReportPart;
import com.torvevia.crystalreports.designer.reportviewlib.parts.LightweightSectionPart;
import com.torvevia.crystalreports.designer.reportviewlib.parts.MultiPageReportPart;
import com.torvevia.crystalreports.designer.reportviewlib.parts.ReportPart;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;

/**
 * This class provides a key handler for the ReadingPage view. It inherits from AbstractCrystalKeyHandler.
 *
 */

public class ReadingKeyHandler extends AbstractCrystalKeyHandler
{
	/**
	 * Filled by populateSiblingList during getNavigationSiblings and replaced by a new list on
	 * every call, so a list returned earlier is not changed later.
	 */
	private ArrayList<EditPart>	navigationSiblings;

	public ReadingKeyHandler(GraphicalViewer viewer)
	{
		super(viewer);
	}

	/**
	 * @see org.eclipse.gef.KeyHandler#keyPressed(KeyEvent)
	 */
	protected boolean handleKeyPress(KeyEvent event)
	{
		// Inherited handling wins; only keys it leaves unhandled reach the reading-specific cases
		// below.
		if (super.handleKeyPress(event))
			return true;
		
		EditPart thisPart = getFocusEditPart();
		
		if (thisPart instanceof MultiPageReportPart)
		{
			boolean isAltPressed = (event.stateMask & SWT.ALT) != 0;
			
			// Alt+Down on the multi-page container first moves focus to the part for the page
			// currently shown, so the checks below act on that page part instead of the container.
			if (isAltPressed && event.keyCode == SWT.ARROW_DOWN)
			{
				List childList = thisPart.getChildren();
				FormattedDocumentModeller formattedDocModeller = ((FormattedPages)thisPart.getModel()).getDocument().getFormattedDocumentModeller();
				// The page index is 1-based, so page 3 maps to child 2. An index of 0 or one
				// beyond the child count returns false and leaves focus unchanged.
				int x = formattedDocModeller.getCurrentPageIndex();
				//(we check make sure x (index of the currently selected part, starting at 1) exists) so
				//      that if it doesn't, we don't fail with an exception
				if (x <= childList.size() && x > 0)
				{
					thisPart = (EditPart)childList.get(x - 1); //-1 because else we start with x = 2
					thisPart.getViewer().setFocus(thisPart);
				}
				else
				{
					return false;
				}
			}
		}
		
		if (thisPart instanceof ReportPart)	// select closest...
		{
			boolean isAltPressed = (event.stateMask & SWT.ALT) != 0;
			
			if (isAltPressed && event.keyCode == SWT.ARROW_DOWN)
				selectClosestChild(thisPart);

			// Every key reaching a report part is consumed, whether or not Alt+Down acted.
			return true; // prevent further scrolling (or position moving)
		}
		else if (thisPart.getParent() instanceof LightweightSectionPart)
		{
			boolean isAltPressed = (event.stateMask & SWT.ALT) != 0;
			
			// Alt+Up from an object inside a section selects and reveals the nearest ReportPart
			// ancestor of the focused part.
			if (isAltPressed && event.keyCode == SWT.ARROW_UP)	// move back "up" one level.
			{
				EditPart parent = getFocusEditPart();
				while (!(parent instanceof ReportPart))
				{
					parent = parent.getParent();
				}

				if (parent != null)
				{
					parent.getViewer().select(parent);
					parent.getViewer().reveal(parent);
				}

				return true;
			}
		}
		
		
		// Keys not matched above are reported unhandled.
		return false;
	}

	/**
	 * Finds the first section with a selectable child, then selects and reveals the child whose
	 * absolute position lies nearest the origin (0,0). Ties keep the earlier child, and nothing
	 * changes when no such section exists.
	 */
	private void selectClosestChild(EditPart focusPart)
	{
		assert focusPart instanceof ReportPart;
		EditPart firstChild = getFirstSectionWithSelectableChildren(focusPart);
		if (firstChild == null)
		{
			return;
		}
		
		// find the "closest" object and select it.
		// use the distance of the children's absolute locations
		// to the origin to decide...

		Iterator<EditPart> iterator = TypesafeGenerator.getList(firstChild.getChildren(), EditPart.class, true).iterator();
		
		// Distances are Euclidean: an object at (30,40) is 50 from the origin and beats one at
		// (0,60), which is 60 away.
		EditPart selection = iterator.next();
		Point origin = new Point(0, 0);
		double distance = origin.distance(getAbsolutePosition((IReportObjectElement)selection.getModel()));
		
		while (iterator.hasNext())
		{
			EditPart next = iterator.next();
			double currentDistance = origin.distance(getAbsolutePosition((IReportObjectElement)next.getModel()));
			
			if (currentDistance < distance)
			{
				selection = next;
				distance = currentDistance;
			}
		}

		focusPart.getViewer().select(selection);
		focusPart.getViewer().reveal(selection);
	}
	
	/**
	 * Depth-first search under part for the first LightweightSectionPart holding at least one
	 * selectable child. Other parts are searched recursively, but sections without a selectable
	 * child are skipped without descending. Returns null when nothing matches.
	 */
	private EditPart getFirstSectionWithSelectableChildren(EditPart part)
	{
		List genericList = part.getChildren();
		if (genericList.isEmpty())
		{
			return null;
		}

		List<EditPart> list = TypesafeGenerator.getList(genericList, EditPart.class, true);
		Iterator<EditPart> itr = list.iterator();
		EditPart temp = null;
		
		while (itr.hasNext())
		{
			EditPart next = itr.next();
			
			if (next instanceof LightweightSectionPart)
			{
				if (!next.getChildren().isEmpty())
				{
					Iterator<EditPart> iterator = TypesafeGenerator.getList(next.getChildren(), EditPart.class, true).iterator();
					
					while (iterator.hasNext())
					{
						if (iterator.next().isSelectable())
						{
							return next;
						}
					}
				}
			}
			else
			{
				temp = getFirstSectionWithSelectableChildren(next);
			}

			// temp only becomes non-null from a recursive search, so a hit below an earlier child
			// ends the loop at once.
			if (temp != null)
			{
				return temp;
			}
		}
		
		return null;
	}


	/**
	 * Adds the left/top of elt, of each report-object ancestor, and of the nearest section
	 * ancestor, stopping at that section. An object at (10,5) inside a box at (100,200) in a
	 * section at (0,300) yields (110,505). Without a section ancestor, only the report-object
	 * offsets are summed.
	 */
	private  Point getAbsolutePosition(IReportObjectElement elt)
	{
		int x = elt.getLeft();
		int y = elt.getTop();

		IElement parent = elt.getParent();

		while (!(parent instanceof ISectionElement) && parent != null)
		{
			if (parent instanceof IReportObjectElement)
			{
				IReportObjectElement rptObjParent = (IReportObjectElement)parent;
				x += rptObjParent.getLeft();
				y += rptObjParent.getTop();
			}
			
			parent = parent.getParent();
		}
		
		if (parent instanceof ISectionElement)
		{
			ISectionElement section = (ISectionElement)parent;
			x += section.getLeft();
			y += section.getTop();
		}

		return new Point(x, y);
	}
	
	/**
	 * Starts from the focused part's enclosing ReportPart. Without such an ancestor, it starts
	 * from the viewer contents, or from the page shown when those contents are a multi-page part.
	 */
	protected List getNavigationSiblings()
	{
		navigationSiblings = new ArrayList<EditPart>();
		
		EditPart parent = getFocusEditPart();
		
		//Find the main document
		while (!(parent instanceof ReportPart))
		{
			if (parent != null)
			{
				parent = parent.getParent();
			}
			else
			{
				parent = getFocusEditPart().getRoot().getContents();
				if (parent instanceof MultiPageReportPart)
				{
					//Find the currently displayed page
					List childList = parent.getChildren();
					FormattedDocumentModeller formattedDocModeller = ((FormattedPages)parent.getModel()).getDocument().getFormattedDocumentModeller();
					int x = formattedDocModeller.getCurrentPageIndex();
					//(we check make sure x (index of the currently selected part, starting at 1) exists) so
					//      that if it doesn't, we don't fail with an exception
					if (x <= childList.size() && x > 0)
					{
						parent = (EditPart)childList.get(x - 1); //-1 because else we start with x = 2
					}
				}
				// Ends the upward search once the fallback start part is chosen, even if it is not
				// a ReportPart.
				break;
			}
		}
		
		//The editpart tree is gone through recursively starting at the main document
		populateSiblingList(parent);
		
		return navigationSiblings;
		
	}
	
	/**
	 * Appends the selectable descendants of part in depth-first pre-order. Report parts and dummy
	 * formatted parts are left out, but the walk still descends into them and into unselectable
	 * parts.
	 */
	private void populateSiblingList(EditPart part)
	{
		List genericList = part.getChildren();
		
		
		if (genericList.isEmpty())
		{
			return;
		}

		List<EditPart> list = TypesafeGenerator.getList(genericList, EditPart.class, true);
		Iterator<EditPart> itr = list.iterator();

		while (itr.hasNext())
		{
			EditPart next = itr.next();
			if (next.isSelectable() && !(next instanceof ReportPart) && !(next instanceof DummyFormattedReportPart))
			{
				navigationSiblings.add(next);
			}
			
			populateSiblingList(next);
		}
	}
}
