package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.commands.ReportCommand;

/**
 * The IAddableElement extension of IElement allows to associate a special
 * AddAction with an element.  This AddAction must create a command that
 * can add the object to the report model.
 * <p>
 * The reason for this interface versus a simple factory pattern is that the associated
 * AddAction can be obtained in a more generic way, for instance by the client, be
 * returned by some view methods dynamically.
 * 
 * 
 */
public interface IAddableElement extends IElement {

    /**
     * createAddCommand
     * 
     * @return	a command that will add the element to the report.
     */
    ReportCommand createAddCommand();
}
