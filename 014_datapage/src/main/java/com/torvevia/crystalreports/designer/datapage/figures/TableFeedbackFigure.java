package com.torvevia.crystalreports.designer.datapage.figures;

import com.torvevia.crystalreports.swtutilities.draw2d.selectable.FigureDrawState;
import com.torvevia.crystalreports.swtutilities.draw2d.selectable.SelectableLabel;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWTException;

/**
 * A copy the Table Figure to be used as the primary drag feedback figue.
 * This figure is non-selected, with different colors.
 * The Columns of this figure are created as copies from the original TableFigure.
 */
class TableFeedbackFigure extends TableFigure
{
    /**    alpha value used when painting this figure.*/
    static final int ALPHA_TRANSPARENCY = 128;

    /**
     * Constructor.
     * @param table the figure to copy
     */
    public TableFeedbackFigure(TableFigure table)
    {
        // Only the header text is copied from the source table; its selection state is not.
        super(table.getHeader().getText());
        // This replaces the header's state with the feedback colors.
        getHeader().setState(FigureStateConstants.PRIMARY_FEEDBACK_HEADER_STATE);
        initColumns(table);
    }

    /**
     * Creates the selectable labels to be added to the content figure.
     */
    public void initColumns(TableFigure table)
    {
        // Every content child is assumed to be a SelectableLabel; any other child type throws
        // ClassCastException.
        List children = table.getContentFigure().getChildren();
        for (Iterator it = children.iterator(); it.hasNext();)
        {
            SelectableLabel baseFigure = (SelectableLabel) it.next();
            // Only the text is copied, so the feedback columns share no figures with the original
            // table.
            SelectableLabel columnRowFigure = createField(baseFigure.getText(), FigureStateConstants.PRIMARY_FEEDBACK_COLUMN_STATE);
            getContentFigure().add(columnRowFigure);
        }
    }

    /**
     * Creates a column figure with the given text and draw state.
     */
    protected SelectableLabel createField(String text, FigureDrawState state)
    {
        SelectableLabel fig = TableFigureFactory.createColumn(text);
        fig.setState(state);
        return fig;
    }

    /*(non-Javadoc).
     * @see org.eclipse.draw2d.Figure#paint(org.eclipse.draw2d.Graphics)
     */
    public void paint(Graphics graphics)
    {
        // The push and pop pair keeps the alpha from leaking into figures painted after this one.
        graphics.pushState();
        try
        {
            // 128 of 255 draws the feedback at about half opacity over the diagram.
            graphics.setAlpha(ALPHA_TRANSPARENCY);
        }
        catch (SWTException e)
        {
            // If alpha is unsupported, the pushed state is restored and the figure is painted
            // fully opaque.
            graphics.restoreState();
        }
        super.paint(graphics);
        graphics.popState();
    }

}
