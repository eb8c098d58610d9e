package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.ViewerApplet;
import com.torvevia.crystalreports.viewer.core.ParameterValue;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This panel handles multiple value parameters - it keeps a list
 * of all selected parameter values and optionally contains a single text
 * entry field and/or a parameter field list for picking values.
 */
class MultiValuePanel extends MultiValuePanelBase implements ParameterField3
{
	//----  Attributes  ----//

	private ViewerApplet	applet;			// Our owner applet
	/**
	 * Passed on to the value panels when they are created; this class does not read it.
	 */
	private int			display_mode;	// Tells us how to display values 

	private SingleValuePanel	single_value_panel;	// Manual entry // 
	JButton				single_select_button;
	private ListValuePanel	list_value_panel;	// List picker //
	JButton				list_select_button;
	private JList			value_list;		// Selected value list //
	private JButton		remove_button;

	/**
	 * values and value_labels are kept parallel: index i in one always matches index i in the
	 * other, and the JList shows the labels.
	 */
	private Vector			values= new Vector();	// Selected values //
	private DefaultListModel value_labels= new DefaultListModel(); 	// Value labels //

	private static final int	LIST_ROW_LIMIT= 5;


	//----  Construction  ----//

	/**
	 * Create a multiple parameter panel, using the given mode (single value
	 * panel, list panel, or both).
	 *
	 * @param display_mode Tells the value panels how to display values.
	 * @param allow_none   Passed on to the value panels.
	 * @param mode         1 for the single value panel, 0 for the list
	 *                     panel, 2 for both.
	 * @param allow_edit   Passed on to the value panels.
	 * @param allow_ranges Passed on to the value panels.
	 */
	public MultiValuePanel( ViewerApplet applet,
		int					display_mode,
		boolean				allow_none,
		int					mode,
		boolean				allow_edit,
		boolean				allow_ranges,
		ParameterValue		range,
		String				parameter_name )
	{
		this.applet= applet;
		this.display_mode= display_mode;

		GridBagLayout			layout= new GridBagLayout( );
		setLayout(layout);
		GridBagConstraints		constraints= new GridBagConstraints( );
		Insets					field_insets= constraints.insets;

		constraints.fill= GridBagConstraints.BOTH;

		int				y= 0;


		// Add the single select field and button, if desired //
		
		if( mode == 1 || mode == 2 )
		{
			// Add the single value panel //
			constraints.gridwidth= 1;
			// The entry panel spans two rows while the select button takes only the first, leaving
			// the second row under the button empty.
			constraints.gridheight= 2;
			constraints.weightx= 1.0;
			constraints.weighty= 0.0;
			this.single_value_panel= new SingleValuePanel(applet, true,
				display_mode, allow_none, allow_edit, allow_ranges,
				false, range, parameter_name);
			add(this.single_value_panel);
			constraints.gridx= 0;
			constraints.gridy= y;
			layout.setConstraints(this.single_value_panel, constraints);

			// Add the single value select button //
			constraints.gridwidth= 1;
			constraints.gridheight= 1;
			constraints.weightx= 0.0;
			constraints.weighty= 0.0;
			this.single_select_button= new JButton(applet.select);
			add(this.single_select_button);
			constraints.gridx= 1;
			constraints.gridy= y;
			constraints.insets= new Insets(0,5,0,0);
			layout.setConstraints(this.single_select_button, constraints);
			constraints.insets= field_insets;
			// Advance past both rows the entry panel occupies.
			y+= 2;

			// Add tiny vertical space. //
			constraints.gridwidth= 2;
			constraints.gridheight= 1;
			constraints.weightx= 0.0;
			constraints.weighty= 0.0;
			JLabel 		spacer= new JLabel("");
			add(spacer);
			constraints.gridx= 0;
			constraints.gridy= y;
			layout.setConstraints(spacer, constraints);
			y++;

			// Listen for changes to the panel's value //
			this.single_value_panel.init(
				new ParameterChangeListener( )
				{
					public void onStateChanged( ParameterField3 panel,
						boolean valid )
					{
						// The Select button is enabled only while the entry panel holds a valid
						// value, so addSingleValue never reads an invalid one through the button.
						MultiValuePanel.this.single_select_button.setEnabled(valid);
					}

					public void onValueChanged( ParameterField3 panel )
					{
						addSingleValue( );
					}
				});

			// Enable / disable the button as appropriate. //
			this.single_select_button.setEnabled(this.single_value_panel.hasValidValue());
		}

		
		// Add the list select field and button, if desired //
		
		if( mode == 0 || mode == 2 )
		{
			// Add the list panel //
			constraints.gridwidth= 1;
			// The list panel spans three rows; the spacer, the button and the row after it fill
			// the right-hand column.
			constraints.gridheight= 3;
			constraints.weightx= 1.0;
			constraints.weighty= 0.0;
			this.list_value_panel= new ListValuePanel(applet, display_mode,
				allow_none, allow_edit, allow_ranges, range, parameter_name);
			add(this.list_value_panel);
			constraints.gridx= 0;
			constraints.gridy= y;
			layout.setConstraints(this.list_value_panel, constraints);

			// Add tiny space to separate list panel and list select button. //
			constraints.gridwidth= 1;
			constraints.gridheight= 1;
			constraints.weightx= 0.0;
			constraints.weighty= 0.0;
			JLabel		left_spacer= new JLabel("");
			add(left_spacer);
			constraints.gridx= 1;
			constraints.gridy= y;
			layout.setConstraints(left_spacer, constraints);
			y++;

			// Add the list value select button //
			constraints.gridwidth= 1;
			constraints.gridheight= 1;
			constraints.weightx= 0.0;
			constraints.weighty= 0.0;
			this.list_select_button= new JButton(applet.select);
			add(this.list_select_button);
			constraints.gridx= 1;
			constraints.gridy= y;
			constraints.insets= new Insets(0,5,0,0);
			layout.setConstraints(this.list_select_button, constraints);
			constraints.insets= field_insets;
			y+= 2;

			// Add tiny vertical space. //
			constraints.gridwidth= 2;
			constraints.gridheight= 1;
			constraints.weightx= 0.0;
			constraints.weighty= 0.0;
			JLabel 		spacer= new JLabel("");
			add(spacer);
			constraints.gridx= 0;
			constraints.gridy= y;
			layout.setConstraints(spacer, constraints);
			y++;

			// Listen for changes to the panel's value //
			this.list_value_panel.init(
				new ParameterChangeListener( )
				{
					public void onStateChanged( ParameterField3 panel,
						boolean valid )
					{
						MultiValuePanel.this.list_select_button.setEnabled(valid);
					}

					public void onValueChanged( ParameterField3 panel )
					{
						addListValue( );
					}
				});

			// Enable / disable the button as appropriate. //
			this.list_select_button.setEnabled(this.list_value_panel.hasValidValue());
		}

		// Add the value list //
		constraints.gridwidth= 2;
		constraints.gridheight= 1;
		constraints.weightx= 0.0;
		constraints.weighty= 0.0;
		JLabel		value_label= new JLabel(this.applet.values);
		add(value_label);
		constraints.gridx= 0;
		constraints.gridy= y;
		layout.setConstraints(value_label, constraints);
		y++;

		constraints.gridwidth= 1;
		constraints.gridheight= 2;
		constraints.weightx= 1.0;
		constraints.weighty= 0.0;
		this.value_list= new JList(this.value_labels);
		// One row fewer than LIST_ROW_LIMIT, so four rows show and the rest scroll.
		this.value_list.setVisibleRowCount(LIST_ROW_LIMIT - 1);
		this.value_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane 		list_scroll_pane= new JScrollPane(this.value_list,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		add(list_scroll_pane);
		constraints.gridx= 0;
		constraints.gridy= y;
		layout.setConstraints(list_scroll_pane, constraints);

		// Add the remove button //
		constraints.gridwidth= 1;
		constraints.gridheight= 1;
		constraints.weightx= 0.0;
		constraints.weighty= 0.0;
		this.remove_button= new JButton(this.applet.delete);
		add(this.remove_button);
		constraints.gridx= 1;
		constraints.gridy= y;
		constraints.insets= new Insets(0,5,0,0);
		layout.setConstraints(this.remove_button, constraints);
		// Starts disabled, since nothing is selected yet.
		updateRemoveButton( );
		constraints.insets= field_insets;

		// Add listeners. //
		attachListeners( );
	}


	//----  Helper methods  ----//

	private void attachListeners( )
	{
		// Listen for manual value additions //
		if( this.single_select_button != null )
		{
			this.single_select_button.addActionListener(new ActionListener( )
				{
					public void actionPerformed( ActionEvent e )
					{
						addSingleValue( );
					}
				});
		}
		if( this.list_select_button != null )
		{
			this.list_select_button.addActionListener(new ActionListener( )
				{
					public void actionPerformed( ActionEvent e )
					{
						addListValue( );
					}
				});
		}

		// Listen for clicks on the 'Remove' button //
		this.remove_button.addActionListener(new ActionListener( )
			{
				public void actionPerformed( ActionEvent e )
				{
					removeSelectedValue( );
				}
			});

		// Listen for value list selection changes //
		this.value_list.addListSelectionListener(new ListSelectionListener( )
			{
				public void valueChanged( ListSelectionEvent e )
				{
					updateRemoveButton( );
				}
			});
	}

	void addSingleValue( )
	{
		// Pressing Enter in the entry panel commits through the same path as the Select button.
		setValue(this.single_value_panel.getValue(0));
		this.single_value_panel.focus( );
		fireValidityChanged( );
	}

	void addListValue( )
	{
		setValue(this.list_value_panel.getValue(0));
		this.list_value_panel.focus( );
		fireValidityChanged( );
	}

	void removeSelectedValue( )
	{
		int		i= this.value_list.getSelectedIndex( );
		if( i >= 0 )
		{
			// Both parallel collections are removed at the same index so they stay aligned.
			this.values.removeElementAt(i);
			this.value_labels.remove(i);
			updateRemoveButton( );
			fireValidityChanged( );
		}
	}

	void updateRemoveButton( )
	{
		// Remove is enabled only while a row is selected; -1 means no selection.
		this.remove_button.setEnabled(this.value_list.getSelectedIndex( ) >= 0);
	}


	//----  Component overrides  ----//

	public void setEnabled( boolean enable )
	{
		if( enable )
		{
			// When enabling, the container is enabled first, then the children; when disabling,
			// the order is reversed.
			super.setEnabled(true);
			enableAll( );
		}
		else
		{
			disableAll( );
			super.setEnabled(false);
		}
	}

	private void disableAll( )
	{
		// Disable single value panel //
		if( this.single_value_panel != null )
		{
			this.single_value_panel.setEnabled(false);
			this.single_select_button.setEnabled(false);
		}

		// Disable list panel //
		if( this.list_value_panel != null )
		{
			this.list_value_panel.setEnabled(false);
			this.list_select_button.setEnabled(false);
		}

		// Disable value list and remove button //
		this.value_list.setEnabled(false);
		this.remove_button.setEnabled(false);
	}

	private void enableAll( )
	{
		// Enable single value panel //
		if( this.single_value_panel != null )
		{
			this.single_value_panel.setEnabled(true);

			// Enable or disable button as appropriate //
			this.single_select_button.setEnabled(this.single_value_panel.hasValidValue());
		}

		// Enable list panel //
		if( this.list_value_panel != null )
		{
			this.list_value_panel.setEnabled(true);

			// Enable or disable button as appropriate //
			this.list_select_button.setEnabled(this.list_value_panel.hasValidValue());
		}

		// Enable value list and either enable or disable remove button //
		this.value_list.setEnabled(true);
		updateRemoveButton( );
	}


	//----  MultiValuePanelBase abstract methods  ----//

	public int getMode( )
	{
		// The mode reported is the count of selected values, not the construction mode.
		return this.values.size( );
	}

	public ParameterValue getValue( int i )
	{
		return (ParameterValue)this.values.elementAt(i);
	}

	public void setValue( ParameterValue parameter_value )
	{
		// With only a list panel, a single value is converted to a
		// range with start and end both the same value.
		if( this.single_value_panel == null
			&& this.list_value_panel != null
			&& !parameter_value.isRange( ))
		{
			// With only a list panel, a discrete value becomes an inclusive range from the value
			// to itself. For example, 5 becomes [5..5].
			parameter_value= new ParameterValue(
				parameter_value, true, parameter_value, true);
		}

		// Get the formatted value. //
		String 	label= parameter_value.getDisplayText( );

		// Check for duplicates. //
		for( int i= 0; i < this.values.size( ); i++ )
		{
			ParameterValue	value=
				(ParameterValue)this.values.elementAt(i);
			// Duplicates are detected by display text, so two values that display the same count
			// as one. The existing entry is selected instead of being added again.
			if( value.getDisplayText( ).equals(label))
			{
				// Select this value. //
				this.value_list.setSelectedIndex(i);

				// Enable or disable remove button. //
				updateRemoveButton( );

				// Return - nothing added, since it was a duplicate. //
				return;
			}
		}

		// An empty label becomes a single space; the stored value itself is left unchanged.
		if (label.length()==0)
		{
			//empty label not allowed
			label =" ";
		}

		// Add the value to our list of selected values. //
		this.values.addElement(parameter_value);
		this.value_labels.addElement(label);

		// Select the most recently selected value. //
		this.value_list.setSelectedIndex(this.values.size( ) - 1);

		// Enable or disable remove button. //
		updateRemoveButton( );

		// Let listeners know that the parameter value has changed. //
		fireValidityChanged( );
	}

	public boolean hasValidValue( )
	{
		// Valid as soon as at least one value is selected.
		return this.values.size( ) > 0;
	}

	public void setDefault( ParameterValue default_value )
	{
		// The single-value panel cannot show a range, so a range default goes only to the list
		// panel.
		if( this.single_value_panel != null && !default_value.isRange( ))
			this.single_value_panel.setDefault(default_value);
		if( this.list_value_panel != null )
			this.list_value_panel.setDefault(default_value);
	}

	public void focus( )
	{
		if( this.single_value_panel == null )
		{
			// With neither panel present this would dereference null; the constructor's mode must
			// be 0, 1 or 2.
			this.list_value_panel.focus( );
		}
		else
		{
			this.single_value_panel.focus( );
		}
	}
}
