/*
 * Serves the formulas of one element from a fixed map of property to bridge. possibleFormulas is
 * the map's key set and getFormulaBridge is a plain lookup. currentFormulas builds elements only
 * for properties whose bridge currently returns a non-null formula for the delegator, and caches
 * the result on the first call.
 */
package com.torvevia.crystalreports.designer.core.elements.formulas;

import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Formulas of a single element, backed by a map from property to formula bridge.
 */
public class FormulasDelegate implements ConditionallyFormattable.Formulas {

  private Map<PropertyIdentifier, ConditionFormulaElement> propertyToFormula = null;
  private final Map<PropertyIdentifier, IPropertyBridge> propertyToFormulaBridge;

  private final ConditionallyFormattable delegator;

  /**
   * The type bound requires the delegator to be both an Element and ConditionallyFormattable; the
   * map is stored as passed, not copied.
   */
  public static <E extends Element & ConditionallyFormattable> FormulasDelegate create(E delegator,
    Map<PropertyIdentifier, IPropertyBridge> propertyToFormulaBridge) {
    assert (null != propertyToFormulaBridge);
    return new FormulasDelegate(delegator, propertyToFormulaBridge);
  }

  private FormulasDelegate(ConditionallyFormattable delegator, Map<PropertyIdentifier, IPropertyBridge> propertyToFormulaBridge) {
    this.delegator = delegator;
    this.propertyToFormulaBridge = propertyToFormulaBridge;
  }

  public Map<PropertyIdentifier, ConditionFormulaElement> currentFormulas() {
    if (null == propertyToFormula) {
      FormulaBag formulaBag = new FormulaBag();
      for (PropertyIdentifier property : possibleFormulas()) {
        if (null != getFormulaBridge(property).get(delegator)) {
          // FormulaFactory.create asks this object for the owner, which is the delegator, so a
          // plain element's formulas attach to that element.
          formulaBag.put(FormulaFactory.create(delegator, property));
        }
      }
      // Kept for later calls; this class never rebuilds it.
      propertyToFormula = formulaBag.getMap();
    }
    return propertyToFormula;
  }

  public List<PropertyIdentifier> possibleFormulas() {
    // return a new arraylist of this set so it can't be messed with in place
    return new ArrayList<PropertyIdentifier>(propertyToFormulaBridge.keySet());
  }

  public IPropertyBridge getFormulaBridge(PropertyIdentifier property) {
    // Null for any property missing from the map.
    return propertyToFormulaBridge.get(property);
  }

  public ConditionallyFormattable getFormulaOwner(PropertyIdentifier property) {
    return delegator;
  }

}
