package com.torvevia.crystalreports.designer.formulapage;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IUnsupportedReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.formulapage.actions.FormulaManager;
import com.torvevia.crystalreports.designer.formulapage.actions.filter.AbstractFilterStrategy;
import com.torvevia.crystalreports.designer.formulapage.actions.filter.ShowAllFormulaStrategy;
import com.torvevia.crystalreports.designer.formulapage.actions.sorting.AbstractSortingStrategy;
import com.torvevia.crystalreports.designer.formulapage.annotation.FormulaMarkerAnnotationModel;
import com.torvevia.crystalreports.designer.formulapage.configuration.BookmarkManager;
import com.torvevia.crystalreports.designer.formulapage.configuration.FormulaReconcilingStrategy;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;
import com.dranetor.reports.common.StringUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.text.AbstractDocument;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DefaultLineTracker;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.source.AnnotationModel;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;

/**
 * A document is a model containing information about a text widget.
 * FormulaDocument contains both text and data  
 * 
 */
public class FormulaDocument extends AbstractDocument
{
	private final BookmarkManager bookmarkManager;
	/**
	 * Copy-on-write lets a listener add or remove listeners while the fire loops iterate.
	 */
	private final List<IModelUpdateListener> modelUpdateListeners = new CopyOnWriteArrayList<IModelUpdateListener>();
	private final AnnotationModel annotationModel;
	private final IEditorInput editorInput;
	/**
	 * When true, storeChanges adds commands to compoundCommand instead of running them at once.
	 */
	private boolean consolidateChanges = false;
	private CoreCommand compoundCommand = null;
	private final FormulaReconcilingStrategy compiler;
	private ReportDocument reportDocument;
	private final FormulaPage formulaPage;

	/** Constructor */
	FormulaDocument(IEditorInput input, FormulaPage page)
	{
		assert page != null;
		this.formulaPage = page;
		this.editorInput = input;
		assert editorInput != null;

		// Markers need a workspace file; for other inputs there is no annotation model and
		// getAnnotationModel returns null.
		final IResource resource = getResource();
		if (resource != null)
			annotationModel = new FormulaMarkerAnnotationModel(resource);
		else
			annotationModel = null;

		this.compiler = new FormulaReconcilingStrategy();
		compiler.setDocument(this);

		bookmarkManager = new BookmarkManager(this);

		// Starts empty; real text arrives when the partitioner is set and builds it from the
		// formulas.
		final String text = StringUtil.EMPTY_STRING;
		setTextStore(new TextStore());
		getStore().set(text);
		setLineTracker(new DefaultLineTracker());
		getTracker().set(text);
		completeInitialization();
		set(text);
	}

	/**
	 * @return the ReportDocument currently referred to by this document.
	 *         May return null if client hasn't given one yet, or if the
	 *         report document that this document was associated with is
	 *         now gone.
	 */
	public ReportDocument getReportDocument()
	{
		// Follows the page's current report document, moving the property listener from the old
		// one to the new one so only one is ever listened to.
		final ReportDocument newDoc = formulaPage.getReportDocument();
		if (newDoc != reportDocument)
		{
			if (reportDocument != null) // defensive coding
			{
				reportDocument.removePropertyChangeListener(propertyChangeListener);
			}
			reportDocument = newDoc;
			if (reportDocument != null)
			{
				reportDocument.addPropertyChangeListener(propertyChangeListener);
			}
		}
		return newDoc;
	}

	/**
	 * Returns the FormulaManager of the editor
	 */
	private FormulaManager getFormulaManager()
	{
		return formulaPage.getFormulaManager();
	}

	/**
	 * Returns the IResource associated with this document.
	 * Returns <i>null</i> when it is associated with no resource.
	 */
	public IResource getResource()
	{
		IResource resource = null;
		if (editorInput instanceof IFileEditorInput)
			if (editorInput.exists())
				resource = ((IFileEditorInput) editorInput).getFile();
		return resource;
	}

	/**
	 * @return the document partitioner
	 */
	@Override
	public FormulaDocumentPartitioner getDocumentPartitioner()
	{
		return (FormulaDocumentPartitioner) super.getDocumentPartitioner();
	}

	/**
	 * @return the partitions of the document
	 */
	public Partitions getPartitions()
	{
		return getDocumentPartitioner().getPartitions();
	}

	@Override
	public void setDocumentPartitioner(IDocumentPartitioner newPartitioner)
	{
		// The getters below cast to FormulaDocumentPartitioner, so any other partitioner would
		// fail there.
		assert newPartitioner instanceof FormulaDocumentPartitioner;
		super.setDocumentPartitioner(newPartitioner);

		// initialize the text and partitions
		FormulaDocumentPartitioner fdPartitioner = getDocumentPartitioner();
		// This rebuilds the partitions, so set must not make the partitioner shift them again for
		// the text change.
		String text = fdPartitioner.buildTextAndPartitioning();

		// we don't just do a set(text) because we don't want to
		// trigger the partitioner at this time
		fdPartitioner.pausePartitioning();
		set(text);
		fdPartitioner.resumePartitioning();
	}


	/**
	 * @return A list of formulas found in the document
	 */
	public List<FormulaEditable> getFormulas()
	{
		final AbstractFilterStrategy currentStrategy = (AbstractFilterStrategy) getFormulaManager().getFilterManager().getCurrentStrategy();
		// Duplicates are removed before sorting so each formula appears once in the list.
		List<FormulaEditable> list = FormulaHelper.removeDuplicateFormulas(currentStrategy.buildAvailableFormulaList());
		AbstractSortingStrategy sortingStrategy = (AbstractSortingStrategy) getFormulaManager().getSortingManager().getCurrentStrategy();

		sortingStrategy.sort(list);

		return list;
	}

	public List<FormulaEditable> getAllFormulas()
	{
		ShowAllFormulaStrategy generateFormulas = new ShowAllFormulaStrategy(getFormulaManager().getFilterManager());
		return generateFormulas.buildAvailableFormulaList();
	}


	/**
	 * @return The AnnotationModel of the Document 
	 */
	public AnnotationModel getAnnotationModel()
	{
		return annotationModel;
	}

	/**
	 * @return The FORMULA_REGION for the given offset
	 */
	@Override
	public FormulaRegion getPartition(int offset) throws BadLocationException
	{
		return (FormulaRegion) super.getPartition(offset);
	}

	/**
	 * Update the formula associated with the region with the given text.
	 * 
	 * <p>
	 * If no formula is directly associated with the region then nothing is done.
	 */
	public void storeChanges(FormulaRegion region, String newText)
	{
		// If the new region is not a valid one, then we cannot proceed.
		if (null == region || isReadOnlyRegion(region))
			return;

		// Name regions are already rejected as read-only above.
		assert !FormulaHelper.isFormulaNameRegion(region);

		// Create a command to update the formula text.
		CoreCommand command = null;

		assert region.getFormula() != null;

		// An unchanged text makes no command, so nothing is executed or added to the compound.
		if (!newText.equals(region.getFormula().getFormula().getText()))
			command = EditorCommandFactory.createModifyCommand(region.getFormula(), newText);

		// If no command was instantiated, we cannot proceed.
		if (null == command)
			return;

		// Check if all the commands should be consolidated in a single transaction or not.
		if (!consolidateChanges)
		{
			// Detach the property listener to avoid recompiling all the formulas when executing the command.
			ReportDocument doc = getReportDocument();
			// getReportDocument is assumed non-null here; the listener is restored after execute
			// so later report changes still trigger update.
			doc.removePropertyChangeListener(propertyChangeListener);
			command.execute();
			doc.addPropertyChangeListener(propertyChangeListener);
		}
		else
			compoundCommand = CoreCommandFactory.addCommand(compoundCommand, command);
	}

	/**
	 * Execute the compound command
	 */
	private void executeCompoundCommand()
	{
		if (null == compoundCommand)
			return;

		// Detach the property listener to avoid recompiling all the formulas when executing the command.
		ReportDocument doc = getReportDocument();
		doc.removePropertyChangeListener(propertyChangeListener);
		compoundCommand.execute();
		// If execute throws, the listener is not re-attached and compoundCommand is kept.
		doc.addPropertyChangeListener(propertyChangeListener);

		// Reset compound command 
		compoundCommand = null;
	}

	protected boolean isConsolidateChanges()
	{
		return consolidateChanges;
	}

	/**
	 * Sets the consolidation policy for changes.
	 * 
	 * @param consolidateChanges True =&gt; Changes will be consolidated.<br>False =&gt; Changes will be committed instantly.
	 */
	protected void setConsolidateChanges(boolean consolidateChanges)
	{
		this.consolidateChanges = consolidateChanges;

		// Running the pending compound command when consolidation ends makes replace all one
		// undoable command.
		if (!consolidateChanges)
			executeCompoundCommand();
	}

	/**
	 * @return true if the given offset is in a read-Only region
	 */
	boolean isReadOnlyRegion(int offset) throws BadLocationException
	{
		return isReadOnlyRegion(getPartition(offset));
	}

	/**
	 * @return true if the given region is a read-Only one
	 */
	boolean isReadOnlyRegion(FormulaRegion region)
	{
		// A region without a formula, a formula name, or a formula of an unsupported report object
		// cannot be edited.
		if (region == null || region.getFormula() == null)
			return true;
		else
		{
			boolean ret = FormulaHelper.isFormulaNameRegion(region);
			ret |= (region.getFormula().getParent() instanceof IUnsupportedReportObjectElement);

			return ret;
		}
	}

	/**
	 * @return true if the given region is within a single editable formula region.
	 */
	boolean isInSingleFormulaRegion(IRegion region) throws BadLocationException
	{
		ITypedRegion regionStart = getPartition(region.getOffset());
		// The end offset equals offset plus length, so a selection ending exactly at a region
		// boundary reads the next region and counts as two.
		ITypedRegion regionEnd = getPartition(region.getOffset() + region.getLength());

		return regionStart == regionEnd;
	}

	/**
	 * Update the document from the report document
	 */
	void update()
	{
		// Without a report document the text is kept and only bookmarks are refreshed.
		if (getReportDocument() != null)
		{
			// notify the different update listener that process will start
			firePreModelUpdate();

			FormulaDocumentPartitioner fdPartitioner = getDocumentPartitioner();
			String text = fdPartitioner.buildTextAndPartitioning();
			// Setting identical text is skipped so no change events are sent for it.
			if (!get().equals(text))
				set(text);

			firePostModelUpdate();

			// notify the compiler that something changed and the formulas might need to be compiled again
			compiler.compileAllFormulas();
		}

		// Refresh the bookmark manager
		bookmarkManager.refresh(true);

	}

	/**
	 * Notify the FormulaReconcilingStrategy that a property has changed and a recompilation of dependencies might be needed
	 */
	private final PropertyChangeListener propertyChangeListener = new PropertyChangeListener()
	{
		@SuppressWarnings("synthetic-access")
		public void propertyChange(PropertyChangeEvent event)
		{
			// Only the event named "property" causes a full rebuild of the text.
			if ("property".equals(event.getPropertyName()))
			{
				update();
			}
		}
	};

	/**
	 * Add a listener on the document that gets notified before and after the document has been updated or before and after the partitioning
	 * has been updated.
	 */
	public void addModelUpdateListener(IModelUpdateListener listener)
	{
		modelUpdateListeners.add(listener);
	}

	/**
	 * Remove a listener on the document that gets notified before and after the document has been updated or before and after the
	 * partitioning has been updated.
	 */
	public void removeModelUpdateListener(IModelUpdateListener listener)
	{
		modelUpdateListeners.remove(listener);
	}

	private void firePreModelUpdate()
	{
		for (IModelUpdateListener listener : modelUpdateListeners)
		{
			listener.preUpdate(this);
		}
	}

	private void firePostModelUpdate()
	{
		for (IModelUpdateListener listener : modelUpdateListeners)
		{
			listener.postUpdate(this);
		}

	}

	public boolean existsFormula(String formulaName)
	{
		for (FormulaEditable element : getAllFormulas())
			if (formulaName.equals(element.getName()))
				return true;

		return false;
	}

	/*
	 * The document is invalid when there is no report document or its main document is no longer open.
	 */
	public boolean hasInvalidDocument()
	{
		ReportDocument doc = getReportDocument();
		// A report document whose main document is closed counts the same as none.
		return doc == null || !doc.getMainDocument().isOpen();
	}

}
