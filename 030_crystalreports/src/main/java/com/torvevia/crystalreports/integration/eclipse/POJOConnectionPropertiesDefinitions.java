package com.torvevia.crystalreports.integration.eclipse;

/**
 * Defines POJO connection infos property names
 */
public class POJOConnectionPropertiesDefinitions {

    /** POJO type path information */
    public static final String CONNINFO_POJO_TYPE_PATH = "POJO Type Path"; //$NON-NLS-1$

    /** POJO project name for JavaBeans */
    public static final String CONNINFO_POJO_PROJECT_NAME = "POJO Project Name"; //$NON-NLS-1$

    /** POJO package name for JavaBeans */
    public static final String CONNINFO_POJO_PACKAGE_NAME = "POJO Package Name"; //$NON-NLS-1$

    /** POJO object name */
    public static final String CONNINFO_POJO_CLASS_NAME = "POJO Class Name"; //$NON-NLS-1$
}
