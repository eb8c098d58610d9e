package com.torvevia.crystalreports.designer.core.property;

import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * A bridge whose {@link #set(Object)} changes the element's report objects in place. So that the
 * report only changes through its controllers, a value is set on a copy of the element, which then
 * modifies the element as a whole ({@link Element#doModify(IElement)}). Within a
 * {@link TransactionBasedPropertyModifier} transaction, values go onto the transaction's copy and the
 * element is modified once, at the end.
 */
public abstract class TransactionalPropertyBridge extends AbstractPropertyBridge {

	@Override
	public void set(IElement element, Object value) throws ReportSDKException {
		// A clone takes the change, so the element's report objects are not changed in place.
		IElement copy = (IElement) element.clone();
		setOnCopy(copy, value);
		((Element) element).doModify(copy);
	}

	/**
	 * Sets the value on a copy of an element, which the caller modifies the element with.
	 */
	final void setOnCopy(IElement copy, Object value) throws ReportSDKException {
		// Binds the copy, so the abstract set(Object) reaches the copy through getElement.
		super.set(copy, value);
	}

	/**
	 * Redeclared without a throws clause, so subclasses' set(Object) cannot throw
	 * ReportSDKException.
	 */
	@Override
	protected abstract void set(Object value);
}
