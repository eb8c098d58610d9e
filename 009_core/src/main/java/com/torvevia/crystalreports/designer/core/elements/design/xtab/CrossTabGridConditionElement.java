package com.torvevia.crystalreports.designer.core.elements.design.xtab;

import com.torvevia.crystalreports.designer.core.commands.AddCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.EmbeddedCrossTabElement;
import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISelfAddableElement;
import com.torvevia.crystalreports.designer.core.elements.ReorderableParent;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulasDelegate;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.TransactionalPropertyBridge;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.data.Group;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.data.ISort;
import com.dranetor.sdk.occa.report.data.Sort;
import com.dranetor.sdk.occa.report.definition.ICrossTabGroupFormat;
import com.dranetor.sdk.occa.report.definition.ICrossTabObject;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This element represents both a group and its layout data.
 */
public abstract class CrossTabGridConditionElement extends Element implements CrossTabMember, ConditionallyFormattable, ISelfAddableElement
{
    private ICrossTabGroupFormat groupFormat = null;
    private CrossTabGroupElement group = null;
    private EmbeddedCrossTabElement groupLabel = null;
    private List<EmbeddedCrossTabElement> summaryLabels = null;
    private EmbeddedCrossTabElement subtotalLabel = null;

    /** used to track this element through moves */
    private int addIndex = -1;

    /**
     * Constructor
     * @param model Represents the real state of the element
     * @param parent The parent element
     */
    CrossTabGridConditionElement(CrossTabGridModel model, AbstractCrossTabRowColumnContainerElement parent)
    {
        super(parent);

        // A null group means this is the total group; isTotalGroup() and isDeletable() depend on
        // the group field staying null here.
        if (model.getGroup() != null)
        {
            this.group = new CrossTabGroupElement(model.getGroup(), this);
        }

        this.groupFormat = model.getFormat();
        // Every model must carry a format, because getModelChildren() and the suppression checks
        // dereference groupFormat without null checks.
        assert null != this.groupFormat;
    }

    @Override
    public Object getModel()
    {
        // The total group has no group, so the model pairs a null IGroup with the format;
        // CrossTabGridModel.equals accepts a null group.
        IGroup eromGroup = this.getGroup() == null ? null : this.getGroup().getGroup();
        return new CrossTabGridModel(eromGroup, this.groupFormat);
    }

    /**
     * @see MemberElement#getInternalUniqueName()
     */
    abstract String getInternalUniqueName();

    /**
     * Constructor.
     * <p>
     * The group is sorted on the passed in field after construction is finished. If you want to change this, use
     * setProperties() to modify the sort.
     * </p>
     *
     * @param parent
     *            The parent element
     * @param initField
     *            The field on which to group and sort, must not be null.
     */
    CrossTabGridConditionElement(AbstractCrossTabRowColumnContainerElement parent, FieldElement initField)
    {
        // This constructor never assigns groupFormat, so it stays null until it is set elsewhere;
        // getDisplayName() guards against that, but getModelChildren() does not.
        super(parent);

        assert initField != null;
        IField field = initField.getField();
        assert field != null;

        // Create and set up the real model
        IGroup eromGroup = new Group();
        // The same field object is used both as the grouping condition and as the sort field, so
        // by default the group sorts on its own values.
        eromGroup.setConditionField(field);

        // Set up our sort on the condition field
        ISort sort = new Sort();
        sort.setSortField(field);
        eromGroup.setSort(sort);

        // Set up the element
        this.group = new CrossTabGroupElement(eromGroup, this);
    }

    /**
     * @see Element#clone()
     */
    @Override
    public Object clone()
    {
        CrossTabGridConditionElement clonedGrid = (CrossTabGridConditionElement)super.clone();
        // The format is cloned so that edits to the clone's labels and suppression flags do not
        // reach the original format.
        clonedGrid.groupFormat = (ICrossTabGroupFormat)this.getGroupFormat().clone(true);

        if (this.getGroup() != null)
        {
            clonedGrid.group = (CrossTabGroupElement)this.getGroup().clone();
        }

        // Rebuilding the children now makes the clone's label fields point at elements made from
        // the cloned format, not at the original's labels.
        clonedGrid.getModelChildren();

        return clonedGrid;
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#setDirtyProperties(boolean)
     */
    @Override
    public void setDirtyProperties(boolean dirty)
    {
        super.setDirtyProperties(dirty);

        if (this.group != null)
        {
            // The child group is not in the model-tree children, so its dirty state has to be
            // passed on here.
            this.group.setDirtyProperties(dirty);
        }
    }

    /**
     * @see Element#internalValidate()
     */
    @Override
    protected void internalValidate()
    {
        super.internalValidate();

        // Make sure we validate our child group
        if (this.group != null)
        {
            // The group is not in the model-tree children, so it is validated explicitly here.
            this.group.internalValidate();
        }
    }

    /**
     * @see Element#postValidate()
     */
    @Override
    protected void postValidate()
    {
        super.postValidate();

        // Make sure we validate our child group
        if (this.group != null)
        {
            // The group is not in the model-tree children, so its post-validation is also run
            // explicitly here.
            this.group.postValidate();
        }
    }

    /**
     * @return the group format for this
     */
    ICrossTabGroupFormat getGroupFormat()
    {
        return groupFormat;
    }

    /**
     * @see CrossTabMember#getRootMember()
     */
    public CrossTabElement getRootMember()
    {
        assert this.getParent() instanceof CrossTabMember;
        return ((CrossTabMember)this.getParent()).getRootMember();
    }

    /**
     * @return the crosstab we are a part of
     */
    protected ICrossTabObject getCrossTabObject()
    {
        return getRootMember().getCrossTab();
    }

    /**
     * With indented labels only the subtotal counts, otherwise both label and subtotal must be suppressed.
     *
     * @return true if this group is suppressed
     */
    public boolean isSuppressed()
    {
        // With indented labels the label sits in the subtotal's row or column, so only the
        // subtotal flag decides suppression.
        if (isIndentedLabels())
        {
            return isSuppressedSubtotal();
        }
        return isSuppressedLabel() && isSuppressedSubtotal();
    }

    /**
     * @return true if the group label is suppressed
     */
    protected boolean isSuppressedLabel()
    {
        return getGroupFormat().isSuppressLabelEnabled();
    }

    /**
     * @return true if the subtotal is suppressed
     */
    public boolean isSuppressedSubtotal()
    {
        return getGroupFormat().isSuppressSubtotalEnabled();
    }

    /**
     * Those are the childrens that are displayed in the model tree
     *
     * @see Element#getModelChildren()
     */
    @Override
    protected List<IElement> getModelChildren()
    {
        List<IElement> kids = new ArrayList<IElement>();

        // This method also refreshes the cached label fields, so callers must run it through
        // getChildren() before they read those fields.
        this.groupLabel = CrossTabElement.createReportObject(this.groupFormat.getGroupLabel(), this,
                                        EmbeddedCrossTabElement.EmbeddedType.groupLabel);
        kids.add(this.groupLabel);

        // The list is rebuilt on every call, so label elements cached from an earlier call can no
        // longer be found by identity in this list.
        this.summaryLabels = new ArrayList<EmbeddedCrossTabElement>(groupFormat.getNumGroupSummaryLabels());

        for (int i = 0; i < groupFormat.getNumGroupSummaryLabels(); ++i)
        {
            IReportObject object = this.groupFormat.getGroupSummaryLabel(i);
            this.summaryLabels.add(i, CrossTabElement.createReportObject(object, this,
                                                    EmbeddedCrossTabElement.EmbeddedType.summaryLabel));
            kids.add(this.summaryLabels.get(i));
        }

        IReportObject object = this.groupFormat.getGroupSubTotalLabel();
        // A subtotal label with zero width or height is left out, and the subtotalLabel field
        // is then left null.
        this.subtotalLabel = null;
        if ((null != object) && (0 != object.getWidth()) && (0 != object.getHeight()))
        {
            this.subtotalLabel = CrossTabElement.createReportObject(object, this,
                                                    EmbeddedCrossTabElement.EmbeddedType.subTotalLabel);
            kids.add(this.subtotalLabel);
        }

        return kids;
    }

    /**
     * @return Returns the summary labels
     */
    List<EmbeddedCrossTabElement> getSummaryLabels()
    {
        // getChildren() fills summaryLabels as a side effect; without this call the field can
        // still be null.
        getChildren();
        return this.summaryLabels;
    }

    /**
     * Return the index of the given summary element
     *
     * @param summaryLabel A summary element in this container
     * @return the index of the given summary element
     */
    public int getGroupSummaryLabelIndex(EmbeddedCrossTabElement summaryLabel)
    {
        // Returns -1 when the label does not belong to this grid, because indexOf matches by
        // equals.
        return getSummaryLabels().indexOf(summaryLabel);
    }

    /**
     * @return Returns the group label
     */
    public EmbeddedCrossTabElement getGroupLabel()
    {
        // getChildren() fills groupLabel as a side effect.
        getChildren();
        return this.groupLabel;
    }

    /**
     * @return Returns the subtotal label
     */

    public EmbeddedCrossTabElement getSubtotalLabel()
    {
        // getChildren() fills subtotalLabel as a side effect; this can return null when there is
        // no visible subtotal label.
        getChildren();
        return this.subtotalLabel;
    }

    /**
     * @return true if the subtotal comes before the members in the group otherwise false.
     */
    public abstract boolean isTotalsOnTop();

    /**
     * @return whether or not this group is responsible for painting summaries. This just takes the parents status and
     *         passes it along
     */
    public final boolean isOwningSummaries()
    {
        return ((AbstractCrossTabRowColumnContainerElement)getParent()).isOwningSummaries();
    }

    /**
     * Is this group showing summary labels?
     *
     * @return true if showing summaries, false otherwise
     */
    public boolean isShowingSummaries()
    {
        return this.getCrossTabObject().getCrossTabFormat().getCrossTabStyle().isShowSummaryLabels();
    }

    /**
     * @return true if the labels are displayed indented
     */
    public abstract boolean isIndentedLabels();

    /**
     * @return true if this is the total group (and thus has no hierarchal data associated with it), otherwise false
     */
    public boolean isTotalGroup()
    {
        return null == getGroup();
    }

    /**
     * @return the index of this group in its parent
     */
    public int getIndex()
    {
        return ((ReorderableParent)getParent()).getChildIndex(this);
    }

    /**
     * Get the add index for this element
     *
     * @return the add index for this element
     */
    public int getAddIndex()
    {
        return this.addIndex;
    }

    /**
     * Resets the adding index of this element
     *
     * @param index
     */
    public void setAddIndex(int index)
    {
        this.addIndex = index;
    }

    /**
     * @return true if this is the outermost group
     */
    public boolean isLastGroup()
    {
        int i = this.getIndex();
        // The size is reduced by 2 because the last child is taken to be the total group, so the
        // group just before it is the outermost one. For example, with 4 children the group at
        // index 2 is the last group.
        int j = ((AbstractCrossTabRowColumnContainerElement)getParent()).getChildren().size() - 2;
        return i == j;
    }

    /**
     * @return the cell margin width from the report characteristics.
     */
    protected int getCellMarginWidth()
    {
        return getRootMember().getCellMarginWidth();
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getTop()
     */
    public abstract int getTop();

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getLeft()
     */
    public abstract int getLeft();

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getWidth()
     */
    public abstract int getWidth();

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getHeight()
     */
    public abstract int getHeight();

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable#getBackgroundColor()
     */
    public Color getBackgroundColor()
    {
        return this.groupFormat.getBackgroundColor();
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IMemberElement#getGroup()
     */
    public GroupElement getGroup()
    {
        return this.group;
    }

    /**
     * Changes our group format
     *
     * @param groupFormat The format of the new group
     * @throws ReportSDKException
     */
    abstract void internalModifyFormat(ICrossTabGroupFormat groupFormat) throws ReportSDKException;

    /**
     * Copy all of the label elements into our labels
     *
     * @param modifiedGrid our new state.
     * @throws ReportSDKException
     */
    private void internalModifyFormatLabels(CrossTabGridConditionElement modifiedGrid) throws ReportSDKException
    {
        CrossTabElement crossTab = getRootMember();
        // A subtotal label is only modified when this grid has one; the assert requires the
        // modified grid to have one as well.
        if (null != this.getSubtotalLabel())
        {
            assert null != modifiedGrid.getSubtotalLabel();
            crossTab.modifyEmbeddedObject(this.getSubtotalLabel(), modifiedGrid.getSubtotalLabel());
        }

        crossTab.modifyEmbeddedObject(this.getGroupLabel(), modifiedGrid.getGroupLabel());

        Iterator<EmbeddedCrossTabElement> originalIter = this.getSummaryLabels().iterator();
        Iterator<EmbeddedCrossTabElement> modifiedIter = modifiedGrid.getSummaryLabels().iterator();
        // Labels are paired by position, and any extra labels on the longer side are ignored. For
        // example, with 3 original labels and 2 modified ones, only the first 2 are updated.
        while (originalIter.hasNext() && modifiedIter.hasNext())
        {
            crossTab.modifyEmbeddedObject(originalIter.next(), modifiedIter.next());
        }
    }

    /**
     * Changes the group to new values
     *
     * @param group new group
     * @throws ReportSDKException
     */
    abstract void internalModifyGroup(IGroup group) throws ReportSDKException;

    /**
     * @see Element#modify(IElement)
     */
    @Override
    protected void modify(IElement element) throws ReportSDKException
    {
        CrossTabGridConditionElement modifiedGrid = (CrossTabGridConditionElement)element;
        // The labels are written before the format is replaced, so modifyEmbeddedObject works
        // against this grid's current label elements.
        internalModifyFormatLabels(modifiedGrid);
        internalModifyFormat(modifiedGrid.getGroupFormat());

        // Groups are compared by identity, so only a different group element triggers a group
        // change. A total-group target with a null group would throw a NullPointerException here.
        if (modifiedGrid.getGroup() != this.getGroup())
        {
            internalModifyGroup(modifiedGrid.getGroup().getGroup());
        }
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getDisplayName()
     */
    @Override
    public String getDisplayName()
    {
        String key = getDisplayNameKey();

        if ((this.getGroup() != null) && (groupFormat != null))
        {
            // The group index is zero-based and is shown one-based. For example, an index of 0 is
            // shown as 1.
            String partial = MessageFormat.format(key, new Object[] { Integer.valueOf(this.getGroup().getGroup().getGroupIndex() + 1)
                            });
            return partial + " : " + groupFormat.getAliasForFormulas();
        }
        return key;
    }

    /**
     * @see #getDisplayName()
     * @return the key to use for display names
     */
    abstract String getDisplayNameKey();

    /**
     * @return the unique name for this column
     */
    public String getName()
    {
        // The total group uses -1, so its name ends with -1 and cannot collide with a real group's
        // name.
        int index = this.getGroup() == null ? -1 : this.getGroup().getGroup().getGroupIndex();
        return getRootMember().getName() + '(' + getInternalUniqueName() + ')' + index;
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.commands.IDeletable#isDeletable()
     */
    @Override
    public boolean isDeletable()
    {
        return !isTotalGroup();
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.ISelfAddableElement#createAddCommand()
     */
    public ReportCommand createAddCommand()
    {
        return new AddCommand(this);
    }

    /**
     * Creates the command to modify the grouping on this group.
     *
     * @param newGroup the new group
     * @return the command to modify the grouping on this group.
     */
    public ReportCommand createModifyGroupCommand(final GroupElement newGroup)
    {
        return new ReportCommand<CrossTabGridConditionElement>(this, CoreResources.core_command_crosstab_modify_group)
        {
            @Override
            protected void doCommand() throws Throwable
            {
                this.getElement().internalModifyGroup(newGroup.getGroup());
            }
        };
    }

    /**
     * @see Element#createProperties()
     */
    @Override
    protected CorePropertyBag createProperties()
    {
        CorePropertyBag bag = super.createProperties();

        if (!isTotalGroup())
        {
            // The outermost group gets no suppression properties; only inner groups expose them.
            if (!this.isLastGroup())
            {
                bag.put(new BridgedPropertyValue(PropertyIdentifier.suppressSubtotal,
                                                 PropertyBridge.suppressSubtotalBridge, this));

                // The suppress label property is only offered when labels are not indented
                if (!this.isIndentedLabels())
                {
                    bag.put(new BridgedPropertyValue(PropertyIdentifier.suppressLabel,
                                                     PropertyBridge.suppressLabelBridge, this));
                }
            }

            bag.put(new BridgedPropertyValue(PropertyIdentifier.aliasForFormulas, PropertyBridge.aliasForFormulasBridge,
                                             this));
        }

        bag.put(new BridgedPropertyValue(PropertyIdentifier.backgroundColor, PropertyBridge.backgroundColorBridge,
                                         this));

        if (null != getGroup())
        {
            // The group's own properties are merged in, but hierarchy settings are removed because
            // this element does not offer them.
            bag.putAll(this.getGroup().getProperties());
            bag.remove(PropertyIdentifier.hierarchyParent);
            bag.remove(PropertyIdentifier.hierarchyIndent);
        }

        return bag;
    }

    /**
     * @see ConditionallyFormattable#getFormulas
     */
    public ConditionallyFormattable.Formulas getFormulas()
    {
        GroupElement grp = getGroup();
        if (grp != null)
        {
            return grp.getFormulas();
        }

        // The total group has no group formulas, so an empty formula map is used in their place.
        return FormulasDelegate.create(this, new HashMap<>());
    }

    /**
     * Property bridges all extend from this class
     */
    private static abstract class PropertyBridge extends TransactionalPropertyBridge
    {
        /**
         * Get the property value, this is already set up in a transactional context - there is no need for undo
         *
         * @param groupFormat The current group format
         * @return the property value, this is already set up in a transactional context - there is no need for undo
         */
        protected abstract Object getPropHelper(ICrossTabGroupFormat groupFormat);

        /**
         * @see com.torvevia.crystalreports.designer.core.property.TransactionalPropertyBridge#get()
         */
        @Override
        protected Object get()
        {
            assert this.getElement() instanceof CrossTabGridConditionElement;
            // This reads the format field directly, while set() goes through getGroupFormat();
            // both return the same object.
            return getPropHelper(((CrossTabGridConditionElement)this.getElement()).groupFormat);
        }

        /**
         * Set the property, this is already set up in a transactional context - there is no need for undo
         *
         * @param groupFormat The current group format
         * @param value The new value
         */
        protected abstract void setPropHelper(ICrossTabGroupFormat groupFormat, Object value);

        /**
         * @see com.torvevia.crystalreports.designer.core.property.TransactionalPropertyBridge#set(java.lang.Object)
         */
        @Override
        protected void set(Object value)
        {
            assert this.getElement() instanceof CrossTabGridConditionElement;
            setPropHelper(((CrossTabGridConditionElement)this.getElement()).getGroupFormat(), value);
        }

        /**
         * Property implementation for isSuppressSubtotalEnabled
         */
        private static final IPropertyBridge suppressSubtotalBridge = new PropertyBridge()
        {
            @Override
            protected Object getPropHelper(ICrossTabGroupFormat groupFormat)
            {
                return Boolean.valueOf(groupFormat.isSuppressSubtotalEnabled());
            }

            @Override
            protected void setPropHelper(ICrossTabGroupFormat groupFormat, Object value)
            {
                assert value instanceof Boolean;
                boolean val = ((Boolean)value).booleanValue();

                // The subtotal is set first; the label then follows it either when labels are
                // indented, because both share one slot, or when the subtotal is turned back on.
                groupFormat.enableSuppressSubtotal(val);

                // The label follows the subtotal when labels are indented or when unsuppressing
                if ((((CrossTabGridConditionElement)this.getElement()).isIndentedLabels()) || !val)
                {
                    groupFormat.enableSuppressLabel(val);
                }
            }
        };

        /**
         * Property implementation for isSuppressLabelEnabled
         */
        private static final IPropertyBridge suppressLabelBridge = new PropertyBridge()
        {
            @Override
            protected Object getPropHelper(ICrossTabGroupFormat groupFormat)
            {
                return Boolean.valueOf(groupFormat.isSuppressLabelEnabled());
            }

            @Override
            protected void setPropHelper(ICrossTabGroupFormat groupFormat, Object value)
            {
                assert value instanceof Boolean;
                boolean val = ((Boolean)value).booleanValue();

                // When suppressing, the subtotal is always suppressed too, keeping the rule that a
                // suppressed label implies a suppressed subtotal; with indented labels the two
                // always move together.
                groupFormat.enableSuppressLabel(val);

                // The subtotal follows the label when labels are indented or when suppressing
                if ((((CrossTabGridConditionElement)this.getElement()).isIndentedLabels()) || val)
                {
                    groupFormat.enableSuppressSubtotal(val);
                }
            }
        };

        /**
         * Property bridge for aliasForFormulas
         */
        private static final IPropertyBridge aliasForFormulasBridge = new PropertyBridge()
        {
            @Override
            protected Object getPropHelper(ICrossTabGroupFormat groupFormat)
            {
                return groupFormat.getAliasForFormulas();
            }

            @Override
            protected void setPropHelper(ICrossTabGroupFormat groupFormat, Object value)
            {
                assert value instanceof String;
                groupFormat.setAliasForFormulas((String)value);
            }
        };

        /**
         * Property bridge for backgroundColor
         */
        private static final PropertyBridge backgroundColorBridge = new PropertyBridge()
        {
            @Override
            protected Object getPropHelper(ICrossTabGroupFormat groupFormat)
            {
                return groupFormat.getBackgroundColor();
            }

            @Override
            protected void setPropHelper(ICrossTabGroupFormat groupFormat, Object value)
            {
                assert value instanceof Color;
                groupFormat.setBackgroundColor((Color)value);
            }
        };
    }

    /**
     * @see ICoreElement#getImageID()
     */
    @Override
    public ElementImageID getImageID()
    {
        return ElementImageID.group;
    }
}
