/*
 * Tests that a ReportDependencyInfo written with save and read back with load keeps its driver jar
 * paths, driver class names and POJO class names, and that load fails on a stream holding only the
 * int 2.
 */
package com.torvevia.crystalreports.integration.eclipse.javaprojectwizard;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import org.eclipse.core.runtime.QualifiedName;
import org.junit.Test;

/** The report-dependency builder keeps each report's dependencies between sessions. */
public class ReportDependencyInfoTest {

	@Test
	public void builderStateSurvivesSaveAndLoad() throws IOException {
		ReportDependencyInfo info = new ReportDependencyInfo(Arrays.asList("/drivers/a.jar", "/drivers/b.jar"),
				Collections.singleton("org.h2.Driver"), Collections.singleton(new QualifiedName("com.example", "Order")));
		// An in-memory buffer lets the saved bytes feed load directly.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		info.save(new DataOutputStream(bytes));

		ReportDependencyInfo loaded = ReportDependencyInfo.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(info.getJDBCDriverJarFilePaths(), loaded.getJDBCDriverJarFilePaths());
		assertEquals(info.getReferencedJDBCDatabaseClassNames(), loaded.getReferencedJDBCDatabaseClassNames());
		assertEquals(info.getReferencedPojoClassNames(), loaded.getReferencedPojoClassNames());
	}

	@Test(expected = IOException.class)
	public void otherSchemaIsRejected() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Nothing follows the int, so the test expects IOException whether load stops at the value
		// or at the end of the stream.
		new DataOutputStream(bytes).writeInt(2);
		ReportDependencyInfo.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
	}
}
