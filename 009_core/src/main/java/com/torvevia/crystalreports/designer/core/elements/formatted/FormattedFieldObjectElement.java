package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.DocumentInfo;
import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.FieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;
import com.dranetor.reports.common.GroupPath;
import com.dranetor.reports.formattedcontentmodel.IFCMTextualObject;
import com.dranetor.reports.formatter.formatter.IXGroupPath;

/**
 * The IFCMFieldObject is a subinterface to the IFCMTextualObject so we need to
 * pick off any calls of that onto our super class. 
 *
 */
public class FormattedFieldObjectElement
	extends FormattedTextBasedElement<IFCMTextualObject>
	implements IFieldObjectElement
{
	/*
	 * the text used to draw this field (obtained calling getStringValue)
	 */
	private final String text;


	/**
	 * Constructor
	 */
	protected FormattedFieldObjectElement(IFCMTextualObject fcmObject, IElement parent)
	{
		super(fcmObject, parent);
		// The displayed text is fixed at construction; later engine changes are not reflected.
		this.text = fcmObject.getStringValue();
	}
	
	public String getText()
	{ return text; }

	public String getDataSourceName()
	{ return getFieldObjectElement().getDataSourceName(); }

	public IPropertyIdentifier getDataSourcePropertyId()
	{ return getFieldObjectElement().getDataSourcePropertyId(); }


	public FieldElement getFieldElement()
	{ return getFieldObjectElement().getFieldElement(); }


	public boolean isGroupNameField() 
	{ return getFieldObjectElement().isGroupNameField(); }
	
	
	private FieldObjectElement getFieldObjectElement()
	{ return (FieldObjectElement) getDesignElement(); }
	
	
	/**
	 * Determines the group path context the given field object would be drilling to,
	 * or null if the field object is not drillable. Note: The areas containing the 
	 * object must have a valid group path context, so that the object is drillable.
	 */
	public FullXGroupPath getDrillDownContext()
	{ 
		// cannot drill down if not inside of a group
		IElement areaParent = getParent().getParent();
		
		// The grandparent is taken as the area, so the parent is assumed to be a section.
		if (!(areaParent instanceof IAreaElement))
			return null;
	   
		// field objects in details areas are not drillable
		if(((IAreaElement)areaParent).isDetails())
			return null;
	   
		FullXGroupPath targetFullPath = getFullGroupPath();
		assert targetFullPath != null;
		IXGroupPath targetGroup = targetFullPath.getSubPath();
	   
		// Inside a subreport only the sub path decides, and the current drill depth is not
		// compared.
		if (targetFullPath.getSubreport() != null)
		{
		   if (targetGroup != null)
		   {
			  // no check is needed for drilling into a known group in a subreport
			  // yes this may not be valid, but enabling drill down makes that information
			  // available
			  
			  return targetFullPath;
		   }
		   return null;
		}
	   
		// default to the root group path context
		targetGroup = targetFullPath.getRootPath();

		if (targetGroup != null)
		{
			// With no current drill path the depth is 0, so any root group of depth 1 or more can
			// be drilled.
			int docLevel = 0;
			
			IXGroupPath currentPath = 
				getDocument().getFormattedDocumentModeller().getCurrentXDrillPath();
			if (currentPath != null)
			{
				docLevel = currentPath.getDepth();
			}
			
			// A target deeper than the current drill level can always be drilled into.
			if (docLevel < targetGroup.getDepth())
				return targetFullPath;

			else if (docLevel == targetGroup.getDepth() )
			{
				// At equal depth, drilling is allowed only for a hierarchical group whose target
				// path sorts after the current one.
				if ( DocumentInfo.isGroupHierarchical(getDocument(), docLevel-1) )
				{
					GroupPath targetGP  = 
						getDocument().getFormattedDocumentModeller().convertToGroupPath(targetGroup);
	            
					GroupPath currentGP =
						getDocument().getFormattedDocumentModeller().convertToGroupPath(currentPath);
					
					assert( targetGP != null );
					assert( currentGP != null );
					
					if ( targetGP.compareTo( currentGP ) > 0 )
					{
						return targetFullPath;
					}
				}
			}
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.elements.IFieldObjectElement#isSummaryField()
	 */
	public boolean isSummaryField()
	{ return getFieldObjectElement().isSummaryField(); } 
}
