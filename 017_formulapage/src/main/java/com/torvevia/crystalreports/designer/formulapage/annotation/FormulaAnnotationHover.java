/*
 * Builds the hover text for the editor's annotation ruler. getMessages walks the viewer's
 * annotation model, keeps the annotations whose start offset falls on the hovered line and reads
 * each one's marker message. getHoverInfo then joins those messages with the platform line
 * separator and serializes them in a FormulaHoverData whose first argument is null.
 */
package com.torvevia.crystalreports.designer.formulapage.annotation;

import com.torvevia.crystalreports.designer.core.formula.FormulaHoverData;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.reports.common.StringUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.texteditor.MarkerAnnotation;

public class FormulaAnnotationHover
    implements IAnnotationHover
{

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.jface.text.source.IAnnotationHover#getHoverInfo(org.eclipse.jface.text.source.ISourceViewer, int)
     */
    public String getHoverInfo(ISourceViewer sourceViewer, int lineNumber)
    {
        List<String> messages = getMessages(sourceViewer, lineNumber);
        // No messages for the line gives null, so the ruler shows no hover.
        if (messages.size() <= 0)
        {
            return null;
        }
        String lineSeparator = System.getProperty("line.separator"); //$NON-NLS-1$
        StringBuilder buffer = new StringBuilder();
        // Each message is followed by a separator; with messages "A" and "B" on a "\n" platform
        // the buffer holds "A\nB\n" before the last separator is cut.
        for (String annotation : messages)
        {
            buffer.append(annotation);
            buffer.append(lineSeparator);
        }
        // Drop the trailing line separator
        String annotation = buffer.substring(0, buffer.length() - lineSeparator.length());
        return new FormulaHoverData(null, annotation).serialize();
    }

    private List<String> getMessages(ISourceViewer viewer, int lineNumber)
    {
        IDocument doc = viewer.getDocument();
        IAnnotationModel model = viewer.getAnnotationModel();

        // Without an annotation model there are no annotations to read, and the empty list makes
        // getHoverInfo return null.
        if (model == null)
        {
            return Collections.emptyList();
        }

        List<String> list = new LinkedList<String>();
        Iterator it = model.getAnnotationIterator();
        while (it.hasNext())
        {
            // Every annotation in the model is cast to MarkerAnnotation, so the model is expected
            // to hold only marker annotations; any other kind throws ClassCastException.
            MarkerAnnotation annotation = (MarkerAnnotation) it.next();
            try
            {
                if (isAnnotationOnLine(annotation, lineNumber, model, doc))
                {
                    IMarker marker = annotation.getMarker();
                    // A marker without a message contributes an empty string, which still adds a
                    // line to the hover.
                    list.add(marker.getAttribute(IMarker.MESSAGE, StringUtil.EMPTY_STRING));
                }
            }
            catch (BadLocationException e)
            {
                // A position outside the document is reported without interrupting the user and
                // that annotation is skipped, so the remaining messages are still collected.
                ErrorService.handleErrorDiscreet(e);
            }
        }
        return list;
    }

    private boolean isAnnotationOnLine(MarkerAnnotation annotation,
                                              int line,
                                              IAnnotationModel model,
                                              IDocument document) throws BadLocationException
    {

        Position pos = model.getPosition(annotation);
        int annotationLine = document.getLineOfOffset(pos.getOffset());
        return annotationLine == line;
    }
}
