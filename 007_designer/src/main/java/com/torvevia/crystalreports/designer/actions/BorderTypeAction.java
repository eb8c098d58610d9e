package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.elements.BorderLineStyle;
import com.torvevia.crystalreports.designer.core.elements.RectangleBorderLineStyle;
import com.torvevia.crystalreports.designer.dialog.BorderTypeDialog;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.Images;
import com.torvevia.crystalreports.designer.uibase.actions.ActionState;
import com.torvevia.crystalreports.rcputilities.actions.AbstractAction;
import com.torvevia.crystalreports.rcputilities.actions.CommandHelper;
import com.torvevia.crystalreports.rcputilities.actions.UIElementAdapter;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.CommandEvent;
import org.eclipse.core.commands.ICommandListener;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.commands.IElementReference;

/**
 * An action to open the border type palette and to change the style of the toggle button.
 * 
 *
 */
public class BorderTypeAction extends AbstractAction
{
    /* borders affected by this change */
    /**
     * No border edge should be changed
     */
    public final static int CHANGE_NONE = 0;
    /**
     * The top border edge should be changed
     */
    public final static int CHANGE_TOP = 1;
    /**
     * The left border edge should be changed
     */
    public final static int CHANGE_LEFT = 2;
    /**
     * The bottom border edge should be changed
     */
    public final static int CHANGE_BOTTOM = 3;
    /**
     * The right border edge should be changed
     */
    public final static int CHANGE_RIGHT = 4;
    /**
     * All border edges should be changed
     */
    public final static int CHANGE_ALL = 5;

    /** The border edges being affected by this action */
    private int              affectedBorders = CHANGE_ALL;

    /** The border style being changed by this action */
    private BorderLineStyle  toggleStyle     = BorderLineStyle.singleLine;

    /** The default style for the border style popup */
    private RectangleBorderLineStyle styleForPopup = new RectangleBorderLineStyle(
            BorderLineStyle.noLine, 
            BorderLineStyle.noLine, 
            BorderLineStyle.noLine, 
            BorderLineStyle.noLine );
    
    /** The border type command executed by this action */
    private Command borderTypeCommand;

    /**
     * A parameterless command is used only to register uiElement, so that refreshes push the
     * selection's current border style into styleForPopup.
     */
    private ParameterizedCommand parameterizedCommand;
    
    /**
     * The default UIElement class, which sets the rectangleBorderLineStyle of this class
     * so the dialog is displayed with specific styles.
     * 
     *
     */
    private class BorderTypeUIElement extends UIElementAdapter implements ISetRectangleBorderLineStyle
    {
        public void setRectangleBorderLineStyle( RectangleBorderLineStyle style )
        {
            // This is called when elements are refreshed and sets the styles the next popup opens
            // with.
            styleForPopup = style;
        }
    };
    private BorderTypeUIElement uiElement = new BorderTypeUIElement();
    private IElementReference elementReference = null;

    /**
     *  The default constructor for the BorderType Action
     *  */
    public BorderTypeAction()
    {
        super( null, IAction.AS_DROP_DOWN_MENU );
        setMenuCreator( null );
        setId( getActionId() );
        // The toolbar item must be drawn before enablement wiring, using the defaults of all
        // borders with a single line.
        updateToolbarItem();
        
        ICommandService cmdService = PlatformUI.getWorkbench().getService( ICommandService.class );
        borderTypeCommand = cmdService.getCommand( "com.crystalreports.commands.bordertype" ); //$NON-NLS-1$
        
        
        borderTypeCommand.addCommandListener( commandListener );
        updateEnablement();
        ActionState.getInstance().registerAction( this, null );
        // elementReference stays null if the command is not defined, and dispose checks for that.
        parameterizedCommand = ParameterizedCommand.generateCommand( borderTypeCommand, null );
        try
        {
            elementReference = cmdService.registerElementForCommand( parameterizedCommand, uiElement );
        }
        catch ( NotDefinedException e )
        {
            assert false;
        }
    }

    /**
     * An ICommandListener which updates the enablement of the command
     */
    private final ICommandListener commandListener = 
        new ICommandListener()
        {
            public void commandChanged( CommandEvent commandEvent )
            {
                if ( commandEvent.isHandledChanged() || commandEvent.isEnabledChanged() )
                {
                    updateEnablement();
                }
                
            }
    };
    
    /**
     * Updates the enablement of the action based on the command's enablement
     */
    private void updateEnablement()
    {
        //command could become unhandled after the handler has been disabled
        setEnabled( borderTypeCommand.isHandled() && borderTypeCommand.isEnabled() );
    }

    /**
     * Removes the ICommandListener
     */
    public void dispose()
    {
        ICommandService commandService = PlatformUI.getWorkbench().getService( ICommandService.class );
        if ( commandService != null && elementReference != null )
        {
            // This is unregistered only if registration succeeded and the service still exists.
            commandService.unregisterElement( elementReference );
        }
        borderTypeCommand.removeCommandListener( commandListener );
        ActionState.getInstance().unregisterListener( this );
    }
    
    /**
     * Returns the command/action id.
     * @return
     * The action id
     */
    public static String getActionId()
    {
        return "com.torvevia.crystalreports.designer.actions.borderType";    //$NON-NLS-1$
    }

    /**
     * Runs the action accounting for the CoolItem button pressed by the user
     * @see com.torvevia.crystalreports.rcputilities.actions.AbstractAction#runWithEvent(org.eclipse.swt.widgets.Event)
     */
    public void runWithEvent( Event event )
    {
        ToolItem ti = (ToolItem)event.widget;
        Rectangle bounds = ti.getBounds();
        Point p = ti.getParent().toDisplay( new Point( bounds.x, bounds.y + bounds.height ) );
        // A click on the arrow opens the popup. A click on the button reapplies the last chosen
        // borders and style.
        runAction( event.detail == SWT.ARROW, p );
    }

    /**
     * Performs this action when the drop down is pressed
     */
    public void dropMenuPerformed( Rectangle bounds )
    {
        runAction( true, new Point( bounds.x, bounds.y + bounds.height ) );
    }
    
    
    /**
     * Perform the drop down menu actions - either the popupBorderBar is shown or the border handler is run
     * @param isDropDown
     * True iff the popup BorderStyleDialog is called, or false if the border handler is run
     * @param p
     * The point at which the popup is run
     */
    private void runAction( boolean isDropDown, Point p )
    {   
        if ( isDropDown )
        {
            // The refresh pulls the current selection's border styles into styleForPopup before
            // the dialog opens.
            CommandHelper.refreshCommandElements( "com.crystalreports.commands.bordertype" ); //$NON-NLS-1$
            if (  !popupBorderBar( styleForPopup.getTopBorder(), styleForPopup.getLeftBorder(), styleForPopup.getBottomBorder(), styleForPopup.getRightBorder(), p ) )
            {
                // Nothing was chosen in the popup, so no command runs.
                return;
            }
        }

        try
        {
            // The handler receives the edge code, from CHANGE_NONE to CHANGE_ALL, and the style to
            // toggle.
            CommandHelper.executeCommand( "com.crystalreports.commands.bordertype", new Object[] { //$NON-NLS-1$
                    "com.crystalreports.commands.bordertype.parameter.affectedborders", new Integer( affectedBorders ), //$NON-NLS-1$
                    "com.crystalreports.commands.bordertype.parameter.styletotoggle", toggleStyle } ); //$NON-NLS-1$
        }
        catch ( Exception e )
        {
            ErrorService.handleError( e );
        }
    }

    /**
     * Opens the border type popup and stores the borders and style chosen in it.
     * 
     * @param top
     * The top border style to display
     * @param left
     * The left border style to display
     * @param bottom
     * The bottom border style to display
     * @param right
     * The right border style to display
     * @param p
     * The point at which the popup is run
     * @return
     * False if no border was chosen in the popup, true otherwise
     */
    private boolean popupBorderBar( BorderLineStyle top, BorderLineStyle left, BorderLineStyle bottom, BorderLineStyle right, Point p ) 
    {
        BorderTypeDialog borderTypeDialog = new BorderTypeDialog( PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), top, left, bottom, right );
        
        borderTypeDialog.open( p );
        
        // CHANGE_NONE means the popup closed without a choice, and the previous selection is kept.
        if ( borderTypeDialog.getChangedBorders() == CHANGE_NONE )
        {
            return false;
        } 
        else
        {
            affectedBorders = borderTypeDialog.getChangedBorders();
            toggleStyle = borderTypeDialog.getStyle();
            // The button image and tooltip follow the last choice, so a plain click repeats it.
            updateToolbarItem();
            return true;
        }
    }

    //TODO Consolidate these images into a single image in some image registry
    private void updateToolbarItem()
    {
        String tooltipKey = null;
        Images.EditorImageID imageId = null;
        
        // Any style other than single line shows the "no border" image, whatever the affected
        // edges are.
        if ( toggleStyle == BorderLineStyle.singleLine ) 
        {
            switch ( affectedBorders )
            {
                case BorderTypeAction.CHANGE_TOP:
                    imageId = Images.EditorImageID.borderSingleTop;
                    tooltipKey = EditorResources.editor_action_border_toggle_top_single_tooltip;
                    break;
                case BorderTypeAction.CHANGE_LEFT:
                    imageId = Images.EditorImageID.borderSingleLeft;
                    tooltipKey = EditorResources.editor_action_border_toggle_left_single_tooltip;
                    break;
                case BorderTypeAction.CHANGE_BOTTOM:
                    imageId = Images.EditorImageID.borderSingleBottom;
                    tooltipKey = EditorResources.editor_action_border_toggle_bottom_single_tooltip;
                    break;
                case BorderTypeAction.CHANGE_RIGHT:
                    imageId = Images.EditorImageID.borderSingleRight;
                    tooltipKey = EditorResources.editor_action_border_toggle_right_single_tooltip;
                    break;
                case BorderTypeAction.CHANGE_ALL:
                    imageId = Images.EditorImageID.borderSingleAll;
                    tooltipKey = EditorResources.editor_action_border_toggle_all_single_tooltip;
                    break;
                // CHANGE_NONE or an unknown code leaves imageId null, so the icon and tooltip are
                // left unchanged.
                default: assert false;
            }
        }
        else
        {
            imageId = Images.EditorImageID.borderNone;
            tooltipKey = EditorResources.editor_action_border_none_tooltip;

        }
     
        if ( imageId != null && tooltipKey != null )
        {
            setImageDescriptor( imageId.getDescriptor() );
            setToolTipText( tooltipKey );
        }
    }
}
