/*
 * Installs edit policies on chart editor parts according to the kind of chart member each part
 * shows. A part whose model is not a ChartMember, or is the ChartElement itself, gets nothing.
 * Every other chart member first gets selection feedback and then the policies for its kind.
 * Editable label elements get one text-edit policy under three roles, and data fields get a
 * non-resizable drag policy plus a replace policy whose command depends on the parent container.
 * Field containers get a flow layout policy whose insert command depends on the container type,
 * and each anonymous subclass only chooses which EditorCommandFactory command to build.
 */
package com.torvevia.crystalreports.designer.layout.parts.chart;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.IChartDataFieldElement;
import com.torvevia.crystalreports.designer.core.elements.IChartFieldContainerElement;
import com.torvevia.crystalreports.designer.core.elements.IChartGridConditionContainerElement;
import com.torvevia.crystalreports.designer.core.elements.IChartLabelElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartLabelFieldContainerElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartMember;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartValueFieldsContainerElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.reportviewlib.parts.EditPolicyStrategy;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.gefutilities.editpolicies.ShowSelectionPolicy;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.commands.Command;

/**
 * Strategy for editing Chart
 *
 * @see EditPolicyStrategy
 */
public class ChartEditPolicyStrategy implements EditPolicyStrategy
{

    /**
     * @see EditPolicyStrategy#installEditPolicies(EditPart)
     */
    public void installEditPolicies(EditPart part)
    {
        // Nothing is installed for models outside the chart member hierarchy.
        if (!(part.getModel() instanceof ChartMember))
            return;

        ChartMember model = (ChartMember)part.getModel();
        // The chart root gets no policies at all, not even the selection feedback installed below.
        if (model instanceof ChartElement)
        {
            return;
        }

        part.installEditPolicy( EditPolicy.SELECTION_FEEDBACK_ROLE, new ShowSelectionPolicy() );
        if( model instanceof IChartLabelElement )
        { // elements from the label dialog
            // Labels whose text is not editable keep only the selection feedback.
            if( ( (IChartLabelElement)model ).isTextEditable() )
            {
                // One policy instance is shared across the three roles, so an open request, the
                // direct-edit role and the "direct edit" key all reach the same handler.
                EditPolicy editModePolicy = new ChartLabelTextEditPolicy();
                part.installEditPolicy( EditPolicy.DIRECT_EDIT_ROLE, editModePolicy );
                part.installEditPolicy( "open", editModePolicy ); //$NON-NLS-1$
                part.installEditPolicy( "direct edit", editModePolicy ); //$NON-NLS-1$
            }
        }
        else if( model instanceof IChartDataFieldElement )
        {
            // Every data field can be dragged but not resized, whatever its parent.
            part.installEditPolicy( EditPolicy.PRIMARY_DRAG_ROLE, new ChartNonResizableEditPolicy() );

            // The parent's type picks the replace command. A data field under any other parent
            // gets no layout policy.
            if( model.getParent() instanceof ChartLabelFieldContainerElement )
            {
                part.installEditPolicy( EditPolicy.LAYOUT_ROLE, new ChartReplaceFieldEditPolicy()
                    {
                        @Override
                        protected Command createReplaceCommand( IChartDataFieldElement oldField, FieldElement newField )
                        {
                            // A field dropped on a label field becomes an add-label-field command
                            // on the old field's parent container, so oldField is used only to
                            // reach that container.
                            return EditorCommandFactory.createAddChartLabelFieldCommand( newField, (ChartLabelFieldContainerElement)oldField
                                .getParent() );
                        }
                    } );
            }
            else if( model.getParent() instanceof IChartGridConditionContainerElement )
            {
                part.installEditPolicy( EditPolicy.LAYOUT_ROLE, new ChartReplaceFieldEditPolicy()
                    {
                        @Override
                        protected Command createReplaceCommand( IChartDataFieldElement oldField, FieldElement newField )
                        {
                            // Same pattern for grid condition containers: the new field goes to an
                            // add-group command on the old field's parent.
                            return EditorCommandFactory.createAddChartGroupCommand( newField, (IChartGridConditionContainerElement)oldField
                                .getParent() );
                        }
                    } );
            }
            else if( model.getParent() instanceof ChartValueFieldsContainerElement )
            {
                part.installEditPolicy( EditPolicy.LAYOUT_ROLE, new ChartReplaceFieldEditPolicy()
                    {
                        @Override
                        protected Command createReplaceCommand( IChartDataFieldElement oldField, FieldElement newField )
                        {
                            // Value fields are the only case here that hands the old field itself
                            // to the factory, not just its parent.
                            return EditorCommandFactory.createReplaceChartValueFieldCommand( oldField, newField );
                        }
                    } );
            }

        }
        else if( model instanceof IChartGridConditionContainerElement )
        {
            part.installEditPolicy( EditPolicy.LAYOUT_ROLE, new ChartFieldContainerLayoutEditPolicy()
                {
                    @Override
                    protected CoreCommand createInsertCommand( IChartFieldContainerElement parent, FieldElement child, int index )
                    {
                        // The insert index is not passed on here, unlike in the value-field
                        // container branch below.
                        return EditorCommandFactory.createAddChartGroupCommand( child, (IChartGridConditionContainerElement)parent );
                    }
                } );
        }
        else if( model instanceof ChartLabelFieldContainerElement )
        {
            part.installEditPolicy( EditPolicy.LAYOUT_ROLE, new ChartFieldContainerLayoutEditPolicy()
                {
                    @Override
                    protected CoreCommand createInsertCommand( IChartFieldContainerElement parent, FieldElement child, int index )
                    {
                        // As with groups, the label-field add command takes no index.
                        return EditorCommandFactory.createAddChartLabelFieldCommand( child, (ChartLabelFieldContainerElement)parent );
                    }
                } );
        }
        else if( model instanceof ChartValueFieldsContainerElement )
        {
            part.installEditPolicy( EditPolicy.LAYOUT_ROLE, new ChartFieldContainerLayoutEditPolicy()
                {
                    @Override
                    protected CoreCommand createInsertCommand( IChartFieldContainerElement parent, FieldElement child, int index )
                    {
                        // Only value-field containers pass the index through, and it is -1 for
                        // drops with no following sibling and for create requests.
                        return EditorCommandFactory.createAddChartValueFieldCommand( (ChartValueFieldsContainerElement)parent, child, index );
                    }
                } );
        }
    }
}
