package com.torvevia.crystalreports.integration.eclipse.pojo;

import com.torvevia.crystalreports.designer.core.elements.data.PushedDataResultSet;
import com.torvevia.crystalreports.designer.enginepreferences.EnginePreferencesPlugin;
import com.torvevia.crystalreports.integration.eclipse.pojo.ui.POJODataSourceDialog;
import com.torvevia.crystalreports.integration.eclipse.pojo.ui.POJOIFieldWrapper;
import com.torvevia.crystalreports.integration.eclipse.pojo.ui.POJOIMethodWrapper;
import com.torvevia.crystalreports.integration.eclipse.pojo.ui.POJOITypeWrapper;
import com.torvevia.crystalreports.integration.eclipse.pojo.ui.POJOReportable;
import com.torvevia.crystalreports.integration.eclipse.pojo.ui.POJOTreeNode;
import com.torvevia.integration.eclipse.shared.UIUtilities;
import com.dranetor.sdk.occa.report.data.ConnectionInfo;
import com.dranetor.sdk.occa.report.data.DBField;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.Procedure;
import com.dranetor.sdk.occa.report.data.Table;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;

/**
 * This class provides utility methods to create new POJO-based
 * "Procedures" for the CR API and fill them with the appropriate
 * values for each field. This class assumes that all POJOs are
 * represented with "Procedures" and all non-POJO data sources are
 * "Tables" that can have multiple stored procedures
 */
public class POJODefinitionHelper
{
    public enum DisplayPOJOGUI
    {
        always,
        dependsonpreferences,
        never
    }
    ;/**
     * Constructor
     */
    private POJODefinitionHelper (){}

    /**
     * Allowable POJO "getter" prefixes
     */
    public static final String[] methodPrefixes =
    {
        "get",
        "is"
    };

    /**
     * The length of each allowable "getter" prefixes
     */
    private static final int[] methodPrefixLengths;

    /**
     * Map used to identify the field type of supported
     * data types
     */
    private static final HashMap<String, FieldValueType> typeMap = new HashMap<String, FieldValueType>();

    /**
     * Map used to define the field length of supported
     * data types.
     */
    private static final HashMap<String, Integer> typeSizeMap = new HashMap<String, Integer>();

    /**
     * Static initializer
     */
    static
    {
        // Keys are JDT type signatures: single letters for primitives and "L<fully qualified
        // name>;" for classes, using dots as separators. Both addField methods look up resolved
        // signatures in this form.
        typeMap.put( "Z", FieldValueType.booleanField );
        typeMap.put( "Ljava.lang.Boolean;", FieldValueType.booleanField );
        typeMap.put( "B", FieldValueType.numberField );
        typeMap.put( "D", FieldValueType.numberField );
        typeMap.put( "F", FieldValueType.numberField );
        typeMap.put( "I", FieldValueType.numberField );
        typeMap.put( "J", FieldValueType.numberField );
        typeMap.put( "S", FieldValueType.numberField );
        typeMap.put( "Ljava.lang.Number;", FieldValueType.numberField );
        typeMap.put( "Ljava.lang.Byte;", FieldValueType.numberField );
        typeMap.put( "Ljava.lang.Double;", FieldValueType.numberField );
        typeMap.put( "Ljava.lang.Float;", FieldValueType.numberField );
        typeMap.put( "Ljava.lang.Integer;", FieldValueType.numberField );
        typeMap.put( "Ljava.lang.Long;", FieldValueType.numberField );
        typeMap.put( "Ljava.lang.Short;", FieldValueType.numberField );
        typeMap.put( "Ljava.math.BigDecimal;", FieldValueType.numberField );
        typeMap.put( "Ljava.math.BigInteger;", FieldValueType.numberField );
        typeMap.put( "C", FieldValueType.stringField );
        typeMap.put( "Ljava.lang.Character;", FieldValueType.stringField );
        typeMap.put( "Ljava.lang.String;", FieldValueType.stringField );
        typeMap.put( "Ljava.util.Date;", FieldValueType.dateTimeField );
        typeMap.put( "Ljava.sql.Timestamp;", FieldValueType.dateTimeField );
        typeMap.put( "Ljava.sql.Date;", FieldValueType.dateField );
        typeMap.put( "Ljava.sql.Time;", FieldValueType.timeField );

        // Every key in typeMap also has an entry here, so the lengths looked up in addField are
        // never null for a type that passed the typeMap check.
        typeSizeMap.put( "Z", new Integer( 24 ) );
        typeSizeMap.put( "Ljava.lang.Boolean;", new Integer( 12 ) );
        typeSizeMap.put( "B",  new Integer( 8 ) );
        typeSizeMap.put( "D", new Integer( 14 ) );
        typeSizeMap.put( "F", new Integer( 14 ) );
        typeSizeMap.put( "I", new Integer( 14 ) );
        typeSizeMap.put( "J", new Integer( 24 ) );
        typeSizeMap.put( "S", new Integer( 14 ) );
        typeSizeMap.put( "Ljava.lang.Number;", new Integer( 14 ) );
        typeSizeMap.put( "Ljava.lang.Byte;",  new Integer( 8 ) );
        typeSizeMap.put( "Ljava.lang.Double;", new Integer( 14 ) );
        typeSizeMap.put( "Ljava.lang.Float;", new Integer( 14 ) );
        typeSizeMap.put( "Ljava.lang.Integer;", new Integer( 14 ) );
        typeSizeMap.put( "Ljava.lang.Long;", new Integer( 24 ) );
        typeSizeMap.put( "Ljava.lang.Short;", new Integer( 14 ) );
        typeSizeMap.put( "C", new Integer( 4 ) );
        typeSizeMap.put( "Ljava.lang.Character;", new Integer( 4 ) );
        typeSizeMap.put( "Ljava.lang.String;", new Integer( 65536 ) );
        typeSizeMap.put( "Ljava.math.BigDecimal;", 24 );
        typeSizeMap.put( "Ljava.math.BigInteger;", 24 );
        typeSizeMap.put( "Ljava.util.Date;", 24 );
        typeSizeMap.put( "Ljava.sql.Timestamp;", new Integer( 24) );
        typeSizeMap.put( "Ljava.sql.Date;", new Integer( 24) );
        typeSizeMap.put( "Ljava.sql.Time;", new Integer( 24) );

        // Prefix lengths are computed once here so createFieldName does not recompute them on
        // every call.
        methodPrefixLengths = new int[ methodPrefixes.length ];
        for ( int i = 0 ; i < methodPrefixes.length ; i++ )
        {
            methodPrefixLengths[ i ] = methodPrefixes[ i ].length();
        }
    }

    /**
     * Creates a new "Procedure" containing the fields defined by
     * the given POJO type.
     * @param type The type of the POJO to inspect
     * @param guiDisplaySettings - flag indicating if the dialog should be shown
     * @return    the newly created "Procedure"
     */
    static public Table createTable ( IType[] type, DisplayPOJOGUI guiDisplaySettings ) throws CoreException
    {
    		// The array is used both for input and output. Element 0 is replaced with the chosen
    		// type, or set to null when the dialog is cancelled.
    		assert type != null;
            POJOITypeWrapper rootTypeElement = null;
            // A null first element leaves rootTypeElement null. In that case only the dialog can
            // supply a root, so the later assert fails if no GUI is shown.
            if ( type[ 0 ] != null )
            {
                rootTypeElement = new POJOITypeWrapper(  null, type[ 0 ] );
                rootTypeElement.includeinHashmap();
            }
            boolean showGUI = false;
            if ( guiDisplaySettings == DisplayPOJOGUI.always )
            {
            	showGUI = true;
            }
            else if ( guiDisplaySettings == DisplayPOJOGUI.dependsonpreferences )
            {
            	Preferences preference = EnginePreferencesPlugin.getDefault().getPluginPreferences();
            	// The preference stores "hide", so it is inverted here. An unset preference reads
            	// as false, which means the dialog is shown.
            	boolean hideGUI = preference.getBoolean(
        	            "com.torvevia.crystalreports.designer.engine.preferences.pojoGUI");
            	showGUI = !hideGUI;
            }

            if ( showGUI )
            {
	            POJODataSourceDialog dlg = new POJODataSourceDialog( UIUtilities.getShell(), rootTypeElement  );
	            // On cancel, the caller sees both a null return and a null type[0].
	            if ( dlg.open() != Window.OK )
	            {
	                type[ 0 ] = null;
	                return null;
	            }
	            // The dialog may replace the wrapper, so the type written back to type[0] comes
	            // from the dialog's result rather than the original input.
	            rootTypeElement = dlg.getRootWrapper();
            }
            assert rootTypeElement != null;
            type[ 0 ] = rootTypeElement.getIType();
            return createTable( rootTypeElement );
    }

    static public Table createTable ( POJOITypeWrapper rootTypeElement  ) throws CoreException
    {
    	    IType type = rootTypeElement.getIType();
            String name = type.getElementName();
            Procedure procedure = new Procedure();
            procedure.setName( name );
            procedure.setAlias( name );
            procedure.setQualifiedName( name );

            // Add fields of member POJO if selected
            Fields dbFields = new Fields();

            // Only the nodes selected in the wrapper tree become report fields. If no node is
            // selected, the procedure has an empty field list.
            for(POJOReportable node:rootTypeElement.getAllPOJOReportableSelectedNodes() )
            {
            	dbFields.add(node.getEROMDBField());
            }

            procedure.setDataFields( dbFields );

            // And the associated attributes
            PropertyBag attributes = new PropertyBag();
            attributes.putStringValue( "Database DLL", "crdb_javabeans.dll" );
            attributes.putStringValue( "Data Source Type", "POJO" );
            // These attributes are stored on the connection. The value "POJO" under "Data Source
            // Type" is what POJOUtilities.isPOJOTable tests for.
            attributes.putStringValue( "POJO Type Path", type.getPath().toString() );
            attributes.putStringValue("POJO Project Name", type.getParent().getJavaProject().getProject().getName());
            String fullName = type.getFullyQualifiedName();
            String packageName = "";
            String className = fullName;
            // The test is "> 0" rather than ">= 0" so that a name in the default package keeps an
            // empty package name. Example: "a.b.C" gives package "a.b" and class "C".
            int lastSeparaterIndex = fullName.lastIndexOf( "." );
            if ( lastSeparaterIndex > 0 )
            {
                packageName = fullName.substring( 0, lastSeparaterIndex );
                className = fullName.substring( lastSeparaterIndex + 1 );
            }
            attributes.putStringValue( "POJO Package Name", packageName );
            attributes.putStringValue( "POJO Class Name", className );

            // The result set is built from the procedure, so the data fields must already be set
            // by the time this line runs.
            attributes.put( "Java ResultSet", new PushedDataResultSet( procedure ) );

            ConnectionInfo connection = new ConnectionInfo();
            connection.setAttributes( attributes );

            procedure.setConnectionInfo( connection );
            // the connection is named by its class, as the field explorer shows it
            procedure.getConnection().setName( fullName );
            return procedure;
    }
    /**
     * Adds fields to the "Procedure" for the given IType.
     * @param parent : parent node
     * @param fieldMap : lookup for existing field names
     * @param type The type of the POJO to inspect
     */
    public static void addFields(POJOITypeWrapper  parent, LinkedHashMap<String, POJOTreeNode> fieldMap, IType type )
            throws CoreException
    {
        // Add fields from an interface or superclass
        if ( type.isInterface() )
        {
            // For an interface, fields are collected from every super interface before its own
            // methods. This recursion runs depth first.
            String[] names = type.getSuperInterfaceNames();
            if ( names.length > 0 )
            {
                for ( int i = 0 ; i < names.length ; i++ )
                {
                    String[][] match = type.resolveType( names[ i ] );
                    // A type name that is unresolved or ambiguous (more than one match) stops the
                    // whole scan with an error, rather than skipping that super type.
                    if ( match == null || match.length > 1 )
                    {
                        String message = NLS.bind( Messages.ERROR_NO_FIELDS_IN_POJO,
                                type.getElementName() );
                        throw new CoreException( new Status( IStatus.ERROR,
                                "com.torvevia.crystalreports.integration.eclipse.pojo", message ) );
                    }
                    // match[0][0] is the package and match[0][1] is the simple type name, as
                    // resolveType returns them.
                    addFields( parent, fieldMap, type.getJavaProject().findType( match[ 0 ][ 0 ], match[ 0 ][ 1 ]) );
                }
            }
        }
        else
        {
          String name = type.getSuperclassName();
          // The recursion stops at java.lang.Object, and also at a class with no superclass name,
          // so Object's getters are never added.
          if ( name != null && !name.equals( "java.lang.Object" ) )
          {
            String[][] match = type.resolveType( name );
            if ( match == null || match.length > 1 )
            {
                String message = NLS.bind( Messages.ERROR_NO_FIELDS_IN_POJO,
                        type.getElementName() );
                throw new CoreException( new Status( IStatus.ERROR,
                        "com.torvevia.crystalreports.integration.eclipse.pojo", message ) );
            }
            IType superclass = type.getJavaProject().findType( match[ 0 ][ 0 ], match[ 0 ][ 1 ] );
            // The superclass is added before this type's own members. Because addField ignores a
            // key that already exists, an inherited member wins over a same-named member declared
            // in a subclass.
            addFields( parent, fieldMap, superclass );
          }
        }

        try
        {
            // Add methods
            IMethod[] methods = type.getMethods();
            for ( int i = 0 ; i < methods.length ; i++ )
            {
                int flags = methods[ i ].getFlags();
                // Interface methods are always taken, because interface members are implicitly
                // public and abstract. Class methods must be public and non-static.
                if ( type.isInterface() || ( Flags.isPublic( flags ) && !Flags.isStatic( flags ) ) )
                {
                    addField( parent, fieldMap, type, methods[ i ] );
                }
            }

            // Add fields
            IField[] fields = type.getFields();
            // Fields are scanned after methods. As a result, a getter such as getName takes the
            // key "name" first, and a public field called name is then skipped.
            for ( int i = 0 ; i < fields.length ; i++ )
            {
                int flags = fields[ i ].getFlags();
                if ( Flags.isPublic( flags )  && !Flags.isStatic( flags ) )
                {
                    addField( parent, fieldMap, type, fields[ i ] );
                }
            }
        }
        catch ( JavaModelException x )
        {
            throw new CoreException( new Status( IStatus.ERROR,
                    "com.torvevia.crystalreports.integration.eclipse.pojo", x.getLocalizedMessage() ) );
        }
    }

    /**
     * Adds a field to the "Procedure" based on the contents of the
     * given field. None public fields are ignored since non CR POJO apps
     * can not use these fields. In addition, any field associated with a POJO
     * getter/setter methos are ignored (Using the getter/setter is preferred)
     * @param fieldMap : lookup for existing field names
     * @param type    the type of the POJO being introspected
     * @param field    the POJO field to convert
     */
    private static void addField( POJOITypeWrapper  parent, LinkedHashMap<String, POJOTreeNode> fieldMap, IType type, IField field )
            throws CoreException
    {
        // Clean up the field name
       String name = field.getElementName();
        // A field with no name produces no report field.
        if ( name == null || name.length() == 0 )
        {
            return;
        }

        // Skip if the name is already in use
        String key = name.toLowerCase();
        if ( fieldMap.containsKey( key ) )
        {
            return;
        }

        // typeName is dealt as a report field's type
        // the field may be primitive or a class
        String signature = field.getTypeSignature();
        // A "Q" signature is an unresolved source type such as "QString;". The leading "Q" and the
        // trailing ";" are removed before resolving, and the result is rewritten in the "L...;"
        // form that typeMap uses.
        if ( signature.startsWith( "Q" ) )
        {
            String strLength = signature.substring( 1, signature.length() - 1 );
            String[][] match = type.resolveType( strLength );
            if ( match == null || match.length > 1 )
            {
                String message = NLS.bind( Messages.ERROR_NO_FIELDS_IN_POJO,
                        type.getElementName() );
                throw new CoreException( new Status( IStatus.ERROR,
                        "com.torvevia.crystalreports.integration.eclipse.pojo", message ) );
            }
            signature = "L" + match[ 0 ][ 0 ] + "." + match[ 0 ][ 1 ] + ";";
        }
        FieldValueType valueType = typeMap.get( signature );
        // A type with no entry in typeMap, for example a collection or a nested POJO, is silently
        // left out.
        if ( valueType == null )
        {
            return;
        }
        Integer size = typeSizeMap.get( signature );

        // Add the new report field
        DBField dbField = new DBField();
        dbField.setName( name );
        dbField.setType( valueType );
        dbField.setLength( size );
        fieldMap.put(key, new POJOIFieldWrapper(parent, dbField, field ));
    }

    /**
     * Adds the given method to the "Procedure" contents. None public methods
     * are ignored since non CR POJO apps can not use these methods. The name
     * of the CR "Procedure" field is based on the POJO method's getter/setter
     * name (if possible).
     * @param fieldMap : lookup for existing field names
     * @param type    the type of the POJO being introspected
     * @param method the method to add to the "Procedure"
     */
    private static void addField( POJOITypeWrapper  parent, LinkedHashMap<String, POJOTreeNode> fieldMap, IType type, IMethod method )
        throws CoreException
    {
        try
        {
            // Clean up the field name
            String name = createFieldName( method );
            if ( name == null || name.length() == 0 )
            {
                return;
            }

            // Skip if the name is already in use or there are too many parameters
            String key = name.toLowerCase();
            // Only getters with no parameters become fields. A method with parameters, or a name
            // already taken, is ignored.
            if ( fieldMap.containsKey( key ) || method.getNumberOfParameters() > 0 )
            {
                return;
            }

            // typeName is dealt as a report field's type
            // the field may be primitive or a class
            String signature = method.getReturnType();
            // This applies the same "Q" resolution as the field variant, here to the method's
            // return type. A void return ("V") has no typeMap entry, so void methods are dropped.
            if ( signature.startsWith( "Q" ) )
            {
                String strLength = signature.substring( 1, signature.length() - 1 );
                String[][] match = type.resolveType( strLength );
                if ( match == null || match.length > 1 )
                {
                    String message = NLS.bind( Messages.ERROR_NO_FIELDS_IN_POJO,
                            type.getElementName() );
                    throw new CoreException( new Status( IStatus.ERROR,
                            "com.torvevia.crystalreports.integration.eclipse.pojo", message ) );
                }
                signature = "L" + match[ 0 ][ 0 ] + "." + match[ 0 ][ 1 ] + ";";
            }
            FieldValueType valueType = typeMap.get( signature );
            if ( valueType == null )
            {
                return;
            }
            Integer size = typeSizeMap.get( signature );

            // Add the new report field
            DBField dbField = new DBField();
            dbField.setName( name );
            dbField.setType( valueType );
            dbField.setLength( size );

            fieldMap.put(key, new POJOIMethodWrapper( parent, dbField, method ) );

        }
        catch ( JavaModelException x )
        {
            throw new CoreException( new Status( IStatus.ERROR,
                    "com.torvevia.crystalreports.integration.eclipse.pojo", x.getLocalizedMessage() ) );
        }
    }

    /**
     * Creates a field name based on the name of the given POJO method
     * @param method  the POJO method that represents the field
     * @return the name to use as the field's name
     */
    private static String createFieldName( IMethod method )
    {
        // Prefixes are checked in array order, and the rest of the name is returned without
        // changing its case. Example: "getName" gives "Name", and "isOpen" gives "Open".
        String name = method.getElementName();
        int len = name.length();
        for ( int i = 0 ; i < methodPrefixes.length ; i++ )
        {
            // The length test keeps a method named exactly "get" or "is" from becoming an empty
            // name. Such a method keeps its full name.
            if ( name.startsWith( methodPrefixes[ i ] ) && len > methodPrefixLengths[ i ] )
            {
                return name.substring( methodPrefixLengths[ i ], len );
            }
        }
        return name;
    }
}
