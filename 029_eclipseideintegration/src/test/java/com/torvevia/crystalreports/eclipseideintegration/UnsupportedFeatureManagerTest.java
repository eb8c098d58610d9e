/*
 * Checks that UnsupportedFeatureManager turns a report's unsupported features into markers on the
 * editor's file when the editor opens and removes them when it closes. The report is a new
 * document with one string parameter that has a browse field, which the asserts expect as the
 * dynamicCascadingPrompts feature. Workspace, file, markers, input and editor are proxies: the
 * workspace runs a runnable at once, createMarker records the type and captures the attributes set
 * on the new marker, and findMarkers returns one marker whose delete clears everything captured.
 */
package com.torvevia.crystalreports.eclipseideintegration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.DBField;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.ParameterField;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.ui.IFileEditorInput;
import org.junit.Test;

/**
 * Unsupported-feature markers: a report's unsupported features become markers of its file while the
 * editor is open, and go again when it closes.
 */
public class UnsupportedFeatureManagerTest
{
	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, InvocationHandler handler)
	{
		return (T) Proxy.newProxyInstance(UnsupportedFeatureManagerTest.class.getClassLoader(), new Class<?>[] { type }, handler);
	}

	@Test
	public void unsupportedFeaturesAreMarkedWhileTheReportIsOpen() throws Exception
	{
		ReportClientDocument doc = new ReportClientDocument();
		doc.newDocument();
		ParameterField prompt = new ParameterField();
		prompt.setName("Region");
		prompt.setType(FieldValueType.stringField);
		// A parameter with a browse field; exactly one marker is expected for this report.
		prompt.setBrowseField(new DBField());
		doc.getDataDefController().getParameterFieldController().add(prompt);

		final List<Map<String, Object>> markers = new ArrayList<Map<String, Object>>();
		final List<String> types = new ArrayList<String>();
		// run executes the runnable at once with a null monitor, so markers exist before
		// editorOpened returns.
		final IWorkspace workspace = proxy(IWorkspace.class, (p, m, a) -> {
			if (m.getName().equals("run"))
				((IWorkspaceRunnable) a[0]).run(null);
			return null;
		});
		final IFile[] file = new IFile[1];
		file[0] = proxy(IFile.class, (p, m, a) -> {
			switch (m.getName())
			{
			case "getWorkspace": return workspace;
			case "exists": return Boolean.TRUE;
			case "createMarker":
				types.add((String) a[0]);
				return proxy(IMarker.class, (mp, mm, ma) -> {
					if (mm.getName().equals("setAttributes"))
						markers.add((Map<String, Object>) ma[0]);
					return null;
				});
			case "findMarkers":
				// With nothing recorded there is nothing to find; otherwise one marker stands for
				// all of them, and deleting it empties the whole list.
				return markers.isEmpty() ? new IMarker[0] : new IMarker[] { proxy(IMarker.class, (mp, mm, ma) -> {
					if (mm.getName().equals("delete"))
						markers.clear();
					return null;
				}) };
			default: return null;
			}
		});
		final IFileEditorInput input = proxy(IFileEditorInput.class, (p, m, a) -> m.getName().equals("getFile") ? file[0] : null);
		ICrystalReportsEditor editor = proxy(ICrystalReportsEditor.class, (p, m, a) -> {
			if (m.getName().equals("getReportClientDocument"))
				return doc;
			return m.getName().equals("getEditorInput") ? input : null;
		});

		UnsupportedFeatureManager manager = new UnsupportedFeatureManager();
		manager.editorOpened(editor);
		// Exactly one marker, created with the type unsupported.feature and carrying the feature
		// id and severity as attributes.
		assertEquals(1, markers.size());
		assertEquals("unsupported.feature", types.get(0));
		assertEquals("dynamicCascadingPrompts", markers.get(0).get("feature.id"));
		// Severity must be stored as a boxed Integer in the attribute map.
		assertEquals(Integer.valueOf(IMarker.SEVERITY_INFO), markers.get(0).get(IMarker.SEVERITY));

		// Closing must find and delete the markers, which empties the captured list.
		manager.editorClosed(editor);
		assertTrue(markers.isEmpty());
	}
}
