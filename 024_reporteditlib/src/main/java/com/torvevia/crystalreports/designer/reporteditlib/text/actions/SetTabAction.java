/*
 * Lets the user edit the tab stops of every paragraph touched by the current text selection. run
 * collects those paragraphs from the pane's styled document and reduces their tab sets to one
 * shared attribute set. It then opens SetTabDialog seeded with that set and writes the resulting
 * set back to each paragraph. When the paragraphs disagree, the shared set is emptied and the
 * dialog opens without a tab set. The write-back happens after the dialog closes, whether it
 * returned OK or not.
 */
package com.torvevia.crystalreports.designer.reporteditlib.text.actions;

import com.torvevia.crystalreports.designer.core.text.TextEditorPane;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.util.ArrayList;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;

import org.eclipse.jface.window.Window;

public class SetTabAction extends TextSelectionAction 
{
    private StyledDocument styledDoc;

    public SetTabAction(TextEditorPane textPane) 
    {
        super(textPane);
        
        setId(getActionId());
        
        Document doc = textPane.getDocument();
        assert doc instanceof DefaultStyledDocument;
        // The cast runs even with assertions off, so a pane whose document is not a
        // DefaultStyledDocument fails here with ClassCastException.
        styledDoc = (DefaultStyledDocument)doc;
    }

    public static String getActionId()
    {
        // Class.toString gives the word class followed by the qualified name, a string unique to
        // this action type.
        return SetTabAction.class.toString();
    }
    
    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.reporteditlib.text.actions.TextActionBase#getDisplayText()
     */
    protected String getDisplayText()
    {
        return UIBaseResources.editor_text_action_settabs;
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.reporteditlib.text.actions.TextActionBase#getDisabledImageSymbolicName()
     */
    protected String getDisabledImageSymbolicName()
    {
        return null;
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.reporteditlib.text.actions.TextActionBase#getImageSymbolicName()
     */
    protected String getImageSymbolicName()
    {
        return null;
    }

    public void run() 
    {
        MutableAttributeSet attributes = new SimpleAttributeSet();
        
        // The order matters: the dialog is seeded from the gathered attributes, and that same
        // object, possibly updated by the dialog, is then applied to the paragraphs gathered
        // before it opened.
        ArrayList<Element> paragraphList = getParagraphList();
        getParagraphListTabStopAttributes( paragraphList, attributes );
        runTabStopDialog(attributes);
        setParagraphListTabStopAttributes( paragraphList, attributes );
    }
    
    private void getParagraphListTabStopAttributes( ArrayList<Element> paragraphList, MutableAttributeSet attributes )
    {
        assert attributes != null;
        attributes.removeAttribute(attributes);
        MutableAttributeSet tempSet = null;
        MutableAttributeSet currentSet = null;
    
        for( int i = 0; i < paragraphList.size() ; i++ )
        {
            Element paragraphElement = paragraphList.get(i);
            currentSet = getParagraphTabStopAttributes( paragraphElement );
            // The first paragraph's set becomes the reference, and each later paragraph is
            // compared to it.
            if ( tempSet == null )
            {
                tempSet = currentSet;
            }
            else if( !tempSet.isEqual(currentSet) ) 
            {
                // Passing the set to its own removeAttributes clears it, and the scan stops at the
                // first mismatch. For paragraphs with tab sets A, A, B the result is therefore
                // empty.
                tempSet.removeAttributes(tempSet);
                break;
            }
        }
        attributes.addAttributes( tempSet );
    }

    private void setParagraphListTabStopAttributes( ArrayList paragraphList, MutableAttributeSet attributes )
    {
        for( int i = 0; i < paragraphList.size() ; i++ )
        {
            Element paragraphElement = (Element) paragraphList.get(i);
            setParagraphElementAttributes( paragraphElement , attributes );
        }
    }

    private void runTabStopDialog( MutableAttributeSet attributes )
    {
        // Reads the tab set from the gathered attributes, which may hold none when the paragraphs
        // disagreed.
        TabSet curTabSet = StyleConstants.getTabSet(attributes);
        SetTabDialog dialog= new SetTabDialog( null, curTabSet );
        int retval = dialog.open();
        // Only OK replaces the tab set; on cancel the attributes keep what was gathered.
        if ( retval == Window.OK )
        {
            TabSet newTabSet = dialog.getTabSet();
            StyleConstants.setTabSet( attributes, newTabSet );
        }
    }
    
    private MutableAttributeSet getParagraphTabStopAttributes( Element paragraphElement )
    {
        AttributeSet paragraphAttributes = paragraphElement.getAttributes();
        TabSet tabSet = StyleConstants.getTabSet(paragraphAttributes);
        
        // Copies only the tab set into a new set, so comparisons ignore every other paragraph
        // attribute.
        MutableAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setTabSet(attributes, tabSet);
        return attributes;
    }
       
    private ArrayList<Element> getParagraphList()
    {   
        ArrayList<Element> paragraphList = new ArrayList<Element>();
        int start = getStartOffset();
        int end = getEndOffset();

        int index = start;
        // The walk starts at the paragraph holding the selection start and moves to the paragraph
        // at each end offset. For a selection 5 to 20 over paragraphs 0-10 and 10-25, it takes
        // 0-10, then 10-25 because 10 <= 20, then stops because 25 > 20. An end offset equal to a
        // paragraph's end also pulls in the next paragraph.
        Element paragraphElement = styledDoc.getParagraphElement(index);
        while( paragraphElement != null )
        {   
            paragraphList.add(paragraphElement);
            index = paragraphElement.getEndOffset();
            if ( index <= end )
            {
                paragraphElement = styledDoc.getParagraphElement(index);
            }  
            else
            {
                paragraphElement = null;
            }
        }
        return paragraphList;
    }
    
    private void setParagraphElementAttributes( Element paragraphElement, AttributeSet attributes)
    {
        int start = paragraphElement.getStartOffset();
        int length = paragraphElement.getEndOffset() - start;
        // Passing false merges the attributes into the paragraph, so only the tab set changes and
        // the paragraph's other attributes stay.
        styledDoc.setParagraphAttributes( start, length, attributes, false);
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.reporteditlib.text.actions.TextSelectionAction#selectionChanged()
     */
    protected void selectionChanged()
    {
    }
}
