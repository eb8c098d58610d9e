package com.torvevia.crystalreports.designer.core.elements.data;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.TransactionalPropertyBridge;
import com.dranetor.sdk.occa.report.application.DatabaseController;
import com.dranetor.sdk.occa.report.data.FieldLink;
import com.dranetor.sdk.occa.report.data.FieldLinkOperator;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IFieldLink;
import com.dranetor.sdk.occa.report.data.ITableJoin;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.Iterator;
import java.util.List;

/**
 * This class is a wrapper to the field link model object in the CrystalReports API.
 */
public class LinkElement extends Element
{
    /**
     * The model this element wraps; getLink may replace it with the matching link held by the
     * parent join.
     */
    private IFieldLink fieldLink;

    /**
     * Creates an empty link element. This must be parented to a TableJoinElement for it to be valid.
     * 
     * @param document The associated report document.
     * @return the newly created LinkElement.
     */
    public static LinkElement createDefault(ReportDocument document)
    {
        // The new link has no fields yet, so getName fails until both source and target fields are
        // set.
        IFieldLink newLink = new FieldLink();
        return new LinkElement(newLink, document);
    }

    LinkElement(IFieldLink fieldLink, IElement parent)
    {
        super(parent);
        this.fieldLink = fieldLink;
    }

    /*
     * @see IMutableElement#getModel().
     */
    public IFieldLink getModel()
    {
        return fieldLink;
    }

    /*
     * @see IMutableElement#clone().
     */
    public Object clone()
    {
        LinkElement clonedLink = (LinkElement)super.clone();
        // A deep clone of the model, so edits to the copy never reach the link held by the
        // original element.
        clonedLink.fieldLink = (IFieldLink)clonedLink.fieldLink.clone(true);
        return clonedLink;
    }

    /*
     * @see IMutableElement#modify().
     */
    protected void modify(IElement element) throws ReportSDKException
    {
        // A link cannot be changed alone; the whole parent join is cloned, the link at this
        // element's child index is replaced, and the join is modified.
        TableJoinElement parent = (TableJoinElement)getParent();
        TableJoinElement newParent = (TableJoinElement)parent.clone();
        int index = parent.getChildren().indexOf(this);
        LinkElement newLink = (LinkElement)element;
        // This relies on the parent's child order matching the order of the join's field links.
        newParent.getTableJoin().getFieldLinks().set(index, newLink.getLink());
        parent.modify(newParent);
    }

    /**
     * Generate a valid name using the two field names linked together.
     */
    private String generateName()
    {
        // Both fields must be set; a link made by createDefault has none, and this dereferences
        // them.
        String fromField = getSourceField().getName();
        String toField = getTargetField().getName();
        return fromField + " - " + toField;
    }

    /**
     * Returns the field that is being used as the source of this link.
     * 
     * @return the field that is being used as the source of this link.
     */
    IField getSourceField()
    {
        return fieldLink.getFromField();
    }

    /**
     * Returns the field that is being used as the destination of this link.
     * 
     * @return the field that is being used as the destination of this link.
     */
    public IField getTargetField()
    {
        return fieldLink.getToField();
    }

    /*
     * @see IElement#getName().
     */
    public String getName()
    {
        return generateName();
    }

    /**
     * Sets the field that is being used as the source of this link.
     * 
     * @param field - the field that is being used as the source of this link.
     */
    public void setSourceField(IField field)
    {
        fieldLink.setFromField(field);
    }

    /**
     * Sets the field that is being used as the destination of this link.
     * 
     * @param field - the field that is being used as the destination of this link.
     */
    public void setTargetField(IField field)
    {
        fieldLink.setToField(field);
    }

    /**
     * Returns the link between the two data sources.
     * 
     * @return The FieldLink for this element.
     */
    public IFieldLink getLink()
    {
        // A fresh lookup in the parent join keeps this element pointing at the live model after
        // the join is replaced by a modify.
        IFieldLink link = getUpdatedLink();

        // If the update happened, replace the field link
        // with the updated version.  Otherwise, we have no
        // business tossing away our original edit.
        if (link != null)
        {
            this.fieldLink = link;
        }

        return this.fieldLink;
    }

    /**
     * Looks up the parent table join's link with the same source and target fields.
     * 
     * @return The matching FieldLink, or null if there is none.
     */
    private IFieldLink getUpdatedLink()
    {
        // If there's no parent, there's no link...
        if (getParent() == null || !(getParent() instanceof TableJoinElement))
        {
            return null;
        }

        // Get the currently desired to and from fields.
        IField srcField = getSourceField();
        IField targetField = getTargetField();

        // Iterate over all links on the parent table join.
        for (Iterator linkIterator = ((TableJoinElement)getParent()).getTableJoin().getFieldLinks().iterator(); linkIterator.hasNext();)
        {
            IFieldLink link = (IFieldLink)linkIterator.next();

            // Look for the link with the exact same fields.
            if (link.getFromField().equals(srcField) && link.getToField().equals(targetField))
            {
                return link;
            }
        }

        return null;
    }

    /*
     * @see IMutableElement#isDeletable().
     */
    public boolean isDeletable()
    {
        return true;
    }

    /*
     * @see IMutableElement#delete().
     */
    protected void delete() throws ReportSDKException
    {
        // Deleting a link means editing its join through the database controller, because links
        // have no controller call of their own.
        DatabaseController controller = getDocument().getDatabaseController();

        // Assert for now to see if this ever occur.
        assert controller != null;

        // Fetch up the old table join. This should never be null.
        assert getParent() != null;

        ITableJoin oldJoin = ((TableJoinElement)getParent()).getTableJoin();

        assert oldJoin != null;

        // If the table join only has one link, then this whole thing
        // goes away. Otherwise, just remove this link.
        if (oldJoin.getFieldLinks().size() == 1)
        {
            controller.removeTableJoin(oldJoin);
        }
        else
        {

            // The old join must stay unchanged because modifyTableJoin needs both the old and the
            // new version.
            ITableJoin newJoin = (ITableJoin)oldJoin.clone(true);
            List oldLinks = oldJoin.getFieldLinks();
            // The index found in the old list is valid in the clone, because the deep clone keeps
            // link order.
            int index = oldLinks.indexOf(getLink());
            List newLinks = newJoin.getFieldLinks();
            newLinks.remove(index);
            controller.modifyTableJoin(oldJoin, newJoin);
        }
    }

    /*
     * @see IElement#createProperties().
     */
    protected CorePropertyBag createProperties()
    {
        CorePropertyBag bag = super.createProperties();
        bag.put(new BridgedPropertyValue(PropertyIdentifier.linkType, new LinkTypeBridge(), this));
        return bag;
    }

    /**
     * Bridge translating the FieldLinkOperator into something nicer.
     */
    private static class LinkTypeBridge extends TransactionalPropertyBridge
    {
        /*
         * @see TransactionalPropertyBridge#set().
         */
        protected void set(Object value)
        {
            assert getElement() != null && getElement() instanceof LinkElement;
            assert value instanceof Integer;
            // The property value is a list position from 0 to 5: equal, not equal, greater,
            // greater or equal, less, less or equal. Any other value falls back to equal.
            int sel = ((Integer)value).intValue();
            FieldLinkOperator operator = FieldLinkOperator.equalLink;
            switch (sel)
            {
                case 0:
                    operator = FieldLinkOperator.equalLink;
                    break;
                case 1:
                    operator = FieldLinkOperator.notEqualLink;
                    break;
                case 2:
                    operator = FieldLinkOperator.greaterThanLink;
                    break;
                case 3:
                    operator = FieldLinkOperator.greaterOrEqualLink;
                    break;
                case 4:
                    operator = FieldLinkOperator.lessThanLink;
                    break;
                case 5:
                    operator = FieldLinkOperator.lessOrEqualLink;
                    break;
            }
            IFieldLink link = ((LinkElement)getElement()).getLink();
            link.setLinkOperator(operator);
        }

        /*
         * @see TransactionalPropertyBridge#get().
         */
        protected Object get()
        {
            assert getElement() instanceof LinkElement;
            // This maps the operator's SDK value back to the same list position used by set. An
            // unknown operator shows as 4, less than.
            int operator = ((LinkElement)getElement()).getLink().getLinkOperator().value();
            int type = 4;
            switch (operator)
            {
                case 4:
                    type = 0;
                    break;
                case 8:
                    type = 1;
                    break;
                case 16:
                    type = 4;
                    break;
                case 32:
                    type = 5;
                    break;
                case 64:
                    type = 2;
                    break;
                case 128:
                    type = 3;
                    break;
            }
            return Integer.valueOf(type);
        }
    }

    /*
     * @see IElement#getImageID().
     */
    public ElementImageID getImageID()
    {
        return ElementImageID.link;
    }

}
