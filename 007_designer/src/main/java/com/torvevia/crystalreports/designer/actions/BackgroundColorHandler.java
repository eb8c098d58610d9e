package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.uibase.actions.DynamicSelectionCommandHandler;
import com.torvevia.crystalreports.designer.uibase.actions.ElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.MultipleElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;

/**
 * An action to modify the background colour of one or more report objects. Only the color property is modified.
 * 
 *
 */
public class BackgroundColorHandler extends DynamicSelectionCommandHandler
{
    /**
     * This same id is used by BackgroundColourAction to execute this handler.
     */
    static final String BACKGROUND_COLOR_COMMAND_ID = "com.crystalreports.commands.backgroundcolor"; //$NON-NLS-1$
    /**
     * [RCP] Contains the java.awt.Color to apply
     */
    static final String BACKGROUND_COLOR_PARAMETER = "com.crystalreports.commands.backgroundcolor.parameter";//$NON-NLS-1$
    
    /**
     * The default is fully transparent black, with alpha 0. run replaces it before any command is
     * built.
     */
    private Color color = new Color(0, 0, 0, 0);
    
    @Override
    public void run(ExecutionEvent event){
        // The color must be captured before super.run, because generateCommand reads the field.
        color = getColor(event.getParameters());
        super.run(event);
    }
    
    /**
     * Gets the Object associated with the background color Parameter.
     *
     * @param parameters The Map of parameters
     * @return The Java.awt.Color, cast from its corresponding parameter in the map.
     */
    private Color getColor(Map parameters)
    {
        // Expects the parameter map that BackgroundColourAction supplies with the colour under
        // BACKGROUND_COLOR_PARAMETER.
        assert parameters != null;
        Object colorObj = parameters.get( BACKGROUND_COLOR_PARAMETER );
        if ( colorObj instanceof Color )
        {
            return (Color) colorObj; 
        }
        else
        {
            // A missing or wrongly typed parameter trips assertions. With assertions off, it falls
            // back to transparent.
            assert false;
            return new Color( 0, 0, 0, 0 );
        }
    }

    /**
     * An adapter used to determine if an element will enable the background colour action.
     * 
     *
     */
    public static class BackgroundSelectionAdapter extends MultipleElementSelectionAdapter
    {
        /**
         * An element is only included if it has Background Color propertys
         * 
         * @param obj The elements on which filtering occurs
         */
        @Override
        protected boolean canHandle( Object obj )
        {
            // The base adapter's checks run first, and only then is the element cast to IElement.
            if ( super.canHandle( obj ) )
            {
                Map properties = ( (IElement)obj ).getProperties();
                // Only elements that expose a background colour property qualify, so
                // generateCommand's lookup below finds the property for every element the adapter
                // admits.
                return properties != null && properties.containsKey( PropertyIdentifier.backgroundColor );
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * Gets the background color modification CoreCommand for elements in the given list. 
     * 
     * @param elements The elements on which the command will act
     * @return The CoreCommand for the modification of elements' background color. 
     */
    protected CoreCommand generateCommand( List elements )
    {
        // This stays null for an empty list. CoreCommandFactory.addCommand accumulates starting
        // from null.
        CoreCommand modifyBackgroundColourCommand = null;
        Iterator iter = elements.iterator();
        while ( iter.hasNext() )
        {
            IElement element = (IElement)iter.next();
            
            // One modify command per element, all set to the same color captured in run.
            CoreCommand command = EditorCommandFactory.createModifyCommand( 
                    element.getDocument(), element.getProperties().get( PropertyIdentifier.backgroundColor ),
                    color );            
            modifyBackgroundColourCommand = CoreCommandFactory.addCommand( modifyBackgroundColourCommand, command );
        }
        
        return modifyBackgroundColourCommand;
    }

    /**
     * Uses the BackgroundColour selection adapter to filter the selected elements. 
     * @return a new BackgroundSelectionAdapter. 
     */
    protected ElementSelectionAdapter getSelectionAdapter()
    {
        return new BackgroundSelectionAdapter();
    }

}
