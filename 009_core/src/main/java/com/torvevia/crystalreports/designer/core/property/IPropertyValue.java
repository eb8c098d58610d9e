package com.torvevia.crystalreports.designer.core.property;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.List;

/**
 * The value of one property of an element, to read and to change.
 */
public interface IPropertyValue {

	IPropertyIdentifier getDescriptor();

	Object getValue();

	/**
	 * Failures come from the report as ReportSDKException. A read-only SimplePropertyValue throws
	 * UnsupportedOperationException instead.
	 */
	void setValue(Object value) throws ReportSDKException;

	/**
	 * @return null when the value may be set, otherwise the message telling why not
	 */
	ResourceMessage isValid(Object value);

	/**
	 * @return the values the property may take, or null when it is not limited to a list
	 */
	List getValidValues();

	boolean isReadOnly();

	boolean isVisible();
}
