package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;

import java.text.MessageFormat;

/**
 * Command to modify the value of a property. The PropertyValue to provide must be writable.
 */
public class SetPropertyCommand extends ReportCommand<IElement> {

	private IPropertyValue	propertyValue;
	private Object			newValue;


	/**
	 * Creates a command to modify a property of one or more elements.
	 * @param doc The ReportDocument in which the modification is made. Must not be <code>null</code>.
	 * @param description A short description of the command
	 * @param propertyValue Must not be <code>null</code>.
	 * @param newValue
	 */
	public SetPropertyCommand(ReportDocument doc, String description, 
			IPropertyValue propertyValue, Object newValue) {
		// With a null element, getElement returns null and the command acts only through the
		// property value.
		this(doc, null, description, propertyValue, newValue);
	}
	
	public SetPropertyCommand(ReportDocument doc, IElement element,
			String description, IPropertyValue prop, Object newValue) {
		// The document is passed explicitly, so the element may be null.
		super(element, description, doc);
		propertyValue = prop;
		// With assertions off, a null prop is accepted here and fails later, in doCommand or
		// canExecute.
		assert prop != null;
		this.newValue = newValue;
	}

	/**
	 * Creates a command to modify a property of one or more elements.
	 * @param doc
	 * @param propertyValue Must not be <code>null</code>.
	 * @param newValue
	 */
	public SetPropertyCommand(ReportDocument doc, IPropertyValue propertyValue,
			Object newValue) {
		// The description is the modify-property pattern, filled with the descriptor's display
		// name as {0}.
		this(doc, MessageFormat.format(CoreResources.core_command_modify_property, new Object[] {
				(propertyValue.getDescriptor().getDisplayName())}), 
			propertyValue, newValue);
	}

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.commands.ReportCommand#doCommand()
	 */
	public void doCommand() throws Throwable {
		// newValue is passed as is, including null.
		propertyValue.setValue(newValue);
	}
	
	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.commands.ReportCommand#canExecute()
	 */
	public boolean canExecute() {
		// executable only if the new value passes the property's validation
		return propertyValue.isValid(newValue) == null;
	}
}
