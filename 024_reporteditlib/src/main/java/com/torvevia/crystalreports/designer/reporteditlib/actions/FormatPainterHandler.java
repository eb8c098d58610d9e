/*
 * Runs a format-painter request by reading the source and target elements from the execution
 * parameters, wrapping a FormatPainterCommand for the target's document in a CoreCommand, and
 * executing it only if it reports it can execute. Runtime failures are reported through
 * ErrorService only when they happen before the CoreCommand exists.
 */
package com.torvevia.crystalreports.designer.reporteditlib.actions;

import com.torvevia.crystalreports.designer.core.commands.FormatPainterCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;

/**
 * Class for the handling logic of the format painter command
 */
public class FormatPainterHandler extends AbstractHandler
{
    /**
     * FormatPainterAction passes its source and target under the two keys derived from this id, so
     * all three strings must match what the caller puts in the parameter map.
     */
    final static String FORMAT_PAINTER_COMMAND_ID     = "com.crystalreports.commands.formatpainter";
    final static String FORMAT_PAINTER_PARAMETER_SOURCE = FORMAT_PAINTER_COMMAND_ID + ".parameter.source";
    final static String FORMAT_PAINTER_PARAMETER_TARGET = FORMAT_PAINTER_COMMAND_ID + ".parameter.target";

    /**
     * Executes the command
     */
    public Object execute (ExecutionEvent event)
    {
        // get the parameter source and target
        Map map = event.getParameters();
        ConditionallyFormattable formatSource = (ConditionallyFormattable)map.get (FORMAT_PAINTER_PARAMETER_SOURCE);
        ConditionallyFormattable target = (ConditionallyFormattable)map.get (FORMAT_PAINTER_PARAMETER_TARGET);
        
        // apply formatting to the target object
        CoreCommand cmd = null;
        try
        {
            // A missing target throws here, before cmd is assigned, so that failure goes to
            // ErrorService.
            ReportCommand reportCommand = new FormatPainterCommand (formatSource, target, target.getDocument());
            cmd = CoreCommandFactory.createCommand (reportCommand);
            if (cmd != null)
            {
                if (cmd.canExecute())
                {
                    cmd.execute();
                }
            }
        }
        catch(RuntimeException e)
        {
            // Once cmd is assigned, an exception from canExecute or execute is caught without
            // being reported.
            if (cmd == null)
            {
                ErrorService.handleError (e);
            }
        }
        
        return null;
    }
}
