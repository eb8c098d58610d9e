/*
 * Aligns selected text elements by baseline to the last selected element, and is enabled only when
 * every element is text. generateCommand chooses vertical moves when the primary text is unrotated
 * and horizontal moves otherwise, then computes the primary's baseline coordinate.
 * BaselineCorrector turns that coordinate back into each element's own top or left. Each generator
 * returns no command for elements whose rotation does not match the chosen direction.
 */
package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.commands.CompoundReportCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ITextElement;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;

import java.util.List;

/**
 * Handler used to process alignment by baseline.
 */
public class AlignBaselineHandler extends AlignHandler
{

	@Override
	protected void processElementList(List<Object> list)
	{
		super.processElementList(list);

		// OK - baseline can definitely only act on text
		// elements.
		boolean enabled = true;
		// Checks the elements gathered by the parent call; a single non-text element disables the
		// handler.
		for (Object element : getElements())
		{
			if (!(element instanceof ITextElement))
			{
				enabled = false;
				break;
			}
		}

		setEnabled(enabled);
	}

	/**
	 * Used to correct a value by baseline; rotation by 270 degrees is taken into account
	 */
	private static class BaselineCorrector implements Corrector
	{
		/**
		 * Correct the value based on baseline
		 */
		@Override
		public Integer getAdjustedValue(IReportObjectElement element, int location)
		{
			assert element instanceof ITextElement;
			ITextElement text = (ITextElement) element;
			// This inverts the primary's baseline calculation. At rotation 270, location 100,
			// width 40 and baseline 10 give 100 − 40 + 10 = 70. For any other rotation, location
			// 100 and baseline 10 give 90.
			if (text.getTextPropertyManager().getTextRotation() == 270)
				return location - text.getWidth() + text.getBaseline();
			else
				return location - text.getBaseline();
		}
	}

	/**
	 * This generator is used to process selected elements which are vertical text
	 */
	private static class HorizontalMoveBaselineGenerator extends HorizontalMoveGenerator
	{
		/**
		 * Constructs the handler
		 * 
		 * @param parent
		 */
		public HorizontalMoveBaselineGenerator(AlignBaselineHandler parent)
		{
			super(parent);
		}

		/** {@inheritDoc} */
		@Override
		public ReportCommand getPropertyCommand(IReportObjectElement element, Integer valueToSet)
		{
			// Unrotated text belongs to the vertical pass, so it gets no horizontal move command
			// here.
			if (((ITextElement) element).getTextPropertyManager().getTextRotation() == 0)
			{
				return null;
			}
			else
			{
				return super.getPropertyCommand(element, valueToSet);
			}
		}
	}

	/**
	 * This generator is used to process selected elements which are horizontal text
	 */
	private static class VerticalMoveBaselineGenerator extends VerticalMoveGenerator
	{
		/**
		 * Constructs the handler
		 * 
		 * @param parent
		 */
		public VerticalMoveBaselineGenerator(AlignBaselineHandler parent)
		{
			super(parent);
		}

		/** {@inheritDoc} */
		@Override
		public ReportCommand getPropertyCommand(IReportObjectElement element, Integer valueToSet)
		{
			// Rotated text of any angle belongs to the horizontal pass, so it gets no vertical
			// move command here.
			if (((ITextElement) element).getTextPropertyManager().getTextRotation() != 0)
			{
				return null;
			}
			else
			{
				return super.getPropertyCommand(element, valueToSet);
			}
		}
	}

	@Override
	protected CoreCommand generateCommand(List elements)
	{
		CompoundReportCommand compoundCommand = null;
		assert !elements.isEmpty();
		int newLocation = 0;
		// The last element in the list is the primary selection that all the others align to.
		IReportObjectElement primarySelection = (IReportObjectElement) elements.get(elements.size() - 1);
		Corrector corrector = null;
		CommandGenerator generator = null;
		boolean forceSameSection = false;
		assert primarySelection instanceof ITextElement;
		ITextElement primary = (ITextElement) primarySelection;
		int rotation = primary.getTextPropertyManager().getTextRotation();
		// Rotation 0 moves elements vertically from the primary's top and forces the same section.
		// Any other rotation moves them horizontally from the primary's left.
		if (rotation == 0)
		{
			generator = new VerticalMoveBaselineGenerator(this);
			newLocation = primarySelection.getTop();
			forceSameSection = true;
		}
		else
		{
			generator = new HorizontalMoveBaselineGenerator(this);
			newLocation = primarySelection.getLeft();
		}
		// For example, a primary at rotation 270 with left 70, width 40 and baseline 10 gives 70 +
		// 40 − 10 = 100. An unrotated primary with top 50 and baseline 12 gives 62. Other non-zero
		// rotations add the baseline to the left.
		if (rotation == 270)
		{
			newLocation += primary.getWidth() - primary.getBaseline();
		}
		else
		{
			newLocation += primary.getBaseline();
		}
		corrector = new BaselineCorrector();
		compoundCommand =
			getAlignSizeCommand(elements, generator, newLocation, corrector, forceSameSection);

		return CoreCommandFactory.createCommand(compoundCommand);
	}

}
