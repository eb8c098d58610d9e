package com.torvevia.crystalreports.designer.core.elements.design;

import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.ReportElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryElement;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.definition.IArea;
import com.dranetor.sdk.occa.report.definition.IBlobFieldObject;
import com.dranetor.sdk.occa.report.definition.IBoxObject;
import com.dranetor.sdk.occa.report.definition.IChartObject;
import com.dranetor.sdk.occa.report.definition.ICrossTabObject;
import com.dranetor.sdk.occa.report.definition.IFieldHeadingObject;
import com.dranetor.sdk.occa.report.definition.IFieldObject;
import com.dranetor.sdk.occa.report.definition.IFlashObject;
import com.dranetor.sdk.occa.report.definition.ILineObject;
import com.dranetor.sdk.occa.report.definition.IPictureObject;
import com.dranetor.sdk.occa.report.definition.IReportDefinition;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.definition.ISection;
import com.dranetor.sdk.occa.report.definition.ISubreportObject;
import com.dranetor.sdk.occa.report.definition.ITextObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * This class contains the logic for creating new elements on the design page.
 * A database field can create 3 different elements (a field object, a field heading -- text object
 * -- and a blob image object).
 */
public class DesignElementFactory {
	
	/**
	 * Create an AbstractFieldObjectElement from the database field. This never sets the top, left position - it
	 * is up to the caller to do this correctly. 
	 * 
	 * @param newObject the report object to wrap, or null to create a default one
	 * @param fieldElement the field element which is used for the creation of the new field object.
	 * 
	 * @return the new field object, or null if it cannot be created for any reason
	 */
	public static AbstractFieldObjectElement createFieldObjectElement(IReportObject newObject, FieldElement fieldElement) {
		// Without a field element nothing can be made, so null is returned.
		if (fieldElement == null) {
			// no field, cannot create one without a field
			return null;
		}
		final IField field = fieldElement.getField();
		final ReportDocument doc = fieldElement.getDocument();		
        // For blob fields a missing object is created from the database's image attributes. A
        // supplied object that is not a blob object results in null.
        if (field.getType() == FieldValueType.blobField) {
			if ( newObject == null ) {
				newObject = DefaultObjects.createBlobObject(field, fieldElement.getDocument().getDatabaseController());
			}
			if (newObject instanceof IBlobFieldObject) {
				return new BlobObjectElement((IBlobFieldObject)newObject, fieldElement, doc);
			}
        }
        else if (newObject == null || newObject instanceof IFieldObject) {
			if ( newObject ==null ) {
				newObject = DefaultObjects.createFieldObject(field);	
			}
			return new FieldObjectElement((IFieldObject)newObject, fieldElement, doc);
		}
		return null;
	}
	
	/**
	 * Create an AbstractFieldObjectElement from the database field, with a default report object.
	 * This never sets the top, left position - it is up to the caller to do this correctly. 
	 * 
	 * @param field the field element to create the field object from
	 * 
	 * @return the new field object, or null if it cannot be created for any reason
	 */
	public static AbstractFieldObjectElement createFieldObjectElement(final FieldElement field) {
		return createFieldObjectElement(null, field);
	}
	

	public static PictureElement createDefaultPicture(final String filename, final ReportDocument doc) throws ReportSDKException {
		return PictureElement.create(filename, doc);
	}
	
	/**
	 * Create a field heading for the given field object. The heading is placed in the
	 * last section of the page header area (or report header area if there is none),
	 * aligned with the field's left position and width.
	 * 
	 * @param field the field object to create the field heading with. Must not be null.
	 * @return a freshly made up field heading element
	 */
	public static FieldHeadingElement createFieldHeading(final AbstractFieldObjectElement field) {
		final IFieldHeadingObject heading = DefaultObjects.createFieldHeading(field.getReportObject(), field.getDisplayName());		
		
		// Set the section to the last section in the header area 
		IReportDefinition rptDef = field.getDocument().getReportDefController().getReportDefinition();
		// The page header is preferred and the report header is the fallback. The null check is an
		// assertion only; without assertions a null header throws at getSections.
		IArea header = rptDef.getPageHeaderArea();
		if (header == null)
			header = rptDef.getReportHeaderArea();
		assert (header != null);
		// An area with no sections gives an index of -1 here.
		int lastSectionIndex = header.getSections().size() - 1;
		
		ISection lastSection = header.getSections().getSection(lastSectionIndex);
		assert lastSection != null;
		// The section name has to be set first, because the lookup below uses it.
		heading.setSectionName(lastSection.getName());
		
		// place the heading at the bottom of this section, with the same left and width as the field
		SectionElement section = field.getDocument().lookup(heading.getSectionName(), ElementLookups.sectionByName);
		// Aligns the heading's bottom with the section's bottom. For example, a section 500 high
		// and a heading 240 high give a top of 260. A heading taller than the section is clamped
		// to top 0.
		heading.setTop(Math.max(0, section.getHeight() - heading.getHeight()));
		heading.setLeft(field.getLeft());
		heading.setWidth(field.getWidth());
		
		return new FieldHeadingElement(heading, field.getDocument());
	}
	
	public static ReportObjectElement createReportObject(final IReportObject obj, final IElement parent)
	{
		// Order matters here. A field heading is also an ITextObject, so it must be tested before
		// ITextObject or it would be wrapped as a plain text element.
		if (obj instanceof ISubreportObject)
			return new SubreportElement(null, (ISubreportObject) obj, parent);
		if (obj instanceof IChartObject )
			return new ChartElement((IChartObject)obj, parent);
		if(obj instanceof IFieldHeadingObject) {
        	return new FieldHeadingElement((IFieldHeadingObject)obj, parent);
        }
		if ( obj instanceof ITextObject) {
			return new TextElement((ITextObject)obj, parent);
		}
		if ( obj instanceof IFieldObject) {
			// Field and blob objects created here get no FieldElement, unlike those from
			// createFieldObjectElement.
			return new FieldObjectElement((IFieldObject)obj, null, parent);
		}
		if (obj instanceof ICrossTabObject) {
			return new CrossTabElement((ICrossTabObject)obj, parent);
		}
		if ( obj instanceof ILineObject) {
			return new LineElement((ILineObject)obj, parent);
		}
		if ( obj instanceof IBoxObject) {
			return new BoxElement((IBoxObject)obj, parent);
		}
		if (obj instanceof IPictureObject) {
			return new PictureElement((IPictureObject)obj, parent);
		}
		if (obj instanceof IBlobFieldObject) {
			return new BlobObjectElement((IBlobFieldObject)obj, null, parent);
		}
		if (obj instanceof IFlashObject) {
			return new FlashElement((IFlashObject)obj, parent);
		}
		// Anything unmatched, including a null obj, becomes an UnsupportedReportObjectElement.
		return new UnsupportedReportObjectElement(obj, parent);
	}
	
	public static AreaElement createArea(IArea area, ReportElement parent)
	{
		return new AreaElement(area, parent);
	}
	
	/**
	 * Create a new section element, helps to build their elements tree    
	 */
	public static SectionElement createSection(final ISection section, final IElement parent)
	{
		return new SectionElement(section, parent);
	}
	
	/**
	 * Create a FieldObjectElement (a new summary with new summary Properties)
	 * from an old one
	 * @param fieldElement the field or summary to create the summary from
	 * @return the new summary field object, or null if no summary could be created
	 */
	public static FieldObjectElement createNewSummary(final FieldElement fieldElement) {   	
	    SummaryElement summaryElement;
		// An existing summary is reused as it is; any other field is converted. If the conversion
		// gives null, no summary is made.
		if(fieldElement instanceof SummaryElement) {
			summaryElement = (SummaryElement)fieldElement;
		}else {
			summaryElement = SummaryElement.createFrom(fieldElement);
		}	

	    if(summaryElement == null){
	    	return null;
	    }
	    // The cast holds only when the summary's field is not a blob field. Otherwise
	    // createFieldObjectElement returns a BlobObjectElement, or null.
	    return (FieldObjectElement)createFieldObjectElement(summaryElement);
    }
   
	/** private constructor, static class */
	private DesignElementFactory() {}
}
