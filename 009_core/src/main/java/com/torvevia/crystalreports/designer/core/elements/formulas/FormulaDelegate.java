/*
 * Implements formula editing for a FormulaEditable element on top of an IPropertyBridge that
 * yields the element's SDK IFormula. Three static property bridges expose text, syntax and null
 * treatment. Each bridge reads by fetching the element's current IFormula through its
 * FormulaDelegate. Each bridge writes by cloning that formula, changing the clone and setting the
 * clone back through the same bridge. createProperties and createSetTextCommand hand these bridges
 * to BridgedPropertyValue for the property view and ModifyFormulaTextCommand, and compile asks the
 * document's client document to check the current formula.
 */
package com.torvevia.crystalreports.designer.core.elements.formulas;

import com.torvevia.crystalreports.designer.core.commands.ModifyFormulaTextCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.EmbeddedCrossTabElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.property.AbstractPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.dranetor.sdk.occa.report.application.IReportClientDocument;
import com.dranetor.sdk.occa.report.data.FormulaNullTreatment;
import com.dranetor.sdk.occa.report.data.FormulaSyntax;
import com.dranetor.sdk.occa.report.data.IFormula;
import com.dranetor.sdk.occa.report.formulaservice.FormulaErrors;
import com.dranetor.sdk.occa.report.lib.ReportSDKCancelException;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.concurrent.CancellationException;

public class FormulaDelegate implements FormulaEditable.Formula {
    private FormulaEditable delegator = null;
    /**
     * Given the delegator, it returns the element's IFormula. The static bridges reach it through
     * the element's getFormula(), cast to FormulaDelegate, so getFormula must return an object of
     * this class.
     */
    private IPropertyBridge formulaBridge = null; //maps from this to an IFormula Bridge;
    private static final int SYNTAX_COMBO_INDEX_CRYSTAL = 0;
    private static final int SYNTAX_COMBO_INDEX_BASIC = 1;

    public static FormulaDelegate create(FormulaEditable delegator, IPropertyBridge formulaBridge) {
        // Every read and write of the formula goes through this bridge, so a null bridge is
        // rejected here.
        assert (null != formulaBridge);

        return new FormulaDelegate(delegator, formulaBridge);
    }

    private FormulaDelegate(FormulaEditable delegator, IPropertyBridge formulaBridge) {
        this.formulaBridge = formulaBridge;
        this.delegator = delegator;
    }

    public ReportCommand createSetTextCommand(String text, String description) {
        // The text property is bound to textBridge and the delegator, so a write to it goes
        // through textBridge.set with its clone-and-replace step.
        IPropertyValue prop = new BridgedPropertyValue(PropertyIdentifier.formulaText, textBridge, delegator);
        return new ModifyFormulaTextCommand(delegator.getDocument(), delegator, description, prop, text);
    }

    /**
     * create the properties for this formula for use in the property view
     * 
     * @return properties for this formula
     */
    public CorePropertyBag createProperties() {
        CorePropertyBag bag = new CorePropertyBag();

        // Null treatment is shown as an index: 0 for asException and 1 for any other treatment.
        bag.put(new BridgedPropertyValue(PropertyIdentifier.formulaNullTreatment, nullTreatmentBridge, delegator));

        BridgedPropertyValue formulaSyntax = new BridgedPropertyValue(PropertyIdentifier.formulaSyntax, syntaxBridge,
                delegator);

        // The syntax can be edited only while the formula is not Crystal; a Crystal formula shows
        // the syntax as read-only.
        if (getSyntax() == CRYSTAL) {
            formulaSyntax.setReadOnly(true);
        }
        bag.put(formulaSyntax);
        return bag;
    }

    public int getSyntax() {
        // syntaxBridge yields only 0, for Crystal, or 1, for any other syntax including SQL. So an
        // SQL formula reports BASIC, and the default branch is not reached through this bridge.
        // The cases are bridge indices, while the returned values are SDK syntax values.
        int syntax = ((Integer)syntaxBridge.get(delegator)).intValue();

        switch (syntax) {
        case 0:
            return CRYSTAL;
        case 1:
            return BASIC;
        default:
            throw new ArrayIndexOutOfBoundsException(syntax);
        }
    }

    public String getText() {
        return (String)textBridge.get(delegator);
    }

    public FormulaErrors compile() throws ReportSDKException {
        IFormula formula = getInternalFormula();

        try {
            IReportClientDocument doc = delegator.getDocument().getClientDocument();
            // Without a client document there is nothing to check against, and null is returned
            // instead of FormulaErrors.
            if (doc == null) {
                return null;
            } else {
                IElement parent = delegator.getParent();
                if (parent != null) {
                    // A cross-tab parent also passes its root member's name, so the call becomes
                    // checkFormula(formula, element name, root member name).
                    if (parent instanceof EmbeddedCrossTabElement) {
                        EmbeddedCrossTabElement elt = (EmbeddedCrossTabElement)parent;
                        String crosstabName = elt.getRootMember().getName();
                        return doc.checkFormula(formula, elt.getName(), crosstabName);
                    }
                    return doc.checkFormula(formula, parent.getName());
                } else {
                    // A delegator without a parent is checked with no element context.
                    return doc.checkFormula(formula);
                }
            }
        } catch (ReportSDKCancelException e) {
            // The SDK's checked cancel exception becomes the unchecked CancellationException; any
            // other ReportSDKException propagates unchanged.
            throw new java.util.concurrent.CancellationException();
        }
    }

    private IFormula getInternalFormula() {
        return (IFormula)formulaBridge.get(delegator);
    }

    /*
     * helper and base class for shared functionality among all formula property
     * bridges
     */
    private static abstract class FormulaDelegatePropertyBridge extends AbstractPropertyBridge {
        protected Object get() {
            assert (getElement() instanceof FormulaEditable);
            // Goes from the element to its FormulaDelegate and then to the bridged IFormula, and
            // lets the subclass extract one property from that formula.
            return getPropHelper((IFormula)((FormulaDelegate)((FormulaEditable)getElement()).getFormula()).formulaBridge.get(getElement()));
        }

        // return the property that's been encapsulated
        protected abstract Object getPropHelper(IFormula internalFormula);

        // set the property that's been encapsulated and put that formula back into the expression bridge
        protected void set(Object newValue) throws ReportSDKException {
            assert (getElement() instanceof FormulaEditable);

            IFormula oldFormula = (IFormula)((FormulaDelegate)((FormulaEditable)getElement()).getFormula()).formulaBridge.get(getElement());
            // A deep clone is edited instead of the stored formula, so the change reaches the
            // model only through the bridge's set that follows.
            IFormula newFormula = (IFormula)oldFormula.clone(true);

            setPropHelper(newFormula, newValue);

            ((FormulaDelegate)((FormulaEditable)getElement()).getFormula()).formulaBridge.set(getElement(),
                    newFormula);
        }

        // setProp helper
        protected abstract void setPropHelper(IFormula internalFormula, Object newValue) throws ReportSDKException;
    }

    //Property Bridges -- helpers
    private static IPropertyBridge nullTreatmentBridge = new FormulaDelegatePropertyBridge() {
        protected Object getPropHelper(IFormula formula) {
            Integer intValue;
            FormulaNullTreatment nullTreatment = formula.getFormulaNullTreatment();
            // Example: asException gives 0, while asDefaultValue or any other treatment gives 1.
            if (nullTreatment == FormulaNullTreatment.asException) {
                intValue = new Integer(0);
            } else {
                intValue = new Integer(1);
            }
            return intValue;
        }

        protected void setPropHelper(IFormula formula, Object newValue) {
            assert (newValue instanceof Integer);
            Integer intValue = (Integer)newValue;
            // Only 0 selects asException; every other index, such as 1, selects asDefaultValue.
            if (0 == intValue.intValue()) {
                formula.setFormulaNullTreatment(FormulaNullTreatment.asException);
            } else {
                formula.setFormulaNullTreatment(FormulaNullTreatment.asDefaultValue);
            }
        }
    };

    private static IPropertyBridge syntaxBridge = new FormulaDelegatePropertyBridge() {
        protected Object getPropHelper(IFormula formula) {
            Integer intValue;
            // Compares the SDK syntax value with CRYSTAL, so Basic and SQL both map to index 1.
            if (formula.getSyntax().value() == CRYSTAL) {
                intValue = new Integer(0);
            } else {
                intValue = new Integer(1);
            }
            return intValue;
        }

        protected void setPropHelper(IFormula formula, Object newValue) {
            assert (newValue instanceof Integer);
            // Index 0 sets Crystal and any other index sets Basic, so SQL cannot be chosen through
            // this bridge.
            if (((Integer)newValue).intValue() == 0) {
                formula.setSyntax(FormulaSyntax.crystal);
            } else {
                formula.setSyntax(FormulaSyntax.basic);
            }
        }
    };

    //The text bridge also updates the text of the old formula after the new one has been set.
    private static IPropertyBridge textBridge = new FormulaDelegatePropertyBridge() {
        protected Object getPropHelper(IFormula formula) {
            return formula.getText();
        }

        // Repeats the shared clone-and-replace set, then adds a step after the clone is stored:
        // the old formula object also receives the new text.
        protected void set(Object newValue) throws ReportSDKException {
            assert (getElement() instanceof FormulaEditable);

            IFormula oldFormula = (IFormula)((FormulaDelegate)((FormulaEditable)getElement()).getFormula()).formulaBridge.get(getElement());
            IFormula newFormula = (IFormula)oldFormula.clone(true);

            setPropHelper(newFormula, newValue);

            ((FormulaDelegate)((FormulaEditable)getElement()).getFormula()).formulaBridge.set(getElement(),
                    newFormula);
            // shake the expression so that it recompiles.
            if (null != newValue && !newValue.equals(oldFormula.getText())) {
                // Reached only for non-null text that differs from the old text. Example: with old
                // text "a" and new "b", the clone holding "b" is stored first, then the old object
                // is changed to "b". Setting "a" again, or null, leaves the old object untouched.
                oldFormula.setText((String)newValue);
            }
        }

        protected void setPropHelper(IFormula formula, Object newValue) {
            formula.setText((String)newValue);
        }
    };
}
