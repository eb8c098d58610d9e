// Stands in for JST's ClasspathDecorationsManager (org.eclipse.jst.common.frameworks, not served): reads the
// decorations file JST keeps in the plug-in's state folder of the workspace,
// <workspace>/.metadata/.plugins/<plugin>/.classpath-decorations
// (<classpath><container id="key"><entry id="path"><source-attachment-path/><attribute name="javadoc_location" value=""/></entry>...).
package org.eclipse.jst.common.jdt.internal.classpath;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.ResourcesPlugin;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ClasspathDecorationsManager {

	private final String pluginId;

	public ClasspathDecorationsManager(String pluginId) {
		this.pluginId = pluginId;
	}

	/** Null when the container has no decorations for the entry. */
	public ClasspathDecorations getDecorations(String key, String entry) {
		File file = new File(ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile(),
				".metadata/.plugins/" + pluginId + "/.classpath-decorations"); //$NON-NLS-1$ //$NON-NLS-2$
		if (!file.isFile()) {
			return null;
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
			NodeList containers = factory.newDocumentBuilder().parse(file).getElementsByTagName("container"); //$NON-NLS-1$
			for (int i = 0; i < containers.getLength(); i++) {
				Element container = (Element) containers.item(i);
				if (!key.equals(container.getAttribute("id"))) { //$NON-NLS-1$
					continue;
				}
				NodeList entries = container.getElementsByTagName("entry"); //$NON-NLS-1$
				for (int j = 0; j < entries.getLength(); j++) {
					Element e = (Element) entries.item(j);
					if (entry.equals(e.getAttribute("id"))) { //$NON-NLS-1$
						String source = null;
						String javadoc = null;
						NodeList sources = e.getElementsByTagName("source-attachment-path"); //$NON-NLS-1$
						if (sources.getLength() > 0) {
							source = sources.item(0).getTextContent();
						}
						NodeList attributes = e.getElementsByTagName("attribute"); //$NON-NLS-1$
						for (int k = 0; k < attributes.getLength(); k++) {
							Element a = (Element) attributes.item(k);
							if ("javadoc_location".equals(a.getAttribute("name"))) { //$NON-NLS-1$ //$NON-NLS-2$
								javadoc = a.getAttribute("value"); //$NON-NLS-1$
							}
						}
						return new ClasspathDecorations(source, javadoc);
					}
				}
			}
		} catch (Exception e) {
			// unreadable file: no decorations
		}
		return null;
	}
}
