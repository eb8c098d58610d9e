/*
 * Tests that POJODefinitionHelper.createTable turns a Java type into a report table and that
 * POJOUtilities gives repeated tables distinct names. Java model elements are dynamic proxies from
 * element, which answer listed method names with fixed values, so no workspace or real Java
 * project is needed. personTable builds one type whose seven methods and two fields each probe one
 * selection rule, with a parent chain that supplies the project name.
 */
package com.torvevia.crystalreports.integration.eclipse.pojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dranetor.sdk.occa.report.application.IReportClientDocument;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.Table;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.junit.Test;

/**
 * A POJO class becomes a report table: its public getters and public fields of report types.
 */
public class POJODefinitionHelperTest
{
	/** A Java model element answering the named methods with the given values (name, value, ...). */
	private static <T> T element(Class<T> type, final Object... answers)
	{
		// Pairs are scanned two at a time and the first matching method name wins, so answers must
		// alternate name and value.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			for (int i = 0; i < answers.length; i += 2)
				if (answers[i].equals(method.getName()))
					return answers[i + 1];
			// Unlisted methods with a primitive boolean or int result get false or 0, since a
			// proxy returning null for a primitive return type throws; any other unlisted method
			// returns null.
			if (method.getReturnType() == boolean.class)
				return false;
			return method.getReturnType() == int.class ? 0 : null;
		}));
	}

	private static IMethod method(String name, String returnType, int flags, int parameters)
	{
		return element(IMethod.class, "getElementName", name, "getReturnType", returnType, "getFlags", flags,
				"getNumberOfParameters", parameters);
	}

	private static Table personTable() throws Exception
	{
		// The chain IJavaElement, IJavaProject, IProject is where the table gets the project name
		// People.
		Object project = element(org.eclipse.core.resources.IProject.class, "getName", "People");
		Object javaProject = element(org.eclipse.jdt.core.IJavaProject.class, "getProject", project);
		Object parent = element(org.eclipse.jdt.core.IJavaElement.class, "getJavaProject", javaProject);
		IMethod[] methods = {
				method("getName", "QString;", Flags.AccPublic, 0),
				method("isActive", "Z", Flags.AccPublic, 0),
				method("getAge", "I", Flags.AccPublic, 1),
				method("getCount", "I", Flags.AccPublic | Flags.AccStatic, 0),
				method("getSecret", "I", Flags.AccPrivate, 0),
				method("size", "I", Flags.AccPublic, 0),
				method("getList", "Ljava.util.List;", Flags.AccPublic, 0) };
		IField[] fields = {
				element(IField.class, "getElementName", "name", "getTypeSignature", "QString;", "getFlags", Flags.AccPublic),
				element(IField.class, "getElementName", "born", "getTypeSignature", "Ljava.util.Date;", "getFlags", Flags.AccPublic) };
		// resolveType gives java.lang.String for every lookup, which is enough here because
		// QString; is the only unresolved signature.
		IType type = element(IType.class, "getElementName", "Person", "getFullyQualifiedName", "com.acme.Person",
				"getMethods", methods, "getFields", fields, "resolveType", new String[][] { { "java.lang", "String" } },
				"getPath", new Path("/People/src/com/acme/Person.java"), "getParent", parent);
		return POJODefinitionHelper.createTable(new IType[] { type }, POJODefinitionHelper.DisplayPOJOGUI.never);
	}

	@Test
	public void aClassBecomesATableOfItsGettersAndPublicFields() throws Exception
	{
		Table table = personTable();
		List<String> names = new ArrayList<String>();
		for (com.dranetor.sdk.occa.report.data.IField field : table.getDataFields())
			names.add(field.getName());
		// getters without parameters, not static, not private, of a report type; a field named
		// like a getter is left to the getter; a plain method (size) is not chosen.
		assertEquals("[Name, Active, born]", names.toString());
		assertEquals("Person", table.getName());
		assertEquals("com.acme", table.getConnectionInfo().getAttributes().getStringValue("POJO Package Name"));
		assertEquals("Person", table.getConnectionInfo().getAttributes().getStringValue("POJO Class Name"));
		assertEquals("People", table.getConnectionInfo().getAttributes().getStringValue("POJO Project Name"));
		assertTrue(POJOUtilities.isPOJOTable(table));
	}

	@Test
	public void aTableNamedLikeOneInTheReportGetsTheNextFreeName() throws Exception
	{
		IReportClientDocument document = ReportClientDocument.createReport();
		Table first = personTable();
		document.getDatabaseController().addTable(first, null);
		Table second = personTable();
		// Uniqueness is judged against tables already in the document, so second is added before
		// third is named, which is why third becomes Person_2.
		POJOUtilities.ensureUniqueName(document, second);
		document.getDatabaseController().addTable(second, null);
		Table third = personTable();
		POJOUtilities.ensureUniqueName(document, third);
		assertEquals("Person_1", second.getAlias());
		assertEquals("Person_2", third.getName());
	}
}
