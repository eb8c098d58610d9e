/*
 * Maps each engine formatted-content object to the formatted element subclass that wraps it by
 * testing its engine interfaces. Report objects are split by kind: textual ones by their parent
 * and field flags, graphics by chart interface or graphic type code. Report objects that none of
 * these branches return for fall back to a flash, cross-tab or generic report object element.
 * Sections and areas get their own wrappers, and any other object yields null, which callers skip.
 */
package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.dranetor.reports.formattedcontentmodel.IFCMBoxObject;
import com.dranetor.reports.formattedcontentmodel.IFCMChartObject;
import com.dranetor.reports.formattedcontentmodel.IFCMFieldObject;
import com.dranetor.reports.formattedcontentmodel.IFCMFlashObject;
import com.dranetor.reports.formattedcontentmodel.IFCMGraphicObject;
import com.dranetor.reports.formattedcontentmodel.IFCMGridObjectContainer;
import com.dranetor.reports.formattedcontentmodel.IFCMInPlaceSubreportObject;
import com.dranetor.reports.formattedcontentmodel.IFCMLineObject;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMOnDemandSubreportObject;
import com.dranetor.reports.formattedcontentmodel.IFCMReportObject;
import com.dranetor.reports.formattedcontentmodel.IFCMSection;
import com.dranetor.reports.formattedcontentmodel.IFCMTextObject;
import com.dranetor.reports.formattedcontentmodel.IFCMTextualObject;

/**
 * The engine (formatted) object factory .
 * 
 */

class FormattedElementFactory
{
	/**
	 * @param obj
	 * @param parent
	 * @return the formatted element wrapping obj, or null if obj is not supported
	 */
	static protected FormattedElement createFormattedElement(IFCMObjectInfo obj, IElement parent)
	{
      // Callers must be on the engine thread, since the branches read the engine object.
      assert( parent.getDocument().getEngineExecutor().dumpThreadCheck() );
      
      if (obj instanceof IFCMReportObject)
      {
         if (obj instanceof IFCMBoxObject)
            return new FormattedBoxElement((IFCMBoxObject) obj, parent);
         else if (obj instanceof IFCMLineObject)
            return new FormattedLineElement((IFCMLineObject) obj, parent);
         else if (obj instanceof IFCMInPlaceSubreportObject)
            return new FormattedInPlaceSubreportElement( (IFCMInPlaceSubreportObject) obj, parent);
         else if (obj instanceof IFCMTextualObject)
         {
            // The parent check comes first, so every textual object inside a cross tab, field
            // objects included, becomes an embedded cross-tab element rather than a field or text
            // element.
            if (parent instanceof FormattedCrossTabElement)
               return new FormattedEmbeddedCrossTabObjectElement((IFCMTextualObject) obj, parent);
            else if (obj instanceof IFCMFieldObject)
               return new FormattedFieldObjectElement((IFCMFieldObject) obj, parent);
            else if(obj instanceof IFCMOnDemandSubreportObject)
               return new FormattedOnDemandSubreportElement((IFCMOnDemandSubreportObject)obj, parent);
            else
            {               
                // A textual object that is neither a field nor an on-demand subreport object is
                // expected to be a plain text object; its own flags then choose the field,
                // unsupported or text wrapper.
                assert(obj instanceof IFCMTextObject);
               
                IFCMTextObject textObject = (IFCMTextObject)obj;
				   if ( textObject.isFieldObject() )
                              return new FormattedFieldObjectElement(textObject, parent);
				   else if ( textObject.isUnsupportedObject())
                           return new FormattedUnsupportedReportObjectElement(textObject, parent);
				   else
                              return new FormattedTextElement((IFCMTextObject) obj, parent);
            }
         }
         else if (obj instanceof IFCMGraphicObject)
         {
            if( obj instanceof IFCMChartObject )
               return new FormattedChartElement((IFCMChartObject) obj, parent);
            else
            {
               // Only graphic type values 2 and 3 get a dedicated wrapper; any other value leaves
               // the switch without returning and falls through to the checks below.
               switch( ((IFCMGraphicObject)obj).getGraphicType().value() )
               {
                  case 2: // blob image
                     return new FormattedBlobElement((IFCMGraphicObject) obj, parent);
                  case 3: // picture
                     return new FormattedPictureElement((IFCMGraphicObject) obj, parent);
               }
            }
         }
        // Reached by report objects not returned for above, including graphics of other types; a
        // flash object or grid container gets its own wrapper, anything else the generic report
        // object wrapper.
        if ( obj instanceof IFCMFlashObject )
        {
            return new FormattedFlashElement((IFCMFlashObject)obj, parent);
        }
		else if ( obj instanceof IFCMGridObjectContainer )
		{
			return new FormattedCrossTabElement((IFCMGridObjectContainer) obj, parent);  
		}
         else
            return new FormattedReportObjectElement((IFCMReportObject) obj, parent);
      }
      else if (obj instanceof IFCMSection)
         return new FormattedSectionElement((IFCMSection) obj, parent);
      else if (obj instanceof CoreFCMArea)
         return new FormattedAreaElement((CoreFCMArea) obj, parent);
      else
         return null;
	}
    
    /**
     * Private so the class is used only through its static factory method.
     */
    private FormattedElementFactory()
    { }
}
