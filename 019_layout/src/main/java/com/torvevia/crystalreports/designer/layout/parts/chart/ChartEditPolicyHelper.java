package com.torvevia.crystalreports.designer.layout.parts.chart;

import com.torvevia.crystalreports.designer.core.elements.IChartDataFieldElement;
import com.torvevia.crystalreports.designer.core.elements.IFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Helper method used by the edit policies of objects from the Chart editor.
 */
final class ChartEditPolicyHelper {
	/**
	 * Finds out if a request resolves to some field elements.
	 *
	 * @param request
	 *            a request
	 * @param container
	 *            the edit part that contains the object associated with the
	 *            target edit part of this request.
	 * @return the resolved FieldElements or empty collection if none could be
	 *         found
	 */
	public static Collection<FieldElement> getDroppedFieldElements(Request request,
			EditPart container) {
		// Only moves or adds of edit parts and creation requests can carry fields; any other
		// request yields an empty collection.
		List items = null;
		if (request instanceof ChangeBoundsRequest) {
			items = ((ChangeBoundsRequest) request).getEditParts();
		} else if (request instanceof CreateRequest) {
			// A creation request may carry one object or a collection; a single object is wrapped
			// so both cases loop the same way.
			if (((CreateRequest) request).getNewObject() instanceof Collection) {
				items = (List) ((CreateRequest) request).getNewObject();
			} else {
				items = new ArrayList(1);
				items.add(((CreateRequest) request).getNewObject());
			}
		} else {
			return Collections.emptyList();
		}

		List<FieldElement> fields = new ArrayList();
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			Object item = iter.next();

			item = getFieldElement(item, container);
			if (item instanceof FieldElement) {
				fields.add((FieldElement) item);
			} else {
				// All or nothing: one item that does not resolve to a field rejects the whole
				// drop, so partial drops never happen.
				return Collections.emptyList();
			}
		}
		return fields;
	}

	/**
	 * Extracts the FieldElement from a dropped object or a dragged edit part.
	 * If not found, null is returned.
	 */
	public static FieldElement getFieldElement(Object obj, EditPart container) {
		if (obj == null) {
			return null;
		}

		// Edit parts are unwrapped to their model, but a part whose parent is the target's parent
		// is rejected. So a drag within the same container gives null here.
		if (obj instanceof EditPart) {
			// cannot drag on the same field container
			if (((EditPart) obj).getParent() == container.getParent()) {
				return null;
			}

			obj = ((EditPart) obj).getModel();
		}

		if (obj instanceof FieldElement) {
			return (FieldElement) obj;
		}
		// Field objects and chart data fields are both accepted and yield their underlying field
		// element.
		if (obj instanceof IFieldObjectElement) {
			return ((IFieldObjectElement) obj).getFieldElement();
		}
		if (obj instanceof IChartDataFieldElement) {
			return ((IChartDataFieldElement) obj).getFieldElement();
		}
		return null;
	}

	/** Forbids instantiation. */
	private ChartEditPolicyHelper() {
		// This stops instantiation through reflection as well as normal calls.
		throw new UnsupportedOperationException();
	}
}
