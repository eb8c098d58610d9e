package com.torvevia.xml.driver;

import static org.junit.Assert.assertEquals;

import com.torvevia.integration.eclipse.jdt.libraries.shared.ClasspathReader;
import com.torvevia.sdks.manager.RuntimeLibraryManager;
import com.torvevia.sdks.manager.model.JavaLibrary;
import com.torvevia.sdks.manager.model.Library;
import com.torvevia.sdks.manager.model.Version;

import java.io.File;

import org.junit.Test;

/**
 * The XML driver container resolves to the jars of the driver library's default version (the
 * Java model itself needs a workspace, so the jar paths are read as the container reads them).
 */
public class CRClasspathContainerTest {

	@Test
	public void entriesAreTheDefaultVersionJars() {
		// Version 1 is registered too, so the test shows that only the default version's jars are
		// read.
		Version v1 = new Version("1");
		v1.getJavaLibrary().add(new JavaLibrary(null, "/old/xmldriver.jar", null, true));
		Version v2 = new Version("2");
		v2.getJavaLibrary().add(new JavaLibrary(null, "/opt/driver/xmldriver.jar", null, true));
		v2.getJavaLibrary().add(new JavaLibrary(null, "/opt/driver/xerces.jar", null, true));
		// The second argument names the default version.
		Library library = new Library("com.torvevia.eclipse.xmldriver", "2");
		library.addVersion(v1);
		library.addVersion(v2);
		RuntimeLibraryManager.addLibrary(library);

		CRClasspathContainer container = new CRClasspathContainer();
		String[] jars = ClasspathReader.getLibraries(container.getLibraryId());

		assertEquals(2, jars.length);
		// The jars come back absolute and in the order they were added to the version.
		assertEquals(new File("/opt/driver/xmldriver.jar").getAbsolutePath(), jars[0]);
		assertEquals(new File("/opt/driver/xerces.jar").getAbsolutePath(), jars[1]);
		// The container path is the library id under one leading slash.
		assertEquals("/com.torvevia.eclipse.xmldriver", container.getPath().toString());
	}
}
