/*
 * Drives ReportViewerBean the way a bean host would. The test reads the bean's BeanInfo, sets
 * properties through their descriptors and the language editor, and registers listeners built with
 * EventHandler. It then shows the bean in a frame, starts it on an example report and waits for
 * the page number change.
 */
package com.dranetor.ReportViewer;

import static org.junit.Assert.*;

import java.beans.BeanInfo;
import java.beans.Beans;
import java.beans.EventHandler;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** A host program embeds the bean the JavaBeans way: its BeanInfo, the declared property editor and event sets. */
public class BeanHostTest
{
	@Test
	public void hostSetsPropertiesThroughTheBeanInfoAndHearsTheBeansEvents() throws Exception
	{
		BeanInfo info = Introspector.getBeanInfo(ReportViewerBean.class);
		assertNotNull(info.getIcon(BeanInfo.ICON_COLOR_32x32));
		Map<String, PropertyDescriptor> properties = new HashMap<String, PropertyDescriptor>();
		for (PropertyDescriptor p : info.getPropertyDescriptors())
			properties.put(p.getName(), p);
		assertEquals("reportName", info.getPropertyDescriptors()[info.getDefaultPropertyIndex()].getName());
		Map<String, EventSetDescriptor> events = new HashMap<String, EventSetDescriptor>();
		for (EventSetDescriptor e : info.getEventSetDescriptors())
			events.put(e.getName(), e);

		ReportViewerBean bean = (ReportViewerBean) Beans.instantiate(null, ReportViewerBean.class.getName());
		List<Object> heard = new Vector<Object>();
		// Each property change calls heard.add with the event's propertyName, so the list collects
		// property names.
		bean.addPropertyChangeListener(EventHandler.create(java.beans.PropertyChangeListener.class, heard, "add", "propertyName"));
		// Only viewOpened calls are recorded, each adding the event's viewName.
		events.get("View Change Event").getAddListenerMethod().invoke(bean,
			EventHandler.create(events.get("View Change Event").getListenerType(), heard, "add", "viewName", "viewOpened"));

		// the language as a property sheet sets it: a tag of the declared editor, its value to the setter
		PropertyDescriptor language = properties.get("language");
		// setAsText followed by getValue turns the displayed tag into the value passed to the
		// setter, so "German" becomes "de".
		PropertyEditor editor = language.createPropertyEditor(bean);
		assertTrue(Arrays.asList(editor.getTags()).contains("German"));
		editor.setAsText("German");
		language.getWriteMethod().invoke(bean, editor.getValue());
		assertEquals("de", language.getReadMethod().invoke(bean));
		assertEquals("\"de\"", editor.getJavaInitializationString());

		// a report by the default property; starting the bean opens its first view ("Preview") and pages
		properties.get("reportName").getWriteMethod().invoke(bean, new File("examples/sales1.epf").getAbsolutePath());
		JFrame frame = new JFrame();
		// The frame is built and the bean started on the event thread, as Swing requires.
		SwingUtilities.invokeAndWait(() -> { frame.add(bean); frame.setSize(600, 400); frame.setVisible(true); bean.start(); });
		try
		{
			// Polls up to 200 times at 50 ms each, about 10 seconds, for the page number event.
			for (int i = 0; i < 200 && !heard.contains("currentPageNumber"); i++)
				Thread.sleep(50);
			assertEquals(1, properties.get("currentPageNumber").getReadMethod().invoke(bean));
			assertTrue(heard.toString(), heard.containsAll(Arrays.asList("language", "Preview", "currentViewName")));
		}
		finally
		{
			// Runs even when an assertion fails, so the bean is stopped and the frame released.
			SwingUtilities.invokeAndWait(() -> { bean.stop(); frame.dispose(); });
		}
	}
}
