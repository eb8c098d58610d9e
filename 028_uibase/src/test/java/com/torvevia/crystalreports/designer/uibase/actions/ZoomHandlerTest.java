/*
 * Checks that ZoomHandler applies zoom commands to the ZoomManager of the editor it last received
 * through partChanged, and stops acting on that manager once a part that is not a report editor
 * becomes current. The report editor is a dynamic proxy whose getAdapter returns a real GEF
 * ZoomManager only when asked for that class, so the asserted zoom levels show exactly what
 * reached it.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import static org.junit.Assert.assertEquals;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;

import org.eclipse.core.commands.CommandManager;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.draw2d.FreeformViewport;
import org.eclipse.draw2d.ScalableFreeformLayeredPane;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.ui.IEditorPart;
import org.junit.Test;

public class ZoomHandlerTest
{
	/**
	 * Serves only to hand out Command handles by id for the events built in execute.
	 */
	private static final CommandManager COMMANDS = new CommandManager();

	/**
	 * Builds an event for the id made of the fixed prefix plus the given suffix, with no trigger
	 * or application context, and passes it straight to the handler.
	 */
	private static void execute(ZoomHandler handler, String command, Map<String, String> parameters) throws Exception
	{
		handler.execute(new ExecutionEvent(COMMANDS.getCommand("com.torvevia.crystalreports.commands." + command),
				parameters, null, null));
	}

	@Test
	public void zoomCommandsReachTheActiveReportPageAndNoOtherEditor() throws Exception
	{
		ZoomManager zoom = new ZoomManager(new ScalableFreeformLayeredPane(), new FreeformViewport());
		// Every other proxy method returns null, so the handler sees a report editor whose only
		// working adapter is the zoom manager.
		ICrystalReportsEditor editor = (ICrystalReportsEditor) Proxy.newProxyInstance(ICrystalReportsEditor.class.getClassLoader(),
				new Class<?>[] { ICrystalReportsEditor.class },
				(proxy, method, args) -> method.getName().equals("getAdapter") && args[0] == ZoomManager.class ? zoom : null);
		ZoomHandler handler = new ZoomHandler();
		handler.partChanged(editor);
		Map<String, String> none = Collections.emptyMap();

		execute(handler, "zoomin", none);
		// Starting from the manager's initial zoom of 1.0, one zoom-in step must land on 1.5.
		assertEquals(1.5, zoom.getZoom(), 1e-9);
		// The level travels as a string under CommandID.PARAMETER_ZOOM_LEVEL and must be applied
		// exactly.
		execute(handler, "zoomspecific", Collections.singletonMap(CommandID.PARAMETER_ZOOM_LEVEL, "2.5"));
		assertEquals(2.5, zoom.getZoom(), 1e-9);
		execute(handler, "zoomactualsize", none);
		assertEquals(1.0, zoom.getZoom(), 1e-9);

		IEditorPart otherEditor = (IEditorPart) Proxy.newProxyInstance(IEditorPart.class.getClassLoader(),
				new Class<?>[] { IEditorPart.class }, (proxy, method, args) -> null);
		// Once a plain editor part is current, zoom-out must leave the report's zoom at 1.0,
		// showing the handler no longer acts on the earlier editor's manager.
		handler.partChanged(otherEditor);
		execute(handler, "zoomout", none);
		assertEquals(1.0, zoom.getZoom(), 1e-9);
		handler.dispose();
	}
}
