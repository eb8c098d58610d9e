/*
 * Workspace operation that copies named entries of a samples bundle into the web folder's
 * WEB-INF/lib. It then records each database's path inside the samples bundle in the engine
 * preferences' external libraries list. A missing entry or I/O error is wrapped in
 * InvocationTargetException, which stops the remaining copies and skips the preference update.
 * copyFile leaves files that already exist in the target untouched.
 */
package com.torvevia.crystalreports.integration.eclipse.wtp;

import com.torvevia.crystalreports.integration.eclipse.Messages;
import com.torvevia.crystalreports.designer.enginepreferences.EnginePreferencesPlugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.osgi.framework.Bundle;

/**
 * Copy one or more sample databases from the samples plugin to
 * the dev project.
 *
 */
public class AddDatabaseOperation extends CrystalReportsAddOperation
{
    private String[] dbFilenames;

    private IFolder webFolder;

    private String samplesPluginID;

    public AddDatabaseOperation(String[] dbFilenames, IFolder webFolder, String samplesPluginID)
    {
        super();
        this.dbFilenames = dbFilenames;
        this.webFolder = webFolder;
        this.samplesPluginID = samplesPluginID;
    }

    protected void execute(IProgressMonitor monitor) throws CoreException,
            InvocationTargetException, InterruptedException
    {
        // Total work is one unit per file, but copyFile only reports work when it actually creates
        // a file, so files that are already present leave the progress short.
        monitor.beginTask(Messages.INTERFACE_MONTIOR_MSG_ADDING_DB, dbFilenames.length);

        Bundle samplesBundle = Platform.getBundle(samplesPluginID);
        IFolder webInfLibFolder = webFolder.getFolder("WEB-INF").getFolder("lib");
        for (int i = 0; i < dbFilenames.length; i++)
        {
            try
            {
                monitor.subTask(dbFilenames[i]);
                URL dbURL = samplesBundle.getEntry(dbFilenames[i]);
                if (dbURL == null)
                    throw new FileNotFoundException(dbFilenames[i]);
                // toFileURL gives a local file URL even when the bundle is packed, so java.io.File
                // can read the entry.
                URL fileURL = FileLocator.toFileURL(dbURL);
                File databaseFile = new File(fileURL.getFile());

                copyFile(databaseFile, webInfLibFolder, monitor);
            }
            catch (IOException e)
            {
                throw new InvocationTargetException(e);
            }                
        }
        try
        {
            // Runs only after every copy has succeeded.
            updatePreference(dbFilenames);
        }
        catch (IOException e)
        {
            throw new InvocationTargetException(e);
        }
        // Not reached when an exception is thrown above.
        monitor.done();
    }

    private void updatePreference(String[] _dbFilenames) throws IOException
    {
        Bundle samplesBundle = Platform.getBundle(samplesPluginID);
        // The bundle root as a local path is the base that each database path is joined onto.
        URL sampleURL = samplesBundle.getEntry("/");
        URL fileURL = FileLocator.toFileURL(sampleURL);
        IPreferenceStore store = EnginePreferencesPlugin.getDefault().getPreferenceStore();

        String storedLibraries = store.getString("com.torvevia.crystalreports.designer.engine.preferences.externalLibraries");
        StringBuffer externalLibraries = new StringBuffer(storedLibraries);
        // check if the database in already in the external librairies list
        // if not, add it and set preference
        boolean setStore = false;
        for (int i = 0; i < _dbFilenames.length; i++)
        {
            // The path is built by plain string concatenation, and it is this path inside the
            // samples bundle, not the WEB-INF/lib copy, that gets stored.
            File db = new File(fileURL.getFile() + _dbFilenames[i]);
            String dbFileName = db.getName();
            boolean hasBeenFound = false;
            // Matching uses the originally stored string, not the growing buffer, so a name
            // repeated in _dbFilenames is appended once for each occurrence.
            StringTokenizer librairiesTokenizer = new StringTokenizer(storedLibraries, File.pathSeparator);
            while (librairiesTokenizer.hasMoreTokens() && !hasBeenFound)
            {
                String library = librairiesTokenizer.nextToken();
                File libraryFile = new File(library);
                String libraryFileName = libraryFile.getName();
                // An entry counts only if its file name matches and the file exists; if a stored
                // /old/x.db is missing, the new x.db path is still appended.
                if (dbFileName.equals(libraryFileName) && libraryFile.exists())
                    hasBeenFound = true;
            }

            if (!hasBeenFound)
            {
                // insert in preference
                if (externalLibraries.length() > 0)
                    externalLibraries.append(File.pathSeparatorChar);
                externalLibraries.append(db.getAbsolutePath());
                setStore = true;
            }
        }

        // The preference is written only when at least one path was appended.
        if (setStore)
            store.setValue("com.torvevia.crystalreports.designer.engine.preferences.externalLibraries",
                       externalLibraries.toString());
    }
}
