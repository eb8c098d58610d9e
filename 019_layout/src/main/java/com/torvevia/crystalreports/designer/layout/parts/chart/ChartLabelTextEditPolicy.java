/*
 * Edits a chart label's text in place. A request opens a direct-edit manager whose locator covers
 * the label figure's absolute bounds with a wrapping multi-line text editor, starting from the
 * label's current text selected in full. While the user types, an ExtendedLabel figure shows the
 * editor's value. When the edit is applied, a modify command on the label's text property is
 * built, or none if nothing changed.
 */
package com.torvevia.crystalreports.designer.layout.parts.chart;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.IChartLabelElement;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.layout.figures.ExtendedLabel;
import com.torvevia.crystalreports.gefutilities.editpolicies.RequestEditPolicy;
import com.torvevia.crystalreports.gefutilities.tools.DirectEditManagerWithErrorHandler;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;

/**
 * In-place editing of the text of a chart label (titles, footnote): opening or direct-editing
 * the label puts a text cell editor over its figure, and applying the edit sets the label's text
 * property through a command.
 */
class ChartLabelTextEditPolicy extends DirectEditPolicy implements RequestEditPolicy
{
    /**
     * Builds a new direct-edit manager for each request and shows it at once; the error-handling
     * subclass of the manager is used so that a failed edit is reported.
     */
    public void performRequest( Request request )
    {
        final GraphicalEditPart part = (GraphicalEditPart)getHost();
        new DirectEditManagerWithErrorHandler( part, TextCellEditor.class, new CellEditorLocator()
            {
                public void relocate( CellEditor celleditor )
                {
                    IFigure fig = part.getFigure();
                    // Copies the bounds before translating them, because translateToAbsolute
                    // changes the rectangle passed to it and would otherwise move the figure's own
                    // bounds.
                    Rectangle rect = fig.getBounds().getCopy();
                    fig.translateToAbsolute( rect );
                    celleditor.getControl().setBounds( rect.x, rect.y, rect.width, rect.height );
                }
            } )
            {
                protected CellEditor createCellEditorOn( org.eclipse.swt.widgets.Composite composite )
                {
                    // MULTI and WRAP let a long title wrap inside the editor and let the user type
                    // line breaks.
                    return new TextCellEditor( composite, SWT.MULTI | SWT.WRAP );
                }

                protected void initCellEditor()
                {
                    String text = ( (IChartLabelElement)part.getModel() ).getText();
                    // A null label text becomes "", because TextCellEditor accepts only a non-null
                    // String value.
                    getCellEditor().setValue( text == null ? "" : text ); //$NON-NLS-1$
                    ( (Text)getCellEditor().getControl() ).selectAll();
                }
            }.show();
    }

    /**
     * Returns null, so no command runs, when the label has no text property, when the editor value
     * is null or when the text is unchanged.
     */
    protected Command getDirectEditCommand( DirectEditRequest request )
    {
        IChartLabelElement label = (IChartLabelElement)getHost().getModel();
        Object newText = request.getCellEditor().getValue();
        IPropertyValue property = label.getProperties().get( label.getTextPropertyIdentifier() );
        if( property == null || newText == null || newText.equals( label.getText() ) )
        {
            return null;
        }
        return EditorCommandFactory.createModifyCommand( label.getDocument(), property, newText );
    }

    /**
     * Only ExtendedLabel figures show the live text; any other figure stays as it is until the
     * command runs.
     */
    protected void showCurrentEditValue( DirectEditRequest request )
    {
        IFigure fig = ( (GraphicalEditPart)getHost() ).getFigure();
        if( fig instanceof ExtendedLabel )
        {
            ( (ExtendedLabel)fig ).setText( (String)request.getCellEditor().getValue() );
        }
    }
}
