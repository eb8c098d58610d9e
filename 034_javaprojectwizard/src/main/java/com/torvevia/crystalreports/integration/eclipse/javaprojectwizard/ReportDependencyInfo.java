/*
 * Holds the three kinds of report dependency (driver jar paths, JDBC class names and POJO
 * qualified names) and moves them to and from a binary data stream. save writes a schema number
 * and then each collection as an int count followed by its UTF strings. load reads the same
 * sequence in the same order and rebuilds the object through the constructor. The getters return
 * the object's own collections, not copies.
 */
package com.torvevia.crystalreports.integration.eclipse.javaprojectwizard;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.QualifiedName;

/**
 * Internal class to hold, save, and load report dependency information
 */
public class ReportDependencyInfo
{
	public ReportDependencyInfo(
		List<String> jdbcDriverJarFilePaths,
		Set<String> referencedJDBCDatabaseClassNames,
		Set<QualifiedName> referencedPojoClassNames)
	{
		// Copies each argument into a new collection, so later changes to the caller's collections
		// do not reach this object; LinkedHashSet keeps the caller's iteration order, which save
		// then writes.
		this.jdbcDriverJarFilePaths = new ArrayList<String>(jdbcDriverJarFilePaths);
		this.referencedJDBCDatabaseClassNames = new LinkedHashSet<String>(referencedJDBCDatabaseClassNames);
		this.referencedPojoClassNames = new LinkedHashSet<QualifiedName>(referencedPojoClassNames);
	}

	public List<String> getJDBCDriverJarFilePaths()
	{
		return jdbcDriverJarFilePaths;
	}
	
	public Set<String> getReferencedJDBCDatabaseClassNames()
	{
		return referencedJDBCDatabaseClassNames;
	}

	public Set<QualifiedName> getReferencedPojoClassNames()
	{
		return referencedPojoClassNames;
	}

	/**
	 * Writes the receiver to the specified DataOutputStream.
	 */
	public void save(DataOutputStream out) throws IOException
	{
		// The schema number goes first so load can reject a stream in another layout before it
		// trusts any count.
		out.writeInt(SAVE_SCHEMA);

		out.writeInt(jdbcDriverJarFilePaths.size());
		for (String path : jdbcDriverJarFilePaths)
			out.writeUTF(path);

		out.writeInt(referencedJDBCDatabaseClassNames.size());
		for (String name : referencedJDBCDatabaseClassNames)
			out.writeUTF(name);

		out.writeInt(referencedPojoClassNames.size());
		for (QualifiedName qualifiedName : referencedPojoClassNames)
		{
			// Each POJO name takes two UTF strings, qualifier then local name, and load reads them
			// back in that pairing.
			out.writeUTF(qualifiedName.getQualifier());
			out.writeUTF(qualifiedName.getLocalName());
		}
	}

	/**
	 * Loads the receiver from the specified DataInputStream.
	 * @throws IOException if the save schema is not recognized.
	 */
	public static ReportDependencyInfo load(DataInputStream in) throws IOException
	{
		int savedSchema = in.readInt();
		// For example, a stream that starts with 2 throws an IOException naming 2 and 1, and
		// nothing after it is read.
		if (savedSchema != SAVE_SCHEMA)
			throw new IOException("saved schema != current save schema: " + savedSchema + " != " + SAVE_SCHEMA);

		List<String> jdbcDriverJarFilePaths = new ArrayList<String>();
		int jarPathCount = in.readInt();
		// A saved count of zero gives an empty list. Each section must be read in the same order
		// that save wrote it.
		for (int i = 0; i < jarPathCount; ++i)
		{
			jdbcDriverJarFilePaths.add(in.readUTF());
		}

		Set<String> referencedJDBCDatabaseClassNames = new LinkedHashSet<String>();
		int classNameCount = in.readInt();
		for (int i = 0; i < classNameCount; ++i)
		{
			referencedJDBCDatabaseClassNames.add(in.readUTF());
		}

		Set<QualifiedName> referencedPojoClassNames = new LinkedHashSet<QualifiedName>();
		int pojoCount = in.readInt();
		for (int i = 0; i < pojoCount; ++i)
		{
			String qualifier = in.readUTF();
			String localName = in.readUTF();
			referencedPojoClassNames.add(new QualifiedName(qualifier, localName));
		}

		return new ReportDependencyInfo(jdbcDriverJarFilePaths, referencedJDBCDatabaseClassNames, referencedPojoClassNames);
	}

	private final List<String> jdbcDriverJarFilePaths;
	private final Set<String> referencedJDBCDatabaseClassNames;
	private final Set<QualifiedName> referencedPojoClassNames;

	private static final int SAVE_SCHEMA = 1;

}
