/*
 * Models one summarized field of a cross-tab in the designer. createSummary builds a new summary
 * from a field element through the nested CrossTabSummarySummaryElement, and the package
 * constructor wraps an ICrossTabSummary that already exists. Edits reach the report through the
 * CrossTabObjectController's modifySummary, at this summary's index. Percentage summaries get an
 * extra percentageFrom property, whose bridge maps the direction to 0 or 1 and clears the second
 * percentage group. The nested element resolves summary groups from the cross-tab's rows or
 * columns, depending on that direction.
 */
package com.torvevia.crystalreports.designer.core.elements.design.xtab;

import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.fields.DefaultFields;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryElement;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryElementModifier;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.TransactionalPropertyBridge;
import com.dranetor.client.helper.CloneUtil;
import com.dranetor.sdk.occa.report.application.CrossTabObjectController;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.data.ISummaryField;
import com.dranetor.sdk.occa.report.data.ISummaryFieldBase;
import com.dranetor.sdk.occa.report.definition.ICrossTabObject;
import com.dranetor.sdk.occa.report.definition.ICrossTabSummary;
import com.dranetor.sdk.occa.report.definition.SummarizedFieldDirection;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.List;

public class CrossTabSummaryElement extends CrossTabSummaryBaseElement implements SummaryElementModifier
{

    /**
     * filterGroups skips this many trailing rows or columns when it lists percentage groups. For
     * example, with 5 rows only indices 0 to 2 are examined, and with 2 or fewer rows the list is
     * empty.
     */
    private static final int NUMBER_OF_NON_PERCENTAGEGROUP = 2;

    /**
     * @param newSummaryField if not null it force the new summary will use this field as summarized, otherwise it use the default
     */
    public static CrossTabSummaryElement createSummary( CrossTabElement crossTab, FieldElement newSummaryField )
    {
        // A null field falls back to the default summarizable field of the cross-tab's document.
        if ( newSummaryField == null )
        {
            newSummaryField = DefaultFields.getSummarizableElement( crossTab.getDocument() );
        }
        SummaryElement summaryField = CrossTabSummarySummaryElement.createFrom( newSummaryField );

        // createFrom returns null when no ISummaryField can be built for the field, so callers of
        // createSummary must handle a null result.
        if ( summaryField == null )
        {
            return null;
        }

        return new CrossTabSummaryElement( summaryField, crossTab );
    }

    /**
     * Used only by createSummary, for a new summary that is built from a SummaryElement rather
     * than taken from the report definition.
     */
    private CrossTabSummaryElement( SummaryElement field, IElement parent )
    {
        super( field, parent );
    }

    CrossTabSummaryElement( ICrossTabSummary summary, IElement parent )
    {
        super( summary, parent );
    }

    @Override
    protected SummaryElement resolveField( ISummaryFieldBase field )
    {
        // The base class passes the raw field, which is cast to ISummaryField. The parent is this
        // element, so the nested element's getRootMember and getCrossTabSummary resolve through
        // it.
        return new CrossTabSummarySummaryElement( (ISummaryField) field, this );
    }

    @Override
    protected CorePropertyBag createProperties()
    {
        CorePropertyBag bag = super.createProperties();
        // The percentageFrom property is added only for percentage summaries, matching the
        // assertions in the bridge's get and set.
        if ( ( (ISummaryField) getFieldElement().getField() ).isPercentageSummary() )
        {
            bag.put( new BridgedPropertyValue( PropertyIdentifier.percentageFrom, percentageFromBridge, this ) );
        }
        return bag;
    }

    public static boolean canSummarize( FieldElement fieldElement )
    {
        CrossTabObjectController ctoc = fieldElement.getDocument().getReportDefController().getReportObjectController().getCrossTabObjectController();
        // The field qualifies if either the cross-tab controller accepts the raw field or the
        // field element itself reports that it can be summarized.
        return ctoc.canAddFieldToSummary( fieldElement.getField() ) || fieldElement.canSummarizeField();
    }

    @Override
    protected void modify( IElement element ) throws ReportSDKException
    {
        assert element instanceof CrossTabSummaryElement;
        // The element is the edited copy; its cross-tab summary replaces the one stored at this
        // element's index.
        CrossTabSummaryElement newSummary = (CrossTabSummaryElement) element;

        CrossTabObjectController ctr = getDocument().getReportDefController().getReportObjectController().getCrossTabObjectController();
        ctr.modifySummary( getRootMember().getCrossTab(), newSummary.getCrossTabSummary(), getSummaryIndex() );
    }

    public void modifySummary( SummaryElement oldSummary, SummaryElement newSummary ) throws ReportSDKException
    {
        ICrossTabObject eromXtab = getCrossTab();
        // Clones the current summary at this index with clone(true), so the live definition is
        // untouched until the controller applies the clone with the new summary field set.
        ICrossTabSummary newEromXtabSummary = (ICrossTabSummary) eromXtab.getCrossTabDefinition().getSummaryFields().getSummary( getSummaryIndex() ).clone( true );
        newEromXtabSummary.setSummaryField( (ISummaryField) newSummary.getField() );

        CrossTabObjectController ctr = getDocument().getClientDocument().getReportDefController().getReportObjectController().getCrossTabObjectController();

        ctr.modifySummary( eromXtab, newEromXtabSummary, getSummaryIndex() );
    }

    // implementation of the percentage property bridge
    private static final IPropertyBridge percentageFromBridge = new TransactionalPropertyBridge()
    {
        @Override
        protected Object get()
        {
            assert getElement() instanceof CrossTabSummaryElement;
            ICrossTabSummary summary = ( (CrossTabSummaryElement) getElement() ).getCrossTabSummary();
            assert summary.getSummaryField() instanceof ISummaryField;
            ISummaryField summaryField = (ISummaryField) summary.getSummaryField();
            assert summaryField.isPercentageSummary();
            // Horizontal maps to 0 and any other direction maps to 1, the same mapping that set
            // uses in reverse.
            if ( summary.getPercentageFrom().equals( SummarizedFieldDirection.horizontal ) )
            {
                return 0;
            }
            else
            {
                return 1;
            }

        }

        @Override
        protected void set( Object value )
        {
            assert getElement() instanceof CrossTabSummaryElement;
            ICrossTabSummary summary = ( (CrossTabSummaryElement) getElement() ).getCrossTabSummary();
            assert value instanceof Integer;
            assert summary.getSummaryField() instanceof ISummaryField;
            ISummaryField summaryField = (ISummaryField) summary.getSummaryField();
            assert summaryField.isPercentageSummary();

            // A value other than 0 or 1 trips the assertion. With assertions off, the direction is
            // left unchanged, but the second group is still cleared below.
            switch ( ( (Integer) value ).intValue() )
            {
                case 0:
                    summary.setPercentageFrom( SummarizedFieldDirection.horizontal );
                    break;
                case 1:
                    summary.setPercentageFrom( SummarizedFieldDirection.vertical );
                    break;
                default:
                    assert false;
                    break;
            }
            // disable Percentage grouping since the user is reseting the PercentageFrom.
            summaryField.setSecondGroupForPercentage( null );
        }

    };

    // implementation of the summary's field for cross-tab
    private static class CrossTabSummarySummaryElement extends SummaryElement implements CrossTabMember
    {
        public static SummaryElement createFrom( FieldElement initField )
        {
            ISummaryField sum = createISummaryField( initField );
            if ( sum == null )
            {
                return null;
            }
            // Here the parent is the field's document, while resolveField passes the summary
            // element. getRootMember and getCrossTabSummary cast the parent, so they work only in
            // the second case.
            return new CrossTabSummarySummaryElement( sum, initField.getDocument() );
        }

        private CrossTabSummarySummaryElement( ISummaryField summary, IElement parent )
        {
            super( summary, parent );
        }

        // returns a List of filtered groups
        // if a group is given, only return a list of size 1 that contains that group
        // otherwise, return the full list
        private List<GroupElement> filterGroups( IGroup group )
        {
            CrossTabElement xtabElement = getRootMember();
            SummarizedFieldDirection percentageFrom = getCrossTabSummary().getPercentageFrom();
            List<GroupElement> newGroups = new ArrayList<GroupElement>();

            // A horizontal percentage draws its groups from the rows; any other direction draws
            // them from the columns.
            if ( percentageFrom == SummarizedFieldDirection.horizontal )
            {
                CrossTabRowContainerElement rows = xtabElement.getRows();
                for ( int i = 0; i < rows.size() - NUMBER_OF_NON_PERCENTAGEGROUP; i++ )
                {
                    CrossTabGridConditionElement row = rows.getItem( i );
                    // equalContent compares the groups by content rather than identity. When a
                    // group is given, the scan stops at its first match, so at most one entry is
                    // returned.
                    if ( group == null || CloneUtil.equalContent( row.getGroup().getGroup(), group ) )
                    {
                        newGroups.add( row.getGroup() );
                        if ( group != null )
                        {
                            break;
                        }
                    }
                }
            }
            else
            {
                CrossTabColumnContainerElement cols = xtabElement.getColumns();
                for ( int i = 0; i < cols.size() - NUMBER_OF_NON_PERCENTAGEGROUP; i++ )
                {
                    CrossTabGridConditionElement col = cols.getItem( i );
                    if ( group == null || CloneUtil.equalContent( col.getGroup().getGroup(), group ) )
                    {
                        newGroups.add( col.getGroup() );
                        if ( group != null )
                        {
                            break;
                        }
                    }
                }
            }
            // A given group is expected to match exactly one row or column among those examined.
            assert group == null || newGroups.size() == 1;
            return newGroups;
        }

        @Override
        protected GroupElement resolveSummaryGroup( IGroup group )
        {

            List<GroupElement> groups = filterGroups( group );
            // Returns the single match, or null when the group was not found among the eligible
            // rows or columns.
            if ( groups != null && groups.size() == 1 )
            {
                return groups.get( 0 );
            }
            return null;
        }

        public CrossTabElement getRootMember()
        {
            return ( (CrossTabMember) getParent() ).getRootMember();
        }

        private ICrossTabSummary getCrossTabSummary()
        {
            return ( (CrossTabSummaryElement) getParent() ).getCrossTabSummary();
        }

        @Override
        public List<? extends GroupElement> getFilteredGroups()
        {
            // A null group means no filtering, so every eligible row or column group is returned.
            return filterGroups( null );
        }
    }
}
