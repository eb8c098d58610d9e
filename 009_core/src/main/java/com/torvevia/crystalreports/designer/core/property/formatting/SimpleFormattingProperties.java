package com.torvevia.crystalreports.designer.core.property.formatting;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.UnionableProperty;
import com.dranetor.sdk.occa.report.definition.FieldFormat;
import com.dranetor.sdk.occa.report.definition.ICommonFieldFormat;
import com.dranetor.sdk.occa.report.definition.IFieldFormat;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The formatting of a field (number, date and time formats) as a set of properties. The values are
 * read and written through bridges to the SDK field format the object wraps; a named format is one
 * of the preset formats offered to choose from.
 */
public class SimpleFormattingProperties implements Cloneable, UnionableProperty {

	private IFieldFormat fieldFormat;

	private String name = null;

	/**
	 * Kept in registration order, with one value per identifier.
	 */
	private Map<PropertyIdentifier, FormattingPropertyValue> values = new LinkedHashMap<PropertyIdentifier, FormattingPropertyValue>();

	/**
	 * A new, empty format.
	 */
	public SimpleFormattingProperties() {
		// The field format is made first, so it exists when the property values are registered.
		initializeFieldFormat();
		initializePropertyValues();
	}

	/**
	 * A new, empty format known by the given name.
	 */
	public SimpleFormattingProperties(String name) {
		this.name = name;
		initializeFieldFormat();
		initializePropertyValues();
	}

	/**
	 * Wraps the given field format: setting a value changes it.
	 */
	public SimpleFormattingProperties(IFieldFormat fieldFormat) {
		// The given field format is used as it is, not copied. It may be null; copyFrom and clone
		// allow for that.
		this.fieldFormat = fieldFormat;
		initializePropertyValues();
	}

	/**
	 * Gives the object a new SDK field format; subclasses add the sub-formats they need.
	 */
	protected void initializeFieldFormat() {
		fieldFormat = new FieldFormat();
	}

	/**
	 * Registers the property values of this kind of format; the plain format has none of its own.
	 */
	void initializePropertyValues() {
	}

	public IFieldFormat getFieldFormat() {
		return fieldFormat;
	}

	/**
	 * @return the name of a preset format, or null
	 */
	public String getName() {
		return name;
	}

	/**
	 * Registers a property value, replacing the one held for its identifier.
	 */
	public void addPropertyValue(FormattingPropertyValue value) {
		values.put(value.getDescriptor(), value);
	}

	/**
	 * @return the value of the property, or null when the format has no such property
	 */
	public Object getValue(PropertyIdentifier id) {
		FormattingPropertyValue value = values.get(id);
		return value == null ? null : value.getValue();
	}

	/**
	 * Sets the value of the property; a property the format does not have is left out.
	 */
	public void setValue(PropertyIdentifier id, Object value) {
		FormattingPropertyValue property = values.get(id);
		if (property != null) {
			property.setValue(value);
		}
	}

	/**
	 * Makes every property not determined (null), as for a format that stands for several.
	 */
	public void setAllValuesNull() {
		for (FormattingPropertyValue value : values.values()) {
			value.setValue(null);
		}
	}

	/**
	 * @return the name of the preset format among the identifier's choices that equals this one,
	 *         or null when none does
	 */
	String discoverName(PropertyIdentifier formatId) {
		Object[] presets = formatId.getComboValues();
		if (presets == null) {
			return null;
		}
		for (Object preset : presets) {
			// A format never reports its own name as a match.
			if (preset instanceof SimpleFormattingProperties && preset != this) {
				SimpleFormattingProperties other = (SimpleFormattingProperties) preset;
				if (other.getName() != null && sameValues(other)) {
					return other.getName();
				}
			}
		}
		return null;
	}

	private boolean sameValues(SimpleFormattingProperties other) {
		// Only the preset's own non-null values are compared. A preset that leaves a property null
		// matches any value, and properties only this format has are ignored. The first matching
		// preset in combo order wins.
		for (PropertyIdentifier id : other.values.keySet()) {
			Object theirs = other.getValue(id);
			if (theirs == null) {
				continue;
			}
			if (!theirs.equals(getValue(id))) {
				return false;
			}
		}
		return true;
	}

	public boolean hasProperty(PropertyIdentifier id) {
		return values.containsKey(id);
	}

	public void remove(PropertyIdentifier id) {
		values.remove(id);
	}

	/**
	 * Takes over the other format: its field format is copied into this one's, and its properties
	 * are added to this one's.
	 */
	public void copyFrom(SimpleFormattingProperties other) {
		if (other == null || other == this) {
			return;
		}
		if (other.fieldFormat != null) {
			// The other's format is cloned and then copied into this one's, so the field format
			// object this one wraps stays the same. The clone is adopted only when this one has
			// none.
			IFieldFormat copy = (IFieldFormat) other.fieldFormat.clone(true);
			if (fieldFormat != null) {
				copy.copyTo(fieldFormat, true);
			} else {
				fieldFormat = copy;
			}
		}
		name = other.name;
		for (FormattingPropertyValue value : other.values.values()) {
			// Properties this format already has keep their own values; only missing ones are
			// copied, bound to this object.
			if (!values.containsKey(value.getDescriptor())) {
				values.put(value.getDescriptor(), value.copyBasedOn(this));
			}
		}
	}

	/**
	 * Keeps the values this format shares with the other; a property whose values differ, or that
	 * the other lacks, becomes null (not determined).
	 */
	public void unionWith(Object other) {
		if (!(other instanceof SimpleFormattingProperties) || other == this) {
			return;
		}
		SimpleFormattingProperties that = (SimpleFormattingProperties) other;
		for (Map.Entry<PropertyIdentifier, FormattingPropertyValue> entry : values.entrySet()) {
			Object mine = entry.getValue().getValue();
			Object theirs = that.getValue(entry.getKey());
			// A non-null value becomes null when the other's value differs or the other lacks the
			// property; a null value stays null.
			if (mine == null ? theirs != null : !mine.equals(theirs) || !that.values.containsKey(entry.getKey())) {
				entry.getValue().setValue(null);
			}
		}
		// The name survives only when both formats have the same one.
		if (name != null && !name.equals(that.name)) {
			name = null;
		}
	}

	/**
	 * A deep copy: the field format is copied too, and the properties work on the copy.
	 */
	@Override
	public Object clone() {
		SimpleFormattingProperties copy;
		try {
			// super.clone shares the map and the field format with the original; both are replaced
			// below so that changing the copy leaves the original alone.
			copy = (SimpleFormattingProperties) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen: the class implements Cloneable.
			throw new InternalError();
		}
		copy.fieldFormat = fieldFormat == null ? null : (IFieldFormat) fieldFormat.clone(true);
		copy.values = new LinkedHashMap<PropertyIdentifier, FormattingPropertyValue>();
		for (FormattingPropertyValue value : values.values()) {
			copy.values.put(value.getDescriptor(), value.copyBasedOn(copy));
		}
		return copy;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		// Exact classes are compared, so a subclass instance never equals a plain instance. The
		// name and the field format are not compared.
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		SimpleFormattingProperties other = (SimpleFormattingProperties) obj;
		if (!values.keySet().equals(other.values.keySet())) {
			return false;
		}
		for (PropertyIdentifier id : values.keySet()) {
			Object mine = getValue(id);
			Object theirs = other.getValue(id);
			if (mine == null ? theirs != null : !mine.equals(theirs)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Only the key set is hashed, since values change over the object's life; equal objects
		// have equal key sets, so this agrees with equals.
		return values.keySet().hashCode();
	}

	/**
	 * Base of the bridges between a property and the SDK field format: each call binds the
	 * formatting properties it is given for the running thread, reached through {@link #getFormat()}.
	 */
	abstract static class AbstractFormatPropertyBridge implements FormattingPropertyBridge {

		/**
		 * One bridge instance can serve many formats on many threads, each thread seeing only the
		 * format it bound.
		 */
		private final ThreadLocal<SimpleFormattingProperties> bound = new ThreadLocal<SimpleFormattingProperties>();

		SimpleFormattingProperties getFormat() {
			return bound.get();
		}

		/**
		 * @return the common part of the bound format's field format
		 */
		ICommonFieldFormat getCommonFormat() {
			// Only valid inside get or set; outside them no format is bound and this throws
			// NullPointerException.
			return getFormat().getFieldFormat().getCommonFormat();
		}

		public Object get(SimpleFormattingProperties fp) {
			// The previous binding is restored in finally, so a nested call on the same bridge, or
			// an exception, leaves the outer binding in place.
			SimpleFormattingProperties previous = bound.get();
			bound.set(fp);
			try {
				return get();
			} finally {
				bound.set(previous);
			}
		}

		public void set(SimpleFormattingProperties fp, Object value) {
			SimpleFormattingProperties previous = bound.get();
			bound.set(fp);
			try {
				set(value);
			} finally {
				bound.set(previous);
			}
		}

		protected abstract Object get();

		protected abstract void set(Object value);
	}
}
