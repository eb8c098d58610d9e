// Stands in for JST's ModelProviderManager and its web.xml model providers (org.eclipse.jst.j2ee,
// org.eclipse.jst.jee, not served): reads <module root>/WEB-INF/web.xml into the J2EE model (Servlet
// 2.3/2.4) or the Java EE model (2.5 on), and writes the servlets, servlet mappings, context params
// and taglibs back into that file, keeping every other element as it was.
package org.eclipse.jst.j2ee.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jst.j2ee.common.ParamValue;
import org.eclipse.jst.j2ee.webapplication.Servlet;
import org.eclipse.jst.j2ee.webapplication.ServletMapping;
import org.eclipse.jst.j2ee.webapplication.ServletType;
import org.eclipse.jst.j2ee.webapplication.TagLibRef;
import org.eclipse.jst.j2ee.webapplication.WebApp;
import org.eclipse.jst.javaee.core.Description;
import org.eclipse.jst.javaee.core.UrlPatternType;
import org.eclipse.jst.javaee.jsp.JspConfig;
import org.eclipse.jst.javaee.jsp.TagLib;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class ModelProviderManager {

	/** web-app children in schema order; managed ones are put back at their place in it. */
	private static final List<String> ORDER = Arrays.asList("icon", "display-name", "description", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"distributable", "context-param", "filter", "filter-mapping", "listener", "servlet", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"servlet-mapping", "session-config", "mime-mapping", "welcome-file-list", "error-page", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"taglib", "jsp-config"); //$NON-NLS-1$ //$NON-NLS-2$

	private ModelProviderManager() {
	}

	/** Null when the project has no module root. */
	public static IModelProvider getModelProvider(IProject project) {
		// Every project with a module root gets a provider for WEB-INF/web.xml under that root in
		// this stub, whatever facets the project has, whereas JST chooses the model provider by
		// the project's facet type.
		IVirtualComponent component = ComponentCore.createComponent(project);
		if (component == null) {
			return null;
		}
		return new WebXmlProvider(component.getRootFolder().getUnderlyingFolder());
	}

	private static final class WebXmlProvider implements IModelProvider {
		private final IFile file;
		private final Map<Object, Element> origin = new IdentityHashMap<Object, Element>();
		private Document doc;
		private Object model;

		WebXmlProvider(IContainer root) {
			this.file = root.getFile(new org.eclipse.core.runtime.Path("WEB-INF/web.xml")); //$NON-NLS-1$
		}

		public Object getModelObject() {
			if (model == null) {
				try {
					load();
				} catch (Exception e) {
					throw new IllegalStateException("Cannot read " + file.getFullPath(), e); //$NON-NLS-1$
				}
			}
			return model;
		}

		/**
		 * The modelPath argument is ignored and web.xml is written after every change, whereas JST
		 * uses the path to pick the model resource to save, with IModelProvider.FORCESAVE forcing
		 * the save.
		 */
		public void modify(Runnable runnable, IPath modelPath) {
			getModelObject();
			runnable.run();
			try {
				save();
			} catch (Exception e) {
				throw new IllegalStateException("Cannot write " + file.getFullPath(), e); //$NON-NLS-1$
			}
		}

		private void load() throws Exception {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			InputStream in = file.getContents(true);
			try {
				doc = factory.newDocumentBuilder().parse(in);
			} finally {
				in.close();
			}
			Element root = doc.getDocumentElement();
			String version = root.getAttribute("version"); //$NON-NLS-1$
			if (version.length() == 0 || version.equals("2.2") || version.equals("2.3") || version.equals("2.4")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				model = readJ2EE(root, version.equals("2.4") ? 24 : 23); //$NON-NLS-1$
			} else {
				model = readJavaEE(root, version);
			}
		}

		/**
		 * Only context params, servlets, servlet mappings and taglibs become model objects, here
		 * and in readJavaEE, and of a servlet only its name, class and (for J2EE) description;
		 * JST's model holds the whole descriptor. Other elements stay only in the DOM and are
		 * written back unchanged on save.
		 */
		private WebApp readJ2EE(Element root, int versionID) {
			WebApp app = new WebApp(versionID);
			for (Element e : children(root, "context-param")) { //$NON-NLS-1$
				ParamValue p = new ParamValue();
				p.setName(text(e, "param-name")); //$NON-NLS-1$
				p.setValue(text(e, "param-value")); //$NON-NLS-1$
				app.getContextParams().add(p);
				origin.put(p, e);
			}
			for (Element e : children(root, "servlet")) { //$NON-NLS-1$
				Servlet s = new Servlet();
				s.setServletName(text(e, "servlet-name")); //$NON-NLS-1$
				ServletType type = new ServletType();
				type.setClassName(text(e, "servlet-class")); //$NON-NLS-1$
				s.setWebType(type);
				s.setDescription(text(e, "description")); //$NON-NLS-1$
				s.setWebApp(app);
				app.getServlets().add(s);
				origin.put(s, e);
			}
			for (Element e : children(root, "servlet-mapping")) { //$NON-NLS-1$
				ServletMapping m = new ServletMapping();
				m.setServlet(app.getServletNamed(text(e, "servlet-name"))); //$NON-NLS-1$
				m.setUrlPattern(text(e, "url-pattern")); //$NON-NLS-1$
				m.setWebApp(app);
				app.getServletMappings().add(m);
				origin.put(m, e);
			}
			List<Element> taglibs = children(root, "taglib"); //$NON-NLS-1$
			for (Element config : children(root, "jsp-config")) { //$NON-NLS-1$
				taglibs.addAll(children(config, "taglib")); //$NON-NLS-1$
			}
			for (Element e : taglibs) {
				TagLibRef t = new TagLibRef();
				t.setTaglibURI(text(e, "taglib-uri")); //$NON-NLS-1$
				t.setTaglibLocation(text(e, "taglib-location")); //$NON-NLS-1$
				t.setWebApp(app);
				app.getTagLibs().add(t);
				origin.put(t, e);
			}
			return app;
		}

		private org.eclipse.jst.javaee.web.WebApp readJavaEE(Element root, String version) {
			org.eclipse.jst.javaee.web.WebApp app = new org.eclipse.jst.javaee.web.WebApp(version);
			for (Element e : children(root, "context-param")) { //$NON-NLS-1$
				org.eclipse.jst.javaee.core.ParamValue p = new org.eclipse.jst.javaee.core.ParamValue();
				p.setParamName(text(e, "param-name")); //$NON-NLS-1$
				p.setParamValue(text(e, "param-value")); //$NON-NLS-1$
				app.getContextParams().add(p);
				origin.put(p, e);
			}
			for (Element e : children(root, "servlet")) { //$NON-NLS-1$
				org.eclipse.jst.javaee.web.Servlet s = new org.eclipse.jst.javaee.web.Servlet();
				s.setServletName(text(e, "servlet-name")); //$NON-NLS-1$
				s.setServletClass(text(e, "servlet-class")); //$NON-NLS-1$
				app.getServlets().add(s);
				origin.put(s, e);
			}
			for (Element e : children(root, "servlet-mapping")) { //$NON-NLS-1$
				org.eclipse.jst.javaee.web.ServletMapping m = new org.eclipse.jst.javaee.web.ServletMapping();
				m.setServletName(text(e, "servlet-name")); //$NON-NLS-1$
				for (Element u : children(e, "url-pattern")) { //$NON-NLS-1$
					UrlPatternType type = new UrlPatternType();
					type.setValue(u.getTextContent().trim());
					m.getUrlPatterns().add(type);
				}
				app.getServletMappings().add(m);
				origin.put(m, e);
			}
			for (Element e : children(root, "jsp-config")) { //$NON-NLS-1$
				JspConfig config = new JspConfig();
				for (Element t : children(e, "taglib")) { //$NON-NLS-1$
					TagLib tag = new TagLib();
					tag.setTaglibUri(text(t, "taglib-uri")); //$NON-NLS-1$
					tag.setTaglibLocation(text(t, "taglib-location")); //$NON-NLS-1$
					config.getTagLibs().add(tag);
					origin.put(tag, t);
				}
				app.getJspConfigs().add(config);
				origin.put(config, e);
			}
			return app;
		}

		private void save() throws Exception {
			Element root = doc.getDocumentElement();
			for (String name : new String[] { "context-param", "servlet", "servlet-mapping", "taglib", "jsp-config" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				for (Element e : children(root, name)) {
					root.removeChild(e);
				}
			}
			if (model instanceof WebApp) {
				writeJ2EE(root, (WebApp) model);
			} else {
				writeJavaEE(root, (org.eclipse.jst.javaee.web.WebApp) model);
			}
			removeBlankText(root);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			if (doc.getDoctype() != null) {
				if (doc.getDoctype().getPublicId() != null) {
					transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, doc.getDoctype().getPublicId());
				}
				if (doc.getDoctype().getSystemId() != null) {
					transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doc.getDoctype().getSystemId());
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			transformer.transform(new DOMSource(doc), new StreamResult(out));
			file.setContents(new ByteArrayInputStream(out.toByteArray()), true, true, null);
		}

		private void writeJ2EE(Element root, WebApp app) {
			for (Object o : app.getContextParams()) {
				ParamValue p = (ParamValue) o;
				place(root, reuse(p, root, "context-param", "param-name", p.getName(), "param-value", p.getValue())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			for (Object o : app.getServlets()) {
				Servlet s = (Servlet) o;
				// An element read from the file is written back as it was, so changing a servlet
				// that came from web.xml (its name, class or load-on-startup) changes nothing in
				// the file, whereas JST saves such edits. reuse does the same for params, mappings
				// and taglibs, so only objects added to the model are written from their fields.
				Element e = origin.get(s);
				if (e == null) {
					e = element(root, "servlet"); //$NON-NLS-1$
					if (s.getDescription() != null) {
						add(e, "description", s.getDescription()); //$NON-NLS-1$
					}
					add(e, "servlet-name", s.getServletName()); //$NON-NLS-1$
					add(e, "servlet-class", s.getWebType() == null ? null : s.getWebType().getClassName()); //$NON-NLS-1$
					if (s.getLoadOnStartup() != null) {
						add(e, "load-on-startup", s.getLoadOnStartup().toString()); //$NON-NLS-1$
					}
				}
				place(root, e);
			}
			for (Object o : app.getServletMappings()) {
				ServletMapping m = (ServletMapping) o;
				place(root, reuse(m, root, "servlet-mapping", "servlet-name", //$NON-NLS-1$ //$NON-NLS-2$
						m.getServlet() == null ? null : m.getServlet().getServletName(), "url-pattern", m.getUrlPattern())); //$NON-NLS-1$
			}
			Element parent = root;
			if (app.getVersionID() >= 24 && !app.getTagLibs().isEmpty()) {
				parent = element(root, "jsp-config"); //$NON-NLS-1$
				place(root, parent);
			}
			for (Object o : app.getTagLibs()) {
				TagLibRef t = (TagLibRef) o;
				parent.appendChild(reuse(t, root, "taglib", "taglib-uri", t.getTaglibURI(), "taglib-location", t.getTaglibLocation())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				if (parent == root) {
					place(root, (Element) root.getLastChild());
				}
			}
		}

		private void writeJavaEE(Element root, org.eclipse.jst.javaee.web.WebApp app) {
			for (org.eclipse.jst.javaee.core.ParamValue p : app.getContextParams()) {
				place(root, reuse(p, root, "context-param", "param-name", p.getParamName(), "param-value", p.getParamValue())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			for (org.eclipse.jst.javaee.web.Servlet s : app.getServlets()) {
				Element e = origin.get(s);
				if (e == null) {
					e = element(root, "servlet"); //$NON-NLS-1$
					for (Description d : s.getDescriptions()) {
						add(e, "description", d.getValue()); //$NON-NLS-1$
					}
					add(e, "servlet-name", s.getServletName()); //$NON-NLS-1$
					add(e, "servlet-class", s.getServletClass()); //$NON-NLS-1$
					if (s.getLoadOnStartup() != null) {
						add(e, "load-on-startup", s.getLoadOnStartup().toString()); //$NON-NLS-1$
					}
				}
				place(root, e);
			}
			for (org.eclipse.jst.javaee.web.ServletMapping m : app.getServletMappings()) {
				Element e = origin.get(m);
				if (e == null) {
					e = element(root, "servlet-mapping"); //$NON-NLS-1$
					add(e, "servlet-name", m.getServletName()); //$NON-NLS-1$
					for (UrlPatternType u : m.getUrlPatterns()) {
						add(e, "url-pattern", u.getValue()); //$NON-NLS-1$
					}
				}
				place(root, e);
			}
			for (JspConfig config : app.getJspConfigs()) {
				Element e = origin.get(config);
				if (e == null) {
					e = element(root, "jsp-config"); //$NON-NLS-1$
				}
				for (Element t : children(e, "taglib")) { //$NON-NLS-1$
					e.removeChild(t);
				}
				Node first = e.getFirstChild();
				for (TagLib t : config.getTagLibs()) {
					e.insertBefore(reuse(t, root, "taglib", "taglib-uri", t.getTaglibUri(), "taglib-location", t.getTaglibLocation()), first); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				place(root, e);
			}
		}

		/** The element the object was read from, else a new one with the two child values. */
		private Element reuse(Object o, Element root, String name, String name1, String value1, String name2, String value2) {
			Element e = origin.get(o);
			if (e == null) {
				e = element(root, name);
				add(e, name1, value1);
				add(e, name2, value2);
			}
			return e;
		}

		private Element element(Element root, String name) {
			return doc.createElementNS(root.getNamespaceURI(), name);
		}

		private void add(Element parent, String name, String value) {
			Element child = doc.createElementNS(parent.getNamespaceURI(), name);
			child.setTextContent(value == null ? "" : value); //$NON-NLS-1$
			parent.appendChild(child);
		}

		/** Inserts the element before the first child that comes later in the schema order. */
		private void place(Element root, Element e) {
			int rank = ORDER.indexOf(e.getLocalName() != null ? e.getLocalName() : e.getTagName());
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && n != e) {
					String name = n.getLocalName() != null ? n.getLocalName() : ((Element) n).getTagName();
					int other = ORDER.indexOf(name);
					if (other > rank || (other < 0 && isBefore(name))) {
						root.insertBefore(e, n);
						return;
					}
				}
			}
			root.appendChild(e);
		}

		/** Elements not in ORDER (resource refs, security ...) come after the managed ones. */
		private boolean isBefore(String name) {
			return !name.equals("module-name") && !name.equals("absolute-ordering"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** Drops whitespace-only text so the indenting writer does not pile up blank lines. */
	static void removeBlankText(Node parent) {
		Node n = parent.getFirstChild();
		while (n != null) {
			Node next = n.getNextSibling();
			if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().length() == 0) {
				parent.removeChild(n);
			} else if (n instanceof Element) {
				removeBlankText(n);
			}
			n = next;
		}
	}

	static List<Element> children(Element parent, String name) {
		List<Element> result = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				String local = n.getLocalName() != null ? n.getLocalName() : ((Element) n).getTagName();
				if (local.equals(name)) {
					result.add((Element) n);
				}
			}
		}
		return result;
	}

	static String text(Element parent, String name) {
		List<Element> found = children(parent, name);
		return found.isEmpty() ? null : found.get(0).getTextContent().trim();
	}
}
