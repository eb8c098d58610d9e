/*
 * Shows the current editor selection as an icon and text in a status line contribution item. The
 * constructor reuses an item with the selection-feedback id if the manager already holds one of
 * that type, and otherwise creates and adds one. setDocument keeps the main document of whichever
 * report document becomes active. setSelection first clears the item and fills it only when a
 * document is set and the selection is structured: with the report element when nothing is
 * selected, with a count message for several objects, or with one element's text and image from
 * the inner label provider. Every setSelection call ends by updating the item.
 */
package com.torvevia.crystalreports.designer.statusline;

import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IAbstractFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaGroupElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldHelper;
import com.torvevia.crystalreports.designer.uibase.ElementLabelProvider;
import com.torvevia.crystalreports.designer.uibase.ReportDocumentChangeListener;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.dranetor.reports.common.StringUtil;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.texteditor.StatusLineContributionItem;

/**
 ************************************************************************************************************************************************************************************
 *          Shows the current selection (icon and text) in the status line.
 *          The class listens to ReportDocument changes to keep track of the active document.
 ************************************************************************************************************************************************************************************
 */
public class SelectionFeedback extends SelectionBasedFeedback implements ReportDocumentChangeListener
{
    // id and initial width of the status bar feedback item
    private final String STATUS_CATEGORY_SELECTION_FEEDBACK  = "SelectionFeedbackID";
    /**
     * Passed as the third constructor argument of StatusLineContributionItem, which is the item's
     * width in characters.
     */
    private final int    INITIAL_WIDTH                      = 40;


    /*
     ********************************************************************************************************************
     * Help with assigning the right icon and text to the element "selected" in the status bar feedback 
     ********************************************************************************************************************
     */
    private class SelectionFeedbackLabelProvider extends LabelProvider
    {
        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
         */
        @Override
        public Image getImage (Object element)
        {
        	// Images come unchanged from the shared ElementLabelProvider instance; only the text
        	// is customised in getText.
        	return ElementLabelProvider.getInstance(true).getImage(element);
        }

        /**
         *************************************************************************************************
         * For some objects like fields and group areas, we need to do correct some of the names. 
         *************************************************************************************************
         */
        @Override
        public String getText(Object element)
        {
            String formattedName = null;
            String containerName = null;
            IElement containerElement = null;

            // The assignments inside the condition look for a chart ancestor first and try a
            // cross-tab only when no chart is found, so a chart wins when both enclose the
            // element. Objects that are not IElement never get a container prefix.
            if (element instanceof IElement && ((containerElement = findParent((IElement)element, ChartElement.class)) != null || (containerElement = findParent((IElement)element, CrossTabElement.class)) != null))
            {
                containerName = ElementLabelProvider.getInstance(true).getText(containerElement);
            }

            
            if (element instanceof FieldElement)
            {
                // Field elements are matched before abstract field objects, so each branch calls
                // its own overload of getTypeAndLengthString.
                formattedName = FieldHelper.getTypeAndLengthString((FieldElement)element);
            }
            else if (element instanceof IAbstractFieldObjectElement)
            {
                formattedName = FieldHelper.getTypeAndLengthString((IAbstractFieldObjectElement)element);
            }
            else if (element instanceof AreaGroupElement)
            {
                // Group areas show only their display name, with no child count.
                formattedName = ((AreaGroupElement)element).getDisplayName();
            }
            else if (element instanceof ISectionElement)
            {
                // Counts only direct children. A section with 3 children passes "3" as argument
                // {1} and its display name as {0} to the resource pattern.
                String numberOfObjects = String.valueOf(((ISectionElement)element).getChildren().size());
                Object[] args = {((ISectionElement)element).getDisplayName(),numberOfObjects };
                formattedName = MessageFormat.format(UIBaseResources.editor_statusline_selection_section_element, args);
            }
            else if (element instanceof TableElement)
            {
                formattedName = ((TableElement)element).getQualifiedName();
            }
            else
            {
                formattedName = ElementLabelProvider.getInstance(true).getText(element);
            }
                
           
            // The container label becomes a prefix. Container text "X" and element text "Y" give
            // "X: Y". No prefix is added when either part is null.
            if (containerName != null && formattedName != null)
            {
                formattedName = containerName + ": " + formattedName;
            }
            
            // May be null when the default label provider has no text; setElement turns that into
            // an empty string.
            return formattedName;
        }

       
        
        
        
        
        
        /**
         * Finds a parent of a certain kind from a child
         */
        private IElement findParent(IElement child, Class parentElementType) 
        {
            // Starts at the parent, so the child itself is never returned even if it is of the
            // wanted type.
            IElement parent = child.getParent();
            while (parent != null)
            {
                // Exact class equality, so subclasses of the wanted type are not matched.
                if (parent.getClass() == parentElementType)
                { //this is the parent we are looking for!
                    return parent;
                }
                parent = parent.getParent();
            }
            return null; //we did not find the parent of the kind we are looking for ...
        }
        
        
    }
    
    

    // Label Provider
    private LabelProvider             labelProvider    = new SelectionFeedbackLabelProvider();
    
    // usually the active document associated to the open editors
    private MainReportDocument		  document;
    
    
    /**
     * Constructor
     */
    public SelectionFeedback(IStatusLineManager statusLineManager)
    {
    	// Find the correct status bar contribution to use
    	if (statusLineManager.find(STATUS_CATEGORY_SELECTION_FEEDBACK) instanceof StatusLineContributionItem)
    	{
    		// The instanceof check above guards this cast. If the id is missing or belongs to
    		// another kind of item, statusLine is left as it was.
    		statusLine = (StatusLineContributionItem)statusLineManager.find(STATUS_CATEGORY_SELECTION_FEEDBACK);
    	}
    	
    	// Did we find a valid contribution
    	if (statusLine == null || statusLine.getParent() != statusLineManager)
    	{
    		// Create a new one and assign initial width size
	        statusLine = new StatusLineContributionItem(STATUS_CATEGORY_SELECTION_FEEDBACK, true,INITIAL_WIDTH);
	        
	        // Once added, the item can be found by its id, so a later SelectionFeedback built on
	        // the same manager reuses it. An item whose parent is a different manager is replaced
	        // rather than reused.
	        statusLineManager.add(statusLine);
    	}
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.uibase.ReportDocumentChangeListener#setDocument(com.torvevia.crystalreports.designer.core.ReportDocument)
     */
    public void setDocument(ReportDocument newDoc)
    {


        // Only the main document is kept, and empty selections show its report element. A null
        // document makes setSelection leave the line blank.
        document = (newDoc != null ? newDoc.getMainDocument() : null);

    }
    
    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.statusline.SelectionBasedFeedback#setSelection(org.eclipse.jface.viewers.ISelection)
     */
    @Override
    protected void setSelection(ISelection selection)
    {
        
        // Reset the status line bar
     
        statusLine.setImage(null);
        // Clearing first means any selection that matches no branch below (no document, an
        // unstructured selection, or a single object that is not an element) leaves an empty line
        // instead of stale content.
        statusLine.setText(StringUtil.EMPTY_STRING);
        
        // Get the correct selection
        if (document != null && selection instanceof StructuredSelection)
        {
            StructuredSelection structuredSelection = (StructuredSelection) selection;
            
            // An empty selection describes the whole report through the main document's report
            // element.
            if (structuredSelection.size() == 0)
            {
            	 // Set the document
            	setElement(document.getReportElement());
            }
            else if (structuredSelection.size() > 1)
            {
               
                
                // determine if we are dealing with multiple objects in multiple sections
                HashMap sectionsTable = new HashMap();
                // Becomes false at the first object that is not a report object. The section count
                // is then incomplete, but it is not used in that case.
                boolean hasOnlyReportObjects = true;
                Iterator iter = structuredSelection.iterator();
                
                while (iter.hasNext())
                {
                    Object next = iter.next();
                    
                    // Stops the scan so that no cast of a non-report object is attempted.
                    if (!(next instanceof IReportObjectElement))
                    {
                        hasOnlyReportObjects = false;
                        break;
                    }
                    
                    // The map serves as a set of section names with null values. Objects in
                    // sections A, A and B leave 2 keys.
                    sectionsTable.put(((IReportObjectElement)next).getSectionName(), null);
                }
                
                // Counts the whole selection, including objects after the point where the scan
                // stopped.
                String objects = String.valueOf(structuredSelection.size());
                String sections = String.valueOf(sectionsTable.size());
                
                // For example, 3 objects over 2 sections give the objects-in-sections message with
                // {0}=3 and {1}=2. Objects all in one section, or a mixed selection, give the
                // plain count message.
                if (hasOnlyReportObjects && sectionsTable.size() > 1)
                {
                    statusLine.setText(MessageFormat.format(UIBaseResources.editor_statusline_selection_count_objects_in_sections, new Object[] {objects, sections}));
                }
                else
                {
                    statusLine.setText(MessageFormat.format(UIBaseResources.editor_statusline_selection_count_objects, new Object[] {objects}));
                }
            }
             else if (structuredSelection.getFirstElement() instanceof AbstractGraphicalEditPart)
            {
                // The selection holds exactly one object here, so the first element is the only
                // one.
                AbstractGraphicalEditPart part = (AbstractGraphicalEditPart)structuredSelection.getFirstElement();
              
                // Check the label provider
                if (part.getModel() instanceof IElement)
                {
                    // An edit part whose model is not an IElement leaves the line blank.
                    IElement element = (IElement)part.getModel();
                    setElement(element);
                }
               
            }
            else if (structuredSelection.getFirstElement() instanceof IElement)
            {
                // Elements selected directly, outside a graphical viewer, are shown the same way
                // as edit part models.
                setElement((IElement)structuredSelection.getFirstElement());
            }
           
           
        }
        
        // Make sure that the selected images and text are saved
        statusLine.update();
       
    }
    
    /**
     *******************************************************************************************************************
     * Use class label provider to set icon and text of appropriate status line
     * 
     * @param element
     *            IElement represented on control
     *******************************************************************************************************************
     */
    private void setElement(IElement element)
    {
        
        // Assign correct text and image
        statusLine.setImage(labelProvider.getImage(element));
        // The label provider may return null, so empty text is used instead.
        String text = labelProvider.getText(element);
        statusLine.setText(text != null ? text : StringUtil.EMPTY_STRING);
       
    }
}
