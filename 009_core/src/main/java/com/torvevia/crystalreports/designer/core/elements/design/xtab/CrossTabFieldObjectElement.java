package com.torvevia.crystalreports.designer.core.elements.design.xtab;

import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.EmbeddedCrossTabElement;
import com.torvevia.crystalreports.designer.core.elements.IDeletableElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.FieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.CompoundFormulas;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.dranetor.sdk.occa.report.definition.IFieldObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.Map;

/**
 * This class is responsible for managing the embedded cross tab field element.
 */
public class CrossTabFieldObjectElement extends FieldObjectElement implements EmbeddedCrossTabElement {
	/** the cross tab embedded type. */
	private final EmbeddedCrossTabElement.EmbeddedType type;

	/**
	 * Creates a representation for an embedded field element in the cross tab.
	 * 
	 * @param object the underlying mode for the embedded field.
	 * @param parent the respective row, column, or summary element.
	 * @param type the enumeration type for either an row, column, or summary element.
	 */
	CrossTabFieldObjectElement(IFieldObject object, IElement parent, EmbeddedCrossTabElement.EmbeddedType type) {
		// The second constructor argument is passed as null for embedded fields.
		super(object, null, parent);
		this.type = type;
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement#modify(com.torvevia.crystalreports.designer.core.elements.IElement)
	 */
	@Override
	protected void modify(IElement element) throws ReportSDKException {
		// Edits are routed to the root cross tab, which applies them via the cross tab controller.
		getRootMember().modifyEmbeddedObject(this, (EmbeddedCrossTabElement)element);
	}

	/**
	 * @return the embedded cross tab type.
	 */
	public EmbeddedCrossTabElement.EmbeddedType getEmbeddedType() {
		return type;
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement#getName()
	 */
	@Override
	public String getName() {
		return getReportObject().getName();
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabMember#getRootMember()
	 */
	public CrossTabElement getRootMember() {
		assert getParent() instanceof CrossTabMember;
		// Walks up through the containers until the CrossTabElement returns itself.
		return ((CrossTabMember)getParent()).getRootMember();
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.IDeletableElement#createDeleteCommand()
	 */
	@Override
	public ReportCommand createDeleteCommand() {
		// Deleting an embedded field deletes its parent member instead, since the field cannot
		// exist on its own.
		if (!isDeletable()) {
			return null;
		}

		assert getParent() instanceof IDeletableElement;
		return ((IDeletableElement)getParent()).createDeleteCommand();
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.IDeletableElement#delete()
	 */
	@Override
	protected void delete() {
		// Do nothing; deletion is left to the parent element.
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement#createProperties()
	 */
	@Override
	protected CorePropertyBag createProperties() {
		// Starts from the parent's properties so parent values are inherited, then the field's own
		// properties override them by being put on top.
		CorePropertyBag bag = new CorePropertyBag(getParent().getProperties());

		bag.putAll(super.createProperties());

		// Position, name and data source belong to the cross tab layout and the parent member, so
		// they are not editable here.
		bag.remove(PropertyIdentifier.posLeft);
		bag.remove(PropertyIdentifier.posTop);
		bag.remove(PropertyIdentifier.canGrow);
		bag.remove(PropertyIdentifier.repeatOnHorizontalPages);
		bag.remove(PropertyIdentifier.name);
		bag.remove(PropertyIdentifier.dataSource);

		return bag;
	}

	/**
	 * Summary fields on a crosstab are a mix-up between conditional formulas on a cross tab and those on a field object.
	 * This needs to be overridden so that the summary field element can conditionally format its CrossTabFieldObject
	 * value while having access to the summary type and conditional formulas of its cross tab summary cell.
	 * 
	 * @see com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable#getFormulas()
	 */
	@Override
	public ConditionallyFormattable.Formulas getFormulas() {
		// Summary cells combine their own formulas with those of the parent cell; other parents
		// contribute nothing.
		if (getParent() instanceof ConditionallyFormattable) {
			ConditionallyFormattable.Formulas parentFormulas = ((ConditionallyFormattable)getParent()).getFormulas();

			return new CompoundFormulas(super.getFormulas(), parentFormulas);
		}
		else {
			return super.getFormulas();
		}
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.fields.HasFieldElement#getFieldElement()
	 */
	@Override
	public FieldElement getFieldElement() {
		// For summary cells, the field comes from the summary member rather than from this field
		// object.
		if (getParent() instanceof CrossTabSummaryBaseElement) {
			return ((CrossTabSummaryBaseElement)getParent()).getFieldElement();
		}

		return super.getFieldElement();
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement#getFormulaBridges()
	 */
	@Override
	protected Map<PropertyIdentifier, IPropertyBridge> getFormulaBridges() {
		Map<PropertyIdentifier, IPropertyBridge> formulaBridges = super.getFormulaBridges();

		formulaBridges.remove(PropertyIdentifier.posLeft);
		formulaBridges.remove(PropertyIdentifier.posTop);
		formulaBridges.remove(PropertyIdentifier.canGrow);
		formulaBridges.remove(PropertyIdentifier.repeatOnHorizontalPages);

		return formulaBridges;
	}
}
