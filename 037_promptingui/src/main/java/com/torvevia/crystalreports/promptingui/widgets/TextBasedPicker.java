package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.rcputilities.FocusTrackerHelper;
import com.torvevia.crystalreports.rcputilities.swt.DynamicBackgroundComposite;
import com.torvevia.crystalreports.rcputilities.swt.FocusOverlayMessage;
import com.torvevia.crystalreports.rcputilities.swt.GridLayoutHelper;
import com.torvevia.crystalreports.rcputilities.swt.OverlayMessage;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.ui.controls.common.AbstractComposite;
import com.torvevia.ui.controls.common.Colors;
import com.dranetor.reports.common.value.FormulaValue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Base class for pickers whose value is entered in a text box. Subclasses configure
 * the text box before use.
 */
public abstract class TextBasedPicker < T extends FormulaValue > extends
        PromptPicker < T >
{
    private AbstractComposite comp;
    private Text text;
    private final static int MARGIN = 1;
    private boolean hasFocus = false;
    private OverlayMessage overlay;
    private boolean allowEmptyString = true;

    /** Constructs the base picker with the options passed in */
    protected TextBasedPicker( IPrompt prompt, T initialValue )
    {
        super( prompt, initialValue );
    }

    /**
     * In addition to generating the text box with current options, this type of picker
     * configures the text box based on subclass-defined properties.
     * 
     * @see PromptPicker#createInputBox(Composite)
     */
    @Override
    protected Control createInputBox( Composite parent )
    {
        // The intermediate composite serves two distinct purposes:
        // 1) This control forwards focus in to the text control, and 2) This
        // control forwards all of the text control's focus / hover listener
        // requests to the text control.
        comp = new DynamicBackgroundComposite( parent, SWT.NO_FOCUS )
        {
            protected void onFocusIn( Event event )
            {
                // Focus landing on the wrapper is passed straight on to the next control in tab
                // order, so the wrapper itself never holds focus and the user lands in the text
                // box.
                traverse( SWT.TRAVERSE_TAB_NEXT );
            }

            // Hover and focus listeners registered on the wrapper are attached to the text box
            // instead, so callers that only see the returned composite still get events from the
            // real input. This relies on the text box existing before any such registration
            // arrives.
            public void addMouseTrackListener( MouseTrackListener listener )
            {
                getTextBox().addMouseTrackListener( listener );
            }

            public void removeMouseTrackListener( MouseTrackListener listener )
            {
                getTextBox().removeMouseTrackListener( listener );
            }

            public void addFocusListener( FocusListener listener )
            {
                getTextBox().addFocusListener( listener );
            }

            public void removeFocusListener( FocusListener listener )
            {
                getTextBox().removeFocusListener( listener );
            }

            protected Color getSchemeColor()
            {
                return Colors.ListBackground;
            }
        };
        GridLayout layout = GridLayoutHelper.noMargins().create();
        // Keeps one pixel above and below the text so the composite's background shows as a thin
        // border around it.
        layout.marginHeight = MARGIN;
        comp.setLayout( layout );
        // Lets the text box and other children inherit the wrapper's scheme background rather than
        // drawing their own.
        comp.setBackgroundMode( SWT.INHERIT_DEFAULT );

        text = new Text( comp, SWT.NONE );
        text.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
        // The accessible name is only hooked up when one exists; it is read again on each request,
        // so later changes to it are picked up.
        if ( null != getAccessibleString() )
        {
            text.getAccessible().addAccessibleListener( new AccessibleAdapter()
            {
                public void getName( AccessibleEvent e )
                {
                    e.result = getAccessibleString();
                }
            } );
        }
        // Subclass configuration runs after layout data is set but before the listeners below are
        // added.
        configureTextBox( text );

        text.addMouseListener( new MouseAdapter()
        {
            public void mouseDown( MouseEvent e )
            {
                // Any click or keystroke marks the value as READY, which the empty-string check in
                // commitValue depends on.
                setValueState( ValueState.READY );
            }
        } );
        text.addKeyListener( new KeyAdapter()
        {
            public void keyPressed( KeyEvent e )
            {
                if ( e.keyCode == SWT.ARROW_DOWN )
                {
                    // Down arrow opens the pick list without committing the typed text.
                    showPickList();
                }
            }
        } );

        overlay = new FocusOverlayMessage( text, null );

        Listener listener = new Listener()
        {
            public void handleEvent( Event event )
            {
                switch ( event.type )
                {
                        case SWT.FocusIn:
                            hasFocus = true;
                            text.selectAll();
                            // hasFocus must be updated before updateErrorState so
                            // shouldShowProblemBalloon reports the new focus state when the error
                            // display is refreshed.
                            updateErrorState();

                            break;
                        case SWT.FocusOut:
                            hasFocus = false;
                            updateErrorState();
                            // Leaving the box commits with enterPressed false; the error state is
                            // refreshed first, while hasFocus is already false.
                            commitValue( false );
                            break;
                        case SWT.KeyDown:
                            setValueState( ValueState.READY );
                            if ( event.character == SWT.CR )
                            {
                                // Enter commits, and focus is then requested again so the box
                                // stays active after the commit.
                                commitValue( true );
    
                                text.setFocus();
    
                            }                           

                            break;
                        default:
                            // Only Modify reaches this branch, so every edit re-evaluates the
                            // error state.
                            updateErrorState();
                            break;
                }
            }
        };

        text.addListener( SWT.FocusIn, listener );
        text.addListener( SWT.FocusOut, listener );
        text.addListener( SWT.KeyDown, listener );
        text.addListener( SWT.Modify, listener );

        FocusTrackerHelper.addFocusTracking( text );

        return comp;
    }

    /** Gives a subclass an opportunity to modify the text box before use */
    protected abstract void configureTextBox( Text textBox );

    /**
     * Retrieves the SWT text control
     * 
     * @return this picker's text control.
     */
    protected Text getTextBox()
    {
        return text;
    }

    /** Shows the problem balloon only while the text box has focus */
    @Override
    public boolean shouldShowProblemBalloon()
    {
        return hasFocus;
    }

    /** Hides the webi-like error message */
    @Override
    protected void hideOverlay()
    {
        overlay.setMessage( null );
    }

    /** Displays a webi-like error message */
    @Override
    protected void showOverlay( String message )
    {
        overlay.setMessage( message );
        text.redraw();
    }

    /**
     * Indicate whether or not an empty string is accepted as a value. If set to false,
     * committing an empty text box clears the picker's value instead.
     * 
     * The default is true.
     */
    public void setEmptyStringAllowed( boolean allowEmptyString )
    {
        this.allowEmptyString = allowEmptyString;
    }

    public boolean getEmptyStringAllowed()
    {
        return this.allowEmptyString;
    }

    @Override
    public void commitValue( boolean enterPressed, boolean forceNotification )
    {
        // Clearing applies only when empty strings are disallowed, the box exists and is empty,
        // and the user has touched it (READY); otherwise the base commit runs, including for an
        // empty string when allowed.
        if ( allowEmptyString == false && getTextBox() != null
                && getTextBox().getText().length() == 0
                && getValueState() == ValueState.READY )
        {
            clearValue();
            return;
        }
        super.commitValue( enterPressed, forceNotification );
    }
}
