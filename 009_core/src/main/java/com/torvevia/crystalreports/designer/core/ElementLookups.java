/*
 * Finds the element in a report model that matches a key such as a name, table alias, IField, or
 * an element taken from another model, and returns null when nothing matches. Each lookup is a
 * shared stateless instance held in a static field. Most container-based lookups use
 * internalLookup, a depth-limited recursive search by name and type. Document-wide lookups walk
 * the report element's areas and their sections, or delegate to other lookups: fieldByFormulaForm
 * goes through fieldByIField, connectionByField through tableByAlias and connectionByTable, and
 * conditionFormula through elementByElement to find the parent first.
 */
package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.elements.EmbeddedCrossTabElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.MemberElement;
import com.torvevia.crystalreports.designer.core.elements.data.ColumnElement;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionElement;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionFactory;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.core.elements.data.TableJoinElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaGroupElement;
import com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldFactory;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.IGroupBasedFormattedElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.LookupGroupBasedFormattedElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionFormulaElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.torvevia.crystalreports.designer.core.elements.formulas.FunctionElement;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.dranetor.sdk.occa.report.data.IDBField;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IGroupNameField;
import com.dranetor.sdk.occa.report.data.ISummaryField;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ElementLookups {

    /**
     * Fixes the lookup source to a ReportDocument and adds no behaviour; subclasses walk the
     * document themselves.
     */
    private abstract static class LookupElementInDocument<T extends IElement, K> 
    implements IElementLookup<T, K, ReportDocument> {
    }
    
    /**
     * Base for lookups that search a list of candidate elements; it supplies the shared recursive
     * search and a match hook.
     */
    public abstract static class LookupElementByContainer<T extends IElement, K, S> 
    implements IElementLookup<T, K, S> {
        
        /**
         * Searches depth first, checking each candidate before its children and returning the
         * first match. A match needs an equal name, an instance of clazz, and isMatch returning
         * true. recursiveLevels 0 searches only the given list. With 1, childRecurse is 0, so
         * children are searched but grandchildren are not. Integer.MAX_VALUE leaves depth
         * effectively unlimited. A null name or null list gives null.
         */
        protected T internalLookup(String name, List<? extends IElement> potentials,
                Class<? extends T> clazz, int recursiveLevels) {
            if (null != potentials && null != name) {
                int childRecurse = recursiveLevels - 1;
                for (IElement potential : potentials) {
                    if (name.equals(potential.getName()) && clazz.isInstance(potential)) {
                        T highPotential = clazz.cast(potential);
                        if (this.isMatch(highPotential)) {
                            return highPotential;
                        }
                    }
                    // The children of a candidate are still searched when the candidate's name or
                    // type did not match, so a match can be nested under a differently named
                    // element.
                    if (childRecurse >= 0) {
                        T ret = internalLookup(name, potential.getChildren(), clazz, childRecurse);
                        if (null != ret) {
                            return ret;
                        }
                    }
                }
            } 
            return null;
        }
        
        /**
         * Hook that lets a subclass reject a candidate whose name and type already match; the
         * search then continues below that candidate. Every lookup in this class keeps the
         * default, which accepts every candidate.
         */
        protected boolean isMatch(T highPotential) {
            return true;
        }
    }

    public static final IElementLookup<ReportObjectElement, String, ReportDocument> reportObjectByName =
            new LookupReportObjectByName();

    private static class LookupReportObjectByName
            extends LookupElementInDocument<ReportObjectElement, String> {

        /**
         * Walks every area and then every section in order and asks reportObjectByNameAndSection
         * for a direct child with the name; the first hit in area and section order wins.
         */
        public ReportObjectElement lookup(String key, ReportDocument doc) {
            for (IElement area : doc.getReportElement().getChildren()) {
                for (IElement section : area.getChildren()) {
                    // The assert runs only when assertions are enabled; otherwise a non-section
                    // child fails at the cast below with ClassCastException.
                    assert section instanceof SectionElement;
                    ReportObjectElement roe =
                            reportObjectByNameAndSection.lookup(key, (SectionElement) section);
                    if (null != roe) {
                        return roe;
                    }
                }
            }
            return null;
        }
    }

    public static final IElementLookup<ReportObjectElement, String, SectionElement> reportObjectByNameAndSection =
            new LookupReportObjectByNameAndSection();

    private static class LookupReportObjectByNameAndSection
            extends LookupElementByContainer<ReportObjectElement, String, SectionElement> {

        public ReportObjectElement lookup(String key, SectionElement section) {
            // Level 0 means only report objects directly under the section are found, not ones
            // nested inside them.
            return internalLookup(key, section.getChildren(), ReportObjectElement.class, 0);
        }
    }

    public static final IElementLookup<AreaElement, String, ReportDocument> areaByName =
            new LookupAreaByName();

    private static class LookupAreaByName
            extends LookupElementByContainer<AreaElement, String, ReportDocument> {

        public AreaElement lookup(String key, ReportDocument doc) {
            // Areas are searched only as direct children of the report element.
            return internalLookup(key, doc.getReportElement().getChildren(), AreaElement.class, 0);
        }
    }

    public static final IElementLookup<SectionElement, String, ReportDocument> sectionByName =
            new LookupSectionByName();

    private static class LookupSectionByName
            extends LookupElementInDocument<SectionElement, String> {

        /**
         * Unlike internalLookup, this compares names without a type check beyond the assert, and
         * the first section in area order with an equal name wins.
         */
        public SectionElement lookup(String key, ReportDocument doc) {
            for (IElement area : doc.getReportElement().getChildren()) {
                for (IElement se : area.getChildren()) {
                    assert se instanceof SectionElement;
                    if (se.getName().equals(key)) {
                        return (SectionElement) se;
                    }
                }
            }
            return null;
        }
    }

    public static final IElementLookup<SubreportDocument, String, SubreportContainerElement> subreportBySubreportName =
            new LookupSubreportBySubreportName();

    private static class LookupSubreportBySubreportName
            extends LookupElementByContainer<SubreportDocument, String, SubreportContainerElement> {

        public SubreportDocument lookup(String key, SubreportContainerElement source) {
            // Only direct children of the container are considered, and only those that are
            // SubreportDocument instances.
            return internalLookup(key, source.getChildren(), SubreportDocument.class, 0);
        }
    }

    public static final IElementLookup<TableElement, String, ReportDocument> tableByAlias =
            new LookupTableByAlias();

    private static class LookupTableByAlias
            extends LookupElementInDocument<TableElement, String> {

        /**
         * Matches on the table alias rather than the element name, with case-sensitive equality,
         * returning the first table in getTables order.
         */
        public TableElement lookup(String key, ReportDocument doc) {
            for (TableElement element : doc.getDataElement().getTables()) {
                if (key.equals(element.getAlias())) {
                    return element;
                }
            }
            return null;
        }
    }

    public static final IElementLookup<FunctionElement, String, ReportDocument> functionByName =
            new LookupFunctionByName();

    private static class LookupFunctionByName
            extends LookupElementByContainer<FunctionElement, String, ReportDocument> {

        public FunctionElement lookup(String key, ReportDocument doc) {
            return internalLookup(key, doc.getFunctionContainer().getChildren(),
                                  FunctionElement.class, 0);
        }
    }

    public static final IElementLookup<FieldElement, String, ReportDocument> fieldByFormulaForm =
            new LookupFieldByFormulaForm();

    private static class LookupFieldByFormulaForm
            extends LookupElementInDocument<FieldElement, String> {
        
        /**
         * Resolves the formula text to an IField through the data definition controller, then maps
         * that field to its element; a null field from the controller gives null here.
         */
        public FieldElement lookup(String key, ReportDocument doc) {
            IField field = doc.getDataDefController().findFieldByFormulaForm(key);
            return ElementLookups.fieldByIField.lookup(field, doc);
        }
    }

    public static final IElementLookup<FieldElement, IField, ReportDocument> fieldByIField =
    	new LookupFieldByIField();
    
    private static class LookupFieldByIField 
    extends LookupElementInDocument<FieldElement, IField> {
    	
        /**
         * Group name fields are built by FieldFactory rather than searched for. Other fields are
         * searched in a fixed container order: data, parameters, running totals, summaries,
         * formulas, then special fields. The first container holding a similar field wins.
         */
        public FieldElement lookup(IField key, ReportDocument doc) {
        	
        	if (key == null) {
        		return null;
        	}
        	
        	if (key instanceof IGroupNameField) {
        	    return FieldFactory.createFieldElement(key, doc);
        	}

    			// The order matters because similarity is judged by class and name, so an earlier
    			// container shadows a later one holding a field that compares equal.
    			FieldElement element = findFieldElement(doc.getDataElement(), key);
    			if (element == null) {
    				element = findFieldElement(doc.getParameterContainer(), key);
    				if (element == null) {
    					element = findFieldElement(doc.getRunningTotalContainer(), key);
    					if (element == null) {
    						element = findFieldElement(doc.getSummaryContainer(), key);
    						if (element == null) {
    						  	element = findFieldElement(doc.getFormulaContainer(), key);
    							if (element == null) {
    							    element = findFieldElement(doc.getSpecialFieldContainer(), key);
    							}
    						}
    					}
    				}
    			}
    			return element;
        }

		/**
		 * Checks the element itself before its children and descends with no depth limit, stopping
		 * at the first similar field. Both arguments must be non-null.
		 */
		private FieldElement findFieldElement(IElement element, IField field) {
			assert element!=null && field!=null;
        	
			if (element instanceof FieldElement
					&& areSimilarFields(((FieldElement)element).getField(), field)) {
				
				return (FieldElement) element;
			}
			
			FieldElement foundElement = null;
			
			// A null child list is treated as a leaf.
			List children = element.getChildren();
			if (children!=null) {
				Iterator iter = children.iterator();
				while (iter.hasNext()) {
					IElement child = (IElement)iter.next();
					
					foundElement = findFieldElement(child, field);
					
					if (foundElement != null) {
						break;
					}
				}
			} 		
			return foundElement;
		}
		
		/**
		 * Identity is tried first. Fields of different runtime classes are never similar. Summary
		 * and database fields compare by their long name in the default locale, so two database
		 * fields with equal short names but different long names do not match. All other fields
		 * compare by short name.
		 */
		private boolean areSimilarFields (IField field1, IField field2) {
			// check reference
			if (field1 == field2) {
				return true;
			}
			
			// Comparing exact classes first means that when field1 is a summary or DB field,
			// field2 is one of the same class as well.
			if (field1.getClass()!=field2.getClass()) {
				return false;
			}
			
			if (field1 instanceof ISummaryField || field1 instanceof IDBField) {
				// these fields cannot have unique names, so the best we can do is compare fully qualified names
				return field1.getLongName(Locale.getDefault()).
							  equals(field2.getLongName(Locale.getDefault()));
			} else {	
				return field1.getName().equals(field2.getName());
			}
		}
    }

    public static final IElementLookup<DataConnectionElement, ColumnElement , ReportDocument> connectionByField =
            new LookupConnectionByField();

    private static class LookupConnectionByField
            extends LookupElementInDocument<DataConnectionElement, ColumnElement> {

        /**
         * The key's field is cast to IDBField, so a column whose field is not a database field
         * throws ClassCastException. A table alias that matches no table yields null through
         * connectionByTable.
         */
        public DataConnectionElement lookup(ColumnElement key, ReportDocument doc) {
            IDBField eromField = (IDBField) key.getField();
            TableElement table = ElementLookups.tableByAlias.lookup(eromField.getTableAlias(), doc);
            return ElementLookups.connectionByTable.lookup(table, doc);
        }
    }

    public static final IElementLookup<DataConnectionElement, TableElement, ReportDocument> connectionByTable =
            new LookupConnectionByTable();

    private static class LookupConnectionByTable
            extends LookupElementInDocument<DataConnectionElement, TableElement> {

        public DataConnectionElement lookup(TableElement key, ReportDocument doc) {
            if (null == key) {
                return null;
            }
            // The connection element is produced by DataConnectionFactory from the table's
            // connection for each call rather than found in the model.
            return DataConnectionFactory.createConnection(key.getTable().getConnection(), doc);
        }
    }

    public static final IElementLookup<IElement, IElement, ReportDocument> elementByElement =
            new LookupElementByElement();

    private static class LookupElementByElement
            extends LookupElementByContainer<IElement, IElement, ReportDocument> {

        /**
         * Maps an element to its counterpart in doc by dispatching on the key's runtime type; the
         * first matching branch decides. MemberElement is tested inside the FieldElement branch so
         * member fields are resolved through their root object. An EmbeddedCrossTabElement skips
         * the report object branch and is handled by a later check or by the generic search.
         */
        public IElement lookup(IElement key, ReportDocument doc) {
            if (key instanceof IGroupBasedFormattedElement) {
                // A new LookupGroupBasedFormattedElement is constructed on each call.
                return (new LookupGroupBasedFormattedElement()).lookup((IGroupBasedFormattedElement) key, doc);
            } else if (key instanceof ReportObjectElement && !(key instanceof EmbeddedCrossTabElement)) {
                return reportObjectByName.lookup(key.getName(), doc);
            } else if (key instanceof FieldElement) {
                if (key instanceof MemberElement) {
                    return memberField.lookup((FieldElement) key, doc);
                } else {
                    return fieldByIField.lookup(((FieldElement) key).getField(), doc);
                }
            } else if (key instanceof ConditionFormulaElement) {
                return conditionFormula.lookup((ConditionFormulaElement) key, doc);
            } else if (key instanceof TableElement) {
                return tableByAlias.lookup(((TableElement) key).getAlias(), doc);
            } else if (key instanceof FunctionElement) {
                return functionByName.lookup(key.getName(), doc);
            } else if (key instanceof SectionElement) {
                return sectionByName.lookup(key.getName(), doc);
            } else if (key instanceof AreaGroupElement) {
                // Groups are identified by the name of their header area.
                return groupByHeaderName.lookup(((AreaGroupElement) key).getHeader().getName(), doc);
            } else if (key instanceof AreaElement) {
                return areaByName.lookup(key.getName(), doc);
            } else if (key instanceof ReportElement) {
                // The report element, formatted page and filter element are taken directly from
                // doc, with no name comparison.
                return doc.getReportElement();
            } else if (key instanceof FormattedReportElement) {
                return doc.getFormattedDocumentModeller().getFormattedPage();
            } else if (key instanceof DataFilterElement) {
                return doc.getFilterElement();
            } else if (key instanceof TableJoinElement) {
                return tableJoinByName.lookup(((TableJoinElement) key).getName(), doc);
            } else {    
                // Fallback search over the whole report tree with unlimited depth. It matches the
                // key's name and any instance of the key's runtime class, subclasses included.
                return internalLookup(key.getName(), doc.getReportElement().getChildren(),
                        key.getClass(), Integer.MAX_VALUE);
            }
        }

    }

    private static final IElementLookup<FieldElement, FieldElement, ReportDocument> memberField = 
            new LookupMemberField();

    private static class LookupMemberField
            extends LookupElementByContainer<FieldElement, FieldElement, ReportDocument> {
        /**
         * The key must be a MemberElement, as the cast requires; elementByElement only calls this
         * for such keys. It finds the root report object by name in doc, then searches that
         * object's whole subtree for a FieldElement with the key's name. It returns null when the
         * root is not found.
         */
        public FieldElement lookup(FieldElement key, ReportDocument doc) {
            IReportObjectElement oldRoot = ((MemberElement) key).getRootMember();
            ReportObjectElement newRoot = reportObjectByName.lookup(oldRoot.getName(), doc);
            if (null == newRoot) {
                return null;
            }
            return internalLookup(key.getName(), newRoot.getChildren(), FieldElement.class,
                    Integer.MAX_VALUE);
        }
    }

    // /////////////////
    // ConditionFormula Lookup
    // /////////////////

    private static final IElementLookup<ConditionFormulaElement, ConditionFormulaElement, ReportDocument> conditionFormula = 
            new LookupConditionFormula();

    private static class LookupConditionFormula
            extends LookupElementByContainer<ConditionFormulaElement, ConditionFormulaElement, ReportDocument> {
        /**
         * Resolves the formula's parent into doc through elementByElement, then searches only that
         * parent's current formulas by name. The parent must be ConditionallyFormattable or the
         * cast fails.
         */
        public ConditionFormulaElement lookup(ConditionFormulaElement key, ReportDocument doc) {
            ConditionallyFormattable parent = (ConditionallyFormattable) key.getParent();
            
            parent = (ConditionallyFormattable) ElementLookups.elementByElement.lookup(parent, doc);
            if (parent == null) {
                return null;
            }
            
            // A null formula map gives null. The values are copied into a list because
            // internalLookup takes a List.
            Map<PropertyIdentifier, ConditionFormulaElement> formattingFormulas = parent.getFormulas().currentFormulas();
            if (null != formattingFormulas) {
                List<ConditionFormulaElement> formulas = new ArrayList<ConditionFormulaElement>(formattingFormulas.values());
                return internalLookup(key.getName(), formulas, ConditionFormulaElement.class, 0);
            }
            return null;
        }
    }

    public static final IElementLookup<AreaGroupElement, String, ReportDocument> groupByHeaderName =
            new LookupGroupByHeaderName();

    private static class LookupGroupByHeaderName
            extends LookupElementInDocument<AreaGroupElement, String> {

        /**
         * Finds the area by the header name and returns whatever group that area reports.
         */
        public AreaGroupElement lookup(String key, ReportDocument doc) {
            AreaElement area = areaByName.lookup(key, doc);
            if (null == area) {
                return null;
            }
            return area.getGroup();
        }
    }

    public static final IElementLookup<TableJoinElement, String, ReportDocument> tableJoinByName =
            new LookupTableJoinByName();

    private static class LookupTableJoinByName
            extends LookupElementByContainer<TableJoinElement, String, ReportDocument> {

        public TableJoinElement lookup(String key, ReportDocument doc) {
            // Only direct entries of the data element's table join list are searched.
            return internalLookup(key, doc.getDataElement().getTableJoins(), TableJoinElement.class, 0);
        }
    }

    public static final IElementLookup<IElement, String, IElement> elementByName =
            new LookupElementByName();

    private static class LookupElementByName
            extends LookupElementByContainer<IElement, String, IElement> {

        /**
         * Searches all descendants of source with unlimited depth; source itself is never a
         * candidate. A null source gives null.
         */
        public IElement lookup(String key, IElement source) {
            if (null == source) {
                return null;
            }
            return internalLookup(key, source.getChildren(), IElement.class, Integer.MAX_VALUE);
        }
    }
}
