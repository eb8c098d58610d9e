/*
 * Models one condition formula attached to a single conditionally formattable property of a parent
 * element. The element does not store the formula itself. Reads and writes go through the shared
 * static ConditionFormulaBridge, which asks the parent's Formulas for this property's bridge and
 * applies it to the parent. getFormula wraps that path in a FormulaDelegate for text, syntax and
 * null-treatment editing. add builds a fresh SDK formula seeded with helper comment text, and
 * delete writes null back through the same path.
 */
package com.torvevia.crystalreports.designer.core.elements.formulas;

import com.torvevia.crystalreports.designer.core.commands.AddCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.ISelfAddableElement;
import com.torvevia.crystalreports.designer.core.elements.IUnsupportedReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabGridConditionElement;
import com.torvevia.crystalreports.designer.core.elements.util.HelperTextFactory;
import com.torvevia.crystalreports.designer.core.property.AbstractPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.SimplePropertyValue;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.data.IFormula;
import com.dranetor.sdk.occa.report.definition.ConditionFormula;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.Iterator;
import java.util.Set;

/**
 * Condition formula element for one conditionally formattable property of its parent.
 */
public class ConditionFormulaElement extends Element implements FormulaEditable, ISelfAddableElement {
    private static final String NAME_SEPARATOR = " : ";
    /**
     * Computed once in the constructor, so it keeps the names the parent and its ancestors had at
     * that moment.
     */
    private final String displayName;
    private final PropertyIdentifier propertyDescriptor;
    private FormulaEditable.Formula formula = null;

    /**
     * Create a new conditional formula for the given property of the given parent.
     */
    ConditionFormulaElement(ConditionallyFormattable parent, PropertyIdentifier propertyDescriptor) {
        super(parent);
        assert (parent instanceof Element);
        assert (null != propertyDescriptor);
        assert (null != parent);

        this.displayName = formulaDisplayName(propertyDescriptor, parent);

        this.propertyDescriptor = propertyDescriptor;
    }

    private IPropertyBridge getFormulaBridge() {
        // Looked up again on every call from the parent's current Formulas; it is null when none
        // of the parent's formula sets has a bridge for this property.
        return ((ConditionallyFormattable)getParent()).getFormulas().getFormulaBridge(propertyDescriptor);
    }

    public FormulaEditable.Formula getFormula() {
        if (null == formula) {
            // Built lazily and reused. The delegate's bridge is the static conditionFormulaBridge,
            // so every formula read or write it makes lands on the parent's bridge for this
            // property.
            formula = FormulaDelegate.create(this, conditionFormulaBridge);
        }
        return formula;
    }

    @SuppressWarnings("unchecked")
    protected CorePropertyBag createProperties() {
        final CorePropertyBag props = getFormula().createProperties();
        if (getParent() instanceof IUnsupportedReportObjectElement) {
            // conditional formulas of unsupported objects are read-only
            Set keys = props.getMap().keySet();
            for (Iterator it = keys.iterator(); it.hasNext();) {
                final PropertyIdentifier id = (PropertyIdentifier)it.next();
                // replace old props (w/the same name) with read-only props.
                props.put(SimplePropertyValue.createConstantValue(id, props.get(id).getValue()));
            }

        }
        return props;
    }

    private static String formulaDisplayName(PropertyIdentifier propertyDescriptor, ConditionallyFormattable parent) {
        final String parentName;

        // Example: a section named Details inside an area named Body, for a property displayed as
        // Font Color, yields "Body - Details : Font Color".
        if (parent instanceof ISectionElement) {
            // sections are prefixed with the name of their area.
            parentName = parent.getParent().getDisplayName() + " - " + parent.getDisplayName();
        } else if (parent instanceof IAreaElement) {
            // do not add anything to the area.
            parentName = parent.getDisplayName();
        } else if (parent instanceof GroupElement && parent.getParent() instanceof CrossTabGridConditionElement) {
            // a group inside a cross-tab grid condition
            final CrossTabGridConditionElement gridCondition = (CrossTabGridConditionElement)parent.getParent();
            // The group's own name is left out; the result has the form "<root member name> :
            // <grid condition display name> : <property display name>".
            parentName = gridCondition.getRootMember().getName() + NAME_SEPARATOR +
                         gridCondition.getDisplayName();
        } else {
            // Other parents contribute getName rather than getDisplayName, e.g. a parent named
            // Text1 gives "Text1 : Font Color".
            parentName = parent.getName();
        }
        return parentName + NAME_SEPARATOR + propertyDescriptor.getDisplayName();

    }

    //Element's getName
    public String getName() {
        return displayName;
    }

    public PropertyIdentifier getDescriptor() {
        return propertyDescriptor;
    }

    protected void delete() throws ReportSDKException {
        // Null passed through the static bridge is forwarded to the parent's bridge for this
        // property, clearing the formula on the parent.
        conditionFormulaBridge.set(this, null);
    }

    public boolean isDeletable() {
        // Parents of unsupported objects report their condition formulas as not deletable, in line
        // with the read-only properties built in createProperties.
        return !(getParent() instanceof IUnsupportedReportObjectElement);
    }

    /**
     * @return an IFormula to be used to Add this Formula
     */
    protected IFormula createNewInnerFormula() {
        // DataConditionFormulaElement overrides this to return a DataConditionFormula, so add
        // stores the SDK formula type that suits the subclass.
        return new ConditionFormula();
    }

    public void add() throws ReportSDKException {
        // Null text makes add store the default helper text alone.
        add(null);
    }

    public void add(String formulaText) throws ReportSDKException {
        assert (null != getFormulaBridge());

        IFormula eromFormula = createNewInnerFormula();
        String defaultText = getDefaultFormulaText();
        // The given text is appended directly after the default with no separator. With default
        // "D" and text "T" the formula becomes "DT"; with no default it is just "T".
        if (formulaText != null) {
            eromFormula.setText((defaultText != null ? defaultText : StringUtil.EMPTY_STRING) + formulaText);
        } else {
            eromFormula.setText(defaultText);
        }

        // The new formula is set on the parent, not on this element, through the property's
        // bridge.
        getFormulaBridge().set(getParent(), eromFormula);
    }

    public ReportCommand createAddCommand() {
        ReportCommand command = null;

        // No command is returned when the parent has no bridge for this property, or when the
        // parent already holds a formula for it.
        if (null != getFormulaBridge()) {
            // only add when no formula is set yet
            if ((null == getFormulaBridge().get(getParent()))) {
                command = new AddCommand(this);
            }
        }
        return command;
    }

    protected String getDefaultFormulaText() {
        // Comment text from HelperTextFactory for this parent and property, placed at the start of
        // every formula created by add.
        return HelperTextFactory.getFormulaCommentText(getParent(), propertyDescriptor);
    }

    private static class ConditionFormulaBridge extends AbstractPropertyBridge {
        /**
         * Relies on getElement() being a ConditionFormulaElement, as asserted, and forwards the
         * value to that element's parent through the parent's bridge for the element's property.
         */
        protected void set(Object value) throws ReportSDKException {
            assert (getElement() instanceof ConditionFormulaElement);

            ConditionFormulaElement conditionFormula = (ConditionFormulaElement)getElement();
            conditionFormula.getFormulaBridge().set(conditionFormula.getParent(), value);
        }

        /**
         * Reads the parent's current formula for the element's property through the same route as
         * set.
         */
        protected Object get() {
            assert (getElement() instanceof ConditionFormulaElement);

            ConditionFormulaElement conditionFormula = (ConditionFormulaElement)getElement();
            return conditionFormula.getFormulaBridge().get(conditionFormula.getParent());
        }
    }

    /**
     * Static and shared by every ConditionFormulaElement; getFormula's delegates and delete both
     * use it.
     */
    private static final IPropertyBridge conditionFormulaBridge = new ConditionFormulaBridge();

    public ElementImageID getImageID() {
        return ElementImageID.conditionFormula;
    }
}
