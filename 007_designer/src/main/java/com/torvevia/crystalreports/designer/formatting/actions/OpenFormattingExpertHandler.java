/*
 * Opens the formatting expert dialog for one selected element that supports conditional
 * formatting, and turns what the user edits into an undoable command. The nested selection adapter
 * decides which selections qualify, and processElementList also disables the action unless the
 * document has at least one field the formattingExpertFields filter allows. generateCommand parses
 * the element's current condition formulas into FormattingRules and shows the dialog. On OK it
 * builds one compound command that adds or updates a formula for each property that has a
 * non-empty condition, and deletes the formulas no longer used by any statement.
 */
package com.torvevia.crystalreports.designer.formatting.actions;

import com.torvevia.crystalreports.designer.core.commands.CompoundReportCommand;
import com.torvevia.crystalreports.designer.core.commands.GenerateFormulasForElementCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.fieldfilters.IFieldFilter;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionFormulaElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaFactory;
import com.torvevia.crystalreports.designer.core.filter.FormattingRules;
import com.torvevia.crystalreports.designer.core.filter.FormattingStatement;
import com.torvevia.crystalreports.designer.core.formula.FormattingFormulaParser;
import com.torvevia.crystalreports.designer.core.property.FilterRegistry;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.formatting.FormattingExpertDialog;
import com.torvevia.crystalreports.designer.formatting.propertytable.FormattingPropertiesInput;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.actions.DynamicSingleSelectionCommandHandler;
import com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.reports.formulas.FormulaException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;

public class OpenFormattingExpertHandler extends DynamicSingleSelectionCommandHandler
{

    /**
     * Constructor
     */
    public OpenFormattingExpertHandler() 
    {
        super();
    }
    
    public OpenFormattingExpertHandler(final IWorkbenchWindow window)
    {
    	super(window);
    }
    
    @Override
    protected SingleElementSelectionAdapter getSelectionAdapter()
    {
    	return new FormattingExpertSelectionAdapter();
    }
    
	/**
	 * Accepts a selected object only if it supports conditional formatting and has at least one
	 * property the formatting expert can edit.
	 */
	public static class FormattingExpertSelectionAdapter extends SingleElementSelectionAdapter
	{
	    protected boolean canHandle(Object o)
	    {
	        // The type test comes first so that the cast on the next line cannot fail.
	        if (!(o instanceof ConditionallyFormattable))
	        {
	            return false;
	        }
	        ConditionallyFormattable cf = (ConditionallyFormattable)o;
	        List<PropertyIdentifier> formulas = cf.getFormulas().possibleFormulas();
	        // An element whose possible formulas contain no formattable property is rejected even
	        // if the base adapter would accept it.
	        return super.canHandle(o) && !FormattingPropertiesInput.getFormattableProperties(formulas).isEmpty();
	    }
	}

    
    
    @Override
    protected final void processElementList(List<Object> elementList)
    {
    	super.processElementList(elementList);

    	// Only the first selected element is used to reach the report document, so the element
    	// list is expected to be non-empty here.
    	IElement element = (IElement)getElements().get(0);
        boolean enabled = false;

            // Populate the list
            ArrayList<IElement> list = new ArrayList<IElement>();
            // Candidates come from five sources in the document: data fields, formulas,
            // parameters, running totals and summaries.
            list.addAll(element.getDocument().getDataElement().getAllFields());
            list.addAll(element.getDocument().getFormulaContainer().getChildren());
            list.addAll(element.getDocument().getParameterContainer().getAllParameters());
            list.addAll(element.getDocument().getRunningTotalContainer().getChildren());
            list.addAll(element.getDocument().getSummaryContainer().getChildren());

            // There is fields which can be used
            IFieldFilter filter = FilterRegistry.lookupFilter(PropertyIdentifier.formattingExpertFields);
            for (IElement fieldElement : list)
            {
                // Each candidate is cast to FieldElement and tested; the scan stops at the first
                // one the filter allows.
                if (filter.isAllowed((FieldElement)fieldElement))
                {
                    enabled = true;
                    break;
                }
            }
    	
        // The action stays disabled when the document has no candidates or none of them passes the
        // filter.
        setEnabled(enabled);
    }
    
    /**
     * Creates the command for the selected element.
     */
    protected CoreCommand generateCommand(IElement element)
    {
        ConditionallyFormattable elt = (ConditionallyFormattable)element;
        ConditionallyFormattable.Formulas formulas = elt.getFormulas();
        List<PropertyIdentifier> formulaProps = (List)FormattingPropertiesInput.getFormattableProperties(formulas.possibleFormulas());
        FormattingRules rules = null;
        // A snapshot of the current formulas taken before the dialog opens; deleteRemovedFormulas
        // later compares it against the edited rules.
        Map<PropertyIdentifier, ConditionFormulaElement> currentFormulas = new HashMap<PropertyIdentifier, ConditionFormulaElement>(formulas.currentFormulas());
        FormattingPropertiesInput.getFormattableProperties(currentFormulas.keySet());
        
        FormattingFormulaParser parser = new FormattingFormulaParser(elt.getDocument());
        try
        {
            // Converts the existing condition formulas into formatting statements that the dialog
            // can show and edit.
            rules = parser.generateFormattingRules(currentFormulas);
        }
        catch (FormattingFormulaParser.FormulaFormattingException e)
        {
            // If an existing formula cannot be parsed, the dialog still opens with empty rules
            // that record the error message and the formula element that failed.
            rules = new FormattingRules();
            rules.markParseError(e.getLocalizedMessage(), e.getFormulaElement());
        }
        catch (FormattingFormulaParser.InvalidStatementException e)
        {
            // An invalid statement is recorded the same way, but no formula element is attached.
            rules = new FormattingRules();
            rules.markParseError(e.getLocalizedMessage(), null);
        }

        FormattingExpertDialog dialog = new FormattingExpertDialog(
        		Display.getDefault().getActiveShell(),
    		elt.getDocument(),
    		Utilities.getActiveEditor().getEditorSite(),
    		elt, formulaProps, rules);
        // 0 is the OK return code of the dialog
        if (0 == dialog.open())
        {
        	// The generated add or update command comes first in the compound command, and the
        	// deletions are appended after it.
        	CompoundReportCommand compoundCmd = new CompoundReportCommand(generateFormulas(elt, formulaProps, rules, parser));
            // Example: if bold and font colour formulas existed, and after editing only bold
            // appears in a statement's assignments, a delete command for the font colour formula
            // is added.
            deleteRemovedFormulas(compoundCmd, rules, currentFormulas);
            return CoreCommandFactory.createCommand(compoundCmd);
        }
        
        // Cancelling the dialog produces no command.
        return null;
    }
    
    
    /**
     * Generates the command which adds/updates formulas for the given element.
     */
    private ReportCommand generateFormulas(ConditionallyFormattable element, List<PropertyIdentifier> formulaProps, FormattingRules rules, FormattingFormulaParser parser)
    {
        String message;
        Map<ConditionFormulaElement, String> formulas = new HashMap<ConditionFormulaElement, String>();
        // Every formattable property is visited, not only those that had a formula before, so
        // newly added conditions also get formulas.
        for (PropertyIdentifier propID : formulaProps)
        {
            String formulaText;
            try
            {
                formulaText = parser.generateFormulaText(rules, propID);
            }
            catch (FormulaException e)
            {
                // A generation failure is reported through ErrorService with a localized prefix,
                // and null is returned instead of a command.
                message = EditorResources.editor_dialogs_formatting_expert_error_formula_generation + e.getLocalizedMessage();
                Exception wrapped = new Exception(message, e);
                ErrorService.handleError(wrapped);
                return null;
            }

            // We do not add a formula for an empty condition.
            if (formulaText != null && formulaText.length() > 0)
            {
                // A formula element is created for the property and paired with its generated
                // text; the command applies the whole map at once.
                ConditionFormulaElement formula = FormulaFactory.create(element, propID);
                formulas.put(formula, formulaText);
            }
        }

        return new GenerateFormulasForElementCommand(element.getDocument(), EditorResources.editor_action_formatting_expert_command_description, formulas);
    }


    /**
     * This method add a command to delete formatting formulas that were deleted
     * from the formatting statements
     * @param cmd The command to which the 'delete formula' commands will be added.
     * @param rules The current formatting rules.
     * @param formulas The formulas to be deleted if they are no longer referenced in the formatting rules.
     */
    private void deleteRemovedFormulas(CompoundReportCommand cmd, FormattingRules rules, Map<PropertyIdentifier, ConditionFormulaElement> formulas)
    {
        // Only properties that had a formula before the dialog opened are checked, so new
        // conditions are never deleted here.
        for (PropertyIdentifier propID : formulas.keySet())
        {
            if (!formulaExists(propID, rules))
            {
                cmd.addCommand(formulas.get(propID).createDeleteCommand());
            }
        }
    }

    /**
     * Indicates whether or not there was a condition in the formatting rules which references this property.
     * @param propID The property to match for existence within the formatting statements.
     * @param rules The current formatting rules.
     * @return True if the property is referenced in the assignments within one formatting statement; 
     * Otherwise false.
     */
    private boolean formulaExists(PropertyIdentifier propID, FormattingRules rules)
    {
        // Returns false when there are no statements; otherwise it scans the statements in order
        // and stops at the first one whose assignments contain the property.
        boolean exists = false;
        List<FormattingStatement> formatStatementList = rules.getFormattingStatements();

        for (FormattingStatement clause : formatStatementList)
        {
            if (clause.getAssignments().containsKey(propID))
            {
                exists = true;
                break;
            }
        }
        return exists;
    }
}
