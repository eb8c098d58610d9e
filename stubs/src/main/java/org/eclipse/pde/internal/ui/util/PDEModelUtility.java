// Stands in for PDE's org.eclipse.pde.internal.ui.util.PDEModelUtility (PDE internals are not served):
// gives a modification the model of the project's META-INF/MANIFEST.MF (a bundle model whose imports
// are written to Require-Bundle on save), or a plain model when the project has no manifest. As in
// PDE, a failing modification is logged, not thrown.
package org.eclipse.pde.internal.ui.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.pde.core.IBaseModel;
import org.eclipse.pde.core.plugin.IPluginBase;
import org.eclipse.pde.core.plugin.IPluginImport;
import org.eclipse.pde.core.plugin.IPluginModelFactory;
import org.eclipse.pde.internal.core.ibundle.IBundlePluginModelBase;

public class PDEModelUtility {

	private static final String REQUIRE_BUNDLE = "Require-Bundle";

	public static void modifyModel(ModelModification modification, IProgressMonitor monitor) {
		IFile manifestFile = modification.getProject().getFile("META-INF/MANIFEST.MF");
		try {
			// Without a manifest the modification gets an empty model that is no
			// IBundlePluginModelBase, so no imports can be added through it.
			IBaseModel model = manifestFile.exists() ? new BundleModel(manifestFile) : new IBaseModel() {
			};
			// Nothing is written unless the modification calls save itself; PDE's modifyModel
			// writes the changes when the modification returns.
			modification.modifyModel(model, monitor);
		} catch (CoreException e) {
			Platform.getLog(PDEModelUtility.class).log(e.getStatus());
		}
	}

	private static final class Import implements IPluginImport {
		private String id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}

	private static final class BundleModel implements IBundlePluginModelBase, IPluginModelFactory, IPluginBase {
		private final IFile file;
		private final Manifest manifest = new Manifest();
		private final List<IPluginImport> added = new ArrayList<IPluginImport>();

		BundleModel(IFile file) throws CoreException {
			this.file = file;
			try (InputStream in = file.getContents(true)) {
				manifest.read(in);
			} catch (IOException e) {
				throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.pde.ui", e.getMessage(), e));
			}
		}

		public IPluginModelFactory getPluginFactory() {
			return this;
		}

		public IPluginBase getPluginBase() {
			return this;
		}

		public IPluginImport createImport() {
			return new Import();
		}

		public void add(IPluginImport pluginImport) {
			added.add(pluginImport);
		}

		public void save() {
			Attributes main = manifest.getMainAttributes();
			StringBuilder required = new StringBuilder(main.getValue(REQUIRE_BUNDLE) == null ? "" : main.getValue(REQUIRE_BUNDLE));
			for (IPluginImport pluginImport : added) {
				required.append(required.length() > 0 ? "," : "").append(pluginImport.getId());
			}
			main.putValue(REQUIRE_BUNDLE, required.toString());
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// java.util.jar.Manifest rewrites the whole file from its parsed attributes, so
				// the original line wrapping and order can change; PDE edits the manifest text in
				// place.
				manifest.write(out);
				file.setContents(new ByteArrayInputStream(out.toByteArray()), true, true, null);
			} catch (IOException e) {
				Platform.getLog(PDEModelUtility.class).log(new Status(IStatus.ERROR, "org.eclipse.pde.ui", e.getMessage(), e));
			} catch (CoreException e) {
				Platform.getLog(PDEModelUtility.class).log(e.getStatus());
			}
			added.clear();
		}
	}
}
