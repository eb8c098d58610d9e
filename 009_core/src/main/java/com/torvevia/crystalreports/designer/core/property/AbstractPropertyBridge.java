package com.torvevia.crystalreports.designer.core.property;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.List;

/**
 * Base of the bridges: each call binds the element it is given for the running thread, so that
 * {@link #get()} and {@link #set(Object)} reach it through {@link #getElement()}. A call made from
 * inside another, for another element, binds that element until it returns.
 */
public abstract class AbstractPropertyBridge implements IPropertyBridge {

	/**
	 * One slot per thread, so a single bridge serves calls on different threads and for different
	 * elements at once.
	 */
	private final ThreadLocal<IElement> boundElement = new ThreadLocal<IElement>();

	/**
	 * @return the element of the call in progress on this thread
	 */
	protected IElement getElement() {
		return boundElement.get();
	}

	/**
	 * Binds the element for the running thread and returns the one bound before.
	 */
	final IElement bind(IElement element) {
		// The element bound before is returned so the caller can put it back; that restores the
		// outer element after a nested call.
		IElement previous = boundElement.get();
		boundElement.set(element);
		return previous;
	}

	final void unbind(IElement previous) {
		// With nothing bound before, the slot is cleared, so the thread does not keep the element
		// once the outermost call returns.
		if (previous == null) {
			boundElement.remove();
		} else {
			boundElement.set(previous);
		}
	}

	public final Object get(IElement element) {
		IElement previous = bind(element);
		try {
			return get();
		} finally {
			unbind(previous);
		}
	}

	/**
	 * Not final, unlike get and isValid, so that TransactionalPropertyBridge can route the write
	 * through a copy.
	 */
	public void set(IElement element, Object value) throws ReportSDKException {
		IElement previous = bind(element);
		try {
			set(value);
		} finally {
			unbind(previous);
		}
	}

	public final ResourceMessage isValid(IElement element, Object value) {
		IElement previous = bind(element);
		try {
			return isValid(value);
		} finally {
			unbind(previous);
		}
	}

	/**
	 * Every value is valid unless a bridge says otherwise.
	 */
	public ResourceMessage isValid(Object value) {
		return null;
	}

	/**
	 * No list of values unless a bridge gives one.
	 */
	public List getValidValues(IElement element) {
		return null;
	}

	/**
	 * @return the property's value on the bound element
	 */
	protected abstract Object get();

	/**
	 * Sets the property's value on the bound element.
	 */
	protected abstract void set(Object value) throws ReportSDKException;
}
