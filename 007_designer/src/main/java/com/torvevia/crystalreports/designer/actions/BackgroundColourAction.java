package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.Images;
import com.torvevia.crystalreports.designer.uibase.actions.ActionState;
import com.torvevia.crystalreports.designer.uibase.dialogs.ColourPicker;
import com.torvevia.crystalreports.rcputilities.actions.AbstractAction;
import com.torvevia.crystalreports.rcputilities.actions.CommandHelper;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.crystalreports.rcputilities.swt.SWTColorRegistry;

import java.awt.Color;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.CommandEvent;
import org.eclipse.core.commands.ICommandListener;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * The action to open the background colour palette
 * 
 *
 */
public class BackgroundColourAction extends AbstractAction 
{
    /**
     * This strip is 16 by 4 pixels starting at y 12, so it spans rows 12 to 15 along the bottom of
     * the icon.
     */
    private static final int COLOUR_LINE_X = 0;
    private static final int COLOUR_LINE_Y = 12;
    private static final int COLOUR_LINE_WIDTH = 16;
    private static final int COLOUR_LINE_HEIGHT = 4;
    
    private Image actualIcon;
    
    /** The current action color */
    private Color colour = new Color(0, 0, 0, 0);

    /** The background colour command executed by this action */
    private Command backgroundColorCommand;

    /**
     * Creates the background colour drop-down action
     */
    public BackgroundColourAction()
    {
        // This is a drop-down style so that the tool item reports arrow clicks separately. No menu
        // creator is set, because the arrow opens the colour picker instead.
        super( null, IAction.AS_DROP_DOWN_MENU );
        // Enablement mirrors the handler command rather than a selection, so the listener is
        // attached before the initial update.
        ICommandService cmdService = PlatformUI.getWorkbench().getService( ICommandService.class );
        backgroundColorCommand = cmdService.getCommand( BackgroundColorHandler.BACKGROUND_COLOR_COMMAND_ID );
     
        //listen on the command to determine action enablement
        backgroundColorCommand.addCommandListener( commandListener );
        // The initial sync is needed because the listener only fires on later changes.
        updateEnablement();
        
        //no pull-down menu
        setMenuCreator( null );
        
        setId( getActionId() );
        setToolTipText( EditorResources.editor_action_background_color );

        //create an image and enable transparency
        Image baseImage = Images.EditorImageID.fillBackground.getImage();
        ImageData imageData = baseImage.getImageData();
        // This pixel value is made transparent in the copy, leaving the shared base image
        // unchanged.
        imageData.transparentPixel = imageData.palette.getPixel( new RGB( 255, 254, 254 ) );
        
        //create another image based on modified ImageData
        actualIcon = new Image( baseImage.getDevice(), imageData );        
        // The icon is drawn immediately so the strip shows the initial transparent colour.
        updateIcon();
        //add as registered action
        ActionState.getInstance().registerAction( this, null );
    }

    /**
     * Listens to command enablement and refreshes action enablement
     */
    private final ICommandListener commandListener = 
        new ICommandListener()
        {
            /**
             * @param commandEvent The event source
             */
            public void commandChanged( CommandEvent commandEvent )
            {
                // Only changes to handled state or enabled state affect the action. Other command
                // changes are ignored.
                if ( commandEvent.isHandledChanged() || commandEvent.isEnabledChanged() )
                {
                    updateEnablement();
                }
            }
        };
    
        /**
         * Enablement only depends on the control service
         */
        private void updateEnablement()
        {
            // The action is enabled only when a handler is active and that handler is enabled.
            boolean enabled = backgroundColorCommand.isHandled() && backgroundColorCommand.isEnabled();
            setEnabled( enabled );
        }
    
    /**
     * The action id
     * @return
     * The action id
     */
    public static String getActionId()
    {
        return "com.torvevia.crystalreports.designer.actions.backgroundColour";  //$NON-NLS-1$
    }

    /**
     * Run the action itself
     */
    public void runWithEvent( Event event )
    {
        ToolItem ti = (ToolItem)event.widget;
        Rectangle bounds = ti.getBounds();
        // This is the tool item's bottom-left corner in display coordinates, where the picker pops
        // up.
        Point p = ti.getParent().toDisplay( new Point( bounds.x, bounds.y + bounds.height ) );
        // A click on the arrow opens the picker. A click on the button body reapplies the last
        // colour directly.
        runAction( event.detail == SWT.ARROW, p );
    }
    
    /**
     * Runs the action
     */
    public void dropMenuPerformed( Rectangle bounds )
    {
        runAction( true, new Point( bounds.x, bounds.y + bounds.height ) );
    }
    
    /**
     * Runs the action
     * @param isDropDown
     * True iff the colour palette should be opened
     * @param bottomLeftPt
     * The position at which to put the colour palette
     */
    private void runAction( boolean isDropDown, Point bottomLeftPt )
    {
        if ( isDropDown )
        {
            ColourPicker colourPicker = new ColourPicker( PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), colour );
            // Cancelling the picker applies nothing.
            if ( colourPicker.open( true, bottomLeftPt ) == Window.CANCEL )
            {
                return;
            }
            // This compares by reference, so an equal but distinct Color still redraws the icon.
            if ( colour != colourPicker.getSelectedColor() )
            {
                colour = colourPicker.getSelectedColor();
                updateIcon();
            }
        }
        // This runs for both the button path and the confirmed picker path, passing the current
        // colour as the handler parameter.
        changeBackgroundColor();
    }

    /**
     * Performs the changing of background colors after the colour palette is closed.
     */
    private void changeBackgroundColor()
    {
        try
        {
            CommandHelper.executeCommand( BackgroundColorHandler.BACKGROUND_COLOR_COMMAND_ID, 
                                          new Object[]{BackgroundColorHandler.BACKGROUND_COLOR_PARAMETER, colour} );
        }
        catch ( Exception e )
        {
            // Execution failures are reported through the error service rather than propagated out
            // of the UI event.
            ErrorService.handleError( e );
        }
    }
    
    /**
     * Draw a line along the bottom of the icon indicating the new color
     */
    private void updateIcon()
    {
        assert actualIcon != null && !actualIcon.isDisposed();
        
        GC gc = new GC( actualIcon );
        
        // With alpha 0, meaning transparent, a button-coloured box with a black outline is drawn
        // instead of a colour fill.
        if ( colour.getAlpha() == 0 )
        {
            //transparent color
            
            //bottom
            gc.setBackground( ColorConstants.button );
            gc.fillRectangle( COLOUR_LINE_X, COLOUR_LINE_Y,
                    COLOUR_LINE_WIDTH, COLOUR_LINE_HEIGHT );
            
            //borders
            gc.setForeground( ColorConstants.black );
            gc.drawRectangle( COLOUR_LINE_X, COLOUR_LINE_Y,
                    COLOUR_LINE_WIDTH - 1, COLOUR_LINE_HEIGHT - 1);
        } else {
            //solid color
            org.eclipse.swt.graphics.Color lineColor = SWTColorRegistry.getColor( colour );
            gc.setBackground( lineColor );
            // bottom
            gc.fillRectangle( COLOUR_LINE_X, COLOUR_LINE_Y,
                    COLOUR_LINE_WIDTH, COLOUR_LINE_HEIGHT );
        }
        // The GC is disposed before the image descriptor is built from the modified image.
        gc.dispose();
        setImageDescriptor( ImageDescriptor.createFromImage(actualIcon) );
    }
    
    /**
     * Removes the command listener and releases the icon
     */
    public void dispose()
    {
        // This undoes the listener and registration from the constructor and frees the icon image
        // this action created. The base image is not disposed here.
        backgroundColorCommand.removeCommandListener( commandListener );
        ActionState.getInstance().unregisterListener( this );
        actualIcon.dispose();
    }
}
