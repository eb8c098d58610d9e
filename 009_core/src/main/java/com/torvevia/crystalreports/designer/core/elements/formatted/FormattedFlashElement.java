/*
 * Wraps the engine's flash object and exposes its flash URL and variable map through the flash
 * element interface.
 */
package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IFlashElement;
import com.dranetor.reports.formattedcontentmodel.IFCMFlashObject;

import java.util.Map;

/**
 * This class implements the formatted version of the flash object
 */
public class FormattedFlashElement 
   extends FormattedReportObjectElement<IFCMFlashObject>
   implements IFlashElement
{
    private final String flashURL; 
    private final Map<String, String> varMap;

    protected FormattedFlashElement(IFCMFlashObject fcmObject, IElement parent)
    {
        super(fcmObject, parent);
        // Both values are read from the engine object once, here; the getters return these stored
        // values rather than querying the engine again.
        this.flashURL = getFormattedObject().getFlashURL();
       this.varMap = getFormattedObject().getFlashVarMap();
    }

   /*
    * (non-Javadoc)
    * @see com.torvevia.crystalreports.designer.core.elements.IFlashElement#getFlashURL()
    */
   public String getFlashURL()
   { return this.flashURL; }

   /*
    * (non-Javadoc)
    * @see com.torvevia.crystalreports.designer.core.elements.IFlashElement#getFlashVarMap()
    */
   public Map<String, String> getFlashVarMap()
   { return this.varMap; }
    
    
}
