/*
 * Collects property values keyed by identifier and, when the command runs, writes each one onto
 * the command's element inside a single property-modifier transaction, so the whole copy is
 * applied as one change. Sources must be added before execute is called. Values that implement
 * IClone are cloned before they are set.
 */
package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.SimplePropertyValue;
import com.torvevia.crystalreports.designer.core.property.TransactionBasedPropertyModifier;
import com.dranetor.sdk.occa.report.lib.IClone;

import java.util.HashMap;
import java.util.Map;

/**
 * A command that collects source property values and copies them onto its element
 * within a single {@link TransactionBasedPropertyModifier} transaction.
 * @param <T> IElement
 */
public class TransactionalPropertyCommand<T extends IElement> extends ReportCommand<T> {

	/**
	 * Keyed by identifier, so adding the same identifier twice keeps only the last value.
	 */
	private Map<PropertyIdentifier, IPropertyValue> sourceProps = new HashMap<PropertyIdentifier, IPropertyValue>();
	
	public TransactionalPropertyCommand(T element, String description) {
		super(element, description);
	}

	public final void addSourceProperty(PropertyIdentifier id, Object value) {
		sourceProps.put(id, SimplePropertyValue.createConstantValue(id, value));
	}

	/**
	 * A null property, or one whose descriptor is not a PropertyIdentifier, is ignored, since the
	 * map needs such a key.
	 */
	public final void addSourceProperty(IPropertyValue prop) {
		if (prop != null && prop.getDescriptor() instanceof PropertyIdentifier) {
			sourceProps.put((PropertyIdentifier)prop.getDescriptor(), prop);
		}
	}
	
	public final void addSourceProperties(Map<PropertyIdentifier, IPropertyValue> props) {
		sourceProps.putAll(props);
	}
	
	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.commands.ReportCommand#doCommand()
	 */
	protected final void doCommand() throws Throwable {
		// With nothing collected, no transaction is opened at all.
		if (sourceProps.isEmpty()) {
			return;
		}
		
		TransactionBasedPropertyModifier targetModifier = new TransactionBasedPropertyModifier(getElement());
		targetModifier.beginTransaction();
		copyProperties(targetModifier);
		targetModifier.endTransaction();
	}

	protected void copyProperties(TransactionBasedPropertyModifier targetModifier) {
		for (PropertyIdentifier id : sourceProps.keySet()) {
			IPropertyValue sourceProperty = sourceProps.get(id);
			IPropertyValue targetProperty = getElement().getProperties().get(id);
			
			// Identifiers the element has no property for are skipped, as are null values put in
			// through addSourceProperties.
			if (sourceProperty == null || targetProperty == null) {
				continue;
			}

			//copy properties over				
			Object sourceValue = sourceProperty.getValue();
			targetModifier.setProperty(id, getCloneIfPossible(sourceValue));
		}
	}
	
	/**
	 * Cloning with clone(true) keeps the element from sharing a mutable object with its source;
	 * other values pass through unchanged.
	 */
	protected final Object getCloneIfPossible(Object value){		
		if (value instanceof IClone){
			return ((IClone)value).clone(true);
		}
		return value;
	}
}
