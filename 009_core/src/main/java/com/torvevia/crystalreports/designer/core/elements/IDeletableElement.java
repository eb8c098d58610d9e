package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.commands.ReportCommand;

/**
 * The IDeletableElement extension of IElement allows to associate a special
 * DeleteAction with an element.  This DeleteAction must create a command that
 * can delete the object to the report model.
 * <p>
 * The reason for this interface versus a simple factory pattern is that the associated
 * DeleteAction can be obtained in a more generic way, for instance by the client, be
 * returned by some view methods dynamically.
 * 
 */
public interface IDeletableElement extends IElement {

    /**
     * Method indicates to this element is deletable, that is, will a call to the "createDeleteCommand"
     * method return a ReportCommand to delete the element from the underlying model.
     * @return true if this element is deletable from the underlying model, false otherwise.
     */
    public boolean isDeletable();

    /**
     * Command for deleting this element.
     * @return ReportCommand to delete this element from the underlying report model.
     */
    ReportCommand createDeleteCommand();

}
