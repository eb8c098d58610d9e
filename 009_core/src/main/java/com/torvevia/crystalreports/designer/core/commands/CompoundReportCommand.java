package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Encapsulates a Composite Report Command passed down to it. Used where several separate commands
 * need to be executed together as one command.
 * <p>
 * Do and Undo operations.
 */
public class CompoundReportCommand
        extends ReportCommand<IElement> {

    protected List<ReportCommand> subCommands = new ArrayList<ReportCommand>();

    public CompoundReportCommand(String description, ReportDocument document) {
        // There is no single target element; this command acts only through its sub-commands.
        super(null, description, document);
    }

    public CompoundReportCommand(ReportCommand command) {
        this(command.getDescription(), command.getDocument());
        addCommand(command);
    }

    protected void doCommand() throws Throwable {
        // At least one sub-command must be added before running. Sub-commands run in the order
        // they were added.
        assert(subCommands != null && subCommands.size() != 0);
        for (int i = 0; i < subCommands.size(); i++) {
            subCommands.get(i).doCommand();
        }
    }

    /**
     * @param subCommand The subCommand to add.
     */
    public final void addCommand(ReportCommand subCommand) {
        subCommands.add(subCommand);
    }

    /**
     * @return Returns an unmodifiable list of the subCommands.
     */
    public final List getSubCommands() {
        // Callers can read the list but not change it. New sub-commands go through addCommand.
        return Collections.unmodifiableList(subCommands);
    }

}
