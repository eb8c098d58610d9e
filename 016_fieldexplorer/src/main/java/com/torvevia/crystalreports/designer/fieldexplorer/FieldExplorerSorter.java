package com.torvevia.crystalreports.designer.fieldexplorer;

import com.torvevia.crystalreports.designer.core.FormulaContainerElement;
import com.torvevia.crystalreports.designer.core.ParameterContainerElement;
import com.torvevia.crystalreports.designer.core.RunningTotalContainerElement;
import com.torvevia.crystalreports.designer.core.SummaryContainerElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionElement;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * this class provides a sorting algorithm to the TreeViewer of
 * a FieldExplorerPage.  It manages the order of objects in the tree.
 * 
 * The tree is sorted by primary category in the following order:
 * First connections, then tables, then summary groups, then formula
 * fields, then parameter fields, then running total fields, finally fields.
 * 
 * Within a category, elements are sorted alphabetically, except fields
 * when field sorting is turned off; those keep their original order.
 * 
 */
final class FieldExplorerSorter extends ViewerComparator
{

    /**
     * Category values only need to be ordered, because compare subtracts them. The gap before
     * FIELDS leaves room for new categories without renumbering it.
     */
    protected static final int CONNECTION         = 0;
    protected static final int TABLE              = 1;
    protected static final int SUMMARY_CONTAINER  = 2;
    protected static final int FORMULA_CONTAINER  = 3;
    protected static final int PARAMETER_CONTAINER= 4;
    protected static final int RUNNING_TOTAL_CONTAINER  = 5;
    protected static final int FIELDS             = 10;
    
    /**
     * Fields are sorted by default. When this is false, fields keep the order the content provider
     * supplies.
     */
    private boolean sortFields = true;

    
    public boolean areFieldsSorted()
    {
        return sortFields;
    }
    
    public void sortFields(boolean value)
    {
        sortFields = value;
    }
    
    /**
     * define a primary category mapping to handle sorting
     */
    public int category (final Object element)
    {
        // The checks run in a fixed order, so an element that is an instance of more than one of
        // these types gets the first matching category.
        if (element instanceof DataConnectionElement)
        {
            return CONNECTION;
        }
        if (element instanceof TableElement)
        {
            return TABLE;
        }
        if (element instanceof SummaryContainerElement)
        {
            return SUMMARY_CONTAINER;
        }
        if (element instanceof FormulaContainerElement)
        {
            return FORMULA_CONTAINER;
        }
        if (element instanceof ParameterContainerElement)
        {
            return PARAMETER_CONTAINER;
        }
        if (element instanceof RunningTotalContainerElement)
        {
            return RUNNING_TOTAL_CONTAINER;
        }
        // Anything not matched above, including a null element, falls into the last category.
        return FIELDS;
    }
    
    /**
     * customized comparison method; allows sorting by primary category mapping
     */
    @Override
    public int compare (final Viewer viewer, final Object e1, final Object e2)
    {
        assert (e1 instanceof IElement);
        
        // Category takes precedence: a table (1) always sorts before a formula container (3),
        // whatever their labels, because 1 - 3 = -2.
        final int cat1 = category(e1);
        final int cat2 = category(e2);
        
        if (cat1 != cat2)
        {
            // Subtraction cannot overflow here, since every category lies between 0 and 10.
            return cat1 - cat2;
        }
        
        // keep them in original order
        if (cat1 == FIELDS && !sortFields)
        {
            // Returning 0 makes fields compare as equal, and the viewer's sort keeps equal
            // elements in their input order.
            return 0;
        }
        
        // Ties within a category fall back to the ViewerComparator default, which compares the
        // label text.
        return super.compare(viewer, e1, e2);
       
    }
    
}
