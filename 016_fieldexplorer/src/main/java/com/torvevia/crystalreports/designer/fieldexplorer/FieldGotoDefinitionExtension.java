package com.torvevia.crystalreports.designer.fieldexplorer;

import com.torvevia.crystalreports.designer.IGotoDefinitionExtension;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * This extension provides the 'goto definition' capability for fields:
 * a field matching the given word is looked up, and when it is chosen
 * it is selected in the field explorer, which gets the focus.
 */
public class FieldGotoDefinitionExtension implements IGotoDefinitionExtension
{

    public FieldGotoDefinitionExtension()
    {
    }

    public IElement getGotoDefinitionTarget( ReportDocument doc, String word )
    {
        // try to locate the currently selected field across a couple lists
        // first running total fields, then parameters and finally the database fields
        List<IElement> elements = new ArrayList<IElement>();
        // The list order sets the search priority: the first match by formula form wins. A running
        // total therefore shadows a parameter or database field with the same formula form.
        elements.addAll( doc.getRunningTotalContainer().getChildren() );
        elements.addAll( doc.getParameterContainer().getChildren() );
        elements.addAll( doc.getDataElement().getAllFields() );

        // search for a matching field
        return getElementFromList( elements, word );
    }

    /**
     * @param editor
     *          the choosen CR editor
     * @param element
     *          the elemnt to select
     */
    public void gotoTarget( ICrystalReportsEditor editor, IElement element )
    {
        // find the field explorer of the editor
        FieldExplorerPage fieldExplorer = editor.getAdapter( FieldExplorerPage.class );

        // The editor may have no field explorer; the call then does nothing.
        if( fieldExplorer == null )
        {
            return;
        }
        ISelectionProvider selProvider = (ISelectionProvider)fieldExplorer.getAdapter( ISelectionProvider.class );

        if( selProvider == null )
        {
            return;
        }
        // set the selection
        StructuredSelection selection = new StructuredSelection( element );
        // The selection is set before focus is given, so the explorer takes focus with the target
        // already selected.
        selProvider.setSelection( selection );
        // and set the focus on the field explorer
        fieldExplorer.setFocus();
    }

    private IElement getElementFromList( List<? extends IElement> elements, String currentWord )
    {
        IElement elt;
        for( Iterator<? extends IElement> iter = elements.iterator(); iter.hasNext(); )
        {
            elt = iter.next();
            // Non-field children are skipped, since only FieldElement exposes a formula form.
            if( elt instanceof FieldElement )
            {
                FieldElement fieldElt = (FieldElement)elt;

                // The match ignores case, so a word such as "{orders.id}" matches "{Orders.ID}". A
                // null word never matches.
                if( fieldElt.getFormulaForm().equalsIgnoreCase( currentWord ) )
                {
                    return elt;
                }
            }
        }
        // Null means no definition target was found.
        return null;

    }

}
