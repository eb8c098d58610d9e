/*
 * Removes one join level by asking the parent ComplexStatement to flatten the given child into
 * itself. The command only keeps the pair until execute, and flattenChild does all the work.
 */
package com.torvevia.crystalreports.designer.filter.commands;

import com.torvevia.crystalreports.designer.core.filter.ComplexStatement;

import org.eclipse.gef.commands.Command;

/**
 * Removes a join rule
 */
public class RemoveJoinCommand extends Command 
{
    private ComplexStatement childStatement;
    private ComplexStatement parentStatement;
    
    public RemoveJoinCommand( ComplexStatement childStatement, ComplexStatement parentStatement )
    {
        this.childStatement = childStatement;
        this.parentStatement = parentStatement;
    }
    
    public void execute()
    {
        this.parentStatement.flattenChild( childStatement );
    }
}
