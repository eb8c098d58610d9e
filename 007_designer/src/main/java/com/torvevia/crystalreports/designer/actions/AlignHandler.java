package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.commands.CompoundReportCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.commands.SetPropertyCommand;
import com.torvevia.crystalreports.designer.core.elements.IBoxElement;
import com.torvevia.crystalreports.designer.core.elements.IDrawingElement;
import com.torvevia.crystalreports.designer.core.elements.ILineElement;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabElement;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.uibase.actions.ElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;

import java.util.List;

/**
 * Handler used to align when only moves need to be done.
 */
public class AlignHandler extends AlignSizeHandler
{

	@Override
	protected ElementSelectionAdapter getSelectionAdapter()
	{
		return new AlignSelectionAdapter();
	}

	/**
	 * The selection to align may consist of any number of these objects;
	 * cross tab elements are accepted as well.
	 * 
	 */
	public static class AlignSelectionAdapter extends AlignSizeSelectionAdapter
	{
		/**
		 * May respond to object of these types: {@link AlignSizeSelectionAdapter#canHandle(Object)}
		 * 
		 * @param obj The object that might be acted upon
		 * @return boolean True if the object can be acted upon
		 */
		@Override
		protected boolean canHandle(Object obj)
		{
			// Cross tabs can be moved into alignment although the size adapter alone would reject
			// them.
			return super.canHandle(obj) || obj instanceof CrossTabElement;
		}

	}

	/**
	 * A Corrector used to correct a value in the center
	 */
	private static class CenterCorrector implements Corrector
	{
		/**
		 * Correct the value based on center
		 */
		@Override
		public Integer getAdjustedValue(IReportObjectElement element, int location)
		{
			// Integer division rounds down; a width of 51 centers at location - 25.
			return location - element.getWidth() / 2;
		}
	}

	/**
	 * A corrector used to correct a value on the right
	 */
	private static class RightCorrector implements Corrector
	{
		/**
		 * Correct the value based on right
		 */
		@Override
		public Integer getAdjustedValue(IReportObjectElement element, int location)
		{
			return location - element.getWidth();
		}
	}

	/**
	 * A corrector used to correct a value in the middle
	 */
	private static class MiddleCorrector implements Corrector
	{
		/**
		 * Correct the value based on middle
		 */
		@Override
		public Integer getAdjustedValue(IReportObjectElement element, int location)
		{
			return location - element.getHeight() / 2;
		}
	}

	/**
	 * A corrector used to correct a value at the bottom
	 */
	private static class BottomCorrector implements Corrector
	{
		/**
		 * Correct the value based on bottom
		 */
		@Override
		public Integer getAdjustedValue(IReportObjectElement element, int location)
		{
			return location - element.getHeight();
		}
	}

	/**
	 * Used to move elements horizontally
	 */
	protected static class HorizontalMoveGenerator extends CommandGenerator
	{
		/**
		 * Constructs the generator
		 * 
		 * @param parent
		 */
		public HorizontalMoveGenerator(AlignHandler parent)
		{
			super(parent);
		}

		/** {@inheritDoc} */
		@Override
		public ReportCommand getPropertyCommand(IReportObjectElement element, Integer valueToSet)
		{
			// A negative target position is skipped for that element instead of producing a
			// command.
			if (valueToSet.intValue() < 0)
				return null;

			ReportCommand command = getRealCommand(element, PropertyIdentifier.posLeft, valueToSet);
			return command;
		}
	}

	/**
	 * Used to move elements vertically. This should get called once
	 * for each element that will be aligned. For boxes and
	 * non-horizontal lines the bottom position is changed as well,
	 * so that the element keeps its height.
	 */
	protected static class VerticalMoveGenerator extends CommandGenerator
	{
		/**
		 * Constructs the generator
		 * 
		 * @param parent
		 */
		public VerticalMoveGenerator(AlignHandler parent)
		{
			super(parent);
		}

		/** {@inheritDoc} */
		@Override
		public ReportCommand getPropertyCommand(IReportObjectElement element, Integer valueToSet)
		{
			ReportCommand mainCommand;
			ReportCommand extraCommand = null;
			if (valueToSet.intValue() < 0)
				return null;

			// Boxes and vertical lines store a bottom position, so moving only the top would
			// stretch them; the bottom is moved by the same amount.
			if (element instanceof IBoxElement
				|| (element instanceof ILineElement && !((ILineElement) element).isHorizontal()))
			{
				// if elements' start & end are not in same section for box elements and line elements we cannot align. 
				IDrawingElement drawingElement = (IDrawingElement) element;
				// Drawings that span sections are not aligned, since their height crosses a
				// section boundary.
				if (!drawingElement.getSectionName().equals(drawingElement.getEndSectionName()))
					return null;

				extraCommand = getDrawingElementHeightCommand(drawingElement, valueToSet);
			}
			mainCommand = getRealCommand(element, PropertyIdentifier.posTop, valueToSet);
			if (extraCommand != null)
			{
				CompoundReportCommand compoundCommand = new CompoundReportCommand(mainCommand);
				compoundCommand.addCommand(extraCommand);
				return compoundCommand;
			}
			return mainCommand;
		}

		/**
		 * Creates a property command that moves the bottom of a drawing
		 * element along with its new top, so that its height stays the same.
		 * 
		 * @param drawingElement the drawing element that is potentially being vertically aligned
		 * @param newTop the new top of the drawing element
		 * @return the command, or null if the end section of the element cannot be found
		 */
		private ReportCommand getDrawingElementHeightCommand(IDrawingElement drawingElement,
			Integer newTop)
		{
			int oldHeight = drawingElement.getHeight();
			IPropertyValue bottomPositionValue =
				drawingElement.getProperties().get(PropertyIdentifier.posBottom);
			// The new bottom keeps the old height; for example top 300 with height 50 gives bottom
			// 350.
			Integer newBottom = Integer.valueOf(newTop.intValue() + oldHeight);
			ReportCommand extraCommand =
				new SetPropertyCommand(
					drawingElement.getDocument(),
					parent.getAlignType(),
					bottomPositionValue,
					newBottom);
			SectionElement element = drawingElement.lookupEndSection();
			assert element != null;
			// When the end section cannot be found, only the top moves.
			if (element == null)
				return null;
			return extraCommand;
		}
	}

	@Override
	protected CoreCommand generateCommand(List elements)
	{
		CompoundReportCommand compoundCommand = null;
		assert !elements.isEmpty();
		int newLocation = 0;
		// The last element in the list is the reference that every other element aligns to.
		IReportObjectElement primarySelection = (IReportObjectElement) elements.get(elements.size() - 1);
		Corrector corrector = null;
		CommandGenerator generator = null;
		boolean forceSameSection = false;
		// Vertical types set forceSameSection so that elements are only aligned inside the
		// primary's section.
		AlignSizeType type = AlignSizeType.valueOf(getAlignType());
		switch (type)
		{
			case left:
				newLocation = primarySelection.getLeft();
				corrector = new DefaultCorrector();
				generator = new HorizontalMoveGenerator(this);
				break;
			case center:
				newLocation = primarySelection.getLeft() + primarySelection.getWidth() / 2;
				corrector = new CenterCorrector();
				generator = new HorizontalMoveGenerator(this);
				break;
			case right:
				newLocation = primarySelection.getLeft() + primarySelection.getWidth();
				corrector = new RightCorrector();
				generator = new HorizontalMoveGenerator(this);
				break;
			case top:
				newLocation = primarySelection.getTop();
				corrector = new DefaultCorrector();
				generator = new VerticalMoveGenerator(this);
				forceSameSection = true;
				break;
			case middle:
				newLocation = primarySelection.getTop() + primarySelection.getHeight() / 2;
				corrector = new MiddleCorrector();
				generator = new VerticalMoveGenerator(this);
				forceSameSection = true;
				break;
			case bottom:
				newLocation = primarySelection.getTop() + primarySelection.getHeight();
				corrector = new BottomCorrector();
				generator = new VerticalMoveGenerator(this);
				forceSameSection = true;
				break;
			default:
				// An unknown type leaves the generator and corrector null, and the shared builder
				// gets nulls.
				assert false;
		}

		compoundCommand =
			getAlignSizeCommand(elements, generator, newLocation, corrector, forceSameSection);

		return CoreCommandFactory.createCommand(compoundCommand);
	}

}
