package com.torvevia.crystalreports.designer.formulapage.actions;

import com.torvevia.crystalreports.designer.formulapage.FormulaDocument;
import com.torvevia.crystalreports.designer.formulapage.FormulaHelper;
import com.torvevia.crystalreports.designer.formulapage.resources.ResourceActionResources;
import com.torvevia.crystalreports.designer.uibase.Images;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.reports.common.StringUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * Actions that toggle comments on and off in the formula editor
 */
public class ToggleCommentAction extends TextEditorAction
{
	@SuppressWarnings("ucd")
	public ToggleCommentAction(ITextEditor editor)
	{
		// The bundle prefix selects the label, tooltip and related keys from the resource bundle;
		// AS_CHECK_BOX lets setChecked show whether the current lines are all commented.
		super(ResourceActionResources.getBundle(), "editor.formula.comment.", editor, IAction.AS_CHECK_BOX);
		setImageDescriptor(Images.EditorImageID.toggleComment.getDescriptor());
		setActionDefinitionId("com.torvevia.crystalreports.designer.formulapage.actions.toggle.comment");
	}

	/**
     * Run the comment/uncomment routine
     */
    @Override
	public void run()
    {
    	//pull out a couple of references
    	ITextEditor editor = getTextEditor();
    	ISelection selection = editor.getSelectionProvider().getSelection();
    	FormulaDocument doc = (FormulaDocument) editor.getDocumentProvider().getDocument(editor.getEditorInput());
    	
    	IRegion highlightedRange = null;
    	
    	try
    	{
    		
        	//record where the user selected - we will do our best to restore this after the modification
            LineBasedLocation selectionStart = null;
            LineBasedLocation selectionEnd = null;
        	
        	//figure out what text was selected, if anything and store the original selected range.
        	if (!(selection instanceof TextSelection))
        	{
        		return;
        	}
        	final TextSelection sel = ((TextSelection) selection);
        	highlightedRange = new Region(sel.getOffset(), sel.getLength());
        	// Positions are kept as line plus column because commenting shifts absolute offsets;
        	// restoreSelection rebuilds them from the edited document.
        	selectionStart = getStartLocation(highlightedRange, doc);
        	selectionEnd   = getEndLocation(highlightedRange, doc);
        	
        	//is the code in a region that will trigger a read only exception
        	if (!FormulaHelper.isEditableRegion(doc, highlightedRange.getOffset(), highlightedRange.getLength()))
        	{
        		return;
        	}

        	//if the highlighted range Is empty, then that's ok - we'll insert blank comments
        	
        	//we'll need to find all the lines intersecting the selected region
        	List<IRegion> lines = getLines(highlightedRange, doc);
        	// getLines never returns null, since its loop always adds at least one line, so this
        	// return is not reached.
        	if (lines == null)
        	{
        		return;
        	}
        	
        	// Each line gains or loses three characters, the length of "// ". When uncommenting,
        	// this assumes the slashes were followed by a space.
        	int delta = COMMENT.length();
        	//if all lines intersecting with the selection are commented then clicking on the action
        	//will uncomment all the lines, otherwise all the lines are commented
        	boolean uncomment = false;
        	// If every line starts with "//" after trimming, the action uncomments; a single
        	// uncommented line makes it comment them all.
        	if (isCommented(lines, doc))
        	{
        		uncomment = true;
        	}
        	
        	//the lines are processed in reverse order
        	if (uncomment)
        	{
        		delta = -delta;
        		uncomment(lines, doc);
        	}
        	else
        	{
        		comment(lines, doc);
        	}
        	
        	//restore the selection, shifted by the characters inserted or removed on the first and last line.
        	//if the selection ends at the beginning of a line (offset zero), the characters added to or removed from
        	//that line are not counted for the end point
        	restoreSelection(selectionStart, selectionEnd, delta, editor, doc);
        	
     	
    	}
        catch (BadLocationException e)
        {
        	ErrorService.handleError(e);
        }
    }

    /**
     * Inserts the prefix at column zero of each line, ahead of any indentation.
     */
    private void comment(List<IRegion> lines, IDocument doc) throws BadLocationException
    {
    	//do this in reverse order so that we don't affect positions of lines below the current line
    	final ListIterator<IRegion> it = lines.listIterator(lines.size());
    	while (it.hasPrevious())
    	{
    		final IRegion line = it.previous();
			// Going bottom up, an insert only moves text after the line being edited, so the
			// offsets of earlier lines in the list stay valid.
			doc.replace(line.getOffset(), 0, COMMENT);
    	}
    }
    
    /**
     * Removes the first "//" on each line and at most one space after it, so "  // x" becomes "
     * x".
     */
    private void uncomment(List<IRegion> lines, IDocument doc) throws BadLocationException
    {
		//do this in reverse order so that we don't affect positions of lines below the current line
		final ListIterator<IRegion> it = lines.listIterator(lines.size());
		while (it.hasPrevious())
		{
			final IRegion line = it.previous();
			final int offset = line.getOffset();
	    	final String text = doc.get(offset, line.getLength());
	    	// This index is never -1 here, because run only calls this after isCommented has
	    	// passed for every line.
	    	final int relativeCommentIndex = text.indexOf("//");   //valid since isCommented already checked every line
	    	final int commentIndex = relativeCommentIndex + offset;
	    		
	    	//remove the comment
			doc.replace(commentIndex, 2, StringUtil.EMPTY_STRING);
	    	
			//then remove any additional space after the comment
			if (commentIndex < doc.getLength() && doc.getChar(commentIndex) == ' ')
			{
				doc.replace(commentIndex, 1, StringUtil.EMPTY_STRING);
			}
		}
    }
    
    /**
     * Mark the action as "checked" if all lines of the region are commented.
     * @param changeReg The region of the document to check
     * @param doc the document
     */
    public void setChecked(IRegion changeReg, IDocument doc)
    {
    	// With an empty range this still checks the caret's line, since getLines always returns at
    	// least one line.
    	try
    	{
    		List<IRegion> lines = getLines(changeReg, doc);
			super.setChecked(isCommented(lines, doc));
		}
    	catch (BadLocationException e)
		{
    		//technically this shouldn't happen
		}

    }
    
	/**
	 * Returns every line touched by the region, in document order. The loop moves the cursor past
	 * each line's delimiter, whether \n, \r\n or a run of \r, so the next pass lands on the
	 * following line. A zero-length region still yields one line.
	 */
	private List<IRegion> getLines(IRegion region, IDocument doc) throws BadLocationException
	{
    	int offset = region.getOffset();
    	int endOffset = offset + region.getLength();
    	
    	int cursor = offset;
    	List<IRegion> lines = new LinkedList<IRegion>();
    	do
    	{
    		IRegion line = doc.getLineInformationOfOffset(cursor);
    		cursor = line.getOffset() + line.getLength();
    		char c = '\n';
    		if (cursor < doc.getLength())
    		{
    			c = doc.getChar(cursor);
    		}
    		while (c == '\r')
    		{
    			cursor++;
    			c = doc.getChar(cursor);
    		}
    		if (c == '\n')
    		{
    			cursor++;
    		}
    		lines.add(line);
    	}
    	while (cursor < endOffset);
		return lines;
	}
	
	private boolean isCommented(List<IRegion> lines, IDocument doc) throws BadLocationException
	{
		for (IRegion line : lines)
		{
			String trimmedText = doc.get(line.getOffset(), line.getLength()).trim();
			// Only the two slashes are tested, so "//x" with no space also counts as commented.
			if (!trimmedText.startsWith(COMMENT.substring(0, 2)))
			{
				return false;
			}
		}
		return true;
	}
	
	private void restoreSelection(LineBasedLocation selectionStart,
			LineBasedLocation selectionEnd, int delta, ITextEditor editor,
			IDocument doc) throws BadLocationException
	{
		int startOffset = selectionStart.getDocumentOffset(doc);
		// The end point is rebuilt from its line's new start plus the shift, plus its old column.
		// For example, with a line at 10, a shift of 3 and column 4, it gives 17.
		int lineOffset = (doc.getLineOffset(selectionEnd.getLine())) + delta;
		// A selection starting at column zero stays at the line start; otherwise it moves by the
		// shift, as the inserted text came before it.
		int offset = startOffset + (selectionStart.isBeginningOfLine() ? 0 : delta);
		int endLineOffset = selectionEnd.getOffset();
		int length = lineOffset + endLineOffset - offset;
		// A selection ending at column zero did not include that line, so the shift added through
		// lineOffset is taken back.
		if (selectionEnd.isBeginningOfLine() && !selectionStart.equals(selectionEnd))
		{
			length -= delta;
		}
		// Removing a prefix can move the end before the start, so the length is clamped at zero.
		if (length < 0)
		{
			length = 0;
		}
		editor.selectAndReveal(offset, length);
	}

	/** represents a offset tied to a document line */
	private static class LineBasedLocation
	{
		private int line;
		private int offset;
		
		public LineBasedLocation(int line, int offset)
		{
			super();
			this.line = line;
			this.offset = offset;
		}
		
		public int getLine()
		{
			return line;
		}
		
		public int getOffset()
		{
			return offset;
		}
		
		public boolean isBeginningOfLine()
		{
			return offset == 0;
		}
	
		public int getDocumentOffset(IDocument doc) throws BadLocationException
		{
			return doc.getLineOffset(line) + offset;
		}

		@Override
		public boolean equals(Object o)
		{
			if (this == o)
			{
				return true;
			}
			if (!(o instanceof LineBasedLocation))
			{
				return false;
			}

			final LineBasedLocation lineBasedLocation = (LineBasedLocation) o;

			if (line != lineBasedLocation.line)
			{
				return false;
			}
			if (offset != lineBasedLocation.offset)
			{
				return false;
			}

			return true;
		}
}

	private LineBasedLocation getStartLocation(IRegion region,IDocument document) throws BadLocationException
	{
		return getLocationHelper(document, region.getOffset());
	}

	private LineBasedLocation getEndLocation(IRegion region,IDocument document) throws BadLocationException
	{
		int offset = region.getOffset() + region.getLength();
		return getLocationHelper(document, offset); 
	}

	/**
	 * Turns an absolute offset into a line and column against the document before it is edited.
	 */
	private LineBasedLocation getLocationHelper(IDocument document, int offset) throws BadLocationException
	{
		IRegion line = document.getLineInformationOfOffset(offset);
		int lineOffset = line.getOffset();

		return new LineBasedLocation(document.getLineOfOffset(offset), offset - lineOffset);
	}

	/** the prefix inserted at the start of each commented line */
	private static final String COMMENT = "// ";
}
