package com.torvevia.crystalreports.integration.eclipse.javaprojectwizard;

import com.torvevia.integration.eclipse.jdt.libraries.shared.AbstractClasspathContainer;

/**
 * Library container for the Java Report Engine library.  This container
 * makes the runtime available in projects using the reporting engine.
 *
 */
public class CRClasspathContainer extends AbstractClasspathContainer
{

    /** ID for this container type */
    public static final String CONTAINER_ID = "com.torvevia.crystalreports.integration.eclipse.java.ClasspathContainer"; //$NON-NLS-1$

    /**
     * Description shown for this library in the classpath container UI.
     */
    @Override
    public String getDescription()
    {
        return Messages.cr_library_description;
    }

    @Override
    protected String getLibraryId()
    {
        return LIBRARY_ID;
    }

    @Override
    protected String getPluginId()
    {
        return "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard";
    }

    /**
     * Shared with the container page so that both refer to the same library.
     */
    protected static final String LIBRARY_ID = "com.torvevia.crystalreports.integration.eclipse.java"; //$NON-NLS-1$

}
