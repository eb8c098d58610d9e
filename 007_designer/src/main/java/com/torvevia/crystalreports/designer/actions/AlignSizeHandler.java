package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.commands.CompoundReportCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.commands.SetPropertyCommand;
import com.torvevia.crystalreports.designer.core.elements.IDrawingElement;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabMember;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.uibase.actions.DynamicSelectionCommandHandler;
import com.torvevia.crystalreports.designer.uibase.actions.ElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;

/**
 * A base action to align the position and size of a group of objects... Uses the initial position/size of the primary
 * object as a basis for the comparison
 * 
 *
 */
public abstract class AlignSizeHandler extends DynamicSelectionCommandHandler
{
    /**
     * Set from the event parameter on each run and cleared in postRun, so it holds a value only
     * while one run is in progress. Commands built outside a run get a null label.
     */
    private String alignType;
    
    /**
     * [RCP] Identifies the type of alignment ech action performs
     */
    public static final String ALIGNTYPE_PARAMETER = "com.crystalreports.commands.alignsize.type"; //$NON-NLS-1$

    @Override
    public void run(ExecutionEvent event)
    {
        // This must be stored before super.run builds the commands, because getRealCommand reads
        // parent.alignType as the command label.
        alignType = event.getParameter(ALIGNTYPE_PARAMETER);
        super.run(event);
    }

    /**
     * Clears the align type set in run so a later run without the parameter does not reuse a stale
     * label.
     */
    protected void postRun()
    {
        alignType = null;
    }
    
    /**
     * Interface that processes modifies values when they are in error
     */
    protected interface Corrector
    {
        /**
         * Returns the correct adjusted value for the given element
         * 
         * @param elt 
         * The element for which the adjusted value is needed
         * @param location 
         * The initial value to be adjusted
         * @return 
         * The final, adjusted values
         */
        Integer getAdjustedValue( IReportObjectElement elt, int location );
    }
    /**
     * Class that represents the default corrector object which does nothing
     * 
     *
     */
    protected static class DefaultCorrector implements Corrector
    {
        /**
         * Returns the location unchanged
         */
        public Integer getAdjustedValue( IReportObjectElement elt, int location )
        {
            // Autoboxed to Integer; the returned value is passed straight to the command
            // generator.
            return location;
        }
    }
    
    /**
     * Interface that generats the property modification commands for different element types
     * 
     *
     */
    protected interface ICommandGenerator
    {
        /**
         * @param elt
         * The elements on which to perform the command
         * @param newValue
         * The new value for the property 
         * @return
         * The new property modification command for the elements
         */
        ReportCommand getPropertyCommand( IReportObjectElement elt, Integer newValue );
    }
    
    /**
     * Class that represents the base class which generates different commands
     * 
     *
     */
    protected static abstract class CommandGenerator implements ICommandGenerator
    {
        protected final AlignSizeHandler parent;
        
        public CommandGenerator( AlignSizeHandler parent )
        {
            // Generators read parent.alignType for the command label, so a parent is required.
            assert parent != null;
            this.parent = parent;
        }

        /**
         * @param elt
         * The elements on which to perform the command
         * @param propertyToSet
         * The property to set on the given elements
         * @param valueToSet
         * The new value for the property to set on the elements
         * @return
         * The new property modification command for the elements
         */
        protected final ReportCommand getRealCommand( IReportObjectElement elt, PropertyIdentifier propertyToSet,
                Integer valueToSet )
        {
            /* drawing elements are sized through their bottom position */
            if ( propertyToSet == PropertyIdentifier.posHeight && elt instanceof IDrawingElement )
            {
                // Drawing elements get no height command. Height is expressed by moving the bottom
                // edge relative to the current top.
                IPropertyValue bottomPositionValue = elt.getProperties().get(
                        PropertyIdentifier.posBottom );

                /* now calculate the bottom position */
                Integer newBottom = elt.getTop() + valueToSet.intValue();

                return new SetPropertyCommand( elt.getDocument(), parent.alignType, bottomPositionValue, newBottom );
            }

            // If the element has no such property, the lookup yields null and that null is handed
            // to the command unchecked.
            IPropertyValue positionValue = elt.getProperties().get( propertyToSet );
            return new SetPropertyCommand( elt.getDocument(), parent.alignType, positionValue, valueToSet );
        }
    }

    /**
     * Generates a command which align the given numeric property to the amount desired
     * @param selectedElements
     * The elements on which to perform the command
     * @param generator
     * The property modification command generator for the elements
     * @param newValue
     * The new value to apply to the property
     * @param corrector
     * The corrector to apply for determining the error detected ion the original values
     * @param forceSameSection
     * True if the elements need to be in the same section, none otherwise
     * 
     * @return
     * The command generated to apply the property change
     */
    protected final CompoundReportCommand getAlignSizeCommand( List selectedElements, ICommandGenerator generator,
            int newValue, Corrector corrector, boolean forceSameSection )
    {
        // Precondition: the list is non-empty. The selection adapter requires at least 2 elements,
        // and an empty list would throw here.
        String firstElementSection = ( (IReportObjectElement)selectedElements.get( 0 ) ).getSectionName();
        CompoundReportCommand compoundCommand = null;

        Iterator iter = selectedElements.iterator();
        while ( iter.hasNext() )
        {
            IReportObjectElement elt = (IReportObjectElement)iter.next();
            // When the same section is required, one element in a different section cancels the
            // whole operation rather than aligning a subset.
            if ( forceSameSection && !firstElementSection.equals( elt.getSectionName() ) )
            {
                return null;
            }

            // The corrector can shift the target per element, for example to offset by an
            // element's own size. DefaultCorrector passes the value through unchanged.
            Integer correctedValue = corrector.getAdjustedValue( elt, newValue );
            ReportCommand command = generator.getPropertyCommand( elt, correctedValue );
            // A generator that cannot handle one element aborts the whole alignment, so the result
            // is never a partial compound command.
            if ( command == null )
            {
                return null;
            }

            // The compound command is created lazily from the first command, so it stays null
            // until at least one element succeeds.
            if ( null == compoundCommand )
            {
                compoundCommand = new CompoundReportCommand( command );
            }
            else
            {
                compoundCommand.addCommand( command );
            }
        }

        // Returns null when an element is in another section or a generator declines. Callers must
        // treat null as "nothing to do".
        return compoundCommand;
    }

    /**
     * Creates a CoreCommand, that is a modification to apply to each element in the given list. This is
     * where you apply your modification to each element. For example, if you want to rotate several elements
     * 90 degrees, you would loop through each element in the list, create a command to rotate the element
     * 90 degrees, and add the two commands together.
     * @param elements
     * The list of selected elements
     * @return
     * A command which performs this action on all of the given elements
     */
    protected abstract CoreCommand generateCommand( List elements );

    /**
     * ElementSelectionAdapter tells us that any element that implements a certain interface can be part
     * of the selection. As well, anything that matches our requirements automatically counts as handled.
     * @return
     * A check that returns true only for elements that this class should handle.
     */
    protected ElementSelectionAdapter getSelectionAdapter()
    {
        return new AlignSizeSelectionAdapter();
    }

    /**
     * A implementation of ElementSelectionAdapter, an interface used in action enabling. A given element
     * only enables a DynamicSelectionCommandHandler if it (and other selected elements) are "permitted".
     * 
     *
     */
    public static class AlignSizeSelectionAdapter extends ElementSelectionAdapter
    {
        /**
         * This check lets us filter on specific element types. Note that a CrossTabMember is excluded.
         */
        protected boolean canHandle( Object elt )
        {
            // Cross-tab members are report objects too, but they are explicitly kept out of align
            // and size operations.
            return elt instanceof IReportObjectElement && !( elt instanceof CrossTabMember );
        }
        
        /**
         * Limits the selection to 2 or more
         */
        @Override
        protected boolean canHandleList( List<Object> selection )
        {
            // Alignment needs a reference element plus at least one other, so a single selection
            // disables the action.
            return selection.size() >= 2;
        }
    }
    
    /**
     * Retrieves the align type represented by this alignsize action
     * @return
     * The align type represented by this alignsize action
     */
    protected String getAlignType()
    {
        return alignType;
    }
}
