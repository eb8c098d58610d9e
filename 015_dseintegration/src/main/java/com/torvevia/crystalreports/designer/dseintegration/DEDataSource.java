/*
 * Exposes DTP connection profiles as report data browsers. Each call to getDataBrowsers scans all
 * profiles, keeps those with a live managed connection of the ConnectionInfo type, and wraps each
 * in a new DEDataBrowser, which reads its tables at construction. Table verification is not
 * offered.
 */
package com.torvevia.crystalreports.designer.dseintegration;

import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.uibase.Images;
import com.torvevia.crystalreports.designer.uibase.edam.EDataBrowser;
import com.torvevia.crystalreports.designer.uibase.edam.EDataSource;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.swt.graphics.Image;

public class DEDataSource 
	implements EDataSource
{
	/**
	 * The fully qualified ConnectionInfo class name is the key passed to getManagedConnection to
	 * select that connection type.
	 */
	private static final String connectionType = "org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo";
	
	public String getCaption() 
	{
		return Messages.database_explorer;
	}

	public Image getImage() 
	{
		return Images.getImage(ElementImageID.database);
	}
	
	public List<EDataBrowser> getDataBrowsers() 
	{
		List<EDataBrowser> conns = new ArrayList<EDataBrowser>();
		// The list is rebuilt on every call, so browsers and their table lists reflect the
		// profiles' state at that moment.
		IConnectionProfile[] profiles = ProfileManager.getInstance().getProfiles();
		for (int i = 0; i < profiles.length; i++) 
		{
			IConnectionProfile profile = profiles[i];
			IManagedConnection managedConn = profile.getManagedConnection(connectionType);
			// Profiles without this connection type, or not currently connected, are skipped.
			if (managedConn != null && managedConn.getConnection() != null) 
			{
				Object conn = managedConn.getConnection().getRawConnection();
				if (conn instanceof ConnectionInfo)
				{
					conns.add(new DEDataBrowser((ConnectionInfo)conn));
				}
			}
		}
		return conns;
	}
	
	
	/**
	 * Because canVerify is false for every table, callers are not expected to call verify, whose
	 * assert fails when assertions are enabled.
	 */
	public boolean canVerify (TableElement table)
	{
		return false;
	}
	
	public void verify (TableElement table)
	{
		assert false;
	}
}
