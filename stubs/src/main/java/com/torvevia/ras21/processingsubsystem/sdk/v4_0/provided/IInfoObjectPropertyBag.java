// Stand-in for the report server's processing-subsystem SDK (not served by any registry): the repository properties the host fetched for a document.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided;

import java.util.Locale;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.BooleanHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.DateHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.IntHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.StringHolder;

public interface IInfoObjectPropertyBag {
	enum ValueType {
		STRING, INT, BOOL, DATE, PROPERTY_BAG
	}

	class NameTypePair {
		private final String m_name;
		private final ValueType m_type;

		public NameTypePair(String i_name, ValueType i_type) {
			m_name = i_name;
			m_type = i_type;
		}

		public String getPropertyName() {
			return m_name;
		}

		public ValueType getValueType() {
			return m_type;
		}
	}

	class Holder {
		private IInfoObjectPropertyBag m_value;

		public IInfoObjectPropertyBag get() {
			return m_value;
		}

		public void set(IInfoObjectPropertyBag i_value) {
			m_value = i_value;
		}
	}

	NameTypePair[] getPropertyNames(Locale i_locale);

	boolean getString(String i_name, Locale i_locale, StringHolder o_value) throws PSSException;

	boolean getInteger(String i_name, Locale i_locale, IntHolder o_value) throws PSSException;

	boolean getBoolean(String i_name, Locale i_locale, BooleanHolder o_value) throws PSSException;

	boolean getDate(String i_name, Locale i_locale, DateHolder o_value) throws PSSException;

	boolean getPropertyBag(String i_name, Locale i_locale, Holder o_value) throws PSSException;
}
