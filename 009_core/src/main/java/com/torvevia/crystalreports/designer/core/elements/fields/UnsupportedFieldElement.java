package com.torvevia.crystalreports.designer.core.elements.fields;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.SimplePropertyValue;
import com.dranetor.sdk.occa.report.data.IField;

/**
 * An instance of this class represents any field that is not visually or
 * functionally editable.
 */
public class UnsupportedFieldElement extends FieldElement
{
  /**
   * Wraps a field the designer cannot edit; only property creation differs from FieldElement.
   */
  public UnsupportedFieldElement(IField field, IElement parent)
  {
    super(field, parent);
  }

  @Override
  protected CorePropertyBag createProperties()
  {
    CorePropertyBag props = super.createProperties();

    // Replace every property with a constant value so that no edits are allowed.
    for (PropertyIdentifier id : props.getMap().keySet())
      props.put(SimplePropertyValue.createConstantValue(id, props.get(id).getValue()));

    return props;
  }
}
