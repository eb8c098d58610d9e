/*
 * Immutable descriptor for a named item with a namespace, local name, kind, scope and hidden and
 * read-only flags. The constructor derives the display forms once. The qualified name is
 * namespace-prefixed only for SCOPE_1, and the braced form wraps it in curly braces. Instances
 * sort by scope, then namespace, then local name.
 */
package com.torvevia.crystalreports.viewer.core;

class QualifiedName implements Comparable {
    private String namespace;
    private String qualifiedName;
    private String localName;
    private String bracedName;
    private int type;
    private int scope;
    private boolean hidden;
    private boolean readOnly;

    public static final int KIND_0 = 0;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;
    public static final int KIND_5 = 5;
    public static final int KIND_6 = 6;
    public static final int KIND_7 = 7;

    public static final int SCOPE_0 = 0;
    public static final int SCOPE_1 = 1;
    public static final int SCOPE_2 = 2;
    
    public QualifiedName(String namespace, String localName, int type, int scope, boolean hidden, boolean readOnly) {
        this.namespace = namespace;
        this.localName = localName;
        this.type = type;
        this.scope = scope;
        this.hidden = hidden;
        this.readOnly = readOnly;

        // Example: namespace "a", local name "b" and SCOPE_1 give "a.b" and "{a.b}". Any other
        // scope gives "b" and "{b}".
        qualifiedName = this.localName;
        if (this.scope == SCOPE_1)
            qualifiedName = this.namespace+"."+this.localName;

        bracedName = "{"+qualifiedName+"}";
    }

    public String getNamespace() { return namespace; }
    
    public String getQualifiedName() { return qualifiedName; }

    public String getLocalName() { return localName; }

    public String getBracedName() { return bracedName; }

    public int getType() { return type; }

    public int getScope() { return scope; }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isReadOnly() { return readOnly; }

    /**
     * Lower scope values sort first, and ties fall through to namespace and then local name.
     * Passing a non-QualifiedName throws ClassCastException from the cast.
     */
    public int compareTo(Object other) {
        int result = scope-((QualifiedName)other).scope;
        if (result == 0)
            result = namespace.compareTo(((QualifiedName)other).namespace);
        if (result == 0)
            result = localName.compareTo(((QualifiedName)other).localName);
        return result;
    }

}
