/*
 * Turns an element that can add itself into a report command with the generic add-object
 * description. Running the command just asks the element to add itself.
 */
package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.elements.ISelfAddableElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;

public class AddCommand extends ReportCommand<ISelfAddableElement> {

    public AddCommand(ISelfAddableElement element){
        super(element,CoreResources.core_command_add_object);
    }
    
    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.core.commands.ReportCommand#doCommand()
     */
    @Override
    protected void doCommand() throws Throwable {
        getElement().add();
    }

}
