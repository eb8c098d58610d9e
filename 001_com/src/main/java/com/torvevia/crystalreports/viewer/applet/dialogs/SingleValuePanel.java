/*
 * Edits one parameter value through either a typed entry control, optionally with a list of preset
 * options under it, or a combo box of preset options. The options Vector, filled by setDefault, is
 * copied into the list or combo in addNotify, so row i shows option i and the selection handlers
 * map a row back to its ParameterValue. selected holds the chosen option; typing in the control
 * clears it, and getValue then parses the control's text. Every widget change ends in
 * fireValidityChanged, while list double clicks and the control's valid events call notifyReady.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.ViewerApplet;
import com.torvevia.crystalreports.viewer.core.ParameterValue;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SingleValuePanel extends MultiValuePanelBase
implements ParameterField3
{
	private ViewerApplet viewer;
	/**
	 * contentType code; it chooses the entry control and is passed to ParameterValue.ofString when
	 * typed text is parsed; type 2 forces the combo.
	 */
	private int style;
	private boolean allowEmpty;
	private ParameterField2 control;
	private JList list;
	private DefaultListModel listModel;
	private JComboBox combo;
	/**
	 * The option or value currently chosen; while it is null, getValue and hasValidValue fall back
	 * to the control's text.
	 */
	private ParameterValue selected;
        /**
         * Preset ParameterValues in display order; the list or combo row at the same index shows
         * each one.
         */
        private Vector options = new Vector();

        private static final int SPACING = 5;


	public SingleValuePanel( ViewerApplet vc, boolean threeDCombos, int contentType, boolean empty, boolean hasControl,
                                 boolean useList, boolean maskInput, ParameterValue defCurrent, String mask )
        {
		viewer = vc;
		style = contentType;
		allowEmpty = empty;

		GridBagLayout layout = new GridBagLayout();
		this.setLayout( layout );

		GridBagConstraints constraints = new GridBagConstraints();
		Insets   origInsets = constraints.insets;
		constraints.fill = GridBagConstraints.BOTH;
                constraints.gridwidth = 1;
		constraints.gridheight = 1;

		// The next free column: 0, or 1 once the value label has taken column 0.
		int index = 0;
                if ( threeDCombos )
                {
                        constraints.weightx = 0;
                        constraints.weighty = 0;
                        JLabel label = new JLabel( viewer.value );
                        add( label );
                        constraints.gridx = index++;
                        constraints.gridy = 1;
                        constraints.insets = new Insets( 0, 0, 0, SPACING );
                        layout.setConstraints( label, constraints );
                        constraints.insets = origInsets;
                }
                constraints.weightx = 1.0;
                constraints.weighty = 0;

		// Type 2 always uses the combo, whatever hasControl says.
		if( style == 2 )
			hasControl = false;

                if ( hasControl )
		{
			// Direct user entry control case
			switch( style )
			{
			// Types 0 and 1 build a NumericParameterPanel, 3 a DateParameterPanel, 5 a
			// DateTimeEntryPanel and 6 a TimeEntryPanel; any other code, 4 included, builds a
			// MaskedTextPanel.
			case 0:
			case 1:
                                control = new NumericParameterPanel( defCurrent );
				break;
			case 2:
				break;
                        case 3:
                                control = new DateParameterPanel( viewer, defCurrent );
				break;
			case 5:
                                control = new DateTimeEntryPanel( viewer, defCurrent );
				break;
			case 6:
                                control = new TimeEntryPanel( viewer, defCurrent );
				break;
                        default:
                                control = new MaskedTextPanel( maskInput, defCurrent, mask );
                                break;
                        }

                        // The control spans rows 0 and 1, so the list below it starts at row 2.
                        constraints.gridwidth = 1;
                        constraints.gridheight = 2;
                        add( (Component) control );
                        constraints.gridx = index;
                        constraints.gridy = 0;
                        layout.setConstraints( (Component) control, constraints );

                        constraints.gridwidth = 1;
			constraints.gridheight = 1;
			// An edit in the control clears the chosen option through onControlChanged; the
			// control's valid event counts as a commit and becomes notifyReady.
			control.addObserver( new ParameterObserver()
					    {
						    public void parameterChanged( ParameterField2 field )
						    {
                                                                onControlChanged();
                                                    }
                                                    public void parameterValid( ParameterField2 field )
                                                    {
                                                                notifyReady();
                                                    }
                                            } );

                        // Blank filler above the value label
                        if( ( control.getMode() > 1 ) && threeDCombos )
                        {
                                // index - 1 is the value label's column, which exists here because
                                // threeDCombos is true.
                                constraints.weightx = 0;
                                constraints.weighty = 0;
                                JLabel tempLabel = new JLabel( "" );
                                this.add( tempLabel );
                                constraints.gridx = index - 1;
                                constraints.gridy = 0;
                                layout.setConstraints( tempLabel, constraints );

                                constraints.weightx = 1.0;
                                constraints.weighty = 0.0;
                        }

                        // The list exists only together with a control, so the list handlers can
                        // call control directly; the list shows four rows and allows one
                        // selection.
                        if ( useList )
			{
				listModel = new DefaultListModel();
				list = new JList( listModel );
				list.setVisibleRowCount( 4 );
				list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

				JScrollPane scroller = new JScrollPane( list,
									JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
									JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
				this.add( scroller );
				constraints.gridx = index;
				constraints.gridy = 2;
				layout.setConstraints( scroller, constraints );
			}
		}
		else // use enumeration
		{
			// Without a control the combo is the only input and control stays null.
			combo = new JComboBox();
			this.add( combo );
			constraints.gridx = index;
			constraints.gridy = 1;
			layout.setConstraints( combo, constraints );

                        if( style == 2 )
			{
				// Adds options from viewer.errors with true, then with false; the true one is
				// preselected.
				selected = new ParameterValue( viewer.errors, true );
				setDefault( selected );
				setDefault( new ParameterValue( viewer.errors, false ) );
			}
		}

		this.addListeners();

	}

	private void addListeners()
	{
		if ( list != null )
		{
			list.addListSelectionListener( new ListSelectionListener()
						       {
							       public void valueChanged( ListSelectionEvent e )
							       {
								       onListSelectionChanged();
							       }
						       } );
                        // A double click on a list row commits the value through notifyReady.
                        list.addMouseListener( new DoubleClickAdapter( this ) );
		}
		if ( combo != null )
		{
			combo.addItemListener( new ItemListener()
					       {
						       public void itemStateChanged( ItemEvent e )
						       {
							       // Each combo change sends a DESELECTED event for the old item
							       // and a SELECTED event for the new one; only the second updates
							       // selected.
							       if ( e.getStateChange() == ItemEvent.SELECTED )
								       onComboChanged();
						       }
					       } );
			combo.addKeyListener( new KeyAdapter()
					      {
						      public void keyPressed( KeyEvent e ) {
							      // Any non-action key, such as a letter, clears selected; arrow
							      // and function keys leave it as is.
							      if ( !e.isActionKey() )
								      selected = null;
						      }
					      } );
		}
	}

	// Install the selection panel's data
	public synchronized void addNotify()
	{
                // Runs when the panel becomes displayable and copies each option's start label
                // into the list or combo, keeping option order. Adding the first item to an empty
                // combo model selects it, which fires onComboChanged and sets selected to option 0
                // before the check below.
                for ( int i = 0; i < options.size(); i++ )
		{
			// Don't allow empty labels
			String label = ( (ParameterValue) options.elementAt( i ) ).getStartLabel();
                        // selectComboItem maps an empty label to the same single space, so the two
                        // stay matched.
                        if( label.length() == 0 )
				label = " ";

			if ( list != null )
                                listModel.addElement( label );
			else if ( combo != null )
                                combo.addItem( label );
		}
		// With nothing chosen, the combo looks for the single-space item; if none matches and no
		// item is selected, it uses index 0.
		if ( selected == null )
		{
			if ( combo != null )
                                selectComboItem( "" );
		}
                else
                {
                        // A chosen value is written into the control as text, and the list row
                        // with the same text is highlighted.
                        if ( control != null )
			{
                                control.setValue( selected.getStartFormatted() );
                                if ( list != null )
                                        selectByName( selected.getStartFormatted() );
                        }
                        else if ( combo != null )
                                selectComboItem( selected.getStartLabel() );
                }
                // Reports validity once the widgets show their final state.
                fireValidityChanged();
		super.addNotify();
	}

        /**
         * Compares start-formatted text case-insensitively. The first match becomes selected and
         * is scrolled into view; no match clears both selected and the list highlight, and a null
         * name changes nothing. When the row changes, setSelectedIndex also runs
         * onListSelectionChanged, which writes that option back into the control.
         */
        private void selectByName( String name )
	{
		if ( name == null )
			return;
                for( int i = 0; i < options.size(); i++ )
		{
                        ParameterValue pv = (ParameterValue) options.elementAt( i );
			if ( name.equalsIgnoreCase( pv.getStartFormatted() ) )
			{
                                selected = pv;
				list.setSelectedIndex( i );
				list.ensureIndexIsVisible( i );
				return;
                        }
                }

                // Didn't find it
                selected = null;
                list.clearSelection();
	}

        /**
         * On a non-editable combo, setSelectedItem with an unknown item keeps the current
         * selection, and index 0 is used only when nothing is selected. selected then follows the
         * combo's index, which maps to options because addNotify filled both in the same order.
         * Example: an item of "" looks for " ", and with no such item and no selection picks
         * option 0.
         */
        private void selectComboItem( String item )
	{
                // Empty labels are listed as a single space
                if( item.length() == 0 )
			item = " ";
		combo.setSelectedItem( item );
		if ( combo.getSelectedIndex() < 0 )
			combo.setSelectedIndex( 0 );

                selected = (ParameterValue) options.elementAt( combo.getSelectedIndex() );
	}

	/**
	 * Typed text replaces any chosen option; with a list, the row with matching text is
	 * highlighted again. Example: typing 10 picks the option formatted as 10; otherwise the list
	 * highlight is cleared.
	 */
	void onControlChanged()
	{
		selected = null;
		if ( list != null )
                        selectByName( control.getValue() );

                fireValidityChanged();
	}

	/**
	 * A cleared list selection leaves selected and the control unchanged and only rechecks
	 * validity.
	 */
	void onListSelectionChanged()
	{
		String item = (String) list.getSelectedValue();
		if ( item != null )
		{
                        selected = (ParameterValue) options.elementAt( list.getSelectedIndex() );
                        control.setValue( selected.getStartFormatted() );
		}

                fireValidityChanged();
	}

	void onComboChanged()
	{
                selected = (ParameterValue) options.elementAt( combo.getSelectedIndex() );

                fireValidityChanged();
	}

        /**
         * Enabling turns the panel on before its children; disabling turns the children off before
         * the panel.
         */
        public void setEnabled( boolean value )
	{
		if ( value )
		{
                        super.setEnabled( true );
			enableControls();
		}
		else
		{
			disableControls();
                        super.setEnabled( false );
		}
	}

	private void disableControls()
	{
		// control is an interface type; cast to reach Component.setEnabled
		if ( control != null )
                        ((Component)control).setEnabled( false );
		if ( list != null )
                        list.setEnabled( false );
		if ( combo != null )
                        combo.setEnabled( false );
        }

	private void enableControls()
	{
		// control is an interface type; cast to reach Component.setEnabled
		if ( control != null )
                        ((Component)control).setEnabled( true );
		if ( list != null )
                        list.setEnabled( true );
		if ( combo != null )
                        combo.setEnabled( true );
        }

	public int getMode()
	{
                return 1;
	}

	/**
	 * A chosen option is returned as it is; otherwise the control's text is parsed with this
	 * panel's type and empty rule. mode is not read.
	 */
	public ParameterValue getValue( int mode )
	{
                if ( selected != null )
                        return( selected );

                String val = control.getValue();
                ParameterValue parval = ParameterValue.ofString( viewer.errors, val, style, allowEmpty );
                return( parval );
	}

        /**
         * Only stores the value: the widgets show it the next time addNotify runs, and getValue
         * returns this object until something clears it.
         */
        public void setValue( ParameterValue value )
	{
                selected = value;
        }

        /**
         * Example: empty control text is invalid when allowEmpty is false and valid when it is
         * true.
         */
        public boolean hasValidValue()
	{
		// If a value is selected, we are not empty
		if ( selected != null )
			return( true );

		// With an entry control, valid when it holds a value; an empty one only where empty is allowed
		if ( control != null )
			return( control.getValue() != null && ( allowEmpty || control.getValue().length() > 0 ) );

		// Selector, but nothing selected
		return( false );
	}

	/**
	 * Appends defData as an option. For type 2, an existing option with the same start-formatted
	 * text, compared case-insensitively, is removed first, so the new one takes its place at the
	 * end. Options added here are copied into the list or combo only when addNotify runs.
	 */
	public void setDefault( ParameterValue defData )
	{
		if( style == 2 )
                {
                        String item = defData.getStartFormatted();
                        for( int i = 0; i < options.size(); i++ )
			{
                                ParameterValue pv = (ParameterValue) options.elementAt( i );
				String display = pv.getStartFormatted();
				if ( display.equalsIgnoreCase( item ) )
				{
                                        options.removeElementAt( i );
					break;
				}
                        }

                }

                options.addElement( defData );
	}

        public void focus()
        {
                if ( control != null )
                        control.focus();
                else if ( combo != null )
                        combo.requestFocus();
        }
}
