package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.core.elements.ISubreportElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartElement;
import com.torvevia.crystalreports.designer.core.elements.parameter.StaticParameterElement;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.uibase.ElementLabelProvider;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.crystalreports.swtutilities.FontProvider;
import com.torvevia.crystalreports.workbenchutilities.jface.ComboTextPropertyDescriptor;
import com.torvevia.crystalreports.workbenchutilities.jface.IndexBasedComboPropertyDescriptor;
import com.torvevia.crystalreports.workbenchutilities.jface.RawValueComboBoxPropertyDescriptor;
import com.torvevia.crystalreports.workbenchutilities.jface.TextPropertyDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.ui.views.properties.ComboBoxLabelProvider;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Property source built on a map of property identifiers to property values.
 * This does not provide any caching functionality.
 */
public abstract class AbstractPropertySourceWrapper implements IPropertySource {

	/**
	 * Label provider that maps a combo index to the text of the matching combo value.
	 */
	private class PropertyLabelProvider extends LabelProvider {

		/**
		 * prop
		 */
		private IPropertyIdentifier prop;

		/**
		 * Constructor
		 * @param id id
		 */
		public PropertyLabelProvider(final IPropertyIdentifier id) {
			this.prop = id;
		}

		@Override
		public String getText(Object element) {
			// The element must be an Integer index within the bounds of getComboValues(); anything
			// else throws a ClassCastException or an ArrayIndexOutOfBoundsException.
			Integer index = (Integer)element;
			return this.prop.getComboValues()[index.intValue()].toString();
		}
	}

	/** anything that needs to retrieve our property identifiers does so through propList. **/
	private Map<? extends IPropertyIdentifier, IPropertyValue> propList;

	/**
	 * Constructor.  Properties are maintained by a subclass through refreshProperties.
	 * @param properties The properties to be passed to the refreshProperties() method at initialization.
	 */
	public AbstractPropertySourceWrapper(Map<? extends IPropertyIdentifier, IPropertyValue> properties) {
		// The map is stored by reference and not copied, so later changes made through the
		// caller's map show up in the descriptors and values.
		refreshProperties(properties);
	}

	/**
	 * This method should be used to match up new property values with new property identifiers correctly.
	 * Subclasses should listen for changes to the underlying model and call this method whenever property values
	 * or identifiers need to change.
	 * @param newProperties the new mapping of identifiers to values.
	 */
	protected final void refreshProperties(Map<? extends IPropertyIdentifier, IPropertyValue> newProperties) {
		this.propList = newProperties;
	}

	/**
	 * Method getPropertyDescriptors.
	 *
	 * @return IPropertyDescriptor[]
	 */
	public IPropertyDescriptor[] getPropertyDescriptors() {
		// A null or empty map yields an empty array, never null.
		if (this.propList == null || this.propList.size() == 0) {
			return new IPropertyDescriptor[0];
		}

		Iterator<IPropertyValue> iter = this.propList.values().iterator();
		List<IPropertyDescriptor> ret = new ArrayList<IPropertyDescriptor>();
		while (iter.hasNext()) {
			IPropertyValue value = iter.next();
			// Invisible properties come back as null and are dropped, so the result can be shorter
			// than the map; order follows the map's value iteration.
			PropertyDescriptor pd = createDescriptor(value); // this handles visibility filtering
			if (pd != null) {
				ret.add(pd);
			}
		}

		return ret.toArray(new IPropertyDescriptor[ret.size()]);
	}

	/**
	 * Returns this class as the editable value for the property sheet
	 * @return this
	 */
	public Object getEditableValue() {
		return this;
	}

	/**
	 * Method createDescriptor.  Returns null if the property is not visible.
	 * @param val IPropertyValue
	 * @return PropertyDescriptor
	 */
	protected PropertyDescriptor createDescriptor(IPropertyValue val) {
		if (!val.isVisible()) {
			// do not add invisible properties to the descriptors list
			return null;
		}
		IPropertyIdentifier propID = val.getDescriptor();
		String displayName = propID.getDisplayName();
		boolean readOnly = val.isReadOnly();
		PropertyDescriptor pd;
		if (readOnly) {
			pd = getReadOnlyPropertyDescriptor(propID, displayName);
		}
		else {
			pd = getPropertyDescriptor(propID, displayName, val);
		}

		// The subclass may return a different descriptor, so category and validator must be set
		// after this call. It must not return null, or the next line throws.
		pd = setFormulaPropertyDescriptor(pd, propID);

		pd.setCategory(propID.getCategory());

		// The validator is chosen from the final descriptor's class, so this must stay after
		// setFormulaPropertyDescriptor.
		pd.setValidator(createPropertyValidator(val, pd));

		return pd;
	}

    protected abstract PropertyDescriptor setFormulaPropertyDescriptor(PropertyDescriptor pd, IPropertyIdentifier propID);

    /**
	 * Returns a read-only property descriptor.
	 *
	 * @param propID IPropertyIdentifier
	 * @param displayName String
	 * @return PropertyDescriptor
	 */
	protected PropertyDescriptor getReadOnlyPropertyDescriptor(IPropertyIdentifier propID, String displayName) {
		// A bare PropertyDescriptor supplies no cell editor, which is what keeps the property
		// read-only; only the label provider varies by type.
		PropertyDescriptor pd = new PropertyDescriptor(propID, displayName);

		switch (propID.getValueType()) {
			case Unit_Type :
				pd.setLabelProvider(new UnitLabelProvider());
				break;
			case Percent_Type :
				pd.setLabelProvider(new PercentLabelProvider());
				break;
			case Field_Type :
				pd.setLabelProvider(new FieldPickerCellEditor.FieldLabelProvider());
				break;
			case Boolean_Type :
				pd.setLabelProvider(new ComboBoxLabelProvider(PropertySourceHelper.getBooleanChoices()));
				break;
			case Combo_Type :
				pd.setLabelProvider(new PropertyLabelProvider(propID));
				break;
			case ComboText_Type :
				break;
			// Custom identifiers other than these keep the default label provider.
			case Custom_Type :
				if (propID == PropertyIdentifier.subreportLinks) {
					pd.setLabelProvider(SubreportLinksPropertyDescriptor.labelProvider);
				}
				else if (propID == PropertyIdentifier.runningTotalEvaluateConditionOnChangeOfGroup
					  || propID ==	PropertyIdentifier.runningTotalResetConditionOnChangeOfGroup
					  || propID ==	PropertyIdentifier.summaryPercentageOf) {
					pd.setLabelProvider(ElementLabelProvider.getInstance());
				}
				else if (propID == PropertyIdentifier.groupCustomGrouping) {
					pd.setLabelProvider(CustomGroupingPropertyDescriptor.labelProvider);
				}
				break;
			default :
				break;
		}

		return pd;
	}

	/**
	 * Subclasses can override this for custom descriptor needs
	 *
	 * @param propID IPropertyIdentifier
	 * @param displayName String
	 * @param val IPropertyValue
	 * @return PropertyDescriptor
	 */
	protected PropertyDescriptor getPropertyDescriptor(IPropertyIdentifier propID, String displayName, IPropertyValue val) {
		PropertyDescriptor descriptor;
		switch (propID.getValueType()) {
			case Unit_Type :
				descriptor = new UnitTextPropertyDescriptor(propID, displayName);
				break;
			case Percent_Type :
				descriptor = new PercentPropertyDescriptor(propID, displayName);
				break;
			case Boolean_Type :
				descriptor = new IndexBasedComboPropertyDescriptor(propID, displayName, PropertySourceHelper.getBooleanChoices());
				break;
			case Combo_Type : {
				// Items are built through the same label provider used for display, so combo
				// entries and cell text match index for index.
				ILabelProvider comboLabelProvider = new PropertyLabelProvider(propID);
				String[] comboStrings = new String[propID.getComboValues().length];
				for (int i = 0; i < comboStrings.length; i ++) {
					comboStrings[i] = comboLabelProvider.getText(Integer.valueOf(i));
				}
				descriptor = new IndexBasedComboPropertyDescriptor(propID, displayName, comboStrings);
				descriptor.setLabelProvider(comboLabelProvider);
				break;
			}
			case ComboText_Type : {
				// Unlike Combo_Type, no label provider is set here, so the cell shows the value's
				// default text.
				ILabelProvider comboTextLabelProvider = new PropertyLabelProvider(propID);
				String[] comboTextComboStrings = new String[propID.getComboValues().length];
				for (int i = 0; i < comboTextComboStrings.length; i ++) {
					comboTextComboStrings[i] = comboTextLabelProvider.getText(Integer.valueOf(i));
				}
				descriptor = new ComboTextPropertyDescriptor(propID, displayName, comboTextComboStrings);
				break;
			}
			case Custom_Type :
				// Each custom editor needs the element behind a BridgedPropertyValue and casts it
				// to the type the identifier implies. Any other value falls through to a plain
				// descriptor with no editor.
				if (propID == PropertyIdentifier.parameterPickList && val instanceof BridgedPropertyValue) {
					descriptor = new ParameterPickListPropertyDescriptor(propID, displayName,
						(StaticParameterElement)((BridgedPropertyValue)val).getElement(), false);
				}
				else if (propID == PropertyIdentifier.subreportLinks && val instanceof BridgedPropertyValue) {
					descriptor = new SubreportLinksPropertyDescriptor(propID, displayName,
						(ISubreportElement)((BridgedPropertyValue)val).getElement());
				}
				else if (propID == PropertyIdentifier.chartSubtype && val instanceof BridgedPropertyValue) {
					descriptor = new ChartStyleSubtypePropertyDescriptor(propID, displayName,
						(ChartElement)((BridgedPropertyValue)val).getElement());
				}
				else if (propID == PropertyIdentifier.chartGroupType && val instanceof BridgedPropertyValue) {
					descriptor = new ChartGroupTypePropertyDescriptor(propID, displayName,
						(ChartElement)((BridgedPropertyValue)val).getElement());
				}
				else {
					// any other custom property gets a plain descriptor
					descriptor = new PropertyDescriptor(propID, displayName);
				}
				break;
			case Formula_Type :
				// creates a PropertyDescriptor from the id and the displayname passed to this function in createDescriptor()
				descriptor = new PropertyDescriptor(propID, displayName);
				break;
			case Color_Transparent_Type:
				descriptor = new ColorTransparentPropertyDescriptor(propID, displayName, true);
				break;
			case Color_Type:
				descriptor = new ColorTransparentPropertyDescriptor(propID, displayName, false);
				break;
			case Combo_Type2 : {
				List values = val.getValidValues();
				// Null valid values give an empty combo.
				Object[] valuesArray = (values != null ? values.toArray() : new Object[0]);
				descriptor = new RawValueComboBoxPropertyDescriptor(propID, displayName, valuesArray);
				break;
			}
			case ComboCustom_Type :
				descriptor = new ComboCustomPropertyDescriptor(val, displayName);
				break;
            case FontName_Type: {
                String[] fontNames = FontProvider.getFontNames();
                descriptor = new ComboTextPropertyDescriptor(propID, displayName, fontNames);
                break;
            }
			default :
				descriptor = new TextPropertyDescriptor(propID, displayName);
		}
		return descriptor;
	}

	/**
	 * Only UnitTextPropertyDescriptor and its subclasses get the unit validator.
	 */
	private static PropertyValueValidator createPropertyValidator(IPropertyValue val, PropertyDescriptor pd) {
		if (pd instanceof UnitTextPropertyDescriptor) {
			return new UnitPropertyValueValidator(val);
		}
		return new PropertyValueValidator(val);
	}

	/**
	 * Method lookupProperty.
	 * @param id Object
	 * @return IPropertyValue
	 */
	protected IPropertyValue lookupProperty(Object id) {
		// Only PropertyIdentifier keys are looked up; any other id returns null even if an equal
		// key is in the map.
		if (id instanceof PropertyIdentifier) {
			return this.propList.get((PropertyIdentifier)id);
		}
		return null;
	}

	/**
	 * Method getPropertyValue.  IMPORTANT: Do not directly modify the values
	 * returned from this method; call setPropertyValue instead.
	 * @param id Object
	 * @return Object
	 */
	public Object getPropertyValue(Object id) {
		IPropertyValue prop = lookupProperty(id);
		if (prop != null) {
			// Conversion failures are reported discreetly and shown as an empty value instead of
			// breaking the property sheet.
			try {
				return PropertySourceHelper.convertCoreValue(prop);
			}
			catch (final RuntimeException e) {
				ErrorService.handleErrorDiscreet(e);
				return null;
			}
		}
		return null;
	}

	/**
	 * Method valueChanged.
	 * @param prop IPropertyValue
	 * @param newValue Object
	 * @return boolean
	 */
	protected boolean valueChanged(IPropertyValue prop, Object newValue) {
		Object oldValue = prop.getValue();
		// newValue must not be null. A null old value always counts as changed.
		return !newValue.equals(oldValue);
	}

	/**
	 * Always false, and resetPropertyValue does nothing.
	 */
	public boolean isPropertySet(Object id) {
		return false;
	}

	public void resetPropertyValue(Object id) {
	}

}
