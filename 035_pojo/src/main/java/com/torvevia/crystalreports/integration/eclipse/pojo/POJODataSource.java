package com.torvevia.crystalreports.integration.eclipse.pojo;

import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.edam.EDataBrowser;
import com.torvevia.crystalreports.designer.uibase.edam.EDataSource;
import com.torvevia.crystalreports.integration.eclipse.pojo.datasource.NewPOJOTableDataBrowser;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.integration.capabilities.logging.LogManager;
import com.dranetor.sdk.occa.report.application.IReportClientDocument;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Implement our custom data source (e.g. POJO) This class is used by CR designer to expand the
 * "Data Sources" tree node and show the classes
 */
public class POJODataSource implements EDataSource
{

	/**
	 * Created once per class load and shared by every instance, so the image is never disposed
	 * here.
	 */
	private static final Image image = AbstractUIPlugin.imageDescriptorFromPlugin(
			"com.torvevia.crystalreports.integration.eclipse.pojo",
			"icons/POJO_datasource.png").createImage();

	/**
	 * @return the caption of the data source
	 */
	public String getCaption()
	{
		return Messages.POJO_DATASOURCE;
	}

	/**
	 * @return the image for the node in the tree
	 */
	public Image getImage()
	{
		return image;
	}

	/**
	 * @return the list of data browsers used to browse the data source
	 */
	public List<EDataBrowser> getDataBrowsers()
	{
		List<EDataBrowser> retValue = new ArrayList<EDataBrowser>();
		retValue.add(new NewPOJOTableDataBrowser());
		return retValue;
	}

	/**
	 * @return true if the table can be verified.
	 */
	public boolean canVerify(TableElement table)
	{
		if (table != null)
		{
			ITable curTable = table.getTable();
			// Only tables carrying POJO connection properties can be verified.
			return POJOUtilities.isPOJOTable(curTable);
		}
		return false;
	}

	/**
	 * Looks up the POJO class behind the table again. The table is removed if the class is gone,
	 * otherwise it is rebuilt from the class without showing the POJO GUI.
	 */
	public void verify(TableElement table)
	{
		if (table == null || table.getTable() == null)
		{
			return;
		}

		ICrystalReportsEditor editor = null;
		IEditorPart part = Utilities.getActiveEditor();
		if (part instanceof ICrystalReportsEditor)
		{
			editor = (ICrystalReportsEditor) part;
		}

		if (editor != null)
		{
			IReportClientDocument doc = editor.getReportClientDocument();
			ITable curTable = table.getTable();
			IConnectionInfo conn = curTable.getConnectionInfo();
			PropertyBag attributes = conn.getAttributes();
			String projectName = attributes
					.getStringValue(POJOConnectionPropertiesDefinitions.CONNINFO_POJO_PROJECT_NAME);
			String packageName = attributes
					.getStringValue(POJOConnectionPropertiesDefinitions.CONNINFO_POJO_PACKAGE_NAME);
			String className = attributes
					.getStringValue(POJOConnectionPropertiesDefinitions.CONNINFO_POJO_CLASS_NAME);

			// Tables missing any of the three POJO properties are left untouched.
			if (projectName == null || packageName == null || className == null)
			{
				return;
			}
			IWorkspace workSpace = ResourcesPlugin.getWorkspace();
			IWorkspaceRoot root = workSpace.getRoot();
			IProject project = root.getProject(projectName);
			// The workspace returns a handle even for projects that do not exist, so a missing
			// project shows up as a null type lookup below, not here.
			if (project == null)
			{
				return;
			}
			IJavaProject javaProject = JavaCore.create(project);
			// Nested class names stored with '$' are converted to dotted form, the form findType
			// expects for member types.
			className = className.replace('$', '.');
			IType type = null;
			try
			{
				if (javaProject != null)
				{
					type = javaProject.findType(packageName, className);
				}
			}
			catch (JavaModelException jme)
			{
				// A lookup failure is logged, and the table is left untouched since the class may
				// still exist.
				Status info = new Status(IStatus.INFO,
						"com.torvevia.crystalreports.integration.eclipse.pojo", jme
						.getLocalizedMessage(), jme);
				Activator.getDefault().getLog().log(info);
				return;
			}
			try
			{
				if (type == null)
				{
					// The Java type backing this table is missing
					doc.getDatabaseController().removeTable(table.getAlias());
				}
				else
				{
					IType[] typeArray = new IType[] { type };
					ITable newTable = POJODefinitionHelper.createTable(typeArray,
							POJODefinitionHelper.DisplayPOJOGUI.never);
					// The rebuilt table keeps the old alias so report fields bound to it still
					// resolve.
					newTable.setAlias(curTable.getAlias());
					TableElement.fixUpUnboundTable(doc, newTable);
				}
			}
			catch (ReportSDKException re)
			{
				LogManager.getInstance().message(LogManager.ERROR,
						"com.torvevia.crystalreports.integration.eclipse.pojo", re);
			}
			catch (CoreException ce)
			{
				LogManager.getInstance().message(LogManager.ERROR,
						"com.torvevia.crystalreports.integration.eclipse.pojo", ce);
			}
		}
	}
}
