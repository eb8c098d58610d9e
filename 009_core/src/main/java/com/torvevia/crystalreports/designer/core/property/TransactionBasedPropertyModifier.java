package com.torvevia.crystalreports.designer.core.property;

import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Changes several properties of an element as one modification: between
 * {@link #beginTransaction()} and {@link #endTransaction()} the values are set on a copy of the
 * element, and the end modifies the element with the copy once.
 */
public class TransactionBasedPropertyModifier {

	private final IElement element;

	/**
	 * Null outside a transaction; the asserts below rely on this.
	 */
	private IElement copy = null;

	/** The first failure of a set, thrown by endTransaction. */
	private ReportSDKException failure = null;

	public TransactionBasedPropertyModifier(IElement element) {
		assert element != null;
		this.element = element;
	}

	/**
	 * Starts the transaction on a new copy of the element.
	 */
	public void beginTransaction() {
		// Beginning again drops the copy and the failure of any transaction left unfinished.
		copy = (IElement) element.clone();
		failure = null;
	}

	/**
	 * Sets a property on the copy; a property the element does not have is left out.
	 */
	public void setProperty(PropertyIdentifier id, Object value) {
		assert copy != null : "no transaction"; //$NON-NLS-1$
		// Read from the copy, so a bridged value writes to the copy and not to the element.
		IPropertyValue property = copy.getProperties().get(id);
		if (property == null) {
			return;
		}
		try {
			// A transactional bridge's own set would clone the element and modify it at once.
			// setOnCopy writes only to the transaction's copy, so the element is modified once, at
			// the end.
			if (property instanceof BridgedPropertyValue
					&& ((BridgedPropertyValue) property).getBridge() instanceof TransactionalPropertyBridge) {
				((TransactionalPropertyBridge) ((BridgedPropertyValue) property).getBridge()).setOnCopy(copy, value);
			} else {
				property.setValue(value);
			}
		} catch (ReportSDKException e) {
			// Only the first failure is kept. The sets after it still run on the copy, but
			// endTransaction throws the first.
			if (failure == null) {
				failure = e;
			}
		}
	}

	/**
	 * Sets a conditional formula of the property on the copy; an element without that formula is
	 * left alone.
	 */
	public void setFormula(PropertyIdentifier id, Object formula) {
		assert copy != null : "no transaction"; //$NON-NLS-1$
		if (!(copy instanceof ConditionallyFormattable)) {
			return;
		}
		IPropertyBridge bridge = ((ConditionallyFormattable) copy).getFormulas().getFormulaBridge(id);
		if (bridge == null) {
			return;
		}
		try {
			// Routed like setProperty, so the formula lands on the copy and not on the element.
			if (bridge instanceof TransactionalPropertyBridge) {
				((TransactionalPropertyBridge) bridge).setOnCopy(copy, formula);
			} else {
				bridge.set(copy, formula);
			}
		} catch (ReportSDKException e) {
			if (failure == null) {
				failure = e;
			}
		}
	}

	/**
	 * Modifies the element with the copy; when a set failed, its exception is thrown and the element
	 * is left as it was.
	 */
	public void endTransaction() throws ReportSDKException {
		assert copy != null : "no transaction"; //$NON-NLS-1$
		IElement modified = copy;
		// Cleared before the failure check, so the transaction ends whether or not it throws. A
		// new beginTransaction is needed before the next set.
		copy = null;
		if (failure != null) {
			ReportSDKException e = failure;
			failure = null;
			throw e;
		}
		((Element) element).doModify(modified);
	}
}
