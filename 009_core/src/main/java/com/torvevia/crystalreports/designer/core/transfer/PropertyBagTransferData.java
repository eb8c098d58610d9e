package com.torvevia.crystalreports.designer.core.transfer;

import com.dranetor.sdk.occa.report.lib.Objects;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKVector;
import com.dranetor.sdk.occa.report.lib.Strings;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLObjectSerializer;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

/**
 * A simple data class that holds transfer data in a PropertyBag of named containers. IXMLSerializable objects are added to list
 * containers with add(IXMLSerializable), keys and values to map containers with addMap(Object, IXMLSerializable), and strings to string
 * containers with addString(String, String).
 * 
 * Subclasses choose the containers by overriding getContainerKey(IXMLSerializable) and getMapContainerKey(Object); by default a single
 * container called "default" and a single map called "default map" are used. The data can be converted to and from XML with serialize()
 * and deserialize().
 * 
 */
public class PropertyBagTransferData
{
    /**
     * Container names also act as keys in the bag, so a subclass key equal to one of these names
     * shares that container.
     */
    private static final String DEFAULT_CONTAINER = "default";
    private static final String DEFAULT_MAP_CONTAINER = "default map";
    private final PropertyBag bag;

    public PropertyBagTransferData()
    {
        this.bag = new PropertyBag();
    }

    /**
     * Adds each object of the list to its container.
     */
    public final void addAll(List<IXMLSerializable> list)
    {
        if (list == null)
        {
            return;
        }
        for (IXMLSerializable obj : list)
        {
            add(obj);
        }
    }

    /**
     * Merges by container type: strings keep their container key, and maps keep their key. List
     * items are run through add again, so they are placed by this object's getContainerKey, not by
     * their source key.
     */
    public final void addAll(PropertyBagTransferData data)
    {
        if (data == null || data.isEmpty())
        {
            return;
        }
        for (Object key : data.bag.keySet())
        {
            Object newData = data.bag.get(key);
            if (newData instanceof Strings)
            {
                for (int i = 0; i < ((Strings) newData).size(); i++)
                {
                    addString((String) key, ((Strings) newData).getString(i));
                }
            }
            else if (newData instanceof ReportSDKVector)
            {
                for (Object obj : (ReportSDKVector) newData)
                {
                    add((IXMLSerializable) obj);
                }
            }
            else if (newData instanceof PropertyBag)
            {
                for (Object item : ((PropertyBag) newData).keySet())
                {
                    Object val = ((PropertyBag) newData).get(item);
                    addToMap((String) key, item, val);
                }
            }
        }
    }

    /**
     * Null is ignored. A duplicate is dropped when the container requires unique contents, which
     * every container does by default.
     */
    public final void add(IXMLSerializable object)
    {
        if (object == null)
        {
            return;
        }
        String containerKey = getContainerKey(object);
        ReportSDKVector list = getContainer(containerKey);
        if (contentsAreUnique(containerKey) && list.contains(object))
        {
            return;
        }
        list.add(object);
    }

    /**
     * Map keys must be IXMLSerializable or String; a null key is ignored, while a null value is
     * allowed.
     */
    public final void addMap(Object key, IXMLSerializable value)
    {
        if (key == null)
        {
            return;
        }
        assert key instanceof IXMLSerializable || key instanceof String;
        addToMap(getMapContainerKey(key), key, value);
    }

    private void addToMap(String containerId, Object key, Object value)
    {
        PropertyBag map = getMapContainer(containerId);
        if (contentsAreUnique(containerId) && map.containsKey(key))
        {
            return;
        }
        map.put(key, value);
    }

    protected final void addString(String containerKey, String value)
    {
        Strings list = getStringContainer(containerKey);
        if (contentsAreUnique(containerKey) && list.contains(value))
        {
            return;
        }
        list.add(value);
    }

    protected boolean contentsAreUnique(String id)
    {
        return true;
    }

    protected String getContainerKey(IXMLSerializable object)
    {
        return DEFAULT_CONTAINER;
    }

    /**
     * A container is created on first use. A key already holding a map or a string list makes the
     * cast fail.
     */
    protected final ReportSDKVector getContainer(String id)
    {
        if (!bag.containsKey(id))
        {
            bag.put(id, createContainer(id));
        }
        return (ReportSDKVector) bag.get(id);
    }

    protected ReportSDKVector createContainer(String id)
    {
        return new Objects();
    }

    protected String getMapContainerKey(Object object)
    {
        return DEFAULT_MAP_CONTAINER;
    }

    protected final PropertyBag getMapContainer(String id)
    {
        if (!bag.containsKey(id))
        {
            bag.put(id, new PropertyBag());
        }
        return (PropertyBag) bag.get(id);
    }

    protected final Strings getStringContainer(String id)
    {
        if (!bag.containsKey(id))
        {
            bag.put(id, new Strings());
        }
        return (Strings) bag.get(id);
    }

    /**
     * Loads an xml string into the bag of a PropertyBagTransferData.
     * 
     * @param text the xml string
     * @param newBag the data to fill, or null to create a new one
     * @return the filled data, or null if the string could not be loaded
     */
    public static PropertyBagTransferData deserialize(String text, PropertyBagTransferData newBag)
    {
        try
        {
            StringReader reader = new StringReader(text);
            XMLObjectSerializer serializer = new XMLObjectSerializer();
            Object obj = serializer.load(reader);
            if (!(obj instanceof PropertyBag))
            {
                return null;
            }
            if (newBag == null)
            {
                newBag = new PropertyBagTransferData();
            }
            // The loaded entries are merged into any existing bag, and loaded keys replace those
            // with the same name. Any failure, including malformed XML or a null text, yields
            // null.
            newBag.bag.putAll((PropertyBag) obj);
            return newBag;
        }
        catch (Throwable ex)
        {
            return null;
        }
    }

    /**
     * Returns null if saving fails in any way.
     */
    public static String serialize(PropertyBagTransferData data)
    {
        try
        {
            StringWriter writer = new StringWriter();
            XMLObjectSerializer serializer = new XMLObjectSerializer();
            serializer.save(data.bag, writer);
            return writer.toString();
        }
        catch (Throwable ex)
        {
            return null;
        }
    }

    public boolean isEmpty()
    {
        return bag.isEmpty();
    }

}
