/*
 * Imports server definitions from a ".boe_config" file and offers checks for a file about to be
 * written. handle reads the whole file into one string, passes it to the shared web-services
 * server controller, and calls store only when the import succeeds. On success it shows a
 * confirmation dialog; an IOException goes to the error service. canWriteToFile asks before
 * overwriting an existing file and reports a read-only one.
 */
package com.torvevia.crystalreports.viewer.boe;

import com.bobj.crystalreports.viewer.IFileHandler;
import com.torvevia.crystalreports.designer.uibase.errors.ProblemReportingDialog;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.dialogs.PrimaryModalMessageDialog;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.crystalreports.viewer.boe.ws.WebServicesServersController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.eclipse.osgi.util.NLS;

public class FileHandler implements IFileHandler
{

	public boolean handle( String filename )
	{
		// The extension check ignores case, so "Servers.BOE_CONFIG" is accepted. Returning false
		// here reports the file as not handled.
		if( !filename.toLowerCase().endsWith( ".boe_config" ) ) //$NON-NLS-1$
			return false;

		BufferedReader reader = null;
		StringBuilder enc = null;
		boolean success = true;

		try
		{
			reader = new BufferedReader( new FileReader( filename ) );
			enc = new StringBuilder( "" ); //$NON-NLS-1$

			String line;
			// readLine drops line terminators, so the lines are joined with no separator between
			// them.
			while( ( line = reader.readLine() ) != null )
			{
				enc = enc.append( line );
			}

			// Closing and clearing the reader here means the finally block only closes it when an
			// exception came before this point.
			reader.close();
			reader = null;

			final WebServicesServersController controller = WebServicesServersController.getServerController();
			// A false result from importServers skips store, and handle returns false without
			// showing a dialog of its own.
			if( controller.importServers( enc.toString() ) )
			{
				controller.store();
			}
			else
			{
				success = false;
			}

		}
		catch( IOException e )
		{
			success = false;
			ErrorService.handleError( e );
		}
		finally
		{
			if( null != reader )
			{
				try
				{
					reader.close();
				}
				catch( IOException e )
				{
				}
			}
		}

		// The information dialog appears only on success, after the reader has been closed.
		if( success )
		{
			PrimaryModalMessageDialog.openInformation( null,
					Messages.FileHandler_success,
					Messages.FileHandler_success_message );
		}

		return success;
	}

	public static boolean checkFileExists( String filename )
	{
		return new File( filename ).exists();
	}

	/**
	 * A file that does not exist yet is writable without any prompt. An existing file needs both
	 * the user's "Yes" and a writable file on disk.
	 */
	public static boolean canWriteToFile( String filename )
	{
		if( checkFileExists( filename ) )
		{
			boolean yes = PrimaryModalMessageDialog.openQuestion( null,
			        Messages.confirm_overwrite_title,
			        NLS.bind( Messages.confirm_overwrite_message, filename ),
			        UIBaseResources.Yes,
			        UIBaseResources.No );
			if( !yes )
			{
				// User doesn't want to overwrite the file.
				return false;
			}

			// Writability is checked only after the user agrees to overwrite, so a read-only file
			// is reported after the question.
			if( !new File( filename ).canWrite() )
			{
				ProblemReportingDialog.reportProblem( Messages.file_is_readonly,
				        Messages.cannot_write_to_readonly_file,
				        Messages.specify_another_file );
				return false;
			}
		}
		return true;
	}
}
