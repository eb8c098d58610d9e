/*
 * Wraps one report custom function (an ICustomFunction) as a designer element and passes its
 * lifecycle to the client document's custom function controller. add() first gives the function a
 * unique name and then registers it, modify() renames before pushing the edited content, and
 * delete() removes it. Formula editing goes through a FormulaDelegate built on first use, which
 * reaches the wrapped function through the shared static formulaBridge. That bridge reads and
 * replaces the function field of the element it is working on, so getModel() and getName() see
 * whatever function object the element currently holds.
 */
package com.torvevia.crystalreports.designer.core.elements.formulas;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.commands.AddCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISelfAddableElement;
import com.torvevia.crystalreports.designer.core.elements.UniquelyNamedElement;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.TransactionalPropertyBridge;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.data.CustomFunction;
import com.dranetor.sdk.occa.report.data.ICustomFunction;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;

public class FunctionElement extends UniquelyNamedElement implements FormulaEditable, ISelfAddableElement
{

    /**
     * Built by the first getFormula() call and reused after that.
     */
    private FormulaEditable.Formula formula = null;
    /**
     * The wrapped SDK function. It is set at construction, replaced on the copy in clone(), and
     * replaced by formulaBridge.set().
     */
    private ICustomFunction function = null;
    /**
     * Sample and preface texts passed as arguments {0} and {1} to the new-function message pattern
     * in the document constructor.
     */
    private static final String customFunctionSampleText = "// Function (NumberVar a, NumberVar b)\n// a + b;";
    private static final String customFunctionPrefaceText = "Function ()\n//";

    /**
     * Create a function.
     * 
     * @param parent
     * @param formula
     * @return the new function element.
     */
    static public FunctionElement create(IElement parent, ICustomFunction formula)
    {
        return new FunctionElement(parent, formula);
    }

    /**
     * @param parent
     * @param function
     */
    protected FunctionElement(IElement parent, ICustomFunction function)
    {
        super(parent);
        // Later methods such as add(), delete() and modify() dereference function without a null
        // check, so a null here would fail there.
        assert null != function;

        this.function = function;
    }

    /**
     * @param document
     */
    public FunctionElement(ReportDocument document)
    {
        // The document itself serves as parent, and a fresh CustomFunction is created and then
        // given starter text.
        this(document, new CustomFunction());

        function.setText(MessageFormat.format(CoreResources.core_new_function_text, customFunctionSampleText,
                customFunctionPrefaceText));
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#clone()
     */
    public Object clone()
    {
        FunctionElement functionClone = (FunctionElement) super.clone();
        // Gives the copy its own function object from clone(false), so the copy and the original
        // no longer hold the same reference.
        functionClone.function = (ICustomFunction) functionClone.function.clone(false);
        return functionClone;
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#modify(com.torvevia.crystalreports.designer.core.elements.IElement)
     */
    protected void modify(IElement element) throws ReportSDKException
    {
        FunctionElement newFunction = (FunctionElement) element;
        // When the names differ, the controller renames the report's function first and the local
        // object is updated to match. The following modify call then receives two functions with
        // the same name, for example both "Total" after a rename from "MyFunc".
        if (! function.getName().equals(newFunction.function.getName()))
        {
            getDocument().getClientDocument().getCustomFunctionController().rename(function, newFunction.function.getName());
            function.setName(newFunction.function.getName());
        }
        getDocument().getClientDocument().getCustomFunctionController().modify(function, newFunction.function);
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable#getFormula()
     */
    public FormulaEditable.Formula getFormula()
    {
        if (null == formula)
        {
            // The static bridge is shared, and the delegate ties it to this element.
            formula = FormulaDelegate.create(this, formulaBridge);
        }
        return formula;
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.Element#createProperties()
     */
    protected CorePropertyBag createProperties()
    {
        CorePropertyBag bag = super.createProperties();
        bag.putAll(getFormula().createProperties());
        // Custom functions do not expose the null-treatment option that the formula delegate
        // contributes.
        bag.remove(PropertyIdentifier.formulaNullTreatment);
        return bag;
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getName()
     */
    public String getName()
    {
        return (function != null) ? function.getName() : StringUtil.EMPTY_STRING;
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#isDeletable()
     */
    public boolean isDeletable()
    {
        return true;
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.Element#delete()
     */
    protected void delete() throws ReportSDKException
    {
        getDocument().getClientDocument().getCustomFunctionController().removeCustomFunction(function);
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#add()
     */
    public void add() throws ReportSDKException
    {
        // The name must be set before the controller call so the function is registered under a
        // name no other element uses.
        function.setName(getUniqueName());
        getDocument().getClientDocument().getCustomFunctionController().add(function);
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#createAddCommand()
     */
    public ReportCommand createAddCommand()
    {
        return new AddCommand(this);
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IUniquelyNamed#setName(java.lang.String)
     */
    public void setName(String name)
    {
        if (function != null)
        {
            function.setName(name);
        }
    }

    /**
     * A function name must not contain curly braces.
     */
    public boolean isValidName(String name)
    {
        // Only braces are rejected: "Sum{x}" is invalid, while "Sum x" is valid.
        if ((name.indexOf('{') < 0) && (name.indexOf('}') < 0))
        {
            return true;
        }
        return false;
    }

    /**
     * A name is available if no custom function of the document uses it yet.
     */
    public boolean isNameAvailable(String name)
    {
        int index = 1;
        try
        {
            // A result below zero means no existing custom function has that name; for example,
            // find returning -1 makes the name available.
            index = getDocument().getClientDocument().getCustomFunctionController().getCustomFunctions().find(name);
            return index < 0;
        }
        catch (ReportSDKException e)
        {
            // An SDK failure counts as "taken", so an error never lets a name through.
            return false;
        }
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.UniquelyNamedElement#getBaseNameResource()
     */
    protected String getBaseNameResource()
    {
        return CoreResources.core_unique_name_my_function;
    }

    /**
     * A single static instance serves every FunctionElement. The two overrides keep no function of
     * their own and always act on the element returned by getElement().
     */
    private static IPropertyBridge formulaBridge = new TransactionalPropertyBridge()
    {
        /**
         * @see com.torvevia.crystalreports.designer.core.property.TransactionalPropertyBridge#set(java.lang.Object)
         */
        protected void set(Object newFunction)
        {
            // Replacing the reference means getModel() and getName() afterwards report the newly
            // set function object.
            assert (getElement() instanceof FunctionElement);
            ((FunctionElement) getElement()).function = (ICustomFunction) newFunction;
        }

        /**
         * @see com.torvevia.crystalreports.designer.core.property.TransactionalPropertyBridge#get()
         */
        protected Object get()
        {
            assert (getElement() instanceof FunctionElement);
            return ((FunctionElement) getElement()).function;
        }

    };

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable#getModel()
     */
    public ICustomFunction getModel()
    {
        return function;
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.Element#getImageID()
     */
    public ElementImageID getImageID()
    {
        return ElementImageID.function;
    }
}
