/*
 * Converts transfer data to UTF-8 bytes of its serialized text for native clipboard and drag
 * operations, and on the receiving side rebuilds an ElementTransferData from those bytes.
 * getInstance hands out one shared transfer per type name, which is created and registered with
 * SWT on first request. A drag inside this process can also pass its object directly through the
 * local transfer data field and skip the byte round trip.
 */
package com.torvevia.crystalreports.designer.uibase.transfer;

import com.torvevia.crystalreports.designer.core.transfer.ElementTransferData;
import com.torvevia.crystalreports.designer.core.transfer.PropertyBagTransferData;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Moves report elements (as {@link ElementTransferData}, serialized to XML) through the
 * clipboard and drag and drop. There is one transfer per type name: elements, groups,
 * sections and palette entries each have their own.
 */
public final class ElementTransfer extends ByteArrayTransfer
{
    public static final String ELEMENT_TYPE = "com.torvevia.crystalreports.designer.transfer.element"; //$NON-NLS-1$
    public static final String GROUP_TYPE = "com.torvevia.crystalreports.designer.transfer.group"; //$NON-NLS-1$
    public static final String SECTION_TYPE = "com.torvevia.crystalreports.designer.transfer.section"; //$NON-NLS-1$
    public static final String PALETTE_TYPE = "com.torvevia.crystalreports.designer.transfer.palette"; //$NON-NLS-1$

    /**
     * Cache of transfers by type name; it is read and written only inside the synchronized
     * getInstance.
     */
    private static final Map<String, ElementTransfer> instances = new HashMap<String, ElementTransfer>();

    private final String typeName;
    private final int typeId;
    private Object localTransferData;

    private ElementTransfer(String typeName)
    {
        this.typeName = typeName;
        // registerType returns the platform id for this name; this happens once per name because
        // the cache keeps a single instance for each.
        this.typeId = registerType(typeName);
    }

    /** The transfer of the type name. */
    public static synchronized ElementTransfer getInstance(String typeName)
    {
        ElementTransfer transfer = instances.get(typeName);
        if (transfer == null)
        {
            transfer = new ElementTransfer(typeName);
            instances.put(typeName, transfer);
        }
        return transfer;
    }

    /** The data of a drag started in this process and not yet finished, else null. */
    public Object getLocalTransferData()
    {
        return this.localTransferData;
    }

    public void setLocalTransferData(Object data)
    {
        this.localTransferData = data;
    }

    public String getTypeName()
    {
        return this.typeName;
    }

    protected String[] getTypeNames()
    {
        return new String[] { this.typeName };
    }

    protected int[] getTypeIds()
    {
        return new int[] { this.typeId };
    }

    protected boolean validate(Object object)
    {
        return object instanceof PropertyBagTransferData && !((PropertyBagTransferData) object).isEmpty();
    }

    protected void javaToNative(Object object, TransferData transferData)
    {
        // Writes nothing when the object is not a non-empty property bag or when the requested
        // native format is not this transfer's type.
        if (!validate(object) || !isSupportedType(transferData))
        {
            return;
        }
        String text = PropertyBagTransferData.serialize((PropertyBagTransferData) object);
        super.javaToNative(text.getBytes(StandardCharsets.UTF_8), transferData);
    }

    protected Object nativeToJava(TransferData transferData)
    {
        Object bytes = super.nativeToJava(transferData);
        // The base class gives null when the native data cannot be read, so this returns null
        // instead of failing on a cast.
        if (!(bytes instanceof byte[]))
        {
            return null;
        }
        String text = new String((byte[]) bytes, StandardCharsets.UTF_8);
        // Decodes the bytes as UTF-8 to match javaToNative, and deserializes them into a new
        // ElementTransferData for every type name, groups and sections included.
        return PropertyBagTransferData.deserialize(text, new ElementTransferData());
    }
}
