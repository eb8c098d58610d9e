package com.torvevia.crystalreports.designer.formulapage;

import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionFormulaElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.dranetor.reports.common.StringUtil;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;

public class FormulaDocumentPartitioner implements IDocumentPartitioner, IModelUpdateListener
{

	public static final String FORMULA_NAME = "FORMULA_NAME"; //$NON-NLS-1$
	private FormulaDocument document = null;
	private Partitions partitions = null;
	private boolean pausePartitioning = false;

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.IDocumentPartitioner#connect(org.eclipse.jface.text.IDocument)
	 */
	public void connect(IDocument doc)
	{
		assert doc instanceof FormulaDocument;
		document = (FormulaDocument) doc;
		document.addModelUpdateListener(this);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.IDocumentPartitioner#disconnect()
	 */
	public void disconnect()
	{
		document.removeModelUpdateListener(this);
		document = null;
		partitions = null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.IDocumentPartitioner#documentAboutToBeChanged(org.eclipse.jface.text.DocumentEvent)
	 */
	public void documentAboutToBeChanged(DocumentEvent event)
	{

	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.IDocumentPartitioner#documentChanged(org.eclipse.jface.text.DocumentEvent)
	 */
	public boolean documentChanged(DocumentEvent event)
	{
		// While paused, offsets are left alone because the partitions were just built for the new
		// text.
		if (!pausePartitioning)
		{
			FormulaRegion region = null;
			int i;
			// find the partition that contains the given event location
			for (i = 0; i < partitions.size(); i++)
			{
				// Finds the first region whose range holds the change offset.
				region = partitions.get(i);
				if (event.getOffset() >= region.getOffset())
					if (event.getOffset() < region.getOffset() + region.getLength())
						break;
			}


			// when no partition contains the event offset (e.g. at the end of the
			// last formula), act on the last partition
			if (i == partitions.size())
				--i;

			String s = (event.getText() == null) ? StringUtil.EMPTY_STRING : event.getText();

			// Example: replacing 3 characters with 5 gives delta 2; the hit region grows by 2 and
			// every later region moves right by 2.
			int delta = s.length() - event.getLength();

			region = partitions.get(i);
			region.update(region.getOffset(), region.getLength() + delta);

			// modify the positions of all the remaining partitions
			i++;
			for (; i < partitions.size(); i++)
			{
				region = partitions.get(i);
				region.update(region.getOffset() + delta, region.getLength());
			}
		}
		// Return false to indicate that we did not do any reparsing.
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.IDocumentPartitioner#getLegalContentTypes()
	 */
	public String[] getLegalContentTypes()
	{
		return new String[] { "CRYSTAL_SYNTAX_FORMULA", "BASIC_SYNTAX_FORMULA", //$NON-NLS-1$ //$NON-NLS-2$
				"SQL_SYNTAX_FORMULA", FORMULA_NAME, }; //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.IDocumentPartitioner#getContentType(int)
	 */
	public String getContentType(int offset)
	{
		FormulaRegion region = getPartition(offset);
		assert region != null;

		return region.getType();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.IDocumentPartitioner#computePartitioning(int, int)
	 */
	public FormulaRegion[] computePartitioning(int offset, int length)
	{
		// Returns regions inside the range, or the single region enclosing it; a region only
		// partly overlapping is left out.
		int endPosition = offset + length;

		List<FormulaRegion> resultRegions = new LinkedList<FormulaRegion>();

		for (FormulaRegion region : partitions)
		{
			int regionOffset = region.getOffset();

			// If we go past our endPosition then we are done
			if (regionOffset >= endPosition)
			{
				break;
			}

			int regionEndPosition = regionOffset + region.getLength();

			// Does this region totally enclose the requested area?
			if (regionOffset <= offset && regionEndPosition >= endPosition)
			{
				// put the currentPartition into list.
				resultRegions.add(region);
				break;
			}
			else if (regionOffset >= offset && regionEndPosition <= endPosition)
			{
				// put the currentPartition into list.
				resultRegions.add(region);
			}
		}

		return resultRegions.toArray(new FormulaRegion[resultRegions.size()]);
	}

	public FormulaRegion getPartition(int offset)
	{
		if (partitions != null)
			return partitions.getPartition(offset);

		return null;
	}

	/**
	 * The report document is updating, don't bother updating the partitions until everything is complete
	 * 
	 * @param model the model object 
	 */
	public void preUpdate(Object model)
	{
		pausePartitioning = true;
	}

	/**
	 * Resume partitioning
	 * 
	 * @param model the model object
	 */
	public void postUpdate(Object model)
	{
		pausePartitioning = false;
	}

	/**
	 * Attempt to restore all of the properties on the partitions after
	 * building a new set of partitions, as the old set will be useless
	 * after an update
	 * @param oldPartitions the old set of partitions (they will be lost after an update)
	 */
	private void restorePartitionInformation(Partitions oldPartitions)
	{
		for (FormulaRegion region : oldPartitions)
		{
			// We only care about the FormulaRegion objects representing formula names
			// The values in Partitions matching formula names are of this object
			if (region.getType() == FORMULA_NAME)
			{
				FormulaRegion newRegion = getNewRegionFromOldRegion(region);
				if (newRegion != null)
				{
					newRegion.setFolded(region.isFolded());
				}
			}
		}
	}

	/**
	 * FormulaRegion retrieved from the old Partitions object may no
	 * longer exist in the new one. This method attempts to find a match
	 * for the specified old FormulaRegion object in the Partitions object
	 * associated with this FormulaDocumentPartitions object
	 * @param oldRegion An old FormulaRegion object for which a match needs to be found
	 * @return A FormulaRegion object representing the same item as the specified FormulaRegion,
	 * or null if this method is unable to find it
	 */
	FormulaRegion getNewRegionFromOldRegion(FormulaRegion oldRegion)
	{
		FormulaRegion region;
		FormulaEditable formula = oldRegion.getFormula(); // FormulaRegion object may return null for this method

		// Looks up by formula first, then by a condition formula's parent and descriptor, then by
		// old offset, then the first region.
		region = partitions.findFormulaRegion(formula, oldRegion.getType());

		if (null != region)
			return region;

		if (formula instanceof ConditionFormulaElement)
		{
			ConditionFormulaElement formattingFormula = (ConditionFormulaElement) formula;
			region = partitions.findFormulaRegion(formattingFormula.getParent(), formattingFormula.getDescriptor(), oldRegion.getType());
		}

		if (null != region)
			return region;

		FormulaRegion newRegion = getPartition(oldRegion.getOffset());
		if (newRegion == null)
		{
			newRegion = getPartition(0);
		}

		return newRegion;
	}

	/**
	 * Build the text from the different formulas and update the partitions
	 */
	String buildTextAndPartitioning()
	{
		// Folding is copied from the old regions after the rebuild, since the new regions start
		// unfolded.
		Partitions oldPartitions = partitions;

		partitions = new Partitions();
		String text = partitions.initialize(document);

		if (null != oldPartitions)
			restorePartitionInformation(oldPartitions);

		return text;
	}

	/**
	 * Pause the partitioning of the document
	 */
	protected void pausePartitioning()
	{
		pausePartitioning = true;
	}

	/**
	 * Resume the partitioning of the document
	 */
	protected void resumePartitioning()
	{
		pausePartitioning = false;
	}

	public Partitions getPartitions()
	{
		return partitions;
	}
}
