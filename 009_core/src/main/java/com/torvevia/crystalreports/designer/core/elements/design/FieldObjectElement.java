/*
 * Wraps a report field object as a designer element and exposes its formatting as a property bag.
 * createProperties builds the value properties and getFormulaBridges builds the matching
 * condition-formula bridges; both pick their sets from the field's value type. Most properties go
 * through shared static bridges that, when called for an element, reach into one part of the field
 * object's format (common, boolean, numeric, date, time, date-time, string or border) and read or
 * write one setting or one condition formula. Number and date style properties instead go through
 * a SimpleFormattingProperties wrapper built over the report object's field format, which is
 * rebuilt on construction and modify and copied on clone. Summary fields also take on their field
 * element's properties and a percentage-of switch that swaps the numeric format.
 */
package com.torvevia.crystalreports.designer.core.elements.design;

import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ITextPropertyManager;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabSummaryElement;
import com.torvevia.crystalreports.designer.core.elements.fieldfilters.IGroupFilter;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldHelper;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldType;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryElement;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryElementModifier;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.MultiPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.PropertyValidator;
import com.torvevia.crystalreports.designer.core.property.ResourceMessage;
import com.torvevia.crystalreports.designer.core.property.TransactionalPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.formatting.DateFormatProperties;
import com.torvevia.crystalreports.designer.core.property.formatting.NumberFormatProperties;
import com.torvevia.crystalreports.designer.core.property.formatting.SimpleFormattingProperties;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.torvevia.crystalreports.designer.core.util.Unit;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.ISummaryField;
import com.dranetor.sdk.occa.report.definition.BooleanFieldFormatConditionFormulaType;
import com.dranetor.sdk.occa.report.definition.BooleanOutputFormat;
import com.dranetor.sdk.occa.report.definition.BorderConditionFormulaType;
import com.dranetor.sdk.occa.report.definition.CommonFieldFormatConditionFormulaType;
import com.dranetor.sdk.occa.report.definition.DateFieldFormatConditionFormulaType;
import com.dranetor.sdk.occa.report.definition.DateTimeFieldFormatConditionFormulaType;
import com.dranetor.sdk.occa.report.definition.DayOfWeekType;
import com.dranetor.sdk.occa.report.definition.HyperlinkType;
import com.dranetor.sdk.occa.report.definition.IConditionFormula;
import com.dranetor.sdk.occa.report.definition.IDateFieldFormat;
import com.dranetor.sdk.occa.report.definition.IDateTimeFieldFormat;
import com.dranetor.sdk.occa.report.definition.IFieldObject;
import com.dranetor.sdk.occa.report.definition.IFontColor;
import com.dranetor.sdk.occa.report.definition.INumericFieldFormat;
import com.dranetor.sdk.occa.report.definition.IStringFieldFormat;
import com.dranetor.sdk.occa.report.definition.ITimeFieldFormat;
import com.dranetor.sdk.occa.report.definition.LineSpacingType;
import com.dranetor.sdk.occa.report.definition.NumericFieldFormatConditionFormulaType;
import com.dranetor.sdk.occa.report.definition.ReadingOrder;
import com.dranetor.sdk.occa.report.definition.StringFieldFormatConditionFormulaType;
import com.dranetor.sdk.occa.report.definition.TextFormat;
import com.dranetor.sdk.occa.report.definition.TimeFieldFormatConditionFormulaType;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Besides the text-element role, the class serves as a group filter through getFilteredGroups and
 * as a summary modifier through modifySummary. Both are meaningful only when isSummaryField()
 * holds; otherwise getFilteredGroups returns null.
 */
public class FieldObjectElement extends AbstractFieldObjectElement implements IFieldObjectElement, IDesignTextBasedElement, IGroupFilter, SummaryElementModifier
{
	/**
	 * Created lazily by getTextPropertyManager with this element as owner. clone sets it back to
	 * null so that a copy builds its own manager instead of sharing the original's.
	 */
	private TextPropertyManager myTextPropertyManager;
	/**
	 * Formatting properties for this field.
	 */
	private SimpleFormattingProperties formattingProperties = null;

	/**
	 * The formatting wrapper can only be built after super has stored the report object, because
	 * initializeFormattingProperties reads the field format from getReportObject().
	 */
	protected FieldObjectElement(IFieldObject fieldObject, FieldElement fieldElement, IElement parent)
	{
		super(fieldObject, fieldElement, parent);
		// Without this call formattingProperties would stay null, and addNumberProperties and the
		// date variants would hand null to the static registration helpers.
		initializeFormattingProperties();
	}

	/**
	 * Builds a fresh wrapper around the field format of the report object the element currently
	 * holds. The constructor and modify both call it, so the wrapper follows whichever report
	 * object is current.
	 */
	private void initializeFormattingProperties()
	{
		IFieldObject fieldObject = (IFieldObject) getReportObject();
		// Any wrapper held before this line is dropped, not updated. Code that cached the old
		// instance keeps editing the previous field format.
		formattingProperties = new SimpleFormattingProperties(fieldObject.getFieldFormat());
	}

	/**
	 * The copied formatting wrapper is installed as the field format of the clone's report object.
	 * As a result, the clone's formatting properties and its report object point at the same
	 * format data, separate from the original element's wrapper.
	 */
	public Object clone()
	{
		FieldObjectElement result = (FieldObjectElement) super.clone();
		// Guards the case where the wrapper was never built. In that case the clone keeps whatever
		// field format super.clone left on its report object.
		if (formattingProperties != null)
		{
			result.formattingProperties = (SimpleFormattingProperties) formattingProperties.clone();
			((IFieldObject) result.getReportObject()).setFieldFormat(result.formattingProperties.getFieldFormat());
		}
		// The text property manager holds the element it was built for. Keeping the copied
		// reference would let the clone's text edits reach the original, so it is cleared and
		// rebuilt on first use.
		result.myTextPropertyManager = null;
		return result;
	}

	/**
	 * The element's report object may be replaced by the modification. The formatting wrapper is
	 * therefore rebuilt afterwards, so number and date edits target the new field format rather
	 * than the old one.
	 */
	protected void modify(IElement other) throws ReportSDKException
	{
		super.modify(other);
		// Must run after super.modify, since it reads getReportObject(); running it first would
		// wrap the outgoing object's format.
		initializeFormattingProperties();
	}

	/**
	 * Rebinds this field object to a different summary by changing only its data source name to
	 * the new summary's formula form. All other settings of the report object carry over through
	 * the deep copy.
	 */
	public void modifySummary(SummaryElement oldElement, SummaryElement newElement) throws ReportSDKException
	{
		IFieldObject oldReportObject = (IFieldObject) getReportObject();
		// The true argument asks for a deep copy. The controller then receives an untouched
		// original and a separate edited copy, and the live report object is not changed in place
		// before the controller's modify call.
		IFieldObject clone = (IFieldObject) oldReportObject.clone(true);
		// The formula form of the new summary is the text the field object uses to refer to its
		// data source; getDataSourceName later returns this value.
		clone.setDataSourceName(newElement.getFormulaForm());
		// The change goes through the client document's report object controller, not a direct
		// setter on the report object. Any failure there surfaces as the declared
		// ReportSDKException.
		getDocument().getClientDocument().getReportDefController().getReportObjectController().modify(oldReportObject, clone);
	}

	/**
	 * A fixed upper bound on font size that this element reports, the same for every field value
	 * type.
	 */
	public float getMaxFontSize()
	{
		return 1638.0f;
	}

	/**
	 * The getProperties() result is discarded; the call is made only for its effect before the
	 * shared wrapper is returned. Property bridges reach formatting through this getter, not
	 * through the field.
	 */
	public SimpleFormattingProperties getFormattingProperties()
	{
		// createProperties is where addNumberProperties and the date variants register their
		// format entries on formattingProperties, so building the bag first matters for callers
		// that read those entries.
		getProperties();
		return formattingProperties;
	}

	/**
	 * Package-private entry used by the formatting bridges and by the percentage-of bridge to
	 * apply a whole new format in one step.
	 */
	void setFormattingProperties(SimpleFormattingProperties formattingProperties)
	{
		// Values are copied into the existing wrapper, which was built over this element's field
		// format, instead of adopting the argument. The argument may be a shared combo-value
		// template (see summaryEnablePercentageOfBridge), so storing it directly would alias that
		// template.
		getFormattingProperties().copyFrom(formattingProperties);
	}

	/**
	 * The displayed text of a field object is its data source name, not a rendered value.
	 */
	public String getText()
	{
		return getDataSourceName();
	}

	/**
	 * Only the two field-value hyperlink kinds are resolved here, from the report object's format.
	 * Every other kind falls through to the inherited logic, so this override adds cases and does
	 * not replace the base mapping.
	 */
	protected int getHyperlinkType()
	{
		HyperlinkType hyperlinkType = getReportObject().getFormat().getHyperlinkType();

		// 4: website field value, 5: e-mail field value
		switch (hyperlinkType.value())
		{
			case 4:
				return 4;
			case 5:
				return 5;
			default:
				break;
		}
		// Reached for any hyperlink type other than 4 or 5, including the undefined case.
		return super.getHyperlinkType();
	}

	/**
	 * Switches between the two field-value hyperlink kinds, which this class handles, and all
	 * others, which the superclass handles. It also turns the hyperlink text formula on or off as
	 * the switch requires.
	 */
	protected void setHyperlinkType(int nNewValue)
	{
		int nOldValue = getHyperlinkType();
		// A no-op when the requested type equals the current one, so re-applying a type never
		// toggles the hyperlink text formula.
		if (nNewValue == nOldValue)
		{
			return;
		}

		// Overwritten by both field-value cases; the default branch returns before this value
		// could be used.
		HyperlinkType newType = HyperlinkType.undefined;

		switch (nNewValue)
		{
			case 4:
				newType = HyperlinkType.websiteFieldValue;
				break;
			case 5:
				newType = HyperlinkType.emailFieldValue;
				break;
			// Example: moving from 5 to 0 first calls setHyperlinkTextFormula(false) and then
			// hands 0 to the superclass. Moving from 0 to 2 skips the clearing step because the
			// old value was neither 4 nor 5.
			default:
			{
				// if we are transitioning from a url or an email to
				// anything else, make sure we clear the formula.
				if ((nOldValue == 4) || (nOldValue == 5))
				{
					setHyperlinkTextFormula(false);
				}

				// Returns right away, so the SDK-level type assignment below runs only for values
				// 4 and 5.
				super.setHyperlinkType(nNewValue);
				return;
			}
		}

		// The SDK enum value is written straight onto the report object's format, bypassing the
		// superclass setter.
		getReportObject().getFormat().setHyperlinkType(newType);
		// The text formula is enabled after the type is set, so it is switched on under the new
		// field-value hyperlink kind.
		setHyperlinkTextFormula(true);
	}

	/**
	 * Bridge to use for number formatting.
	 */
	IPropertyBridge getNumberFormattingBridge()
	{
		// Callers receive the shared static bridge, so every field element uses one bridge
		// instance that resolves the target element per call.
		return FormattingPropertiesBridge.numberFormattingPropertiesBridge;
	}

	/**
	 * Bridge for properties that delegate to the formatting properties.
	 */
	private static abstract class FormattingPropertiesBridge extends TransactionalPropertyBridge
	{
		/**
		 * Every subclass shares this setter, so writing a number or date format view replaces the
		 * whole formatting state through setFormattingProperties (a copy, not a reference swap).
		 * The asserts document that only FieldObjectElement owners and SimpleFormattingProperties
		 * values are expected.
		 */
		protected void set(Object newValue)
		{
			assert newValue instanceof SimpleFormattingProperties;
			assert getElement() instanceof FieldObjectElement;

			((FieldObjectElement) getElement()).setFormattingProperties((SimpleFormattingProperties) newValue);
		}

		/**
		 * Reading returns a new NumberFormatProperties view over the element's current wrapper
		 * each time. Callers get a fresh object per read instead of a shared instance.
		 */
		private static final IPropertyBridge numberFormattingPropertiesBridge = new FormattingPropertiesBridge()
		{
			protected Object get()
			{
				assert getElement() instanceof FieldObjectElement;

				return new NumberFormatProperties(((FieldObjectElement) getElement()).getFormattingProperties());
			}
		};

		/**
		 * Shared by the date, time and date-time format properties. Those three differ only in the
		 * identifier they are registered under, not in the view this bridge builds.
		 */
		private static final IPropertyBridge dateFormattingPropertiesBridge = new FormattingPropertiesBridge()
		{
			protected Object get()
			{
				assert getElement() instanceof FieldObjectElement;

				return new DateFormatProperties(((FieldObjectElement) getElement()).getFormattingProperties());
			}
		};
	}

	/**
	 * Numeric field objects align right by default and every other value type aligns left;
	 * FieldHelper decides which fields count as numeric.
	 */
	public ITextPropertyManager.HorizontalAlignment getDefaultHorizontalAlignment()
	{
		if (FieldHelper.isFieldObjectNumeric(this))
		{
			return ITextPropertyManager.HorizontalAlignment.right;
		}
		else
		{
			return ITextPropertyManager.HorizontalAlignment.left;
		}
	}

	/**
	 * Lazy creation means a cloned element, whose manager was cleared, gets a new manager bound to
	 * itself on first access.
	 */
	public ITextPropertyManager getTextPropertyManager()
	{
		if (myTextPropertyManager == null)
		{
			myTextPropertyManager = new TextPropertyManager(this);
		}
		return myTextPropertyManager;
	}

	/**
	 * A field object has one font colour, so the array always holds exactly one element.
	 */
	public IFontColor[] getIFontColor()
	{
		assert getReportObject() instanceof IFieldObject;
		IFieldObject fo = (IFieldObject) getReportObject();
		// Any failure of the cast is covered only by the assert above, which runs only when
		// assertions are enabled.
		return new IFontColor[] { fo.getFontColor() };
	}

	/**
	 * Resource key used as the base when a unique name is generated for a new field element.
	 */
	protected String getBaseNameResource()
	{
		return CoreResources.core_unique_name_base_field;
	}

	/**
	 * Reads the live value from the report object on each call; nothing is cached on the element.
	 */
	public String getDataSourceName()
	{
		return ((IFieldObject) getReportObject()).getDataSourceName();
	}

	/**
	 * Formula bridges are layered: inherited ones first, then text formulas, then common field
	 * formulas, then type-specific sets. A later put for the same identifier replaces an earlier
	 * one. Example: a time field gets the inherited, text and common bridges plus the nine time
	 * bridges, and loses canGrow because it is not a string or memo.
	 */
	protected Map<PropertyIdentifier, IPropertyBridge> getFormulaBridges()
	{
		Map<PropertyIdentifier, IPropertyBridge> formulaBridges = super.getFormulaBridges();
		((TextPropertyManager) getTextPropertyManager()).addTextFormulaBridges(formulaBridges);
		// Common bridges (tight horizontal, suppress-if-duplicated, display string) go in for
		// every value type, before the type branch runs.
		appendCommonFormulaBridges(formulaBridges);
		// The value type is read once and drives both the type-specific branch and the later
		// string check.
		FieldValueType fieldValueType = ((IFieldObject) getReportObject()).getFieldValueType();
		// Boolean is tested before the numeric check, so FieldHelper.isNumeric is only consulted
		// for non-boolean types.
		if (fieldValueType.equals(FieldValueType.booleanField))
		{
			appendBooleanFormulaBridges(formulaBridges);
		}
		else if (FieldHelper.isNumeric(fieldValueType))
		{
			appendNumberFormulaBridges(formulaBridges);
		}
		else if (fieldValueType.equals(FieldValueType.dateField))
		{
			appendDateFormulaBridges(formulaBridges);
		}
		else if (fieldValueType.equals(FieldValueType.timeField))
		{
			appendTimeFormulaBridges(formulaBridges);
		}
		else if (fieldValueType.equals(FieldValueType.dateTimeField))
		{
			// A date-time field takes the full date and time sets plus the two date-time specific
			// bridges, three groups in all.
			appendDateFormulaBridges(formulaBridges);
			appendTimeFormulaBridges(formulaBridges);
			appendDateTimeFormulaBridges(formulaBridges);
		}

		// Plain strings and both memo kinds count as text here. Only these keep canGrow and gain
		// the reading-order and text-interpretation formula bridges.
		if (fieldValueType.equals(FieldValueType.stringField) || fieldValueType.equals(FieldValueType.persistentMemoField) || fieldValueType.equals(FieldValueType.transientMemoField))
		{
			appendStringFormulaBridges(formulaBridges);
		}
		else
		{
			// Removing canGrow for non-text types mirrors addTypeBasedProperties, so the value
			// property and its formula bridge disappear together.
			formulaBridges.remove(PropertyIdentifier.canGrow);
		}
		return formulaBridges;
	}

	/**
	 * Only the two string settings that have condition formulas are added. The other string
	 * bridges in addStringProperties have no formula counterpart in this class.
	 */
	private void appendStringFormulaBridges(Map<PropertyIdentifier, IPropertyBridge> formulaBridges)
	{
		formulaBridges.put(PropertyIdentifier.readingOrder, StringFieldObjectPropertyBridge.readingOrderFormulaBridge);
		formulaBridges.put(PropertyIdentifier.textInterpretation, StringFieldObjectPropertyBridge.textFormatFormulaBridge);
	}

	/**
	 * The boolean output format is the only boolean setting with a condition formula here.
	 */
	private void appendBooleanFormulaBridges(Map<PropertyIdentifier, IPropertyBridge> formulaBridges)
	{
		formulaBridges.put(PropertyIdentifier.booleanOutputFormat, outputFormatFormulaBridge);
	}

	/**
	 * Maps each numeric property identifier to a bridge over one numeric condition-formula slot.
	 * Some identifier names differ from their slot names: suppressIfZero uses
	 * enableSuppressIfZero, fieldClipping uses allowFieldClipping, thousandsSymbol uses
	 * thousandSymbol, and zeroValuesString uses zeroValueString.
	 */
	private void appendNumberFormulaBridges(Map<PropertyIdentifier, IPropertyBridge> formulaBridges)
	{
		formulaBridges.put(PropertyIdentifier.fieldClipping, NumberFieldObjectPropertyBridge.fieldClippingFormulaBridge);
		formulaBridges.put(PropertyIdentifier.suppressIfZero, NumberFieldObjectPropertyBridge.suppressIfZeroFormulaBridge);
		formulaBridges.put(PropertyIdentifier.oneCurrencySymbolPerPage, NumberFieldObjectPropertyBridge.oneCurrencySymbolPerPageFormulaBridge);
		formulaBridges.put(PropertyIdentifier.currencyPosition, NumberFieldObjectPropertyBridge.currencyPositionFormatFormulaBridge);
		formulaBridges.put(PropertyIdentifier.currencySymbol, NumberFieldObjectPropertyBridge.currencySymbolFormulaBridge);
		formulaBridges.put(PropertyIdentifier.currencySymbolFormat, NumberFieldObjectPropertyBridge.currencySymbolFormatFormulaBridge);
		formulaBridges.put(PropertyIdentifier.decimalSymbol, NumberFieldObjectPropertyBridge.decimalSymbolFormulaBridge);
		formulaBridges.put(PropertyIdentifier.displayReverseSign, NumberFieldObjectPropertyBridge.displayReverseSignFormulaBridge);
		formulaBridges.put(PropertyIdentifier.useLeadZero, NumberFieldObjectPropertyBridge.useLeadZeroFormulaBridge);
		formulaBridges.put(PropertyIdentifier.nDecimalPlaces, NumberFieldObjectPropertyBridge.nDecimalPlacesFormulaBridge);
		formulaBridges.put(PropertyIdentifier.negativeFormat, NumberFieldObjectPropertyBridge.negativeFormatFormulaBridge);
		formulaBridges.put(PropertyIdentifier.roundingFormat, NumberFieldObjectPropertyBridge.roundingFormatFormulaBridge);
		formulaBridges.put(PropertyIdentifier.thousandsSeparator, NumberFieldObjectPropertyBridge.thousandsSeparatorFormulaBridge);
		formulaBridges.put(PropertyIdentifier.thousandsSymbol, NumberFieldObjectPropertyBridge.thousandsSymbolFormulaBridge);
		formulaBridges.put(PropertyIdentifier.zeroValuesString, NumberFieldObjectPropertyBridge.zeroValuesStringFormulaBridge);
	}

	/**
	 * Also used for date-time fields, together with the time and date-time sets, so any change
	 * here affects both value types.
	 */
	private void appendDateFormulaBridges(Map<PropertyIdentifier, IPropertyBridge> formulaBridges)
	{
		formulaBridges.put(PropertyIdentifier.calendarType, DateFormatPropertyBridge.calendarTypeFormulaBridge);
		formulaBridges.put(PropertyIdentifier.dateFirstSeparator, DateFormatPropertyBridge.dateFirstSeparatorFormulaBridge);
		formulaBridges.put(PropertyIdentifier.dateOrder, DateFormatPropertyBridge.dateOrderFormulaBridge);
		formulaBridges.put(PropertyIdentifier.datePrefixSeparator, DateFormatPropertyBridge.datePrefixSeparatorFormulaBridge);
		formulaBridges.put(PropertyIdentifier.dateSecondSeparator, DateFormatPropertyBridge.dateSecondSeparatorFormulaBridge);
		formulaBridges.put(PropertyIdentifier.dateSuffixSeparator, DateFormatPropertyBridge.dateSuffixSeparatorFormulaBridge);
		formulaBridges.put(PropertyIdentifier.dayFormat, DateFormatPropertyBridge.dayFormatFormulaBridge);

		IFieldObject fieldObject = (IFieldObject) getReportObject();
		// The position, enclosure and separator formulas are offered only while a day-of-week type
		// is set. The day-of-week type formula itself is always offered below, so it can be
		// switched on from the noType state.
		if (fieldObject.getFieldFormat().getDateFormat().getDayOfWeekType() != DayOfWeekType.noType)
		{
			formulaBridges.put(PropertyIdentifier.dayOfWeekPosition, DateFormatPropertyBridge.dayOfWeekPositionFormulaBridge);
			formulaBridges.put(PropertyIdentifier.dayOfWeekEnclosure, DateFormatPropertyBridge.dayOfWeekEnclosureFormulaBridge);
			formulaBridges.put(PropertyIdentifier.dayOfWeekSeparator, DateFormatPropertyBridge.dayOfWeekSeparatorFormulaBridge);
		}

		// Added whether or not a day-of-week type is currently set, unlike the three entries just
		// above.
		formulaBridges.put(PropertyIdentifier.dayOfWeekType, DateFormatPropertyBridge.dayOfWeekTypeFormulaBridge);
		formulaBridges.put(PropertyIdentifier.eraType, DateFormatPropertyBridge.eraTypeFormulaBridge);
		formulaBridges.put(PropertyIdentifier.monthFormat, DateFormatPropertyBridge.monthFormatFormulaBridge);
		formulaBridges.put(PropertyIdentifier.systemDefaultType, DateFormatPropertyBridge.systemDefaultTypeFormulaBridge);
		formulaBridges.put(PropertyIdentifier.yearFormat, DateFormatPropertyBridge.yearFormatFormulaBridge);
	}

	/**
	 * Also called for date-time fields. Each bridge targets one time condition-formula slot of the
	 * field's time format.
	 */
	private void appendTimeFormulaBridges(Map<PropertyIdentifier, IPropertyBridge> formulaBridges)
	{
		formulaBridges.put(PropertyIdentifier.amPmFormat, TimeFieldObjectPropertyBridge.AmPmFormatFormulaBridge);
		formulaBridges.put(PropertyIdentifier.amString, TimeFieldObjectPropertyBridge.AmStringFormulaBridge);
		formulaBridges.put(PropertyIdentifier.pmString, TimeFieldObjectPropertyBridge.PmStringFormulaBridge);
		formulaBridges.put(PropertyIdentifier.hourFormat, TimeFieldObjectPropertyBridge.hourFormatFormulaBridge);
		formulaBridges.put(PropertyIdentifier.minuteFormat, TimeFieldObjectPropertyBridge.minuteFormatFormulaBridge);
		formulaBridges.put(PropertyIdentifier.secondFormat, TimeFieldObjectPropertyBridge.secondFormatFormulaBridge);
		formulaBridges.put(PropertyIdentifier.hourMinuteSeparator, TimeFieldObjectPropertyBridge.hourMinuteSeparatorFormulaBridge);
		formulaBridges.put(PropertyIdentifier.minuteSecondSeparator, TimeFieldObjectPropertyBridge.minuteSecondSeparatorFormulaBridge);
		formulaBridges.put(PropertyIdentifier.timeBase, TimeFieldObjectPropertyBridge.timeBaseFormulaBridge);
	}

	/**
	 * These two bridges exist only for date-time fields and target the field's separate date-time
	 * format, not its date or time format.
	 */
	private void appendDateTimeFormulaBridges(Map<PropertyIdentifier, IPropertyBridge> formulaBridges)
	{
		formulaBridges.put(PropertyIdentifier.dateTimeOrder, DateTimeFieldObjectPropertyBridge.dateTimeOrderFormulaBridge);
		formulaBridges.put(PropertyIdentifier.dateTimeSeparator, DateTimeFieldObjectPropertyBridge.dateTimeSeparatorFormulaBridge);
	}

	/**
	 * Called for every value type, so these three formula properties are present on all field
	 * objects.
	 */
	private void appendCommonFormulaBridges(Map<PropertyIdentifier, IPropertyBridge> formulaBridges)
	{
		formulaBridges.put(PropertyIdentifier.enableTightHorizontal, enableTightHorizontalFormulaBridge);
		formulaBridges.put(PropertyIdentifier.suppressIfDuplicated, suppressIfDuplicatedFormulaBridge);
		formulaBridges.put(PropertyIdentifier.displayString, displayStringFormulaBridge);
	}

	/**
	 * A field object's data source is exposed under the generic dataSource identifier. Summary
	 * fields remove that identifier from their bag in addSummaryProperties.
	 */
	public IPropertyIdentifier getDataSourcePropertyId()
	{
		return PropertyIdentifier.dataSource;
	}

	/**
	 * Order matters here. addSummaryProperties runs last because it removes dataSource,
	 * numericFormat and currencySymbol, which the earlier steps may have added. Running it earlier
	 * would let those entries come back.
	 */
	protected CorePropertyBag createProperties()
	{
		CorePropertyBag properties = super.createProperties();
		((TextPropertyManager) getTextPropertyManager()).addTextProperties(properties);
		// Adds common properties and then the set for the field's value type, and removes canGrow
		// for non-text types.
		addTypeBasedProperties(properties);

		// Non-summary fields keep their data source and plain numeric format properties.
		if (isSummaryField())
		{
			addSummaryProperties(properties);
		}
		return properties;
	}

	/**
	 * The value type is mapped onto the coarser FieldType, which merges number with currency and
	 * string with memo. The same property set then serves both members of each pair.
	 */
	private void addTypeBasedProperties(CorePropertyBag properties)
	{
		// The mapping happens once, and both switch statements below use the same result.
		FieldType fieldType = FieldType.getFieldType(((IFieldObject) getReportObject()).getFieldValueType());
		addCommonProperties(properties);
		// Types not listed, for example any FieldType beyond the seven named cases, get only the
		// common properties.
		switch (fieldType)
		{
			// Placed first, but switch order does not matter in Java; unlisted types still fall
			// here and add nothing type-specific.
			default:
			{
				break;
			}

			case booleanType:
				addBooleanProperties(properties);
				break;

			case numberType:
			case currencyType:
				addNumberProperties(properties);
				break;

			case dateType:
				addDateProperties(properties);
				break;

			case timeType:
				addTimeProperties(properties);
				break;

			case dateTimeType:
				addDateTimeProperties(properties);
				break;

			case stringType:
			case memoType:
				addStringProperties(properties);
				break;
		}

		// A second pass so the canGrow rule stays independent of the branch above: string and memo
		// keep it, and every other type, including unlisted ones, loses it.
		switch (fieldType)
		{
			case stringType:
			case memoType:
				break;
			default:
				properties.remove(PropertyIdentifier.canGrow);
				break;
		}
	}

	/**
	 * Merges the summary's own field properties into this element's bag. It drops the element's
	 * data source, rebuilds the percentage-of property so it can span several elements, and swaps
	 * the numeric format for the percentage format when percentage-of is already on.
	 */
	private void addSummaryProperties(CorePropertyBag p)
	{
		assert isSummaryField();

		// A null field element skips the merge but still runs the removals and percentage handling
		// below.
		FieldElement fe = getFieldElement();
		if (fe != null)
		{
			p.putAll(fe.getProperties());
		}
		// Removed after the merge, so neither a dataSource entry from the field element nor the
		// element's own entry survives. A summary's source is changed through modifySummary
		// instead.
		p.remove(PropertyIdentifier.dataSource);

		// Taken out and put back later as a multi-valued property, so one edit can reach every
		// relevant element.
		IPropertyValue value = p.get(PropertyIdentifier.summaryEnablePercentageOf);
		p.remove(PropertyIdentifier.summaryEnablePercentageOf);

		// Without a percentage-of value from the field element, the plain numeric format
		// properties are left in place.
		if (value != null)
		{
			MultiPropertyValue pv = new MultiPropertyValue(value);
			IElement parent = getParent();
			// In a cross-tab summary, the property is bound to each CrossTabFieldObjectElement
			// child of the parent, which can include this element. Example: a parent with three
			// such children yields one bridged value per child, added to the multi value built
			// from the original.
			if (parent instanceof CrossTabSummaryElement)
			{
				// Add every cross tab field object of the parent.
				for (Iterator<IElement> it = getParent().getChildren().iterator(); it.hasNext();)
				{
					IElement e = it.next();
					if (e instanceof CrossTabFieldObjectElement)
					{
						// Each entry uses the shared summaryEnablePercentageOfBridge with a
						// different element, so reads and writes resolve against that sibling's
						// own summary field and formatting.
						pv.addPropertyValue(new BridgedPropertyValue(PropertyIdentifier.summaryEnablePercentageOf, summaryEnablePercentageOfBridge, e));
					}
				}
			}
			else
			{
				// Outside a cross tab, only this element is bound.
				pv.addPropertyValue(new BridgedPropertyValue(PropertyIdentifier.summaryEnablePercentageOf, summaryEnablePercentageOfBridge, this));
			}
			// The multi value replaces the removed single value under the same identifier.
			p.put(pv);

			// If percentage of is set, replace the normal numeric format
			// properties with the percentage format.
			if (Boolean.TRUE.equals(value.getValue()))
			{
				// The decision uses the value as it was when the bag was built. After
				// percentage-of is toggled, the numeric entries swap only when the bag is created
				// again.
				p.remove(PropertyIdentifier.numericFormat);
				p.remove(PropertyIdentifier.currencySymbol);
				p.put(new BridgedPropertyValue(PropertyIdentifier.numericPercentageFormat, getNumberFormattingBridge(), this));
			}
		}
	}

	// Get the right hyperlink descriptor based on field type
	protected PropertyIdentifier getHyperlinkTypeDescriptor()
	{
		FieldValueType fieldValueType = ((IFieldObject) getReportObject()).getFieldValueType();
		if (fieldValueType.equals(FieldValueType.stringField))
		{
			return PropertyIdentifier.stringFieldHyperlinkType;
		}
		return super.getHyperlinkTypeDescriptor();
	}

	/**
	 * Reads and writes the enableSystemDefault flag of the field's common format. It is used
	 * internally by useSystemDefaults and is not added to any property bag in this class.
	 */
	private static final IPropertyBridge useSystemDefaultBridge = new ReportObjectPropertyBridge()
	{
		protected Object get()
		{
			assert getReportObject() instanceof IFieldObject;
			IFieldObject reportObject = (IFieldObject) getReportObject();
			return reportObject.getFieldFormat().getCommonFormat().getEnableSystemDefault();
		}

		protected void set(Object newValue)
		{
			assert newValue instanceof Boolean;
			assert getReportObject() instanceof IFieldObject;
			IFieldObject reportObject = (IFieldObject) getReportObject();
			reportObject.getFieldFormat().getCommonFormat().setEnableSystemDefault((Boolean) newValue);
		}
	};

	/**
	 * Goes through the bridge with this element as the target and compares against Boolean.TRUE. A
	 * false value gives false.
	 */
	public boolean useSystemDefaults()
	{
		return ((Boolean) useSystemDefaultBridge.get(this)).equals(Boolean.TRUE);
	}

	/**
	 * The boolean output format is stored as an SDK enum and exposed to the property system as its
	 * int value.
	 */
	private void addBooleanProperties(CorePropertyBag p)
	{
		p.put(new BridgedPropertyValue(PropertyIdentifier.booleanOutputFormat, outputFormatBridge, this));
	}

	/**
	 * Uses the formattingProperties field directly instead of getFormattingProperties(), which
	 * would call getProperties() from inside property creation.
	 */
	private void addNumberProperties(CorePropertyBag p)
	{
		// Registers the number format entries on the wrapper. The currencySymbol
		// FormattingPropertyBridge below reads and writes one of these entries by identifier.
		NumberFormatProperties.addNumberFormatProperties(formattingProperties);

		// Create the combined currency symbol property.
		p.put(new BridgedPropertyValue(PropertyIdentifier.currencySymbol, new FormattingPropertyBridge(PropertyIdentifier.currencySymbol), this));
		// The whole numeric format is edited as one value through the shared number bridge. In
		// addSummaryProperties, summary fields may swap it for numericPercentageFormat on the same
		// bridge.
		p.put(new BridgedPropertyValue(PropertyIdentifier.numericFormat, FormattingPropertiesBridge.numberFormattingPropertiesBridge, this));
	}

	/**
	 * Date, time and date-time fields all register the same date format entries and use the same
	 * date bridge; only the identifier under which the property appears differs.
	 */
	private void addDateProperties(CorePropertyBag p)
	{
		DateFormatProperties.addDateFormatProperties(formattingProperties);
		p.put(new BridgedPropertyValue(PropertyIdentifier.dateFormat, FormattingPropertiesBridge.dateFormattingPropertiesBridge, this));
	}

	/**
	 * Time fields register the date format entries too. The date bridge's DateFormatProperties
	 * view serves time formatting as well.
	 */
	private void addTimeProperties(CorePropertyBag p)
	{
		DateFormatProperties.addDateFormatProperties(formattingProperties);
		p.put(new BridgedPropertyValue(PropertyIdentifier.timeFormat, FormattingPropertiesBridge.dateFormattingPropertiesBridge, this));
	}

	/**
	 * Date-time fields get a single combined format property under dateTimeFormat on the shared
	 * date bridge.
	 */
	private void addDateTimeProperties(CorePropertyBag p)
	{
		DateFormatProperties.addDateFormatProperties(formattingProperties);
		p.put(new BridgedPropertyValue(PropertyIdentifier.dateTimeFormat, FormattingPropertiesBridge.dateFormattingPropertiesBridge, this));
	}

	/**
	 * Adds the string-only layout and interpretation settings, each bound to one static bridge in
	 * StringFieldObjectPropertyBridge.
	 */
	private void addStringProperties(CorePropertyBag p)
	{
		// Character spacing is converted between twips in the report object and points in the
		// property; see characterSpacingBridge.
		p.put(new BridgedPropertyValue(PropertyIdentifier.fontCharacterSpacing, StringFieldObjectPropertyBridge.characterSpacingBridge, this));

		// If we are not a can grow at the moment, make the property
		// read only
		p.put(new BridgedPropertyValue(PropertyIdentifier.maxNumberOfLines, StringFieldObjectPropertyBridge.maxNumberOfLinesBridge, this, !getCanGrow()));
		// The three indent properties validate against each other and the element's width, so a
		// change to one can narrow the allowed range of the others.
		p.put(new BridgedPropertyValue(PropertyIdentifier.firstLineIndent, StringFieldObjectPropertyBridge.firstLineIndentBridge, this));
		p.put(new BridgedPropertyValue(PropertyIdentifier.leftIndent, StringFieldObjectPropertyBridge.leftIndentBridge, this));
		p.put(new BridgedPropertyValue(PropertyIdentifier.rightIndent, StringFieldObjectPropertyBridge.rightIndentBridge, this));
		p.put(new BridgedPropertyValue(PropertyIdentifier.lineSpacing, StringFieldObjectPropertyBridge.lineSpacingBridge, this));
		p.put(new BridgedPropertyValue(PropertyIdentifier.lineSpacingType, StringFieldObjectPropertyBridge.lineSpacingTypeBridge, this));
		p.put(new BridgedPropertyValue(PropertyIdentifier.readingOrder, StringFieldObjectPropertyBridge.readingOrderBridge, this));
		p.put(new BridgedPropertyValue(PropertyIdentifier.textInterpretation, StringFieldObjectPropertyBridge.textFormatBridge, this));
	}

	/**
	 * These two properties appear on field objects of every value type, before any type-specific
	 * properties are added.
	 */
	private void addCommonProperties(CorePropertyBag p)
	{
		p.put(new BridgedPropertyValue(PropertyIdentifier.enableTightHorizontal, enableTightHorizontalBridge, this));
		p.put(new BridgedPropertyValue(PropertyIdentifier.suppressIfDuplicated, suppressIfDuplicatedBridge, this));
	}

	/**
	 * Value bridge for the common format's suppress-if-duplicated flag; its condition formula has
	 * a separate bridge just below.
	 */
	private static final IPropertyBridge suppressIfDuplicatedBridge = new ReportObjectPropertyBridge()
	{
		protected Object get()
		{
			assert getReportObject() instanceof IFieldObject;
			IFieldObject reportObject = (IFieldObject) getReportObject();
			return reportObject.getFieldFormat().getCommonFormat().getEnableSuppressIfDuplicated();
		}

		protected void set(Object newValue)
		{
			assert newValue instanceof Boolean;
			assert getReportObject() instanceof IFieldObject;
			IFieldObject reportObject = (IFieldObject) getReportObject();
			reportObject.getFieldFormat().getCommonFormat().setEnableSuppressIfDuplicated((Boolean) newValue);
		}

	};

	/**
	 * Formula bridges read and write the condition formula for one setting. Passing null, which
	 * the assert allows, stores no formula for that slot.
	 */
	private static final IPropertyBridge suppressIfDuplicatedFormulaBridge = new ReportObjectPropertyBridge()
	{
		protected Object get()
		{
			assert getReportObject() instanceof IFieldObject;
			IFieldObject reportObject = (IFieldObject) getReportObject();
			return reportObject.getFieldFormat().getCommonFormat().getConditionFormulas().getFormula(CommonFieldFormatConditionFormulaType.suppressIfDuplicated);
		}

		protected void set(Object formula)
		{
			// Null is accepted so a formula can be cleared through the same setter.
			assert null == formula || formula instanceof IConditionFormula;
			assert getReportObject() instanceof IFieldObject;
			IFieldObject reportObject = (IFieldObject) getReportObject();
			reportObject.getFieldFormat().getCommonFormat().getConditionFormulas().setFormula(CommonFieldFormatConditionFormulaType.suppressIfDuplicated, (IConditionFormula) formula);
		}

	};

	/**
	 * Display-string has only a formula bridge in this class and no value property, so it is
	 * editable only as a formula.
	 */
	private static final IPropertyBridge displayStringFormulaBridge = new ReportObjectPropertyBridge()
	{
		protected Object get()
		{
			assert getReportObject() instanceof IFieldObject;
			IFieldObject reportObject = (IFieldObject) getReportObject();
			return reportObject.getFieldFormat().getCommonFormat().getConditionFormulas().getFormula(CommonFieldFormatConditionFormulaType.displayString);
		}

		protected void set(Object formula)
		{
			assert null == formula || formula instanceof IConditionFormula;
			assert getReportObject() instanceof IFieldObject;
			IFieldObject reportObject = (IFieldObject) getReportObject();
			reportObject.getFieldFormat().getCommonFormat().getConditionFormulas().setFormula(CommonFieldFormatConditionFormulaType.displayString, (IConditionFormula) formula);
		}

	};

	/**
	 * Converts between the SDK boolean output enum and its int value. The set side rebuilds the
	 * enum with from_int, so only ints that from_int accepts can be stored.
	 */
	private static final IPropertyBridge outputFormatBridge = new ReportObjectPropertyBridge()
	{
		protected Object get()
		{
			assert getReportObject() instanceof IFieldObject;
			IFieldObject reportObject = (IFieldObject) getReportObject();
			// Returns the int code, matching what set expects back; the enum object itself is
			// never exposed.
			return reportObject.getFieldFormat().getBooleanFormat().getOutputFormat().value();
		}

		protected void set(Object newValue)
		{
			assert newValue instanceof Integer;
			int i = ((Integer) newValue).intValue();
			assert getReportObject() instanceof IFieldObject;
			IFieldObject reportObject = (IFieldObject) getReportObject();
			// Any int given to this setter is passed through BooleanOutputFormat.from_int before
			// it reaches the format.
			reportObject.getFieldFormat().getBooleanFormat().setOutputFormat(BooleanOutputFormat.from_int(i));
		}
	};

	/**
	 * Registered only for boolean fields by appendBooleanFormulaBridges.
	 */
	private static final IPropertyBridge outputFormatFormulaBridge = new ReportObjectPropertyBridge()
	{
		protected Object get()
		{
			assert getReportObject() instanceof IFieldObject;
			IFieldObject reportObject = (IFieldObject) getReportObject();
			return reportObject.getFieldFormat().getBooleanFormat().getConditionFormulas().getFormula(BooleanFieldFormatConditionFormulaType.outputFormat);
		}

		protected void set(Object formula)
		{
			assert null == formula || formula instanceof IConditionFormula;
			assert getReportObject() instanceof IFieldObject;
			IFieldObject reportObject = (IFieldObject) getReportObject();
			reportObject.getFieldFormat().getBooleanFormat().getConditionFormulas().setFormula(BooleanFieldFormatConditionFormulaType.outputFormat, (IConditionFormula) formula);
		}
	};

	/**
	 * Bridge for all standard formatting properties that live in the properties bag
	 * of the formatting properties instance.
	 */
	private class FormattingPropertyBridge extends ReportObjectPropertyBridge
	{
		/**
		 * The identifier of the single formatting entry that this bridge instance reads and
		 * writes.
		 */
		private PropertyIdentifier id;

		/**
		 * One instance is created per use, unlike the shared static bridges, because each instance
		 * is tied to a specific identifier.
		 */
		FormattingPropertyBridge(PropertyIdentifier id)
		{
			this.id = id;
		}

		/**
		 * Writes go through getFormattingProperties(), so getProperties() runs before the entry is
		 * set.
		 */
		protected void set(Object newValue)
		{
			assert getElement() instanceof FieldObjectElement;

			((FieldObjectElement) getElement()).getFormattingProperties().setValue(id, newValue);
		}

		/**
		 * Reads the single entry from the wrapper's own bag, not from the report object, so it
		 * reflects the wrapper's state.
		 */
		protected Object get()
		{
			assert getElement() instanceof FieldObjectElement;

			return ((FieldObjectElement) getElement()).getFormattingProperties().getValue(id);
		}
	}

	/**
	 * Base class for field bridges for number fields OBJECTS.
	 */
	private static abstract class NumberFieldObjectPropertyBridge extends ReportObjectPropertyBridge
	{
		/**
		 * Every numeric bridge below resolves the format anew from the current report object on
		 * each call, so the shared static instances never hold a format between calls.
		 */
		protected INumericFieldFormat getNumericFormat()
		{
			assert getReportObject() instanceof IFieldObject;
			IFieldObject reportObject = (IFieldObject) getReportObject();
			return reportObject.getFieldFormat().getNumericFormat();
		}

		/**
		 * Each instance below follows one pattern: get returns and set replaces the condition
		 * formula in one numeric slot, with null allowed on set.
		 */
		private static final IPropertyBridge currencyPositionFormatFormulaBridge = new NumberFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getNumericFormat().getConditionFormulas().getFormula(NumericFieldFormatConditionFormulaType.currencyPosition);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getNumericFormat().getConditionFormulas().setFormula(NumericFieldFormatConditionFormulaType.currencyPosition, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge currencySymbolFormulaBridge = new NumberFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getNumericFormat().getConditionFormulas().getFormula(NumericFieldFormatConditionFormulaType.currencySymbol);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getNumericFormat().getConditionFormulas().setFormula(NumericFieldFormatConditionFormulaType.currencySymbol, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge currencySymbolFormatFormulaBridge = new NumberFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getNumericFormat().getConditionFormulas().getFormula(NumericFieldFormatConditionFormulaType.currencySymbolFormat);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getNumericFormat().getConditionFormulas().setFormula(NumericFieldFormatConditionFormulaType.currencySymbolFormat, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge decimalSymbolFormulaBridge = new NumberFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getNumericFormat().getConditionFormulas().getFormula(NumericFieldFormatConditionFormulaType.decimalSymbol);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getNumericFormat().getConditionFormulas().setFormula(NumericFieldFormatConditionFormulaType.decimalSymbol, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge displayReverseSignFormulaBridge = new NumberFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getNumericFormat().getConditionFormulas().getFormula(NumericFieldFormatConditionFormulaType.displayReverseSign);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getNumericFormat().getConditionFormulas().setFormula(NumericFieldFormatConditionFormulaType.displayReverseSign, (IConditionFormula) formula);
			}
		};

		/**
		 * The suppressIfZero property maps to the enableSuppressIfZero slot.
		 */
		private static final IPropertyBridge suppressIfZeroFormulaBridge = new NumberFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getNumericFormat().getConditionFormulas().getFormula(NumericFieldFormatConditionFormulaType.enableSuppressIfZero);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getNumericFormat().getConditionFormulas().setFormula(NumericFieldFormatConditionFormulaType.enableSuppressIfZero, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge useLeadZeroFormulaBridge = new NumberFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getNumericFormat().getConditionFormulas().getFormula(NumericFieldFormatConditionFormulaType.enableUseLeadZero);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getNumericFormat().getConditionFormulas().setFormula(NumericFieldFormatConditionFormulaType.enableUseLeadZero, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge nDecimalPlacesFormulaBridge = new NumberFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getNumericFormat().getConditionFormulas().getFormula(NumericFieldFormatConditionFormulaType.nDecimalPlaces);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getNumericFormat().getConditionFormulas().setFormula(NumericFieldFormatConditionFormulaType.nDecimalPlaces, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge negativeFormatFormulaBridge = new NumberFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getNumericFormat().getConditionFormulas().getFormula(NumericFieldFormatConditionFormulaType.negativeFormat);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getNumericFormat().getConditionFormulas().setFormula(NumericFieldFormatConditionFormulaType.negativeFormat, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge oneCurrencySymbolPerPageFormulaBridge = new NumberFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getNumericFormat().getConditionFormulas().getFormula(NumericFieldFormatConditionFormulaType.oneCurrencySymbolPerPage);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getNumericFormat().getConditionFormulas().setFormula(NumericFieldFormatConditionFormulaType.oneCurrencySymbolPerPage, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge roundingFormatFormulaBridge = new NumberFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getNumericFormat().getConditionFormulas().getFormula(NumericFieldFormatConditionFormulaType.roundingFormat);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getNumericFormat().getConditionFormulas().setFormula(NumericFieldFormatConditionFormulaType.roundingFormat, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge thousandsSeparatorFormulaBridge = new NumberFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getNumericFormat().getConditionFormulas().getFormula(NumericFieldFormatConditionFormulaType.thousandsSeparator);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getNumericFormat().getConditionFormulas().setFormula(NumericFieldFormatConditionFormulaType.thousandsSeparator, (IConditionFormula) formula);
			}
		};

		/**
		 * The thousandsSymbol property maps to the thousandSymbol slot.
		 */
		private static final IPropertyBridge thousandsSymbolFormulaBridge = new NumberFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getNumericFormat().getConditionFormulas().getFormula(NumericFieldFormatConditionFormulaType.thousandSymbol);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getNumericFormat().getConditionFormulas().setFormula(NumericFieldFormatConditionFormulaType.thousandSymbol, (IConditionFormula) formula);
			}
		};

		/**
		 * The zeroValuesString property maps to the zeroValueString slot.
		 */
		private static final IPropertyBridge zeroValuesStringFormulaBridge = new NumberFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getNumericFormat().getConditionFormulas().getFormula(NumericFieldFormatConditionFormulaType.zeroValueString);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getNumericFormat().getConditionFormulas().setFormula(NumericFieldFormatConditionFormulaType.zeroValueString, (IConditionFormula) formula);
			}
		};

		/**
		 * The fieldClipping property maps to the allowFieldClipping slot.
		 */
		private static final IPropertyBridge fieldClippingFormulaBridge = new NumberFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getNumericFormat().getConditionFormulas().getFormula(NumericFieldFormatConditionFormulaType.allowFieldClipping);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getNumericFormat().getConditionFormulas().setFormula(NumericFieldFormatConditionFormulaType.allowFieldClipping, (IConditionFormula) formula);
			}
		};
	}

	/**
	 * Base class for field bridges for date OBJECTS.
	 */
	private static abstract class DateFormatPropertyBridge extends ReportObjectPropertyBridge
	{
		/**
		 * Like the numeric base, this resolves the date format from the current report object on
		 * every call. Date-time fields reach their date part through these same bridges.
		 */
		protected IDateFieldFormat getDateFormat()
		{
			assert getReportObject() instanceof IFieldObject;
			IFieldObject reportObject = (IFieldObject) getReportObject();
			return reportObject.getFieldFormat().getDateFormat();
		}

		/**
		 * Each date instance below gets and sets the condition formula of one date slot whose name
		 * matches its property identifier.
		 */
		private static final IPropertyBridge calendarTypeFormulaBridge = new DateFormatPropertyBridge()
		{
			protected Object get()
			{
				return getDateFormat().getConditionFormulas().getFormula(DateFieldFormatConditionFormulaType.calendarType);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getDateFormat().getConditionFormulas().setFormula(DateFieldFormatConditionFormulaType.calendarType, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge dateFirstSeparatorFormulaBridge = new DateFormatPropertyBridge()
		{
			protected Object get()
			{
				return getDateFormat().getConditionFormulas().getFormula(DateFieldFormatConditionFormulaType.dateFirstSeparator);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getDateFormat().getConditionFormulas().setFormula(DateFieldFormatConditionFormulaType.dateFirstSeparator, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge dateOrderFormulaBridge = new DateFormatPropertyBridge()
		{
			protected Object get()
			{
				return getDateFormat().getConditionFormulas().getFormula(DateFieldFormatConditionFormulaType.dateOrder);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getDateFormat().getConditionFormulas().setFormula(DateFieldFormatConditionFormulaType.dateOrder, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge datePrefixSeparatorFormulaBridge = new DateFormatPropertyBridge()
		{
			protected Object get()
			{
				return getDateFormat().getConditionFormulas().getFormula(DateFieldFormatConditionFormulaType.datePrefixSeparator);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getDateFormat().getConditionFormulas().setFormula(DateFieldFormatConditionFormulaType.datePrefixSeparator, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge dateSecondSeparatorFormulaBridge = new DateFormatPropertyBridge()
		{
			protected Object get()
			{
				return getDateFormat().getConditionFormulas().getFormula(DateFieldFormatConditionFormulaType.dateSecondSeparator);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getDateFormat().getConditionFormulas().setFormula(DateFieldFormatConditionFormulaType.dateSecondSeparator, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge dateSuffixSeparatorFormulaBridge = new DateFormatPropertyBridge()
		{
			protected Object get()
			{
				return getDateFormat().getConditionFormulas().getFormula(DateFieldFormatConditionFormulaType.dateSuffixSeparator);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getDateFormat().getConditionFormulas().setFormula(DateFieldFormatConditionFormulaType.dateSuffixSeparator, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge dayFormatFormulaBridge = new DateFormatPropertyBridge()
		{
			protected Object get()
			{
				return getDateFormat().getConditionFormulas().getFormula(DateFieldFormatConditionFormulaType.dayFormat);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getDateFormat().getConditionFormulas().setFormula(DateFieldFormatConditionFormulaType.dayFormat, (IConditionFormula) formula);
			}
		};

		/**
		 * This bridge and the next two are registered only when a day-of-week type is set; see
		 * appendDateFormulaBridges.
		 */
		private static final IPropertyBridge dayOfWeekPositionFormulaBridge = new DateFormatPropertyBridge()
		{
			protected Object get()
			{
				return getDateFormat().getConditionFormulas().getFormula(DateFieldFormatConditionFormulaType.dayOfWeekPosition);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getDateFormat().getConditionFormulas().setFormula(DateFieldFormatConditionFormulaType.dayOfWeekPosition, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge dayOfWeekEnclosureFormulaBridge = new DateFormatPropertyBridge()
		{
			protected Object get()
			{
				return getDateFormat().getConditionFormulas().getFormula(DateFieldFormatConditionFormulaType.dayOfWeekEnclosure);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getDateFormat().getConditionFormulas().setFormula(DateFieldFormatConditionFormulaType.dayOfWeekEnclosure, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge dayOfWeekSeparatorFormulaBridge = new DateFormatPropertyBridge()
		{
			protected Object get()
			{
				return getDateFormat().getConditionFormulas().getFormula(DateFieldFormatConditionFormulaType.dayOfWeekSeparator);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getDateFormat().getConditionFormulas().setFormula(DateFieldFormatConditionFormulaType.dayOfWeekSeparator, (IConditionFormula) formula);
			}
		};

		/**
		 * Always registered for date fields, so the day-of-week type can be given a formula even
		 * while its value is noType.
		 */
		private static final IPropertyBridge dayOfWeekTypeFormulaBridge = new DateFormatPropertyBridge()
		{
			protected Object get()
			{
				return getDateFormat().getConditionFormulas().getFormula(DateFieldFormatConditionFormulaType.dayOfWeekType);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getDateFormat().getConditionFormulas().setFormula(DateFieldFormatConditionFormulaType.dayOfWeekType, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge eraTypeFormulaBridge = new DateFormatPropertyBridge()
		{
			protected Object get()
			{
				return getDateFormat().getConditionFormulas().getFormula(DateFieldFormatConditionFormulaType.eraType);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getDateFormat().getConditionFormulas().setFormula(DateFieldFormatConditionFormulaType.eraType, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge monthFormatFormulaBridge = new DateFormatPropertyBridge()
		{
			protected Object get()
			{
				return getDateFormat().getConditionFormulas().getFormula(DateFieldFormatConditionFormulaType.monthFormat);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getDateFormat().getConditionFormulas().setFormula(DateFieldFormatConditionFormulaType.monthFormat, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge systemDefaultTypeFormulaBridge = new DateFormatPropertyBridge()
		{
			protected Object get()
			{
				return getDateFormat().getConditionFormulas().getFormula(DateFieldFormatConditionFormulaType.systemDefaultType);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getDateFormat().getConditionFormulas().setFormula(DateFieldFormatConditionFormulaType.systemDefaultType, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge yearFormatFormulaBridge = new DateFormatPropertyBridge()
		{
			protected Object get()
			{
				return getDateFormat().getConditionFormulas().getFormula(DateFieldFormatConditionFormulaType.yearFormat);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getDateFormat().getConditionFormulas().setFormula(DateFieldFormatConditionFormulaType.yearFormat, (IConditionFormula) formula);
			}
		};
	}

	/**
	 * Base class for field bridges for time OBJECTS.
	 */
	private static abstract class TimeFieldObjectPropertyBridge extends ReportObjectPropertyBridge
	{
		/**
		 * Resolves the time format from the current report object each call; date-time fields use
		 * these bridges for their time part.
		 */
		protected ITimeFieldFormat getTimeFormat()
		{
			assert getReportObject() instanceof IFieldObject;
			IFieldObject reportObject = (IFieldObject) getReportObject();
			return reportObject.getFieldFormat().getTimeFormat();
		}

		/**
		 * The three AM/PM bridges map to the AMPMFormat, AMString and PMString slots, whose
		 * capitalisation differs from the property identifiers.
		 */
		private static final IPropertyBridge AmPmFormatFormulaBridge = new TimeFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getTimeFormat().getConditionFormulas().getFormula(TimeFieldFormatConditionFormulaType.AMPMFormat);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getTimeFormat().getConditionFormulas().setFormula(TimeFieldFormatConditionFormulaType.AMPMFormat, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge AmStringFormulaBridge = new TimeFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getTimeFormat().getConditionFormulas().getFormula(TimeFieldFormatConditionFormulaType.AMString);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getTimeFormat().getConditionFormulas().setFormula(TimeFieldFormatConditionFormulaType.AMString, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge PmStringFormulaBridge = new TimeFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getTimeFormat().getConditionFormulas().getFormula(TimeFieldFormatConditionFormulaType.PMString);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getTimeFormat().getConditionFormulas().setFormula(TimeFieldFormatConditionFormulaType.PMString, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge hourFormatFormulaBridge = new TimeFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getTimeFormat().getConditionFormulas().getFormula(TimeFieldFormatConditionFormulaType.hourFormat);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getTimeFormat().getConditionFormulas().setFormula(TimeFieldFormatConditionFormulaType.hourFormat, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge minuteFormatFormulaBridge = new TimeFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getTimeFormat().getConditionFormulas().getFormula(TimeFieldFormatConditionFormulaType.minuteFormat);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getTimeFormat().getConditionFormulas().setFormula(TimeFieldFormatConditionFormulaType.minuteFormat, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge secondFormatFormulaBridge = new TimeFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getTimeFormat().getConditionFormulas().getFormula(TimeFieldFormatConditionFormulaType.secondFormat);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getTimeFormat().getConditionFormulas().setFormula(TimeFieldFormatConditionFormulaType.secondFormat, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge hourMinuteSeparatorFormulaBridge = new TimeFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getTimeFormat().getConditionFormulas().getFormula(TimeFieldFormatConditionFormulaType.hourMinuteSeparator);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getTimeFormat().getConditionFormulas().setFormula(TimeFieldFormatConditionFormulaType.hourMinuteSeparator, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge minuteSecondSeparatorFormulaBridge = new TimeFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getTimeFormat().getConditionFormulas().getFormula(TimeFieldFormatConditionFormulaType.minuteSecondSeparator);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getTimeFormat().getConditionFormulas().setFormula(TimeFieldFormatConditionFormulaType.minuteSecondSeparator, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge timeBaseFormulaBridge = new TimeFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getTimeFormat().getConditionFormulas().getFormula(TimeFieldFormatConditionFormulaType.timeBase);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getTimeFormat().getConditionFormulas().setFormula(TimeFieldFormatConditionFormulaType.timeBase, (IConditionFormula) formula);
			}
		};
	}

	/**
	 * Base class for field Bridges for date time OBJECTS.
	 */
	private static abstract class DateTimeFieldObjectPropertyBridge extends ReportObjectPropertyBridge
	{
		/**
		 * Targets the separate date-time format of the field, which holds only the ordering and
		 * separator between the date and time parts.
		 */
		protected IDateTimeFieldFormat getDateTimeFormat()
		{
			assert getReportObject() instanceof IFieldObject;
			IFieldObject reportObject = (IFieldObject) getReportObject();
			return reportObject.getFieldFormat().getDateTimeFormat();
		}

		/**
		 * Separator and order are the only two date-time formulas, both added only for date-time
		 * fields.
		 */
		private static final IPropertyBridge dateTimeSeparatorFormulaBridge = new DateTimeFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getDateTimeFormat().getConditionFormulas().getFormula(DateTimeFieldFormatConditionFormulaType.dateTimeSeparator);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getDateTimeFormat().getConditionFormulas().setFormula(DateTimeFieldFormatConditionFormulaType.dateTimeSeparator, (IConditionFormula) formula);
			}
		};

		private static final IPropertyBridge dateTimeOrderFormulaBridge = new DateTimeFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getDateTimeFormat().getConditionFormulas().getFormula(DateTimeFieldFormatConditionFormulaType.dateTimeOrder);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getDateTimeFormat().getConditionFormulas().setFormula(DateTimeFieldFormatConditionFormulaType.dateTimeOrder, (IConditionFormula) formula);
			}
		};
	}

	/**
	 * Base class for field Bridges for string OBJECTS.
	 */
	private static abstract class StringFieldObjectPropertyBridge extends ReportObjectPropertyBridge
	{
		/**
		 * Resolves the string format from the current report object on each call. All indent and
		 * spacing bridges below go one level further into its indent-and-spacing format.
		 */
		protected IStringFieldFormat getStringFormat()
		{
			assert getReportObject() instanceof IFieldObject;
			IFieldObject reportObject = (IFieldObject) getReportObject();
			return reportObject.getFieldFormat().getStringFormat();
		}

		/**
		 * The report object stores spacing in twips and the property exposes points, so get and
		 * set convert in opposite directions. With the standard 20 twips per point, a stored 40
		 * reads as 2.0.
		 */
		private static final IPropertyBridge characterSpacingBridge = new StringFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				// Cast to float so the property value is a Float, matching what set asserts on the
				// way back.
				int twipSpacing = getStringFormat().getCharacterSpacing();
				return (float) (Unit.toPoints(twipSpacing));
			}

			protected void set(Object newValue)
			{
				assert newValue instanceof Float;
				float i = ((Float) newValue).floatValue();
				// Converting back may round, so a points value that is not a whole number of twips
				// may not read back exactly.
				getStringFormat().setCharacterSpacing(Unit.pointsToTwips(i));
			}
		};

		/**
		 * Editable only while the field can grow; addStringProperties marks it read-only
		 * otherwise.
		 */
		private static final IPropertyBridge maxNumberOfLinesBridge = new StringFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getStringFormat().getMaxNumberOfLines();
			}

			protected void set(Object newValue)
			{
				assert newValue instanceof Integer;
				int i = ((Integer) newValue).intValue();
				getStringFormat().setMaxNumberOfLines(i);
			}

			// Zero is accepted and negative counts are rejected.
			public ResourceMessage isValid(Object propertyValue)
			{
				return PropertyValidator.isNonNegativeNumber(propertyValue);
			}
		};

		private static final IPropertyBridge firstLineIndentBridge = new StringFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getStringFormat().getIndentAndSpacingFormat().getFirstLineIndent();
			}

			protected void set(Object newValue)
			{
				assert newValue instanceof Integer;
				int i = ((Integer) newValue).intValue();
				getStringFormat().getIndentAndSpacingFormat().setFirstLineIndent(i);
			}

			// The first-line indent may be negative, pulling the first line left by at most the
			// left indent. Example: width 2000, left 300, right 200 gives an allowed range from
			// -300 to 1500.
			public ResourceMessage isValid(Object propertyValue)
			{
				int width = ((FieldObjectElement) getElement()).getWidth();
				int leftIndent = ((Integer) leftIndentBridge.get(getElement())).intValue();
				int rightIndent = ((Integer) rightIndentBridge.get(getElement())).intValue();
				// The bounds are computed from the current left and right indents, so they follow
				// those settings as they change.
				return PropertyValidator.isBetween(propertyValue, -leftIndent, true, width - leftIndent - rightIndent, true, false);
			}
		};

		private static final IPropertyBridge leftIndentBridge = new StringFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getStringFormat().getIndentAndSpacingFormat().getLeftIndent();
			}

			protected void set(Object newValue)
			{
				assert newValue instanceof Integer;
				int i = ((Integer) newValue).intValue();
				getStringFormat().getIndentAndSpacingFormat().setLeftIndent(i);
			}

			// The bound subtracts only a positive first-line indent. Example: width 2000, first
			// line -100 (counted as 0), right 200 gives a left indent range from 0 to 1800.
			public ResourceMessage isValid(Object propertyValue)
			{
				int width = ((FieldObjectElement) getElement()).getWidth();
				// A hanging first line, which is negative, does not shrink the room left for the
				// left indent.
				int firstLineIndent = Math.max(0, ((Integer) firstLineIndentBridge.get(getElement())).intValue());
				int rightIndent = ((Integer) rightIndentBridge.get(getElement())).intValue();
				// The lower bound is zero, so the left indent can never be negative, unlike the
				// first-line indent.
				return PropertyValidator.isBetween(propertyValue, 0f, true, width - firstLineIndent - rightIndent, true, false);
			}
		};

		private static final IPropertyBridge rightIndentBridge = new StringFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getStringFormat().getIndentAndSpacingFormat().getRightIndent();
			}

			protected void set(Object newValue)
			{
				assert newValue instanceof Integer;
				int i = ((Integer) newValue).intValue();
				getStringFormat().getIndentAndSpacingFormat().setRightIndent(i);
			}

			public ResourceMessage isValid(Object propertyValue)
			{
				int width = ((FieldObjectElement) getElement()).getWidth();
				int firstLineIndent = Math.max(0, ((Integer) firstLineIndentBridge.get(getElement())).intValue());
				int leftIndent = ((Integer) leftIndentBridge.get(getElement())).intValue();
				// As in the left-indent case, a negative first-line indent is clamped to 0 before
				// it is subtracted from the width.
				return PropertyValidator.isBetween(propertyValue, 0f, true, width - firstLineIndent - leftIndent, true, false);
			}
		};

		/**
		 * Exposed as a Float; set passes the float to the indent-and-spacing format unchanged.
		 */
		private static final IPropertyBridge lineSpacingBridge = new StringFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return (float) (getStringFormat().getIndentAndSpacingFormat().getLineSpacing());
			}

			protected void set(Object newValue)
			{
				assert newValue instanceof Float;
				float d = ((Float) newValue).floatValue();
				getStringFormat().getIndentAndSpacingFormat().setLineSpacing(d);
			}

			// Negative line spacing is rejected and zero is allowed.
			public ResourceMessage isValid(Object propertyValue)
			{
				return PropertyValidator.isNonNegativeNumber(propertyValue);
			}
		};

		/**
		 * The enum is exposed as its int value and rebuilt with LineSpacingType.from_int on set.
		 */
		private static final IPropertyBridge lineSpacingTypeBridge = new StringFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getStringFormat().getIndentAndSpacingFormat().getLineSpacingType().value();
			}

			protected void set(Object newValue)
			{
				assert newValue instanceof Integer;
				int i = ((Integer) newValue).intValue();
				getStringFormat().getIndentAndSpacingFormat().setLineSpacingType(LineSpacingType.from_int(i));
			}
		};

		/**
		 * Value bridge for the reading order enum; its formula counterpart follows and is added
		 * only for text fields.
		 */
		private static final IPropertyBridge readingOrderBridge = new StringFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getStringFormat().getReadingOrder().value();
			}

			protected void set(Object newValue)
			{
				assert newValue instanceof Integer;
				int i = ((Integer) newValue).intValue();
				getStringFormat().setReadingOrder(ReadingOrder.from_int(i));
			}
		};

		/**
		 * Registered under the readingOrder identifier by appendStringFormulaBridges.
		 */
		private static final IPropertyBridge readingOrderFormulaBridge = new StringFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getStringFormat().getConditionFormulas().getFormula(StringFieldFormatConditionFormulaType.readingOrder);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getStringFormat().getConditionFormulas().setFormula(StringFieldFormatConditionFormulaType.readingOrder, (IConditionFormula) formula);
			}
		};

		/**
		 * Backs the textInterpretation property. The TextFormat enum is exposed as an int and
		 * rebuilt with from_int on set.
		 */
		private static final IPropertyBridge textFormatBridge = new StringFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getStringFormat().getTextFormat().value();
			}

			protected void set(Object newValue)
			{
				assert newValue instanceof Integer;
				int i = ((Integer) newValue).intValue();
				getStringFormat().setTextFormat(TextFormat.from_int(i));
			}
		};

		/**
		 * Registered under textInterpretation, matching the value bridge above.
		 */
		private static final IPropertyBridge textFormatFormulaBridge = new StringFieldObjectPropertyBridge()
		{
			protected Object get()
			{
				return getStringFormat().getConditionFormulas().getFormula(StringFieldFormatConditionFormulaType.textFormat);
			}

			protected void set(Object formula)
			{
				assert null == formula || formula instanceof IConditionFormula;
				getStringFormat().getConditionFormulas().setFormula(StringFieldFormatConditionFormulaType.textFormat, (IConditionFormula) formula);
			}
		};
	}

	/**
	 * Works on the report object's border rather than its field format, so it does not depend on
	 * the field's value type and uses no IFieldObject cast.
	 */
	private static final IPropertyBridge enableTightHorizontalBridge = new ReportObjectPropertyBridge()
	{
		protected void set(Object value)
		{
			Boolean val = (Boolean) value;
			getReportObject().getBorder().setEnableTightHorizontal(val);
		}

		protected Object get()
		{
			return getReportObject().getBorder().getEnableTightHorizontal();
		}
	};

	/**
	 * The tight-horizontal formula also lives on the border's condition formulas, under the
	 * tightHorizontal type.
	 */
	private static final IPropertyBridge enableTightHorizontalFormulaBridge = new ReportObjectPropertyBridge()
	{
		protected Object get()
		{
			return getReportObject().getBorder().getConditionFormulas().getFormula(BorderConditionFormulaType.tightHorizontal);
		}

		protected void set(Object formula)
		{
			assert null == formula || formula instanceof IConditionFormula;
			getReportObject().getBorder().getConditionFormulas().setFormula(BorderConditionFormulaType.tightHorizontal, (IConditionFormula) formula);
		}
	};

	/**
	 * A TransactionalPropertyBridge keyed by element. In the cross-tab case it is bound to each
	 * sibling field object in turn, and each call resolves that sibling's summary field and
	 * formatting.
	 */
	private static final IPropertyBridge summaryEnablePercentageOfBridge = new TransactionalPropertyBridge()
	{
		protected Object get()
		{
			// Assumes the element's field element wraps an ISummaryField; the property is added
			// only for summary fields.
			return ((ISummaryField) ((FieldObjectElement) getElement()).getFieldElement().getField()).isPercentageSummary();
		}

		protected void set(Object newValue)
		{
			assert newValue instanceof Boolean;
			boolean enable = ((Boolean) newValue).booleanValue();
			// Setting percentage-of does not change the summary itself here; it only resets the
			// element's formatting. True picks the percentage format and false picks the plain
			// numeric format.
			PropertyIdentifier formatId = enable ? PropertyIdentifier.numericPercentageFormat : PropertyIdentifier.numericFormat;
			// The first combo value of the chosen identifier serves as the default format.
			// setFormattingProperties copies it in, so the shared template is never attached to
			// the element.
			SimpleFormattingProperties format = (SimpleFormattingProperties) formatId.getComboValues()[0];
			((FieldObjectElement) getElement()).setFormattingProperties(format);
		}

	};

	/**
	 * Delegates to the summary element, casting the field element to SummaryElement once
	 * isSummaryField() is true.
	 */
	public List<? extends GroupElement> getFilteredGroups()
	{
		if (isSummaryField())
		{
			return ((SummaryElement) getFieldElement()).getFilteredGroups();
		}
		// Non-summary fields report no filtered groups as null, not an empty list, so callers must
		// check for null.
		return null;
	}

	/**
	 * The icon follows the summary test: summary fields show the summary image and every other
	 * field object shows the plain field image.
	 */
	public ElementImageID getImageID()
	{
		if (isSummaryField())
		{
			return ElementImageID.summary;
		}
		return ElementImageID.field;
	}
}
