/*
 * Represents a text label embedded in a cross-tab and remembers its EmbeddedType. Edits are routed
 * to the root cross-tab's modifyEmbeddedObject. Deleting the label delegates to the summary at the
 * same index as the label's summary-label position in its parent grid condition, which is why the
 * local delete does nothing. Properties and formula bridges are built on the inherited ones, minus
 * position, name, can-grow and repeat-on-horizontal-pages, and rendering goes through the page
 * object renderer using the label's and cross-tab's names.
 */
package com.torvevia.crystalreports.designer.core.elements.design.xtab;

import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.EmbeddedCrossTabElement;
import com.torvevia.crystalreports.designer.core.elements.ICrossTabSummaryElement;
import com.torvevia.crystalreports.designer.core.elements.IDeletableElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.TextElement;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.dranetor.reports.formatter.formatter.IPageObjectRenderer;
import com.dranetor.sdk.occa.report.definition.ITextObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.awt.Graphics2D;
import java.util.List;
import java.util.Map;

public class CrossTabTextElement extends TextElement implements EmbeddedCrossTabElement
{

    /**
     * Fixed at construction and exposed through getEmbeddedType.
     */
    private final EmbeddedType type;

    CrossTabTextElement( ITextObject object, IElement parent, EmbeddedType type )
    {
        super( object, parent );
        this.type = type;
    }

    @Override
    protected void modify( IElement element ) throws ReportSDKException
    {
        // The root cross-tab applies the change, given both this label and the edited copy.
        getRootMember().modifyEmbeddedObject( this, (EmbeddedCrossTabElement) element );
    }

    public EmbeddedType getEmbeddedType()
    {
        return type;
    }

    @Override
    public String getName()
    {
        return getReportObject().getName();
    }

    public CrossTabElement getRootMember()
    {
        assert getParent() instanceof CrossTabMember;
        return ( (CrossTabMember) getParent() ).getRootMember();
    }

    @Override
    public ReportCommand createDeleteCommand()
    {
        // Returns null when no summary backs the label. Otherwise it returns the summary's own
        // delete command, so deleting the label removes that summary.
        if ( !isDeletable() )
        {
            return null;
        }

        IDeletableElement summary = getCrossTabSummaryElement();
        return summary.createDeleteCommand();
    }

    @Override
    public boolean isDeletable()
    {
        // a label is deletable only when it belongs to an existing summary
        IDeletableElement summary = getCrossTabSummaryElement();
        return summary != null;

    }


    private ICrossTabSummaryElement getCrossTabSummaryElement()
    {
        // The parent is assumed to be a grid condition element. The label's index there selects
        // the summary, so index 1 maps to the second child of getSummaries, and a negative or
        // out-of-range index yields null.
        CrossTabGridConditionElement parent = (CrossTabGridConditionElement) getParent();
        int index = parent.getGroupSummaryLabelIndex( this );
        if ( index < 0 )
        {
            return null;
        }

        CrossTabElement crosstab = getRootMember();
        List<IElement> children = crosstab.getSummaries().getChildren();
        if ( index >= children.size() )
        {
            return null;
        }

        return (ICrossTabSummaryElement) children.get( index );
    }

    /**
     * Intentionally empty, because removal goes through the summary's delete command.
     */
    @Override
    protected void delete()
    {
    }

    @Override
    public ReportCommand getAddFieldCommand( IFieldObjectElement field, int offset )
    {
        // A label accepts no dropped fields, so no command is produced.
        return null;
    }

    @Override
    protected CorePropertyBag createProperties()
    {
        // The parent's properties serve as the base bag, and the label's own text properties are
        // layered over them before the excluded identifiers are removed.
        CorePropertyBag bag = new CorePropertyBag( getParent().getProperties() );

        bag.putAll( super.createProperties() );
        bag.remove( PropertyIdentifier.posLeft );
        bag.remove( PropertyIdentifier.posTop );
        bag.remove( PropertyIdentifier.name );
        bag.remove( PropertyIdentifier.canGrow );
        bag.remove( PropertyIdentifier.repeatOnHorizontalPages );
        return bag;
    }

    @Override
    protected int sendRenderRequest( Graphics2D graphics )
    {
        // Rendering must run on the engine's processor thread. The renderer is fetched from the
        // document and locates the object by the label's name within the named cross-tab.
        assert getDocument().getEngineExecutor().isCurrentThreadProcessorThread();
        IPageObjectRenderer objectRenderer = (IPageObjectRenderer) getDocument().getInternal( IPageObjectRenderer.class );
        assert objectRenderer != null;
        return objectRenderer.renderCrossTabTextObject( graphics, getReportObject().getName(), getRootMember().getName() );
    }

    /**
     * Returns the formula bridges of the text element without the position, name, can grow and
     * repeat on horizontal pages properties.
     */
    @Override
    protected Map<PropertyIdentifier, IPropertyBridge> getFormulaBridges()
    {
        Map<PropertyIdentifier, IPropertyBridge> formulaBridges = super.getFormulaBridges();
        // These are the same five identifiers that createProperties removes, which keeps the
        // formula bridges in step with the property bag.
        formulaBridges.remove( PropertyIdentifier.posLeft );
        formulaBridges.remove( PropertyIdentifier.posTop );
        formulaBridges.remove( PropertyIdentifier.name );
        formulaBridges.remove( PropertyIdentifier.canGrow );
        formulaBridges.remove( PropertyIdentifier.repeatOnHorizontalPages );
        return formulaBridges;
    }
}
