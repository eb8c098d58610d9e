/*
 * Binds a report field object, either a plain field or a blob field, to a data field identified by
 * its formula form. The constructor writes that formula form into the object's data source name.
 * The matching FieldElement is cached, looked up again from the data source name when needed, and
 * cleared whenever properties update. Changing the data source property goes through a shared
 * bridge: it clones the element, points the clone's object at the new field, adjusts its hyperlink
 * settings and swaps it into the same section. For detail sections, the bridge also re-adds a copy
 * of the old field heading.
 */
package com.torvevia.crystalreports.designer.core.elements.design;

import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IAbstractFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldType;
import com.torvevia.crystalreports.designer.core.elements.fields.GroupNameFieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryElement;
import com.torvevia.crystalreports.designer.core.property.AbstractPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.client.helper.FieldHelper;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.application.ReportDefController;
import com.dranetor.sdk.occa.report.data.FieldKind;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.ISummaryField;
import com.dranetor.sdk.occa.report.definition.AreaSectionKind;
import com.dranetor.sdk.occa.report.definition.ConditionFormula;
import com.dranetor.sdk.occa.report.definition.FieldHeadingObject;
import com.dranetor.sdk.occa.report.definition.IBlobFieldObject;
import com.dranetor.sdk.occa.report.definition.IConditionFormula;
import com.dranetor.sdk.occa.report.definition.IFieldHeadingObject;
import com.dranetor.sdk.occa.report.definition.IFieldObject;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.definition.ISection;
import com.dranetor.sdk.occa.report.definition.ObjectFormatConditionFormulaType;
import com.dranetor.sdk.occa.report.definition.ReportObjects;
import com.dranetor.sdk.occa.report.lib.ReportObjectKind;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Locale;

public abstract class AbstractFieldObjectElement extends ReportObjectElement implements IAbstractFieldObjectElement {
	
	/**
	 * Resolved field for this object, or null until a lookup succeeds; isGroupNameField and
	 * isSummaryField trust it when set and otherwise guess from the formula form text.
	 */
	private FieldElement cachedFieldElement = null;
	
	protected AbstractFieldObjectElement(IReportObject object, FieldElement field, IElement parent) {
		// At least one of parent and field must be non-null, because a null parent takes its
		// document from field.
		super(object, parent != null? parent : field.getDocument());
		
		// With a null field the object keeps its existing data source name, and the cache is
		// filled later by getFieldElement.
		if (field != null) {
			String formulaForm = field.getFormulaForm();
			if(object instanceof IBlobFieldObject)
			{
				// The name is written only when it differs, so an object already bound to this
				// field is not modified.
				if (!formulaForm.equals(((IBlobFieldObject)object).getDataSourceName())) {
					((IBlobFieldObject)object).setDataSourceName(formulaForm);
				}
			}
			else if(object instanceof IFieldObject)
			{				
				if (!formulaForm.equals(((IFieldObject)object).getDataSourceName())) {
					((IFieldObject)object).setDataSourceName(formulaForm);
				}
			}
		}
		
		// Runs after the data source name is set, so the cache agrees with the object's binding.
		cachedFieldElement = resolveCachedField(field);
	}


	/**
	 * A summary field is recreated through SummaryElement.create with this element as its owner;
	 * any other field, including null, is returned unchanged.
	 */
	private FieldElement resolveCachedField(FieldElement field) {
		if (field instanceof SummaryElement) {
			return SummaryElement.create((ISummaryField) field.getField(), this);
		} else {
			return field;
		}
	}
	
	@Override
	protected CorePropertyBag createProperties() {
		CorePropertyBag bag = super.createProperties();
		
		// Group name fields get no data source property, so their binding cannot be changed
		// through the property bag.
		if (!isGroupNameField()) {
			bag.put(new BridgedPropertyValue(getDataSourcePropertyId(), dataSourceBridge, this));
		}
		
		return bag;
	}


	@Override
	public String getDisplayName() {
		// The name comes from the resolved field, else the raw data source name; for a group name
		// field a resource string is used when both give null.
		String ret = null;
		if (getFieldElement() != null)
			ret = getFieldElement().getDisplayName();
		else
			ret = getDataSourceName();
		
		if (ret == null && isGroupNameField()) {
			ret = CoreResources.core_element_name_group_name_element;
		}
		return ret;
	}

	@Override
	protected String getUniqueNameTemplate() {
		// Summaries are skipped and use the base template; other fields base the unique name on
		// their own name after cleaning.
		FieldElement field = getFieldElement();
		if (field != null && !(field instanceof SummaryElement)) {
			String name = field.getName();
			if (name != null) {
				return makeValidReportObjectName(name);
			}
		}
		
		return super.getUniqueNameTemplate();
	}

	
	/**
	 * Keeps only letters, digits and underscores, so "Order ID" becomes "OrderID". A result that
	 * is empty or starts with a non-letter, such as "2nd Qty" giving "2ndQty", falls back to the
	 * resource base name formatted with an empty argument.
	 */
	private static final String makeValidReportObjectName(final String in)
	{
		StringBuilder result = new StringBuilder();
		for(int i=0;i<in.length();i++)
		{
			char c = in.charAt(i);
			//For now we do not care if the name is constructed out of non latin unicode letters since we use this as a base for unique names
			if(Character.isLetterOrDigit(c) || c=='_')
				result.append(c);
		}
		if(result.length() == 0 || !Character.isLetter(result.charAt(0)))
		{
			return MessageFormat.format(CoreResources.core_unique_name_base_reportobject,StringUtil.EMPTY_STRING);	
		}
		return result.toString();
	}
	
	protected void addTo(ISectionElement section) throws ReportSDKException, ReportSDKException {
		super.addTo(section);
		// Only objects placed in a detail section get a heading; other sections stop after the
		// base add.
		if (!section.getSection().getKind().equals(AreaSectionKind.detail)) {
			return;
		}
		FieldHeadingElement header = DesignElementFactory.createFieldHeading(this);
		// The heading chooses its own section name, which is resolved to a section element in the
		// document before the heading is added there.
		ISectionElement headerSection = getDocument().lookup(header.getSectionName(), ElementLookups.sectionByName);
		header.addTo(headerSection);
	}
	
	/**
	 * does the field element in this field table corresponds to a database field that can be grouped upon. Items like
	 * sums,summaries,runningtotals do not make sense if this returns false
	 * 
	 * @see FieldElement#isGroupable()
	 * @return the field element in this node corresponds to a database field group or not
	 */
	public final boolean isGroupable() {
		return getFieldElement().isGroupable();
	}

	IField getField() {
		// Asks the data definition directly by formula form, bypassing the cached FieldElement.
		return getDocument().getDataDefController().findFieldByFormulaForm(getDataSourceName());
	}

	protected void updateProperties() {
	// The cache is cleared before the base update so the next getFieldElement re-resolves from the
	// current data source name.
	cachedFieldElement = null;
		super.updateProperties();
	}

	public FieldElement getFieldElement() {
		if (cachedFieldElement != null) {
			return cachedFieldElement;
		}
		
		// When the lookup finds nothing the cache stays null, so every later call repeats the
		// lookup.
		cachedFieldElement = resolveCachedField(getDocument().lookup(getDataSourceName(), ElementLookups.fieldByFormulaForm));
		return cachedFieldElement;
	}

	public boolean isGroupNameField() {
		if (cachedFieldElement != null) {
			return cachedFieldElement instanceof GroupNameFieldElement;
		} else {
			return FieldKind.groupNameField == FieldHelper.guessFieldTypeByFormulaForm(getDataSourceName());
		}
	}

	public boolean isSummaryField() {
		if (cachedFieldElement != null) {
			return cachedFieldElement instanceof SummaryElement;
		} else {
			return FieldKind.summaryField == FieldHelper.guessFieldTypeByFormulaForm(getDataSourceName());
		}
	}

	public IFieldHeadingObject getFieldHeading() {
		ReportDocument document = getDocument();
		// Scans every field heading in the report and returns the first whose field object name
		// equals this object's name, or null when none matches.
		ReportObjects allFieldHeadings = document.getReportDefController().getReportObjectController().getReportObjectsByKind(ReportObjectKind.fieldHeading);
		for (Iterator iter = allFieldHeadings.iterator(); iter.hasNext();) {
			FieldHeadingObject fieldHeading = (FieldHeadingObject) iter.next();
			if (fieldHeading.getFieldObjectName().equals(getName())) {
				return fieldHeading;
			}
		}
		return null;
	}

	/**
	 * With add false the hyperlink formula is set to null, clearing it. Type 4 uses the data
	 * source as the formula text; type 5 prefixes a mailto string, so a data source of {T.Email}
	 * gives "mailto:" & {T.Email}.
	 */
	protected void setHyperlinkTextFormula(boolean add) {
		IConditionFormula formula = null;
		if (add) {
			formula = new ConditionFormula();
			switch (getHyperlinkType()) {
				case 4:
					formula.setText(getDataSourceName());
					break;
				case 5:
					formula.setText("\"mailto:\" & " + getDataSourceName());
					break;
				default:
					assert false;
			}
		}
		getReportObject().getFormat().getConditionFormulas().setFormula(ObjectFormatConditionFormulaType.hyperlink, formula);
	}
	
	/**
	 * Replaces this element's report object with the modified clone's object, appended at the end
	 * of the same section.
	 */
	private void rebindFieldObject(final AbstractFieldObjectElement modifiedObject) throws ReportSDKException {
		ReportDefController rdCtr = getDocument().getReportDefController();
		ISection section = rdCtr.findSectionByName(getSectionName());
		// The heading is read before the old object is removed, so a copy of it can be added back
		// after the swap.
		IFieldHeadingObject oldFieldHeading = null;
		if (section.getKind().equals(AreaSectionKind.detail)){
			oldFieldHeading = getFieldHeading();
		}
		
		rdCtr.getReportObjectController().remove(getReportObject());
		rdCtr.getReportObjectController().add(modifiedObject.getReportObject(), section, -1);
		
		if (oldFieldHeading!=null) {
			// A deep clone of the old heading is added into the section the heading itself names.
			IFieldHeadingObject newFieldHeading = (IFieldHeadingObject) oldFieldHeading.clone(true);
			ISection headerSection = rdCtr.findSectionByName(newFieldHeading.getSectionName());
			rdCtr.getReportObjectController().add(newFieldHeading, headerSection, -1);
		}
	}

	/**
	 * One bridge instance serves every element; the element it acts on comes from getElement on
	 * each call.
	 */
	private static IPropertyBridge dataSourceBridge = new RebindFieldObjectPropertyBridge();
	
	private static class RebindFieldObjectPropertyBridge extends AbstractPropertyBridge {

		private AbstractFieldObjectElement getAbstractFieldObjectElement() {
			assert getElement() instanceof AbstractFieldObjectElement;
			return (AbstractFieldObjectElement) getElement();
		}

		protected Object get() {
			return getAbstractFieldObjectElement().getFieldElement();
		}

		
		/**
		 * Edits a clone, so the original object stays in the report until rebindFieldObject swaps
		 * in the clone's object.
		 */
		protected void set(Object value) throws ReportSDKException {
			AbstractFieldObjectElement element = getAbstractFieldObjectElement();
			assert value instanceof FieldElement;
			FieldElement field = (FieldElement) value;
			// Blob objects only get the new data source name; all other objects are cast to
			// IFieldObject and also get a value type.
			AbstractFieldObjectElement modifiedElement = (AbstractFieldObjectElement)element.clone();
			
			IReportObject fieldObject = modifiedElement.getReportObject();
			if(fieldObject instanceof IBlobFieldObject)
				setBlob((IBlobFieldObject)fieldObject,field);
			else
				setField((IFieldObject)fieldObject,field);
			
			// The hyperlink is adjusted on the clone after rebinding, so it sees the new field.
			updateHyperlinkType(modifiedElement);
			element.rebindFieldObject(modifiedElement);
		}

		private void setBlob(IBlobFieldObject fieldObject,
				FieldElement field) 
		{
			fieldObject.setDataSourceName(field.getFormulaForm());			
		}

		private void setField(IFieldObject fieldObject, FieldElement field) {
			
			fieldObject.setDataSourceName(field.getFormulaForm());
			// The value type follows the new field's type and uses the JVM default locale.
			fieldObject.setFieldValueType(field.getField().getType(), Locale.getDefault());			
		}

		private void updateHyperlinkType(final AbstractFieldObjectElement element) {
			// Only types 4 and 5 depend on the field. A non-string field resets the type to 0; a
			// string field rebuilds the formula from the new data source name.
			int hyperlinkType = element.getHyperlinkType();
			switch (hyperlinkType) {
				case 4:
				case 5:
					if (element.getFieldElement().getType() != FieldType.stringType) {
						element.setHyperlinkType(0);
					} else {
						element.setHyperlinkTextFormula(true);
					}
					break;
			}
		}

	}
}
