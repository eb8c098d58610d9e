package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.FormulaEditor;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.PropertySorter;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.Images;
import com.torvevia.crystalreports.designer.uibase.actions.ElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.SelectionAwareHandler;
import com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter;
import com.torvevia.crystalreports.rcputilities.Utilities;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.dialogs.ListDialog;

/**
 * Implement a new action to specify that a conditional formula has
 * been added to an element and it is time to edit the formula
 * that is associated with it.
 */

public class NewConditionFormulaHandler extends SelectionAwareHandler
{
    // private set of UI tokens...
    private ConditionallyFormattable formattable;

    /**
     * Holds the selected element's name for the dialog title. clearElementList leaves it in place.
     */
    private String objectName;

    /**
     * The handler starts out disabled.
     */
    public NewConditionFormulaHandler()
    {
        // private member initialization...
        formattable = null;
        objectName = null;

        // local initialization...
        setFormattable(null);
    }

    protected ElementSelectionAdapter getSelectionAdapter()
    {
        return new NewConditionSelectionAdapter();
    }

    public static class NewConditionSelectionAdapter extends SingleElementSelectionAdapter
    {
        protected boolean canHandle(Object target)
        {
            // only act on those elements that can have a conditional formula
            // defined on them. But make sure the active editor is not set
            // to null also...
            //
            if (!super.canHandle(target))
            {
                return false;
            }
            if (!(target instanceof ConditionallyFormattable))
            {
                return false;
            }
            return Utilities.getActiveEditor() != null;
        }
    }

    protected void processElementList(List elements)
    {
        // clear out the old formattable set pointer...
        setFormattable(null);

        // set the formattable pointer to the newly added object...
        //
        setFormattable(((ConditionallyFormattable) elements.get(0)));

        // last but not least, stick the name of the ConditionallyFormattable
        // away for use in the display of the ListDialog associated with
        // this conditional formula addition...
        //
        objectName = ((IElement) elements.get(0)).getName();
    }

    protected void clearElementList()
    {
        setFormattable(null);
    }

    /**
     * Enabled only for a non-null formattable with at least one possible formula. run depends on
     * this when it reads the first list entry.
     */
    private void setFormattable(ConditionallyFormattable formattable)
    {
        // disable the action...
        setEnabled(false);

        // set the formattable pointer
        this.formattable = formattable;

        // and finally, see if we need to enable this
        // whole process...
        //
        if ((null != this.formattable)
                && (this.formattable.getFormulas().possibleFormulas().size() > 0))
        {
            setEnabled(true);
        }
    }

    public void run(ExecutionEvent event)
    {
        // 1. create the dialog that we will display...
        ListDialog dialog = new ListDialog(Utilities.getShell());
        dialog.setContentProvider(new ArrayContentProvider());

        // 2. get the list of conditional formulas for this formattable
        // sort it first and then set it to be used as input...
        //
        final List<PropertyIdentifier> formulas = formattable.getFormulas().possibleFormulas();

        // The list is sorted before display so that the first entry, which becomes the initial
        // selection, comes first in PropertySorter order.
        Collections.sort(formulas,
                new Comparator<PropertyIdentifier>()
                {
                    public int compare(PropertyIdentifier arg0, PropertyIdentifier arg1)
                    {
                        return PropertySorter.compareProperties(arg0, arg1);
                    }
                });

        dialog.setInput(formulas);

        // 3. specify the label provider that will give us the right
        // image on those formulas that actually have a conditional
        // formula associated with them...
        //
        dialog.setLabelProvider(new LabelProvider()
        {
            @Override
            public Image getImage(Object element)
            {
                // only one kind of conditional formula... if it's found
                // in the currently defined set of formulas, then use
                // the special formula image so-as to display which
                // formulas are *already defined*.
                //
                if (formattable.getFormulas().currentFormulas().keySet().contains(element))
                {
                    return Images.EditorImageID.formula.getImage();
                }

                return null;
            }
        });

        // 4. specify the main label, format the dialog title with the
        // name of the element, and specify the initial default
        // selection...
        //
        dialog.setMessage(EditorResources.editor_dialogs_new_condition_formula_message);

        String dialogTitle = MessageFormat.format(EditorResources.editor_dialogs_new_condition_formula_title,
                new Object[] { this.objectName });

        dialog.setTitle(dialogTitle);
        // The list cannot be empty here, because the handler is enabled only when possible
        // formulas exist.
        dialog.setInitialSelections(Collections.singletonList(formulas.get(0)).toArray());

        // some final touches to size the dialog properly...
        //
        if (dialog.getWidthInChars() < dialogTitle.length())
        {
            dialog.setWidthInChars(dialogTitle.length());
        }

        // 5. touch off the dialog, see if it was ok'd.
        // if it was, then get the formula editor up and running...
        //
        if (0 == dialog.open())
        {
            assert dialog.getResult()[0] instanceof PropertyIdentifier;

            PropertyIdentifier identifier = (PropertyIdentifier) dialog.getResult()[0];

            // The formula is edited on the owner reported for this identifier, which may be an
            // object other than formattable.
            FormulaEditor.editFormula(formattable.getFormulas().getFormulaOwner(identifier), identifier);
        }
    }

}
