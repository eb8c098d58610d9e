/*
 * Provides the shared behaviour of crosstab summary elements. Each wraps one SDK ICrossTabSummary
 * and its summary field element, which subclasses create through resolveField. The summary's
 * position is recomputed from the crosstab definition whenever it is needed, and naming, child
 * cells, deletion and adding all use that index. Children are one embedded summary cell per row
 * and column combination, totals included, taken from the crosstab format. Adding and removing go
 * through the SDK CrossTabObjectController of the root crosstab reached via the CrossTabMember
 * parent.
 */
package com.torvevia.crystalreports.designer.core.elements.design.xtab;

import com.torvevia.crystalreports.designer.core.commands.AddCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.elements.EmbeddedCrossTabElement;
import com.torvevia.crystalreports.designer.core.elements.ICrossTabSummaryElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryBaseElement;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.application.CrossTabObjectController;
import com.dranetor.sdk.occa.report.data.ISummaryFieldBase;
import com.dranetor.sdk.occa.report.definition.CrossTabSummaries;
import com.dranetor.sdk.occa.report.definition.CrossTabSummary;
import com.dranetor.sdk.occa.report.definition.ICrossTabDefinition;
import com.dranetor.sdk.occa.report.definition.ICrossTabFormat;
import com.dranetor.sdk.occa.report.definition.ICrossTabObject;
import com.dranetor.sdk.occa.report.definition.ICrossTabSummary;
import com.dranetor.sdk.occa.report.definition.IFieldObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * CrossTabSummaryBaseElement
 * <p>
 * 
 * Base class for Cross Tab summary elements
 * 
 * 
 */
abstract class CrossTabSummaryBaseElement extends Element implements ICrossTabSummaryElement
{
    /**
     * 
     * crossTabSummary -- the underlying Crystal SDK summary
     */
    private ICrossTabSummary crossTabSummary = null;

    /**
     * The field Element that the element is backed by, resolved lazily from the SDK summary.
     * 
     */
    private SummaryBaseElement cachedFieldElement = null;

    /**
     * CrossTabSummaryBaseElement
     * <p>
     * 
     * Construct from a SummaryElement
     * 
     * @param field -- the summary Element
     * @param parent -- the CrossTab Member
     */
    CrossTabSummaryBaseElement(SummaryBaseElement field, IElement parent)
    {
        super(parent);
        assert field != null;
        // A new SDK summary is created here and joins the crosstab only when add is called.
        crossTabSummary = new CrossTabSummary();
        crossTabSummary.setSummaryField((ISummaryFieldBase) field.getField());
        // The field element is known at this point, so it is cached and resolveField is skipped.
        cachedFieldElement = field;
    }

    /**
     * CrossTabSummaryBaseElement
     * 
     * Attaches itself to the specified summary
     * 
     * @param crossTabSummary
     * @param parent
     */
    protected CrossTabSummaryBaseElement(ICrossTabSummary crossTabSummary, IElement parent)
    {
        super(parent);
        // The field element cache stays null here and is filled by getFieldElement on first use.
        this.crossTabSummary = crossTabSummary;
        assert crossTabSummary != null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.designer.core.elements.Element#getName()
     */
    public String getName()
    {
        // The name combines the root crosstab's name with the current summary index, e.g. a
        // crosstab named X and index 2 give "X(sum2)".
        return getRootMember().getName() + "(sum" + getSummaryIndex() + ')'; //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#clone()
     */
    @Override
    public Object clone()
    {
        CrossTabSummaryBaseElement summaryClone = (CrossTabSummaryBaseElement) super.clone();
        // The SDK summary is replaced by its own clone(true), so the copy holds a different SDK
        // summary object than the original.
        summaryClone.crossTabSummary = (ICrossTabSummary) summaryClone.crossTabSummary.clone(true);
        return summaryClone;
    }

    /**
     * One summary cell per row/column combination, totals included.
     */
    @Override
    protected List<EmbeddedCrossTabElement> getModelChildren()
    {
        ICrossTabObject crossTab = getRootMember().getCrossTab();

        List<EmbeddedCrossTabElement> children = new ArrayList<EmbeddedCrossTabElement>();
        ICrossTabDefinition crossTabDef = crossTab.getCrossTabDefinition();
        // Both loops use <= so that the total row and total column are included. With 2 row groups
        // and 3 column groups this gives 3 × 4 = 12 cells, row by row.
        for (int row = 0; row <= crossTabDef.getRowGroups().size(); row++)
        {
            for (int column = 0; column <= crossTabDef.getColumnGroups().size(); column++)
            {
                // Each cell is fetched for this summary's current index, so a reorder changes
                // which cells are returned.
                IFieldObject fieldObject = crossTab.getCrossTabFormat().getSummaryCell(row, column,
                        getSummaryIndex());
                children.add(CrossTabElement.createReportObject(fieldObject, this,
                        EmbeddedCrossTabElement.EmbeddedType.summaryCell));
            }
        }
        return children;
    }

    public CrossTabElement getRootMember()
    {
        // The parent must be a CrossTabMember, otherwise the cast fails.
        return ((CrossTabMember) getParent()).getRootMember();
    }

    /**
     * Determine the default base name of the summary cell at the given row and column
     * <p>
     * An index equal to the number of groups denotes the total row or column.
     */
    static String getSummaryBaseName(ICrossTabObject crossTab, int row, int column)
    {
        ICrossTabDefinition crossTabDef = crossTab.getCrossTabDefinition();
        ICrossTabFormat crossTabFormat = crossTab.getCrossTabFormat();
        // Both aliases are fetched before the total checks, so the formats are looked up even at
        // the total index.
        String rowName = crossTabFormat.getRowFormat(row).getAliasForFormulas();
        String columnName = crossTabFormat.getColumnFormat(column).getAliasForFormulas();

        // An index equal to the group count is the total. With 2 row groups, row 2 is the total
        // row.
        boolean isTotalColumn = crossTabDef.getColumnGroups().size() == column;
        boolean isTotalRow = crossTabDef.getRowGroups().size() == row;

        // There are four cases: total by total gives a fixed text, a total row uses the column
        // alias, a total column uses the row alias, and any other cell uses both aliases.
        if (isTotalRow)
        {
            if (isTotalColumn)
            {
                return CoreResources.core_crosstab_total_row_by_total_column;
            }
            return MessageFormat.format(CoreResources.core_crosstab_total_row_by, columnName);
        }
        if (isTotalColumn)
        {
            return MessageFormat.format(CoreResources.core_crosstab_total_column_by, rowName);
        }
        return MessageFormat.format(CoreResources.core_crosstab_summary_by, rowName, columnName);
    }

    /**
     * getSummaryIndex
     */
    int getSummaryIndex()
    {
        // The index is looked up in the definition's summary fields on every call, so it follows
        // moves and removals.
        ICrossTabDefinition crossTabDef = getCrossTab().getCrossTabDefinition();
        CrossTabSummaries summaries = crossTabDef.getSummaryFields();
        return summaries.findIndexOf(getCrossTabSummary());
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.Element#delete()
     */
    @Override
    protected void delete() throws ReportSDKException
    {
        CrossTabObjectController crossTabController = getDocument().getReportDefController().getReportObjectController().getCrossTabObjectController();
        // Only the SDK summary at the current index is removed; this method does not touch the
        // element's parent's child list.
        crossTabController.removeSummary(getRootMember().getCrossTab(), getSummaryIndex());
    }

    @Override
    public boolean isDeletable()
    {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.designer.core.elements.IAddableElement2#add()
     */
    public void add() throws ReportSDKException
    {
        CrossTabObjectController crossTabController = getDocument().getReportDefController().getReportObjectController().getCrossTabObjectController();
        // The SDK summary built or attached in the constructor is added with -1 as the index
        // argument.
        crossTabController.addSummary(getRootMember().getCrossTab(), getCrossTabSummary(), -1);
    }

    /**
     * createAddCommand
     * 
     * @see com.torvevia.crystalreports.designer.core.elements.IAddableElement2#createAddCommand()
     */
    public ReportCommand createAddCommand()
    {
        // The add is wrapped in an AddCommand so it runs as a report command.
        return new AddCommand(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.designer.core.elements.Element#createProperties()
     */
    @Override
    protected CorePropertyBag createProperties()
    {
        CorePropertyBag bag = new CorePropertyBag();

        FieldElement field = getFieldElement();

        // All of the field element's properties are copied into a new bag, and two are then
        // removed.
        bag.putAll(field.getProperties());

        // The summarize-across-hierarchy property is not offered on crosstab summaries.
        bag.remove(PropertyIdentifier.summarizeAcrossHierarchy);

        // the field's own name property is not offered here
        bag.remove(field.getNameIdentifier());

        return bag;
    }

    /**
     * getCrossTabSummary
     */
    ICrossTabSummary getCrossTabSummary()
    {
        return crossTabSummary;
    }

    /**
     * getCrossTab
     */
    ICrossTabObject getCrossTab()
    {
        return getRootMember().getCrossTab();
    }

    /**
     * getFieldElement
     */
    public SummaryBaseElement getFieldElement()
    {
        // The field element is resolved once through the subclass and then reused; an existing
        // cache is never replaced.
        if (cachedFieldElement == null)
        {
            cachedFieldElement = resolveField(getCrossTabSummary().getSummaryField());
        }
        return cachedFieldElement;
    }

    /**
     * resolveField -- creates the appropriate version of the field element
     * 
     * @param field
     * @see getFieldElement()
     */
    protected abstract SummaryBaseElement resolveField(ISummaryFieldBase field);
}
