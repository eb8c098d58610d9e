package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.ViewerApplet;
import com.torvevia.crystalreports.viewer.core.ConnectionParams;
import com.torvevia.crystalreports.viewer.core.DatabaseItem;
import com.dranetor.Utilities.FrameUtil;
import com.dranetor.Utilities.HelpDialog;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Collects the database choice, user name and password into a ConnectionParams object, and writes
 * them back only on commit.
 */
class DatabaseLogonPanel extends InfoPanel
{
	//----  Attributes  ----//

	private ConnectionParams		logon;				// Logon information being edited //

	// Control fields //
	private JComboBox			database_combo;
	private JTextField			user_field;
	private JPasswordField		password_field;


	//----  Construction  ----//

	/**
	 * Construct the logon information panel.
	 */
	public DatabaseLogonPanel( ViewerApplet applet,
		ConnectionParams connection_params,
		WizardDialog parent_panel )
	{
		// Initialize the base class. //
		super(applet, parent_panel);

		// Store the logon information and parameters. //
		this.logon= connection_params;
	}

	/**
	 * Commit the panel's changes to the logon information.
	 */
	public void commit( )
	{
		// Save selected entry, user name and password. //
		if( this.database_combo == null )
		{
			// Set index of selected entry (which is zero so it's easy) //
			this.logon.setSelectedIndex(0);
		}
		else
		{
			// Set index of selected entry //
			this.logon.setSelectedIndex(this.database_combo.getSelectedIndex( ));
		}
		this.logon.setUser(this.user_field.getText( ));
		// The password chars are copied into a String, because ConnectionParams takes a String.
		this.logon.setPassword(new String(this.password_field.getPassword( )));

		// Mark the logon information as not loaded. //
		this.logon.setLoaded(false);
	}


	//----  Initialization  ----//

	/**
	 * Initialize the logon information panel - this creates any/all GUI controls,
	 * and any other processing that needs to only be done once.
	 */
	public void init( )
	{
		// Create a layout for the panel. //
		setLayout(new GridLayout(5, 2, 5, 5));

		// Add the server heading, then the type label with the server name. //
		add(new JLabel(context.cmsLogonLabel + ":"));
		add(new JLabel(""));

		add(new JLabel(context.cmsName + ":", SwingConstants.RIGHT));
		add(new JLabel(this.logon.getName( )));

		// If there are multiple selectable connections, provide a combo box that
		// contains the entry descriptions so the user can choose a connection.
		// Otherwise, just provide a simple label. //
		add(new JLabel(context.authenticationType + ":", SwingConstants.RIGHT));
		Vector			entries= this.logon.getEntries( );
		// A combo box is built whenever the count is not exactly one. An empty entries list
		// therefore gets an empty combo, and getSelectedEntry is still called on it.
		if( entries.size( ) != 1 )
		{
			// Multiple entries. //
			// Create the combo box - it is kept in a field so that the
			// selection can be read on commit.
			this.database_combo= new JComboBox( );
			add(this.database_combo);

			// Iterate through the available entries and add them to the combo box.
			int				n= entries.size( );
			for( int i= 0; i < n; i++ )
			{
				// Add the entry description to the combo box.
				DatabaseItem		entry=
					(DatabaseItem)entries.elementAt(i);
				this.database_combo.addItem(entry.getSecondValue( ));
			}

			// Select the currently selected entry. //
			DatabaseItem		selected_entry= this.logon.getSelectedEntry( );
			// Selection is matched by display name, so two entries with the same name resolve to
			// the first one.
			this.database_combo.setSelectedItem(selected_entry.getSecondValue( ));
		}
		else
		{
			// Single entry. //
			DatabaseItem	entry= (DatabaseItem)entries.elementAt(0);
			add(new JLabel(entry.getSecondValue( )));
		}

		// Add the 'User name' label and field. //
		add(new JLabel(context.userName + ":", SwingConstants.RIGHT));
		this.user_field= new JTextField(20);
		add(this.user_field);
		this.user_field.setText(this.logon.getUser( ));
		this.user_field.addActionListener(new ActionListener( )
			{
				public void actionPerformed( ActionEvent e )
				{
					// Pressing Enter in either field acts like pressing OK.
					controller.finishOrNext(true);
				}
			});

		// Add the 'Password' label and field. //
		add(new JLabel(context.password + ":", SwingConstants.RIGHT));
		this.password_field= new JPasswordField(20);
		add(this.password_field);
		this.password_field.setEchoChar('*');
		this.password_field.addActionListener(new ActionListener( )
			{
				public void actionPerformed( ActionEvent e )
				{
					controller.finishOrNext(true);
				}
			});
	}

	/**
	 * Set the default focus for the database logon information panel.
	 */
	public void setDefaultFocus( )
	{
		this.user_field.requestFocus( );
	}


	//----  Help methods  ----//

	public boolean showHelpButton( )
	{
		// The help button is shown only when at least one help topic exists.
		return (context.cmsLogonHelp.length > 0);
	}

	public void showHelp( )
	{
		// Create the help dialog. //
		new HelpDialog(FrameUtil.getFrame(this),
			context.help, context.cmsLogonHelp,
			context.ok).setVisible(true);
	}


	//----  InfoPanel overrides  ----//

	public boolean isInfoPanelReady( )
	{
		// Always ready. //
		return true;
	}
}
