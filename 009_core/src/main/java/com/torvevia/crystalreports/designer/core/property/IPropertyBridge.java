package com.torvevia.crystalreports.designer.core.property;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.List;

/**
 * Reads and writes one property of the elements it is given. A bridge holds no element itself, so
 * one bridge serves every element of a kind.
 */
public interface IPropertyBridge {

	/**
	 * The element passed is the one read, since the bridge keeps none between calls.
	 */
	Object get(IElement element);

	/**
	 * Implementations may write to a copy and then modify the element with it, as
	 * TransactionalPropertyBridge does.
	 */
	void set(IElement element, Object value) throws ReportSDKException;

	/**
	 * @return null when the value may be set on the element, otherwise the message telling why not
	 */
	ResourceMessage isValid(IElement element, Object value);

	/**
	 * @return the values the property may take on the element, or null when it is not limited
	 */
	List getValidValues(IElement element);
}
