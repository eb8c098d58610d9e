/*
 * Supplies the formula page tree with its nodes. For a report document the fixed roots are the
 * filter, the function, formula and running-total containers, and the report element. Children of
 * the three containers are sorted by name without regard to case. A condition formula under an
 * area group or a cross-tab group reports a different parent than the element model gives, so the
 * tree can locate it.
 */
package com.torvevia.crystalreports.designer.formulapage;

import com.torvevia.crystalreports.designer.core.FormulaContainerElement;
import com.torvevia.crystalreports.designer.core.FunctionContainerElement;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.RunningTotalContainerElement;
import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaGroupElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabGridConditionElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionFormulaElement;
import com.torvevia.crystalreports.designer.uibase.ElementContentProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A content provider for the {@link FormulaPage}.
 */
class FormulaPageContentProvider extends ElementContentProvider {
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
     */
    @Override
    public Object[] getChildren( Object parentElement )
    {
        // The default children from the base provider; they are sorted only when the parent is one
        // of the three containers checked below.
        Object[] children = super.getChildren( parentElement );

        // Only function, formula and running-total containers get their children sorted; every
        // other parent keeps the order the base provider returns.
        if((parentElement instanceof FunctionContainerElement) 
                ||(parentElement instanceof FormulaContainerElement) 
                ||(parentElement instanceof RunningTotalContainerElement))
        {
            List<IElement> sortedChildren = new ArrayList<IElement>();
            for( int i=0; i<children.length; ++i )
            {
                sortedChildren.add((IElement)children[i]);
            }
            // The comparison ignores case, so "total" sorts before "Value" even though "V" comes
            // before "t" in a plain string comparison.
            Collections.sort( sortedChildren, new Comparator<IElement>() {
                public int compare( IElement one, IElement two )
                {
                    return one.getName().compareToIgnoreCase( two.getName() );
                }});
            children = sortedChildren.toArray();
        }

        return children;
    }

    @Override
    public Object getParent(final Object element)
    {
        // Only condition formulas whose parent is a group get a special parent; all other elements
        // use the base provider's answer.
        if (element instanceof ConditionFormulaElement)
        {
            final IElement parent = ((ConditionFormulaElement)element).getParent();
            if(parent instanceof GroupElement)
            {
                // For an area group the tree parent is the group's header, not the group itself.
                if(parent instanceof AreaGroupElement)
                    return ((AreaGroupElement)parent).getHeader();
                
                IElement groupsParent = ((GroupElement)parent).getParent();
                // For any other group, the cross-tab grid condition that holds the group becomes
                // the parent, so the group level is skipped in the tree.
                if(groupsParent instanceof CrossTabGridConditionElement)
                    return groupsParent;
            }
        }
        // Reached when neither group rule matched, including a group whose own parent is not a
        // cross-tab grid condition.
        return super.getParent(element);
    }
            
	public Object[] getElements( Object inputElement )
	{
		Object[] elements = null;
		// Any input other than a ReportDocument yields null rather than an empty array.
		if (inputElement instanceof ReportDocument) {
			ReportDocument reportDocument = (ReportDocument) inputElement;

			// The roots appear in this order: filter, functions, formulas, running totals, then
			// the report element.
			elements = new Object[] {
					reportDocument.getFilterElement(),
					reportDocument.getFunctionContainer(),
					reportDocument.getFormulaContainer(),
					reportDocument.getRunningTotalContainer(),
					reportDocument.getReportElement() };
		}

		return elements;
	}
}
