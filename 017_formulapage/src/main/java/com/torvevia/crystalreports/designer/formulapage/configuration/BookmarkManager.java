package com.torvevia.crystalreports.designer.formulapage.configuration;

import com.torvevia.crystalreports.designer.formulapage.FormulaDocument;
import com.torvevia.crystalreports.designer.formulapage.FormulaHelper;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.reports.common.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IRegion;
import org.eclipse.ui.texteditor.MarkerUtilities;

/**
 * This class is responsible for keeping the bookmarks in sync with the
 * corresponding element. All calculations are based on the formula name and
 * the line number relative to that formula, from which the global line number
 * of the bookmark is worked out when the bookmark manager is refreshed.
 */
public class BookmarkManager
{

    private FormulaDocument document;

    /**
     * Constructs a new bookmark manager instance with the passed-in formula
     * document. You can use this to trigger recalculation of the bookmark, etc.
     * 
     * @param document
     *            the formula document whose bookmarks are managed
     */
    public BookmarkManager(FormulaDocument document)
    {
        this.document = document;
    }

    /**
     * This method is used to refresh the bookmarks based on the formula
     * information. You have an option of recalculating the line number field
     * (and the actual start and end character locations). In circumstances
     * where you definitely know where the line number is pointing to (e.g.,
     * document text got updated without changing any of the lines), you can
     * then turn off recalculation.
     * 
     * @param shouldRecalculate
     *            Recalculates the bookmark field locations based on the
     *            formula-specific information.
     */
    public void refresh(boolean shouldRecalculate)
    {
        try
        {
            // Without a backing resource there are no markers to read or recreate, so the refresh
            // does nothing.
            if (document.getResource() == null)
            {
                return;
            }
            // Includes bookmark subtypes and markers on every child resource, not only the
            // top-level one.
            IMarker[] bookmarks = document.getResource().findMarkers(IMarker.BOOKMARK, true,
                    IResource.DEPTH_INFINITE);

            if (shouldRecalculate)
            {
                refreshWithRecalculate(bookmarks);
            }
            else
            {
                refreshWithoutRecalculate(bookmarks);
            }
        }
        catch (CoreException ex)
        {
            ErrorService.handleErrorDiscreet(ex);
        }
    }

    /**
     * Refreshes the bookmarks in the document without doing any line number
     * recalculation: each bookmark is recreated with its existing attributes.
     */
    private void refreshWithoutRecalculate(IMarker[] bookmarks) throws CoreException
    {
        IResource res = document.getResource();
        if (res != null)
        {
            for (int i = 0; i < bookmarks.length; i++)
            {
                IMarker marker = bookmarks[i];
                Map attributes = new HashMap();
                // Attributes are copied into a new map before the old marker is deleted, since a
                // deleted marker no longer exposes its attributes.
                attributes.putAll(marker.getAttributes());
                MarkerUtilities.createMarker(res, attributes, IMarker.BOOKMARK);
                // The replacement is created first. If creation throws, this marker is kept, the
                // loop stops, and bookmarks earlier in the array have already been replaced.
                marker.delete();
            }
        }        
    }

    /**
     * Refreshes the bookmarks in the document by calculating the appropriate
     * line number based on formula name, partition type, and line number
     * attributes.
     */
    private void refreshWithRecalculate(IMarker[] bookmarks) throws CoreException
    {
        IResource res = document.getResource();
        if (res != null)
        {
            for (int i = 0; i < bookmarks.length; i++)
            {
                IMarker marker = bookmarks[i];
                String formulaName = (String) marker.getAttribute("formulaName");
                String partitionType = (String) marker
                        .getAttribute("formulaPartitionType");
                // A missing line within the formula defaults to 0. The formula name and partition
                // type are null when absent.
                int formulaLineNumber = marker.getAttribute("formulaLineNumber", 0);
                try
                {
                    // The result is 1-based. A negative value means the formula position cannot be
                    // resolved, and the bookmark is then dropped without a replacement.
                    int lineNumber = FormulaHelper.toLineNumber(document, formulaName, partitionType, formulaLineNumber);
                    if (lineNumber < 0)
                    {
                        // Skip calculating the line number and proceed directly
                        // to deleting the marker.
                    }
                    else
                    {
                        // Document lines are 0-based, so formula-derived line 5 reads document
                        // line index 4.
                        IRegion regionInfo = document.getLineInformation(lineNumber - 1);
                        int charStart = regionInfo.getOffset();
                        marker.setAttribute("lineNumber", lineNumber);
                        marker.setAttribute("charStart", charStart);
                        // The span excludes the line delimiter. A line at offset 40 with 12
                        // characters gives charStart 40 and charEnd 52.
                        marker.setAttribute("charEnd", charStart + regionInfo.getLength());
                        int charStartForFormula = marker.getAttribute(
                                "formulaCharStart", 0);
                        int charEndForFormula = marker.getAttribute("formulaCharEnd", 0);
                        Map<String,Object> attributes = new HashMap<String,Object>();
                        attributes.put("lineNumber", lineNumber);
                        // A bookmark without a message gets an empty message rather than none.
                        attributes.put("message",
                                marker.getAttribute("message", StringUtil.EMPTY_STRING));
                        attributes.put("charStart", charStart);
                        attributes.put("charEnd", charStart + regionInfo.getLength());
                        attributes.put("formulaName", formulaName);
                        attributes.put("formulaPartitionType", partitionType);
                        attributes.put("formulaLineNumber", formulaLineNumber);
                        attributes.put("formulaCharStart",
                                charStartForFormula);
                        attributes.put("formulaCharEnd",
                                charEndForFormula);
                        MarkerUtilities.createMarker(res, attributes, IMarker.BOOKMARK);
                    }
                    // This runs for both outcomes, so an unresolved bookmark is removed. A
                    // BadLocationException skips it, and the old marker survives unchanged.
                    marker.delete();
                }
                catch (BadLocationException ex)
                {
                    ErrorService.handleErrorDiscreet(ex);
                }
            }
        }
    }
}
