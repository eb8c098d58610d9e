// Stands in for JST's ClasspathDecorations (org.eclipse.jst.common.frameworks, not served): called members only.
package org.eclipse.jst.common.jdt.internal.classpath;

/** The source and Javadoc locations attached to one classpath entry of a container. */
public class ClasspathDecorations {
	private final String sourceAttachmentPath;
	private final String javadocLocation;

	public ClasspathDecorations(String sourceAttachmentPath, String javadocLocation) {
		this.sourceAttachmentPath = sourceAttachmentPath;
		this.javadocLocation = javadocLocation;
	}

	public String getSourceAttachmentPath() {
		return sourceAttachmentPath;
	}

	public String getJavadocLocation() {
		return javadocLocation;
	}
}
