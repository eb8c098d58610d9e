package com.torvevia.crystalreports.designer.filter.commands;

import com.torvevia.crystalreports.designer.core.filter.FormattingRules;
import com.torvevia.crystalreports.designer.core.filter.FormattingStatement;

import org.eclipse.gef.commands.Command;

/**
 * moves a formatting statement to a new location
 */
public class MoveFormattingStatementCommand extends Command
{
    private FormattingStatement statement;
    private int newIndex;
    
    /**
     * Creates a MoveFormattingStatementCommand object.
     * 
     * @param statement the statement to move
     * @param newIndex the destination of the statement
     */
    public MoveFormattingStatementCommand(FormattingStatement statement, int newIndex)
    {
        this.newIndex = newIndex;
        this.statement = statement;
    }
    
    public void execute()
    {
        FormattingRules rules = statement.getFormattingRules();
        // Assumes canExecute passed; the statement must already belong to its formatting rules.
        rules.moveStatement( statement, newIndex );
    }

    /**
     * Rejects a null statement or a target index outside 0 to size minus 1; for three statements,
     * only 0, 1 and 2 are allowed.
     */
    public boolean canExecute()
    {
        if ( statement == null )
        {
            return false;
        }
        
        if ( newIndex < 0 )
        {
            return false;
        }
        
        if ( newIndex >= statement.getFormattingRules().getFormattingStatements().size() )
        {
            return false;
        }
        
        return true;
    }

}
