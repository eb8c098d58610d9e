package com.torvevia.crystalreports.integration.eclipse.pojo;

/**
 * Names of the connection properties that describe the POJO class behind a table.
 */
public class POJOConnectionPropertiesDefinitions
{
	// The path of the class file within the project.
	public static final String CONNINFO_POJO_TYPE_PATH = "POJO Type Path";

	// The name of the project.
	public static final String CONNINFO_POJO_PROJECT_NAME = "POJO Project Name";

	// The complete package name of the class
	public static final String CONNINFO_POJO_PACKAGE_NAME = "POJO Package Name";

	// The name of the class
	public static final String CONNINFO_POJO_CLASS_NAME = "POJO Class Name";
}
