// Stands in for JST's WebProjectWizard (org.eclipse.jst.servlet.ui, the Dynamic Web Project wizard; not
// served): a name page, then a new faceted project with every facet of the data model's facet map that is
// defined and marked to execute installed with its config model, jst.web first (its stand-in delegate makes
// the web module folder WebContent and the source folder src).
package org.eclipse.jst.servlet.ui.project.facet;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.wst.common.componentcore.datamodel.properties.IFacetProjectCreationDataModelProperties;
import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelProvider;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.FacetedProjectFramework;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectTemplate;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

public abstract class WebProjectWizard extends Wizard implements INewWizard {

	private static final String FACET_ID = "IFacetDataModelProperties.FACET_ID"; //$NON-NLS-1$
	private static final String FACET_VERSION = "IFacetDataModelPropeties.FACET_VERSION"; //$NON-NLS-1$
	private static final String SHOULD_EXECUTE = "IFacetDataModelProperties.SHOULD_EXECUTE"; //$NON-NLS-1$
	private static final String MASTER_PROJECT_DM = "FacetInstallDataModelProvider.MASTER_PROJECT_DM"; //$NON-NLS-1$
	private static final String CONFIG_FOLDER = "IJ2EEFacetInstallDataModelProperties.CONFIG_FOLDER"; //$NON-NLS-1$
	private static final String SOURCE_FOLDER = "IWebFacetInstallDataModelProperties.SOURCE_FOLDER"; //$NON-NLS-1$
	private static final String PROJECT_NAME = "IProjectCreationPropertiesNew.PROJECT_NAME"; //$NON-NLS-1$

	private IDataModel dataModel;
	private IFacetedProjectWorkingCopy workingCopy;
	private IFacetedProject facetedProject;
	private NamePage namePage;

	/** The facet config models of the new project, by facet id; add files a model under its FACET_ID. */
	private static final class FacetMap extends HashMap implements IFacetProjectCreationDataModelProperties.FacetDataModelMap {
		private static final long serialVersionUID = 1L;
		private final IDataModel master;

		FacetMap(IDataModel master) {
			this.master = master;
		}

		public IDataModel getFacetDataModel(String facetId) {
			return (IDataModel) get(facetId);
		}

		public void add(IDataModel facetModel) {
			if (facetModel.isProperty(MASTER_PROJECT_DM)) {
				facetModel.setProperty(MASTER_PROJECT_DM, master);
			}
			put(facetModel.getStringProperty(FACET_ID), facetModel);
		}
	}

	private static final class Provider extends AbstractDataModelProvider {
		private final String[] names;
		private final Object[] defaults;

		Provider(String[] names, Object[] defaults) {
			this.names = names;
			this.defaults = defaults;
		}

		public Set getPropertyNames() {
			Set set = super.getPropertyNames();
			for (String name : names) {
				set.add(name);
			}
			return set;
		}

		public Object getDefaultProperty(String propertyName) {
			for (int i = 0; i < names.length; i++) {
				if (names[i].equals(propertyName) && defaults[i] != null) {
					return defaults[i];
				}
			}
			return super.getDefaultProperty(propertyName);
		}
	}

	private static final class NamePage extends WizardPage {
		private Text name;

		NamePage() {
			super("main"); //$NON-NLS-1$
			setTitle("Web Project"); //$NON-NLS-1$
			setDescription("Enter the name of the new web project."); //$NON-NLS-1$
			setPageComplete(false);
		}

		public void createControl(Composite parent) {
			Composite area = new Composite(parent, SWT.NONE);
			area.setLayout(new GridLayout(2, false));
			new Label(area, SWT.NONE).setText("Project name:"); //$NON-NLS-1$
			name = new Text(area, SWT.BORDER);
			name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			name.addModifyListener(e -> {
				String text = name.getText().trim();
				boolean valid = text.length() > 0 && ResourcesPlugin.getWorkspace().validateName(text, org.eclipse.core.resources.IResource.PROJECT).isOK()
						&& !ResourcesPlugin.getWorkspace().getRoot().getProject(text).exists();
				setErrorMessage(valid || text.length() == 0 ? null : "Give a valid name of a project that does not exist yet."); //$NON-NLS-1$
				setPageComplete(valid);
			});
			setControl(area);
		}

		String getProjectName() {
			return name.getText().trim();
		}
	}

	/**
	 * Never read by this stub, so the template presets no facets; JST's wizard takes the preset
	 * facets from it.
	 */
	protected abstract IFacetedProjectTemplate getTemplate();

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setNeedsProgressMonitor(true);
		dataModel = createDataModel();
	}

	/** The master model: the project name and the facet map, which holds the web module's model. */
	protected IDataModel createDataModel() {
		IDataModel master = DataModelFactory.createDataModel(new Provider(
				new String[] { PROJECT_NAME, IFacetProjectCreationDataModelProperties.FACET_DM_MAP }, new Object[2]));
		FacetMap map = new FacetMap(master);
		master.setProperty(IFacetProjectCreationDataModelProperties.FACET_DM_MAP, map);
		IDataModel web = DataModelFactory.createDataModel(new Provider(new String[] { FACET_ID, CONFIG_FOLDER, SOURCE_FOLDER, SHOULD_EXECUTE, MASTER_PROJECT_DM },
				new Object[] { "jst.web", "WebContent", "src", Boolean.TRUE, null })); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		map.add(web);
		return master;
	}

	public IDataModel getDataModel() {
		return dataModel;
	}

	/**
	 * Only a name page is added here; JST's wizard also has facet pages and a target runtime
	 * choice.
	 */
	public void addPages() {
		namePage = new NamePage();
		addPage(namePage);
	}

	/** As JST's wizard, which has the facet pages after the name page: Next and Back (subclasses add their pages there). */
	public boolean needsPreviousAndNextButtons() {
		return true;
	}

	/**
	 * performFinish never reads this working copy, so changes made to it do not reach the new
	 * project; in JST's wizard the working copy holds the facets the project is created with.
	 */
	public IFacetedProjectWorkingCopy getFacetedProjectWorkingCopy() {
		if (workingCopy == null) {
			workingCopy = FacetedProjectFramework.createNewProject();
		}
		return workingCopy;
	}

	public IFacetedProject getFacetedProject() {
		return facetedProject;
	}

	public boolean performFinish() {
		final String projectName = namePage.getProjectName();
		dataModel.setProperty(PROJECT_NAME, projectName);
		try {
			getContainer().run(true, false, monitor -> {
				try {
					ResourcesPlugin.getWorkspace().run(m -> performFinish(m), ResourcesPlugin.getWorkspace().getRoot(), 0, monitor);
				} catch (CoreException e) {
					throw new InvocationTargetException(e);
				}
			});
			return true;
		} catch (InvocationTargetException e) {
			setErrorMessage(e.getCause());
			return false;
		} catch (InterruptedException e) {
			return false;
		}
	}

	private void setErrorMessage(Throwable cause) {
		namePage.setErrorMessage(cause instanceof CoreException ? ((CoreException) cause).getStatus().getMessage() : String.valueOf(cause));
	}

	protected void performFinish(IProgressMonitor monitor) throws CoreException {
		SubMonitor progress = SubMonitor.convert(monitor, 10);
		IFacetProjectCreationDataModelProperties.FacetDataModelMap map = (IFacetProjectCreationDataModelProperties.FacetDataModelMap) dataModel
				.getProperty(IFacetProjectCreationDataModelProperties.FACET_DM_MAP);
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(dataModel.getStringProperty(PROJECT_NAME));
		project.create(progress.newChild(1));
		project.open(progress.newChild(1));

		progress.worked(2);

		facetedProject = ProjectFacetsManager.create(project, true, progress.newChild(2));
		SubMonitor installs = progress.newChild(4).setWorkRemaining(map.size());
		List<Object> models = new ArrayList<Object>(map.values());
		models.remove(map.getFacetDataModel("jst.web")); //$NON-NLS-1$
		models.add(0, map.getFacetDataModel("jst.web")); //$NON-NLS-1$
		for (Object value : models) {
			IDataModel facetModel = (IDataModel) value;
			String facetId = facetModel.getStringProperty(FACET_ID);
			if (!facetModel.getBooleanProperty(SHOULD_EXECUTE) || !ProjectFacetsManager.isProjectFacetDefined(facetId)) {
				installs.worked(1);
				continue;
			}
			Object version = facetModel.isProperty(FACET_VERSION) ? facetModel.getProperty(FACET_VERSION) : null;
			IProjectFacetVersion facetVersion = version instanceof IProjectFacetVersion ? (IProjectFacetVersion) version
					: ProjectFacetsManager.getProjectFacet(facetId).getDefaultVersion();
			facetedProject.installProjectFacet(facetVersion, facetModel, installs.newChild(1));
		}
	}
}
