package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ReorderableParent;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Element that supports reordering fcm children and delegates to a reorderable parent design element. 
 */
abstract class FormattedReorderableParentElement 
	<F extends IFCMObjectInfo, D extends Element & ReorderableParent>
	extends FormattedElement<F, D>
	implements ReorderableParent 
{

	/**
	 * Constructor
	 * @param fcmObject - The FCM Report object to be associated with this Element.
	 * @param parent - A reference to the parent model.
	 */
	protected FormattedReorderableParentElement(F fcmObject, IElement parent) {
		super(fcmObject, parent);
	}
	
	/*
	 * @see com.torvevia.crystalreports.designer.core.elements.ReorderableParent#createReorderChildCommand(com.torvevia.crystalreports.designer.core.elements.IElement, int)
	 */
	public ReportCommand createReorderChildCommand(IElement child, int destination) {
		// Every child passed to these methods must be a FormattedElement. It is mapped to its
		// design element, so destinations and indices refer to the design parent's children, and
		// any other IElement throws ClassCastException.
		return getDesignElement().createReorderChildCommand(((FormattedElement<?, ?>) child).getDesignElement(), destination);
	}

	/*
	 * @see com.torvevia.crystalreports.designer.core.elements.ReorderableParent#getChildBeginIndex()
	 */
	public int getChildBeginIndex() {
		// The index range is the design element's; the formatted children are not counted.
		return getDesignElement().getChildBeginIndex();
	}

	/*
	 * @see com.torvevia.crystalreports.designer.core.elements.ReorderableParent#getChildEndIndex()
	 */
	public int getChildEndIndex() {
		return getDesignElement().getChildEndIndex();
	}

	/*
	 * @see com.torvevia.crystalreports.designer.core.elements.ReorderableParent#getChildIndex(com.torvevia.crystalreports.designer.core.elements.IElement)
	 */
	public int getChildIndex(IElement child) {
		return getDesignElement().getChildIndex(((FormattedElement<?, ?>) child).getDesignElement());
	}
	
	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.elements.ReorderableParent#reorderChild(com.torvevia.crystalreports.designer.core.elements.IElement, int)
	 */
	public void reorderChild(IElement child, int position) throws ReportSDKException {
		// The reorder is applied only to the design element; this formatted element changes
		// nothing itself.
		getDesignElement().reorderChild(((FormattedElement<?, ?>) child).getDesignElement(), position);
	}

	@Override
	protected SearchStrategy createSearchStrategy() {
		// Searches go through this element's children.
		return new SearchChildrenStrategy(this);
	}

}
