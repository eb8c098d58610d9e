package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * This interface is implemented by all elements that can be duplicated on the report.
 */
public interface IDuplicatableElement extends IElement {

    /**
     * Method performs the duplication action for the element.  This might
     * entail calling the duplicate method on the model object directly.
     * 
     * @throws ReportSDKException if an error occurs while attempting to do the duplicate action.
     */
    public void duplicate() throws ReportSDKException;

    /**
     * @return ReportCommand to duplicate the object.
     */
    ReportCommand createDuplicateCommand();

}
