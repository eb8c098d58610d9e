/*
 * Sets the selection on a double-click in a FormulaDocument viewer. Inside a formula-name
 * partition it selects the whole line. Anywhere else, two CrystalFormulaReaders scan backward and
 * forward from the click offset, and the lengths of the words they return give the start and
 * length of the selection. Other document types are ignored, and location errors are reported
 * discreetly.
 */
package com.torvevia.crystalreports.designer.formulapage.configuration;

import com.torvevia.crystalreports.designer.formulapage.FormulaDocument;
import com.torvevia.crystalreports.designer.formulapage.FormulaHelper;
import com.torvevia.crystalreports.designer.formulapage.FormulaRegion;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITypedRegion;

/**
 * Double click strategy for the formula editor.
 */
class FormulaDoubleClickStrategy implements ITextDoubleClickStrategy
{
    public void doubleClicked(ITextViewer viewer)
    {
        // The click offset is taken from the start of the viewer's current selection.
        int position = viewer.getSelectedRange().x;
        int startIndex = 0;
        int length = 0;
        FormulaDocument document;
        
        IDocument doc = viewer.getDocument();
        if (!(doc instanceof FormulaDocument))
            return;
        document = (FormulaDocument) doc;
        
        try
        {
            ITypedRegion region = doc.getPartition(position);
            IRegion line = doc.getLineInformationOfOffset(position);
            if (FormulaHelper.isFormulaNameRegion((FormulaRegion) region))
            {
                startIndex = line.getOffset();
                length = line.getLength();
            }
            else
            {
        	    CrystalFormulaReader reader = CrystalFormulaReader.createBackwardReader(document, position);
        	    String wordBack = reader.readWord();
        	    // The backward word starts with the character just left of the click and comes
        	    // back reversed; only its length is used.
        	    int charsBack = wordBack.length();
        	    reader = CrystalFormulaReader.createForwardReader(document, position);
                String wordForward = reader.readWord();
                int charsForward = wordForward.length();

        	    // When both sides are empty or begin with a space, the click fell on whitespace
        	    // and nothing is selected. For example, in "ab cd" a click at offset 1 reads "a"
        	    // backward, ending at the document start, and "b" forward, ending at the space,
        	    // which gives a start of 0 and a length of 2.
        	    if ((charsBack > 0 && wordBack.charAt(0) != ' ') ||
        	       (charsForward > 0 && wordForward.charAt(0) != ' '))
        	    	{
        		    startIndex = position - charsBack;
        		    length = charsBack + charsForward;
        	    	}
            }
        }
        catch (BadLocationException e)
        {
            ErrorService.handleErrorDiscreet(e);
        }
        // A length of zero leaves the viewer's selection unchanged.
        if (length > 0)
            viewer.setSelectedRange(startIndex, length);
    }
}
