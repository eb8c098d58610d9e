/*
 * Adapts the data filter dialog to edit one named group condition. The constructor parses the
 * incoming formula text into a statement, which the inherited editor shows and edits. The
 * graphical editor is preset to the condition field, and parameters are switched off.
 * getFormulaText simplifies the edited statement and turns it back into text with the same parser.
 * It is meant to be read after open() returns OK, as NamedGroupCellEditor does.
 */
package com.torvevia.crystalreports.designer.dialog;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.filter.TextBasedStatement;
import com.torvevia.crystalreports.designer.core.formula.DataFilterFormulaParser;
import com.torvevia.crystalreports.designer.filter.DataFilterDialog;
import com.torvevia.crystalreports.designer.filter.DataFilterEditor;
import com.torvevia.crystalreports.designer.resources.EditorResources;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorSite;

/**
 * Dialog for the named group creation.
 */
public class NamedGroupDialog extends DataFilterDialog
{
    private FieldElement conditionField;
    private DataFilterFormulaParser parser;
    
    /**
     * @param parentShell
     * @param site
     * @param conditionField
     * @param document
     * @param formulaText
     */
    public NamedGroupDialog(Shell parentShell, IEditorSite site, FieldElement conditionField, ReportDocument document, String formulaText)
    {
        super(parentShell, site);
        
        assert conditionField != null;
        this.conditionField = conditionField;
        assert document != null;
        setDocument(document);
        assert formulaText != null;
        
        // The parser is kept in a field because getFormulaText needs it again to generate text
        // from the edited statement.
        parser = new DataFilterFormulaParser(document);
        TextBasedStatement statement = parser.generateFilterStatement(formulaText, null);
        setStatement(statement);
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
     */
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(EditorResources.editor_groups_custom_grouping_named_group);
    }
    
    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.filter.DataFilterDialog#createGraphicalEditor()
     */
    protected DataFilterEditor createGraphicalEditor()
    {
        DataFilterEditor editor = super.createGraphicalEditor();
        // New conditions built in the graphical editor start from the field the group is based on.
        editor.setDefaultField(conditionField);
        return editor;
    }
    
    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.filter.DataFilterDialog#getIncludeParameters()
     */
    protected boolean getIncludeParameters()
    {
        // Overrides the inherited setting with false for named groups.
        return false;
    }
    
    /**
     * @return the formula text generated from the formula fragments
     */
    public String getFormulaText()
    {
        TextBasedStatement statement = getStatement();
        // These steps change the statement in place, in the order condition, join, nesting, before
        // the text is generated. Calling getFormulaText twice therefore simplifies an already
        // simplified statement.
        statement.simplifyCondition();
        statement.simplifyJoin();
        statement.simplifyNesting();
        return parser.generateFormulaText(statement);
    }
}
