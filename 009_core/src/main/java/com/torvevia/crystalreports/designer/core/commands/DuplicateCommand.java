package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.elements.IDuplicatableElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;

import java.text.MessageFormat;

/**
 * A command that will duplicate the Element it is constructed from.
 */
public class DuplicateCommand
        extends ReportCommand<IDuplicatableElement> {

    /**
     * Creates a new DuplicateCommand
     * 
     * @param element the element to duplicate
     */
    public DuplicateCommand(IDuplicatableElement element) {
        // The description uses the display name at construction time. Later renames of the element
        // do not change it.
        super(element, MessageFormat.format(CoreResources.core_duplicate_command_duplicate, element.getDisplayName()));
    }

    /*
     * (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.core.commands.ReportCommand#doCommand()
     */
    protected void doCommand() throws Throwable {
        // The element performs the copy itself; this command only triggers it.
        getElement().duplicate();
    }
}
