package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.BorderLineStyle;
import com.torvevia.crystalreports.designer.core.elements.IDrawingElement;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.RectangleBorderLineStyle;
import com.torvevia.crystalreports.designer.uibase.actions.DynamicSelectionCommandHandler;
import com.torvevia.crystalreports.designer.uibase.actions.ElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.MultipleElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

/**
 * Handler for the border type command.
 *
 * The command parameters hold the line style to toggle and a code
 * identifying the sides to be affected.
 */
public class BorderTypeHandler extends DynamicSelectionCommandHandler
implements IElementUpdater
{
    /**
     * Constants needed to communicate between IElementUpdaters and the commands
     * they are updating.
     */
    static final String BORDER_TYPE_COMMAND_ID = "com.crystalreports.commands.bordertype"; //$NON-NLS-1$
    static final String BORDER_TYPE_PARAMETER_AFFECTED_BORDERS = "com.crystalreports.commands.bordertype.parameter.affectedborders"; //$NON-NLS-1$
    static final String BORDER_TYPE_PARAMETER_STYLE_TO_TOGGLE = "com.crystalreports.commands.bordertype.parameter.styletotoggle"; //$NON-NLS-1$


    /**
     * Indicates which sides are affected by the command:
     * 1 = top, 2 = left, 3 = bottom, 4 = right, 5 = all, 0 = none.
     */
    private int affectedBorders = 0;

    /** Identifies the style whose toggle state to update. */
    private BorderLineStyle toggleStyle;

    /** Identifies the style to set the border to. */
    private BorderLineStyle newStyle;

    /**
     * The current top border line style of the selected elements, or null if it differs among them.
     */
    private BorderLineStyle topBorder;

    /**
     * The current left border line style of the selected elements, or null if it differs among them.
     */
    private BorderLineStyle leftBorder;

    /**
     * The current bottom border line style of the selected elements, or null if it differs among them.
     */
    private BorderLineStyle bottomBorder;

    /**
     * The current right border line style of the selected elements, or null if it differs among them.
     */
    private BorderLineStyle rightBorder;


    /**
     * Overridden to read command parameters.
     */
    @Override
    public void run(ExecutionEvent event)
    {
        // Parameters must be read before the base run, because super.run is expected to build the
        // command through generateCommand, which relies on affectedBorders and toggleStyle.
        readParameters(event.getParameters());
        super.run(event);
    }

    /**
     * This method reads the command parameters and initializes the given data members: affectedBorders and toggleStyle.
     *
     * @param parameters the map of parameters. (i.e. name/value pairs)
     */
    private void readParameters( Map parameters )
    {
        // Fields keep the values of the previous run, so both are reset on every call even when a
        // parameter is missing or has the wrong type.
        assert parameters != null;

        //read affected border parameter.
        Object value = parameters.get(BORDER_TYPE_PARAMETER_AFFECTED_BORDERS);
        if ( value instanceof Integer )
        {
            affectedBorders = ((Integer)value).intValue();
        }
        else
        {
            // A missing or non-Integer side code falls back to 0, which makes generateCommand
            // return null so nothing is modified.
            assert false;
            affectedBorders = 0;
        }

        //read style to toggle parameter.
        value = parameters.get( BORDER_TYPE_PARAMETER_STYLE_TO_TOGGLE );
        if ( value instanceof BorderLineStyle )
        {
            toggleStyle = (BorderLineStyle)value;
        }
        else
        {
            // A missing style falls back to noLine, which sets the affected sides to no line
            // rather than toggling.
            assert false;
            toggleStyle = BorderLineStyle.noLine;
        }
    }

    /**
     * Filter for compatible selected elements.
     */
    public static class BorderTypeSelectionAdapter extends MultipleElementSelectionAdapter
    {
        /**
         * The following types are allowed:
         *  - any type accepted by the base class that is an IReportObjectElement
         *    but not an IDrawingElement.
         */
        @Override
        protected boolean canHandle( Object element )
        {
            // Drawing elements are excluded even though they are report objects, so the border
            // command never reaches them.
            return super.canHandle(element) &&
                element instanceof IReportObjectElement &&
                !( element instanceof IDrawingElement );
        }
    }

    /**
     * Caches the current border style information of the selection.
     */
    private void initializeCurrentBorderStateFromSelection()
    {
        List elements = getElements();
        // With no selection every side is reported as mixed (null), so the UI element shows no
        // style as active.
        if ( elements == null || elements.isEmpty() )
        {
            topBorder = null;
            leftBorder = null;
            bottomBorder = null;
            rightBorder = null;
            return;
        }

        Iterator iter = elements.iterator();
        // The first element seeds the snapshot and the rest can only clear it; for example, top
        // styles A, A, B leave topBorder null.
        IReportObjectElement primaryElement = (IReportObjectElement)iter.next();
        topBorder = primaryElement.getBorder().getTopLineStyle();
        leftBorder = primaryElement.getBorder().getLeftLineStyle();
        bottomBorder = primaryElement.getBorder().getBottomLineStyle();
        rightBorder = primaryElement.getBorder().getRightLineStyle();

        //snapshot current border state.
        while ( iter.hasNext() )
        {
            IReportObjectElement element = (IReportObjectElement)iter.next();

            // Styles are compared by identity, so equal styles must be the same instance for a
            // side to count as uniform.
            if ( topBorder != element.getBorder().getTopLineStyle() )
            {
                topBorder = null;
            }

            if ( leftBorder != element.getBorder().getLeftLineStyle() )
            {
                leftBorder = null;
            }

            if ( bottomBorder != element.getBorder().getBottomLineStyle() )
            {
                bottomBorder = null;
            }

            if ( rightBorder != element.getBorder().getRightLineStyle() )
            {
                rightBorder = null;
            }
        }
    }


    /**
     * {@inheritDoc}
     *
     * @param elementList  {@inheritDoc}
     * @return  command to apply the border style
     */
    @Override
    protected CoreCommand generateCommand(List<Object> elementList)
    {
        // The snapshot is refreshed here because the selection may have changed since the last
        // updateElement call.
        initializeCurrentBorderStateFromSelection();

        //Determine what the new style is.
        newStyle = BorderLineStyle.noLine;
        // Toggling noLine always yields noLine, so the switch is skipped for that style.
        if ( toggleStyle != BorderLineStyle.noLine )
        {
            switch ( affectedBorders )
            {
                case 1:
                    // A mixed side (null) never equals toggleStyle, so a mixed selection is set to
                    // the style rather than cleared.
                    newStyle = ( topBorder == toggleStyle ) ? BorderLineStyle.noLine : toggleStyle;
                    break;

                case 2:
                    newStyle = ( leftBorder == toggleStyle ) ? BorderLineStyle.noLine : toggleStyle;
                    break;

                case 3:
                    newStyle = ( bottomBorder == toggleStyle ) ? BorderLineStyle.noLine : toggleStyle;
                    break;

                case 4:
                    newStyle = ( rightBorder == toggleStyle ) ? BorderLineStyle.noLine : toggleStyle;
                    break;

                // For all sides, clearing happens only when every side already has the toggle
                // style; any other mix sets all four.
                case 5:
                    //If all of the borders are exactly the toggle style, then toggle from
                    //this state to off.
                    if ( topBorder == toggleStyle &&
                         leftBorder  == toggleStyle &&
                         rightBorder  == toggleStyle &&
                         bottomBorder  == toggleStyle )
                    {
                        newStyle = BorderLineStyle.noLine;
                    }
                    else
                    {
                        newStyle = toggleStyle;
                    }
                    break;
            }
        }

        // This check comes after newStyle is computed, so an unknown code other than 0 still
        // reaches the loop and hits the default assertion.
        if (this.affectedBorders == 0)
        {
            return null;
        }

        //initial command is null.
        CoreCommand modifyBordersCommand = null;
        for (Iterator iter = getElements().iterator(); iter.hasNext();)
        {
            //current style of each individual border is initialized to the report element style.
            IReportObjectElement element = (IReportObjectElement)iter.next();
            // The element's own styles are read so that only the affected side changes and the
            // other three keep their current values per element.
            BorderLineStyle topLineStyle = element.getBorder().getTopLineStyle();
            BorderLineStyle leftLineStyle = element.getBorder().getLeftLineStyle();
            BorderLineStyle bottomLineStyle = element.getBorder().getBottomLineStyle();
            BorderLineStyle rightLineStyle = element.getBorder().getRightLineStyle();

            //if the style is to be updated it will get the newStyle computed above.
            switch (this.affectedBorders)
            {
                case 5:
                    leftLineStyle = rightLineStyle = bottomLineStyle = topLineStyle = newStyle;
                    break;

                case 1:
                    topLineStyle = newStyle;
                    break;

                case 2:
                    leftLineStyle = newStyle;
                    break;

                case 4:
                    rightLineStyle = newStyle;
                    break;

                case 3:
                    bottomLineStyle = newStyle;
                    break;

                default:
                    assert false;
                    break;
            }

            CoreCommand command = EditorCommandFactory.createModifyBorderStyleCommand(
                element,
                topLineStyle,
                leftLineStyle,
                bottomLineStyle,
                rightLineStyle);

            // Commands are chained so all elements change in one step; the result is null when the
            // element list is empty.
            modifyBordersCommand = CoreCommandFactory.addCommand(modifyBordersCommand, command);
        }

        return modifyBordersCommand;
    }


    /**{@inheritDoc}*/
    @Override
    protected ElementSelectionAdapter getSelectionAdapter()
    {
        return new BorderTypeSelectionAdapter();
    }

    /**
     * Updates the given UIElement with the current border state of the selection.
     *
     * @param   element  the UI element to update
     * @param   parameters  the command parameters
     */
    public void updateElement(UIElement element, Map parameters)
    {
        // Only UI elements that can show a rectangle border state are updated; other elements are
        // left untouched.
        if (element instanceof ISetRectangleBorderLineStyle)
        {
            //initialize the current state of each border style (may be null if selection is mixed).
            initializeCurrentBorderStateFromSelection();

            ((ISetRectangleBorderLineStyle)element).setRectangleBorderLineStyle(
                new RectangleBorderLineStyle(topBorder, leftBorder, bottomBorder, rightBorder));
        }
    }
}
