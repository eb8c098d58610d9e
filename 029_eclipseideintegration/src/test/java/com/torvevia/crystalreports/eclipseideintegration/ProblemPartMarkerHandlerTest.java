/*
 * Checks that ProblemPartMarkerHandler, once a marker type is associated with an editor page
 * class, activates that page for a marker of that type and declines markers of other types. The
 * editor is a proxy whose getAdapter returns the page for any class the page is an instance of and
 * which records each setActiveEditor argument, so the test sees which page was brought forward and
 * how often.
 */
package com.torvevia.crystalreports.eclipseideintegration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditorPage;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.junit.Test;

/**
 * Go to marker: a marker brings forward the editor page that reported problems of its type.
 */
public class ProblemPartMarkerHandlerTest
{
	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, InvocationHandler handler)
	{
		// Creates a dynamic proxy implementing just the given interface, answered by the handler.
		return (T) Proxy.newProxyInstance(ProblemPartMarkerHandlerTest.class.getClassLoader(), new Class<?>[] { type }, handler);
	}

	private static IMarker marker(String type)
	{
		// A marker whose getType returns the given type; every other call returns null.
		return proxy(IMarker.class, (p, m, a) -> m.getName().equals("getType") ? type : null);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Test
	public void aMarkerBringsForwardThePageOfItsType() throws Exception
	{
		final ICrystalReportsEditorPage page = proxy(ICrystalReportsEditorPage.class, (p, m, a) -> null);
		// The page proxy's own class is registered, so an adapter request for it is answered by
		// the page.
		ProblemPartMarkerHandler.associate("test.page.problem", (Class) page.getClass());
		final List<Object> activated = new ArrayList<Object>();
		ICrystalReportsEditor editor = proxy(ICrystalReportsEditor.class, (p, m, a) -> {
			if (m.getName().equals("getAdapter"))
				return ((Class<?>) a[0]).isInstance(page) ? page : null;
			if (m.getName().equals("setActiveEditor"))
				activated.add(a[0]);
			return null;
		});

		ProblemPartMarkerHandler handler = new ProblemPartMarkerHandler();
		// An unassociated type gives false and must activate nothing, which the later count of one
		// confirms.
		assertFalse(handler.gotoMarker(marker("other.problem"), editor));
		assertTrue(handler.gotoMarker(marker("test.page.problem"), editor));
		assertEquals(1, activated.size());
		assertSame(page, activated.get(0));
	}
}
