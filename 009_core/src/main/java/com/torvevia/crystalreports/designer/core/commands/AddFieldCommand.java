/*
 * Adds a field element and keeps registered field objects pointing at it. If the add renames the
 * field, each registered object's data source name is set to the field's new formula form.
 * Register objects with addReportObject before the command runs.
 */
package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.elements.design.AbstractFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.dranetor.sdk.occa.report.definition.IFieldObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds or removes this field reference to the current report document.
 * <p>
 * Do and Undo operations.
 */
public class AddFieldCommand
        extends AddCommand {

    private final List<AbstractFieldObjectElement> fieldObjectElements = new ArrayList<AbstractFieldObjectElement>();

    /**
     * Constructor
     * 
     * @param element
     */
    public AddFieldCommand(FieldElement element) {
        super(element);
    }

    /**
     * Only objects whose data source name equals the field's current formula form are kept. The
     * check happens at registration, so an object registered after a rename does not match.
     */
    public void addReportObject(AbstractFieldObjectElement obj) {
        if (((IFieldObject) obj.getReportObject()).getDataSourceName().equals(((FieldElement) getElement()).getField().getFormulaForm())) {
            fieldObjectElements.add(obj);
        }
    }

    @Override
    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.core.commands.ReportCommand#doCommand()
     */
    protected void doCommand() throws Throwable {
        String oldName = getElement().getName();
        super.doCommand();
        String newName = getElement().getName();

        // Nothing is rewritten if the add leaves the name null or unchanged. A change such as "A"
        // to "B" updates every kept object.
        if (newName == null || newName.equals(oldName)) {
            return;
        }

        for (AbstractFieldObjectElement fieldObjectElement : fieldObjectElements) {
            ((IFieldObject) fieldObjectElement.getReportObject()).setDataSourceName(((FieldElement) getElement()).getField().getFormulaForm());
        }

    }
}
