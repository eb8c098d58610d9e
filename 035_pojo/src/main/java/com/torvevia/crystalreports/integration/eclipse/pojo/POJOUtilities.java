package com.torvevia.crystalreports.integration.eclipse.pojo;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionElement;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionFactory;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.integration.capabilities.logging.LogManager;
import com.dranetor.sdk.occa.report.application.IReportClientDocument;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.data.Table;
import com.dranetor.sdk.occa.report.data.Tables;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jst.j2ee.project.JavaEEProjectUtilities;
import org.eclipse.jst.j2ee.project.facet.JavaProjectMigrationDataModelProvider;
import org.eclipse.jst.j2ee.project.facet.JavaProjectMigrationOperation;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.componentcore.resources.IVirtualReference;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

/**
 * This class provides utility methods for assisting in setting up POJO data sources.
 * The static methods set up the appropriate projects for a given POJO.
 */
public class POJOUtilities
{
    /**
     * Where web library archive files belong
     */
    private static String WEB_LIB_PATH = "/WEB-INF/lib";

    /**
     * The file extension for Java archives
     */
    private static String WEB_LIB_ARCHIVE_EXT = ".jar";
    /**
     * Used between a table name and a counter, so "Foo" becomes "Foo_1".
     */
    private static String UNIQUE_SEPARATOR = "_";

    /**
     * Given two projects, add the JAR file associated with the dstProject to
     * the JAR archives included in the build path for the srcProject
     * @param srcProject the project that will reference the JAR archive
     * @param dstProject the project associated with the JAR archie to add
     * @exception IllegalArgumentException The source or destination project is null
     */
    private static void addBuildPath( IProject srcProject, IProject dstProject )
    {
        // The arguments are checked before anything else. Java model failures that occur later are
        // only logged, not thrown.
        if ( srcProject == null || dstProject == null )
        {
            throw new IllegalArgumentException();
        }

        try
        {
            IJavaProject srcJava = JavaCore.create( srcProject );

            IPath dstPath = dstProject.getFullPath();
            IClasspathEntry[] oldClasspath = srcJava.getRawClasspath();
            boolean exist = false;

            ArrayList<IClasspathEntry> cpList = new ArrayList<IClasspathEntry>();

            // All existing entries are copied. The classpath is written only if none of them
            // already points to the destination path, so repeated calls do not add duplicates.
            for (int i = 0 ; i < oldClasspath.length ; i++)
            {
                cpList.add(oldClasspath[i]);
                IPath path = oldClasspath[i].getPath();
                if (path.equals(dstPath))
                {
                    exist = true;
                }
            }

            if (!exist)
            {
                // The new project entry is marked exported, so projects that depend on the source
                // project also see the destination project.
                cpList.add(JavaCore.newProjectEntry(dstProject.getFullPath(), true));
                IClasspathEntry[] newClasspath = cpList.toArray(new IClasspathEntry[cpList.size()]);
                srcJava.setRawClasspath(newClasspath, null);
            }
        }
        catch (JavaModelException x)
        {
            LogManager logger = LogManager.getInstance();
            logger.message( LogManager.WARNING,
                "com.torvevia.crystalreports.integration.eclipse.pojo", x );
        }
    }

    /**
     * Given two JEE projects, create a reference between them (srcProject
     * will reference dstProject) and include the dstProject's JAR file when
     * the srcProject is deployed.
     * @param srcProject the project that will reference the dstProject
     * @param dstProject the project that holds the POJO definition
     * @exception IllegalArgumentException The source or destination project is null
     */
    private static void addJ2EEModuleDependency( IProject srcProject, IProject dstProject )
    {
        if ( srcProject == null || dstProject == null )
        {
            throw new IllegalArgumentException();
        }
        IVirtualComponent srcComponent = ComponentCore.createComponent( srcProject );
        IVirtualComponent dstComponent = ComponentCore.createComponent( dstProject );
        // A plain Java project has no virtual component, so it is migrated first and then looked
        // up again.
        if ( dstComponent == null )
        {
            IDataModel javaModel = DataModelFactory.createDataModel( new JavaProjectMigrationDataModelProvider() );
            javaModel.setProperty( "IJavaProjectMigrationDataModelProperties.PROJECT_NAME", dstProject.getName() );
            new JavaProjectMigrationOperation( javaModel ).execute( null, null );
            dstComponent = ComponentCore.createComponent( dstProject );
        }

        // Returning early here means repeated calls do not add a duplicate module reference.
        if ( isModuleReferenced( srcComponent, dstComponent ) )
        {
            return;
        }

        IVirtualReference[] references = new IVirtualReference[ 1 ];
        references[ 0 ] = ComponentCore.createReference( srcComponent, dstComponent );
        // The destination project is packaged into WEB-INF/lib as "<project name>.jar".
        references[ 0 ].setRuntimePath( new Path( WEB_LIB_PATH ) );
        references[ 0 ].setArchiveName( createArchiveName( dstProject ) );
        srcComponent.addReferences( references );
    }

    /**
     * Add a POJO reference from the given type's project to the currently
     * active report based on the given POJO type. The currently active
     * report is updated to refer to the POJO types associated project. This
     * method assume the caller is running in an editor's thread
     * @param type    the type of the POJO that the active report uses
     */
    public static void addPOJOReference( IType type )
    {
        // Nothing is linked when the type is null, when there is no active report, or when the
        // type lives in the report's own project.
        if ( type == null )
        {
            return;
        }
        IProject dstProject = type.getJavaProject().getProject();

        IProject srcProject = getActiveReportProject();
        if (srcProject == null)
        {
            return;
        }
        if (srcProject.equals(dstProject))
        {
            return;
        }

        try
        {
            // Web projects are checked before plain Java projects. A project that is neither is
            // left unchanged.
            if ( JavaEEProjectUtilities.isDynamicWebProject( srcProject ) )
            {
                addBuildPath(srcProject, dstProject);
                addJ2EEModuleDependency(srcProject, dstProject);
                addProjectReference(srcProject, dstProject);
            }
            else if ( srcProject.hasNature( "org.eclipse.jdt.core.javanature" ) )
            {
                addProjectReference(srcProject, dstProject);
                addBuildPath(srcProject, dstProject);
            }
        }
        catch (CoreException x)
        {
            // Failures are logged rather than thrown, so the report still loads even if a link
            // between the projects is left only partly made.
            LogManager logger = LogManager.getInstance();
            logger.message( LogManager.WARNING,
                    "com.torvevia.crystalreports.integration.eclipse.pojo", x );
        }
    }

    /**
     * Given two projects, add the destination project to the source
     * project's project references.
     * @param srcProject the project that will reference the JAR archive
     * @param dstProject the project associated with the JAR archie to add
     * @exception IllegalArgumentException The source or destination project is null
     */
    private static void addProjectReference( IProject srcProject, IProject dstProject )
    {
        if ( srcProject == null || dstProject == null )
        {
            throw new IllegalArgumentException();
        }

        try
        {
            IProjectDescription description = srcProject.getDescription();
            // The destination project is always appended, without checking whether it is already
            // referenced, so repeated calls can list it more than once.
            IProject[] oldReferences = description.getReferencedProjects();
            int count = oldReferences.length;
            IProject[] newReferences = new IProject[ count +1 ];
            System.arraycopy( oldReferences, 0, newReferences, 0, count );
            newReferences[ count ] = dstProject;
            description.setReferencedProjects( newReferences );
            srcProject.setDescription( description, null );
        }
        catch ( CoreException x )
        {
            LogManager logger = LogManager.getInstance();
            logger.message( LogManager.WARNING,
                    "com.torvevia.crystalreports.integration.eclipse.pojo", x );
        }
    }

    /**
     * Crates the archive file name for the given project
     * @param    project    the project which the archive represents
     * @return the name of the give project's archive
     */
    private static String createArchiveName ( IProject project )
    {
        StringBuffer name = new StringBuffer();
        name.append( project.getName() );
        name.append( WEB_LIB_ARCHIVE_EXT );
        return name.toString();
    }

    /**
     * Gets the project associated with the currently active report.
     * This utility method assume the caller is running in an editor's
     * thread
     * @return the project for the active report file
     */
    private static IProject getActiveReportProject()
    {
        IEditorInput input = null;
        IEditorPart part = Utilities.getActiveEditor();
        // Only a Crystal Reports editor that has a file input yields a project. Any other editor
        // gives null.
        if ( part != null && part instanceof ICrystalReportsEditor )
        {
            input = part.getEditorInput();
        }
        if ( input instanceof IFileEditorInput )
        {
            IFileEditorInput fileInput = (IFileEditorInput) input;
            return fileInput.getFile().getProject();
        }

        return null;
    }

    /**
     * Checks to see if the given component is already referenced by the
     * source component
     * @param srcComponent  the component that might already reference the destination
     * @param dstComponent  the destination component
     * @return true if the destination component is already reference by the source component
     * @throws IllegalArgumentException Neither component can be null
     */
    private static boolean isModuleReferenced( IVirtualComponent srcComponent, IVirtualComponent dstComponent )
    {
        if ( srcComponent == null || dstComponent == null )
        {
            throw new IllegalArgumentException();
        }

        IVirtualReference[] references = srcComponent.getReferences();
        assert references != null; // Always returns a valid array
        for ( int i = 0 ; i < references.length ; i++)
        {
            IVirtualReference reference = references[ i ];
            assert reference != null;
            IVirtualComponent refComponent = reference.getReferencedComponent();
            assert refComponent != null;

            IProject refProject = refComponent.getProject();
            IProject dstProject = dstComponent.getProject();
            // Components are compared by project. References without a project are skipped rather
            // than treated as a match.
            if ( refProject != null && dstProject != null &&
                    refProject.equals( dstProject ))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts a table to the core's TableElement instance
     * @param coreDoc
     * @param table
     * @return TabelElement
     */
    public static TableElement createTableElement( ReportDocument coreDoc, Table table )
    {
        DataConnectionElement connection = DataConnectionFactory.createConnection( table.getConnection(), coreDoc );
        return TableElement.create( table, connection );
    }

    /**
     * Update the table's name to ensure it is unique within a report
     * @param doc
     * @param table
     */
    public static void ensureUniqueName( IReportClientDocument doc, Table table )
    {
        try
        {
            Tables tables = doc.getDatabaseController().getDatabase().getTables();
            String base = table.getName();
            // The name is returned unchanged if no table has it as an alias. Otherwise suffixes
            // "_1", "_2" and so on are tried until one is free.
            if ( tables.findByAlias( base ) < 0 )
            {
                return;
            }
            String name = base;
            int index = 1;
            do
            {
                name = base + UNIQUE_SEPARATOR + index;
                index++;
            }
            while ( tables.findByAlias( name ) >= 0 );
            // Name, alias and qualified name are kept equal, matching how createTable builds the
            // procedure.
            table.setName( name );
            table.setAlias( name );
            table.setQualifiedName( name );
        }
        catch ( ReportSDKException x )
        {
            LogManager logger = LogManager.getInstance();
            logger.message( LogManager.WARNING,
                    "com.torvevia.crystalreports.integration.eclipse.pojo", x );
        }
    }

    /**
     * Gets if the given table is a POJO table.
     *
     * @param table - id table.
     * @return true if the table is POJO table, false otherwise
     */
    public static boolean isPOJOTable(ITable table)
    {
        if (table == null)
        {
            return false;
        }
        IConnectionInfo conn = table.getConnectionInfo();
        com.dranetor.sdk.occa.report.lib.PropertyBag attributes = conn.getAttributes();
        // This recognises procedures built by POJODefinitionHelper.createTable, which sets this
        // attribute to "POJO".
        String dataSourceType = attributes.getStringValue("Data Source Type");
        if ( (dataSourceType != null) && dataSourceType.equals("POJO") )
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
