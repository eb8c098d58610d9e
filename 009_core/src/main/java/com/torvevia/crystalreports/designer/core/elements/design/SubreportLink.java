package com.torvevia.crystalreports.designer.core.elements.design;

import com.torvevia.crystalreports.designer.core.elements.ISubreportElement;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldFactory;
import com.torvevia.crystalreports.designer.core.elements.fields.ParameterElement;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.definition.ISubreportLink;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * A wrapper to the EROM {@link ISubreportLink} object.
 * This object is primarily used by subreport objects.
 *
 */
public class SubreportLink {

    private static final char endTag = '}';
    /**
     * With endTag this wraps a parameter name in formula syntax. For example, "Pm-Orders.ID"
     * becomes "{?Pm-Orders.ID}".
     */
    private static final String parameterBeginTag = "{?";

    /**
     * Prefix of the linked parameter names generated from main report fields.
     */
    private static final String parameterPrefix = "Pm-";

    private static String convertToFormulaForm(String nonFormulaForm) {
        return parameterBeginTag + nonFormulaForm + endTag;
    }

    /**
     * Uses the field's long name in the default locale, so the generated parameter name depends on
     * the JVM locale.
     */
    private static String generateLinkedParameterString(IField mainReportField) {
        return parameterPrefix + mainReportField.getLongName(Locale.getDefault());
    }

    /**
     * Throws IllegalArgumentException when the main field is not a date, numeric, string or
     * boolean field, or when the subreport has no field it can be assigned to.
     */
    public static SubreportLink createNewSubreportLink(ISubreportElement subreport, FieldElement mainReportField) throws ReportSDKException {
        SubreportLink link = new SubreportLink(subreport);

        link.setMainReportField(mainReportField);

        return link;
    }

    /**
     * The SubreportLink wraps the subreportLink that is
     * managed by the eROM API.
     */
    private ISubreportLink value;

    /**
     * In order to set appropriate main/subreport fields as we
     * set main report fields, we need to delegate the subreport
     * element that the subreport link belongs to.
     */
    private ISubreportElement subreport;

    SubreportLink(ISubreportLink subreportLink, ISubreportElement subreport) {
        assert (subreportLink != null && subreport != null);
        this.value = subreportLink;
        this.subreport = subreport;
    }

    /**
     * Starts with an empty link that has no field names. setMainReportField must run before the
     * link is usable, because setSubreportField reads the main field.
     */
    private SubreportLink(ISubreportElement subreport) {
        assert (subreport != null);
        this.subreport = subreport;
        this.value = new com.dranetor.sdk.occa.report.definition.SubreportLink();
    }

    /**
     * Search order: report fields, then database columns table by table, then parameters. The
     * first assignable match wins, so this order decides the default subreport field.
     */
    private FieldElement getFirstValidSubreportField(FieldElement mainReportField) throws ReportSDKException {

        // First check all report fields
        List elements = subreport.getSubreportDocument().getReportFieldsContainer().getChildren();
        for (Iterator iter = elements.iterator(); iter.hasNext();) {
            FieldElement subreportField = (FieldElement) iter.next();
            if (isAssignable(mainReportField, subreportField)) {
                return subreportField;
            }
        }

        // Then check database fields
        List tables = subreport.getSubreportDocument().getDataElement().getTables();
        for (Iterator tableIter = tables.iterator(); tableIter.hasNext();) {
            TableElement table = (TableElement) tableIter.next();

            elements = table.getChildren();
            for (Iterator columnIter = elements.iterator(); columnIter.hasNext();) {
                FieldElement subreportField = (FieldElement) columnIter.next();
                if (isAssignable(mainReportField, subreportField)) {
                    return subreportField;
                }
            }

        }

        // Finally check parameters
        elements = subreport.getSubreportDocument().getParameterContainer().getAllParameters();
        for (Iterator parameterIter = elements.iterator(); parameterIter.hasNext();) {
            FieldElement subreportField = (FieldElement) parameterIter.next();
            if (isAssignable(mainReportField, subreportField)) {
                return subreportField;
            }
        }

        // Could not find an appropriate field
        return null;
    }

    ISubreportLink getInternalValue() {
        return value;
    }

    /**
     * @return the name of the parameter when used in the formula syntax.
     */
    public String getLinkedParameterName() {
        // A missing parameter name yields the formula text with an empty name between the tags.
        return convertToFormulaForm(getInternalValue().getLinkedParameterName() == null ? StringUtil.EMPTY_STRING : getInternalValue().getLinkedParameterName());
    }

    /**
     * Get the main report FieldElement.
     * @return null if no field could be found
     */
    public FieldElement getMainReportField() {
        String formulaForm = getInternalValue().getMainReportFieldName() == null ? StringUtil.EMPTY_STRING : getInternalValue().getMainReportFieldName();
        IField field = subreport.getDocument().getDataDefController().findFieldByFormulaForm(formulaForm);

        return FieldFactory.createFieldElement(field, subreport.getDocument());
    }

    /**
     * Get the subreport FieldElement.
     * @return null if no field could be found
     */
    public FieldElement getSubreportField() throws ReportSDKException {
        String formulaForm = getInternalValue().getSubreportFieldName() == null ? StringUtil.EMPTY_STRING : getInternalValue().getSubreportFieldName();

        // without a subreport field name the link uses a parameter,
        // so look up the linked parameter instead
        if (formulaForm.length() <= 0) {
            formulaForm = getLinkedParameterName();
        }

        IField field = subreport.getSubreportDocument().getDataDefController().findFieldByFormulaForm(formulaForm);

        return FieldFactory.createFieldElement(field, subreport.getSubreportDocument());
    }

    /**
     * Equal types always match, and currency matches only currency. Otherwise two numeric fields
     * match, and so do two date-type fields. Anything else, such as string with boolean, must have
     * equal types.
     */
    private boolean isAssignable(FieldElement element1, FieldElement element2) {
        assert element1 != null;

        if (element2 == null) {
            return false;
        }

        FieldValueType type1 = element1.getField().getType();
        FieldValueType type2 = element2.getField().getType();

        if (type1.equals(type2)) {
            return true;
        }

        // Currency is only assignable to currency
        if (type1 == FieldValueType.currencyField || type2 == FieldValueType.currencyField) {
            return false;
        }

        if (element1.isNumeric() && element2.isNumeric()) {
            return true;
        }

        if (element1.isDateField() && element2.isDateField()) {
            return true;
        }

        return false;
    }

    private boolean isValidMainReportField(FieldElement mainReportField) {
        return mainReportField.isDateField() || mainReportField.isNumeric() || mainReportField.getField().getType() == FieldValueType.stringField || mainReportField.getField().getType() == FieldValueType.booleanField;

    }

    public void setMainReportField(FieldElement mainReportField) throws ReportSDKException {
        if (mainReportField == null) {
            throw new IllegalArgumentException();
        }

        if (!isValidMainReportField(mainReportField)) {
            throw new IllegalArgumentException();
        }

        // The subreport field is read before the main field name is overwritten, so an existing
        // choice is kept whenever it still fits the new main field.
        FieldElement subreportField = getSubreportField();

        // If the current subreport field is not a valid field for the new
        // main report field, we need to find the first valid field and
        // assign that one
        if (!isAssignable(mainReportField, subreportField)) {
            subreportField = getFirstValidSubreportField(mainReportField);

            // no assignable field in the subreport
            if (subreportField == null) {
                throw new IllegalArgumentException();
            }
        }

        // The main field name must be stored before setSubreportField runs, because that method
        // reads it back through getMainReportField for its type check.
        value.setMainReportFieldName(mainReportField.getFormulaForm());
        value.setLinkedParameterName(generateLinkedParameterString(mainReportField.getField()));

        setSubreportField(subreportField);
    }

    public void setSubreportField(FieldElement subreportField) {
        FieldElement mainReportField = getMainReportField();

        if (!isAssignable(mainReportField, subreportField)) {
            throw new IllegalArgumentException();
        }

        // A parameter target is recorded only by its name, with an empty subreport field name. Any
        // other field keeps its formula form and gets a generated "Pm-" parameter.
        if (subreportField instanceof ParameterElement) {
            value.setSubreportFieldName(StringUtil.EMPTY_STRING);
            value.setLinkedParameterName(subreportField.getName());
        } else {
            value.setSubreportFieldName(subreportField.getFormulaForm());
            value.setLinkedParameterName(generateLinkedParameterString(mainReportField.getField()));
        }
    }
}
