package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.commands.CompoundReportCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.IDrawingElement;
import com.torvevia.crystalreports.designer.core.elements.ILineElement;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;

import java.util.List;

/**
 * Handler for the Same Size command. 
 *
 */
public class SameSizeHandler extends AlignSizeHandler
{	
	/**
	 * A command generator for width modification
	 */
	private static class WidthGenerator extends AlignSizeHandler.CommandGenerator
	{
		public WidthGenerator(SameSizeHandler parent)
		{
			super(parent);
		}
		
		@Override
		public ReportCommand getPropertyCommand(IReportObjectElement element, Integer valueToSet)
		{
			// Suppress width modification if we're on a vertical line.
			if (element instanceof ILineElement && ! ((ILineElement)element).isHorizontal())
				return null;
			
			return getRealCommand(element, PropertyIdentifier.posWidth, valueToSet);
		}
	}
	
	/**
	 * A command generator for height modification
	 */
	private static class HeightGenerator extends AlignSizeHandler.CommandGenerator
	{
		public HeightGenerator(SameSizeHandler parent)
		{
			super(parent);
		}
		
		@Override
		public ReportCommand getPropertyCommand(IReportObjectElement element, Integer valueToSet)
		{
			// Suppress height modification if we're on a horizontal line, or on
			// any drawing object that spans sections.
			
			// 1 - check for change to a horizontal line
			if (element instanceof IDrawingElement)
			{
				if (element instanceof ILineElement && ((ILineElement)element).isHorizontal())
					return null;
	
				// 2 - check for change to a section-spanning drawing object
				IDrawingElement drawingObject = (IDrawingElement) element;
				// Objects drawn across sections keep their height, since it is set by the start
				// and end sections.
				if (! drawingObject.getSectionName().equals(drawingObject.getEndSectionName()))
					return null;
			}
				
			return getRealCommand(element, PropertyIdentifier.posHeight, valueToSet);
		}
	}
	
	/**
	 * The last element in the list is taken as the primary selection and the size anchor, so it
	 * must be a report object.
	 */
	@Override
	protected CoreCommand generateCommand(List elements)
	{
		assert(! elements.isEmpty());

		// Use the primary selected object as the anchor object
        IReportObjectElement primarySelection = (IReportObjectElement)elements.get(elements.size() - 1);

        // Define the default corrector to use, this will enforce minimum object size compliance.
        Corrector corrector = new DefaultCorrector();
        int newSize;
        CompoundReportCommand compoundCommand = null;
        
		switch (AlignSizeType.valueOf(getAlignType()))
		{
			case samewidth:
                newSize = primarySelection.getWidth();
                compoundCommand = getAlignSizeCommand(elements, new WidthGenerator(this), newSize, corrector, false);
                break;
                
			case sameheight:
				newSize = primarySelection.getHeight();
				compoundCommand = getAlignSizeCommand(elements, new HeightGenerator(this), newSize, corrector, false);
				break;
				
			// With both, a failed height pass drops the width pass too, so the sizes are never
			// half applied.
			case both:
				// Width and height changes are generated separately; if either
				// cannot be generated, the whole command is cancelled.
				
				// Generate the width changes
				newSize = primarySelection.getWidth();
				// A null result means no width command could be made, and the height pass is not
				// attempted.
				compoundCommand = getAlignSizeCommand(elements, new WidthGenerator(this), newSize, corrector, false);

				if (compoundCommand != null)
				{
					// Generate the height changes & combine them with width changes
					newSize = primarySelection.getHeight();
					CompoundReportCommand heightCommand = getAlignSizeCommand(elements, new HeightGenerator(this), newSize, corrector, false);

					if (heightCommand != null)
						compoundCommand.addCommand(heightCommand);
					else
						// Force cancel of the command
						compoundCommand = null;
				}
				break;
			default:
				assert(false);
		}
		
		if (null != compoundCommand)
			return CoreCommandFactory.createCommand(compoundCommand);
		
		return null;
	}
}
