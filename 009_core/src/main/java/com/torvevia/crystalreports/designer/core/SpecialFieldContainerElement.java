/*
 * Holds one child element per special field type. Unlike the other field containers, its fields do
 * not come from the data definition. They come from a static map filled once at class load with a
 * new SpecialField for each type listed in the static block. getFields ignores its argument and
 * returns those map values, createChild wraps each one in a SpecialFieldElement, and lookupField
 * finds a child again by its special type.
 */
package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.fields.SpecialFieldElement;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.data.IDataDefinition;
import com.dranetor.sdk.occa.report.data.ISpecialField;
import com.dranetor.sdk.occa.report.data.SpecialField;
import com.dranetor.sdk.occa.report.data.SpecialFieldType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class contains the SpecialFields.
 */
public class SpecialFieldContainerElement extends AbstractFieldContainerElement
{

    /**
     * Constructor.
     *
     * @param document The document that this container is in.
     */
    SpecialFieldContainerElement(ReportDocument document)
    {
        super(document);
    }

    /**
     * Returns the name of the container.
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getName()
     */
    public String getName()
    {
        // Empty name, because the container only groups its children.
        return StringUtil.EMPTY_STRING; // This will just act as a placeholder container
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected SpecialFieldElement createChild(Object modelChild)
    {
        assert modelChild instanceof ISpecialField;
        return SpecialFieldElement.create((ISpecialField)modelChild, this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<ISpecialField> getFields(IDataDefinition dataDefinition)
    {
        // A fresh ArrayList is built on each call, so changes to the returned list never reach the
        // shared map. The order follows HashMap iteration, not the order of the static block.
        return new ArrayList<ISpecialField>(fields.values());
    }

    /* static initializer to load the fields */
    private static final Map<SpecialFieldType, ISpecialField> fields = new HashMap<SpecialFieldType, ISpecialField>();
    /**
     * Static initializers run in textual order, so the map declared above is already assigned
     * here. If that declaration were moved below this block, internalCreate would hit a null map.
     * Adding a type to the container means adding a line here.
     */
    static
    {
        internalCreate(SpecialFieldType.contentLocale);
        internalCreate(SpecialFieldType.dataDate);
        internalCreate(SpecialFieldType.dataTime);
        internalCreate(SpecialFieldType.dataTimeZone);
        internalCreate(SpecialFieldType.fileAuthor);
        internalCreate(SpecialFieldType.fileCreationDate);
        internalCreate(SpecialFieldType.fileName);
        internalCreate(SpecialFieldType.groupNumber);
        internalCreate(SpecialFieldType.groupSelection);
        internalCreate(SpecialFieldType.hPageNumber);
        internalCreate(SpecialFieldType.modificationDate);
        internalCreate(SpecialFieldType.modificationTime);
        internalCreate(SpecialFieldType.pageNOfM);
        internalCreate(SpecialFieldType.pageNumber);
        internalCreate(SpecialFieldType.printDate);
        internalCreate(SpecialFieldType.printTime);
        internalCreate(SpecialFieldType.printTimeZone);
        internalCreate(SpecialFieldType.recordNumber);
        internalCreate(SpecialFieldType.recordSelection);
        internalCreate(SpecialFieldType.reportComments);
        internalCreate(SpecialFieldType.reportTitle);
        internalCreate(SpecialFieldType.totalPageCount);
        internalCreate(SpecialFieldType.currentCEUserID);
        internalCreate(SpecialFieldType.currentCEUserName);
        internalCreate(SpecialFieldType.currentCEUserTimeZone);
    }

    /**
     * Registers a new SpecialField under its type. Calling it twice with one type replaces the
     * earlier field, so each type has at most one entry. The static block ignores the return
     * value.
     */
    private static ISpecialField internalCreate(SpecialFieldType type)
    {
        ISpecialField field = new SpecialField(type);
        fields.put(type, field);
        return field;
    }

    /**
     * Locates and returns the field for a given special field type.
     * @param type The type of the special field you are searching for.
     * @return The found field or null.
     */
    public SpecialFieldElement lookupField(SpecialFieldType type)
    {
        // Linear scan over the children, returning the first whose special type matches, or null
        // when none does. Every child is cast to SpecialFieldElement holding an ISpecialField, so
        // any other child type would throw.
        for (IElement child : getChildren())
        {
            // The match uses equals on the SpecialFieldType values.
            if (((ISpecialField)((SpecialFieldElement)child).getField()).getSpecialType().equals(type))
            {
                return (SpecialFieldElement)child;
            }
        }
        return null;
    }
}
