package com.torvevia.crystalreports.designer.filter.parts;

import com.torvevia.crystalreports.designer.core.filter.RootStatement;
import com.torvevia.crystalreports.designer.core.filter.Statement;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for parts whose model is a RootStatement. The root contributes at most one child part, for
 * its single statement.
 */
public abstract class RootStatementPart extends AbstractFilterPart
{
    /**
     * Returns the root's statement as a singleton list, or an empty list if
     * the root has no statement.
     */
    @Override
	protected List<Statement> getModelChildren()
    {
        List<Statement> list = new ArrayList<Statement>();
        RootStatement modelRoot = (RootStatement)getModel();
        if ( modelRoot.getStatement() != null)
        {
            list.add(modelRoot.getStatement());
        }
        return list;
    }
    
}
