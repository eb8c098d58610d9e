package com.torvevia.crystalreports.designer.core.elements.design;

import com.dranetor.sdk.occa.report.lib.ReportSDKVector;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLObjectSerializer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Uses an XMLObjectSerializer to serialize IXMLSerializable objects
 */
class ReportObjectSerializer {

    /**
     * The ReportSDKVector that stores the objects to be serialized
     */
    private final ReportSDKVector<IXMLSerializable> vec;

    /**
     * Creates a ReportObjectSerializer instance from a String representation of the report.
     * 
     * @param info
     *            The String representation
     * @return the created serializer
     * @throws IOException
     *             the excpeption returned during operation
     * @throws SAXException
     *             the exception returned during deserialization
     */
    static ReportObjectSerializer createFromString(final String info) throws IOException, SAXException {
        final ReportSDKVector<IXMLSerializable> vector = deserialize(info);
        return new ReportObjectSerializer(vector);
    }

    /**
     * Creates a ReportObjectSerializer instance from a File representation of the report.
     * 
     * @param filename
     *            The File
     * @return the created serializer
     * @throws IOException
     *             the exception returned during operation
     * @throws SAXException
     *             the exception returned during deserialization
     */
    static ReportObjectSerializer createFromFile(final File filename) throws IOException, SAXException {

        /**
         * The first line of the file is read and deserialized
         */
        String line = null;
        // The reader is closed in the finally block even when deserialization throws.
        final BufferedReader in = new BufferedReader(new FileReader(filename.getPath()));
        try {
            line = in.readLine();

            // An empty file gives a null line, and deserialize turns that into an empty vector.
            return ReportObjectSerializer.createFromString(line);
        } finally {
            in.close();
        }
    }

    /**
     * Creates an empty serializer
     * 
     * @return the newly created serializer
     */
    static ReportObjectSerializer createSafe() {
        // Passing null makes the constructor create an empty vector, so this serializer never
        // holds a null vector.
        return new ReportObjectSerializer(null);
    };

    /**
     * Constructor
     * 
     * @param vector
     *            Vector used to populate the serializer
     */
    private ReportObjectSerializer(final ReportSDKVector<IXMLSerializable> vector) {
        // Guarantees that vec is non-null for the lifetime of the instance.
        if (null != vector) {
            vec = vector;
        } else {
            vec = new ReportSDKVector<IXMLSerializable>();
        }
    }

    /**
     * Insert all elements of a list in the current serializer
     * 
     * @param list
     *            the elements to add
     */
    public final void addAll(final List<IXMLSerializable> list) {
        if (list == null) {
            return;
        }
        // Null entries in the list are skipped by add.
        for (final IXMLSerializable obj : list) {
            add(obj);
        }
    }

    /**
     * Add an element to the current serializer.
     * 
     * @param object
     *            The IXMLSerializable to be added.
     */
    public final void add(final IXMLSerializable object) {

        // Null objects are silently ignored, so the vector holds no null entries.
        if (object == null) {
            return;
        }

        if (null != vec) {
            vec.addElement(object);
        }
    }

    /**
     * Remove all elements from the serializer.
     */
    public final void removeAll() {
        if (vec == null) {
            return;
        }
        vec.removeAllElements();
    }

    /**
     * Serializes to a String.
     * 
     * @return String resulting from the serialization
     * @throws IOException
     *             the exception thrown during serialization
     */
    public String serializeToString() throws IOException {
        final StringWriter writer = new StringWriter();
        final XMLObjectSerializer serializer = new XMLObjectSerializer();

        // Saves the whole vector, including when it is empty.
        serializer.save(vec, writer);
        return writer.toString();

    }

    /**
     * Serializes to a File
     * 
     * @param file
     *            The file to serialize
     * @throws IOException
     *             the exception thrown during serialization
     */
    public void serializeToFile(final File file) throws IOException {
        // The full XML is built in memory before the file is opened, so a serialization failure
        // does not truncate an existing file.
        final String content = this.serializeToString();
        final BufferedWriter out = new BufferedWriter(new FileWriter(file.getPath()));
        try {
            out.write(content);
        } finally {
            out.close();
        }
    }

    /**
     * Deserializes a String into a ReportSDKVector
     * 
     * @param serial
     *            The serialized String
     * @return the ReportSDKVector resulting from the deserialization
     * @throws IOException
     *             the exception thrown during the deserialization
     * @throws SAXException
     *             the exception thrown during the deserialization
     */
    @SuppressWarnings("unchecked")
    private static ReportSDKVector<IXMLSerializable> deserialize(final String serial) throws IOException, SAXException {
        final ReportSDKVector<IXMLSerializable> vector = new ReportSDKVector<IXMLSerializable>();
        // Null or empty input yields an empty vector without calling the XML loader.
        if (null == serial || serial.length() == 0) {
            return vector;
        }

        final StringReader reader = new StringReader(serial);
        final XMLObjectSerializer serializer = new XMLObjectSerializer();

        final Object obj = serializer.load(reader);
        // A loaded root that is not a ReportSDKVector is discarded, giving an empty result rather
        // than an error.
        if (obj instanceof ReportSDKVector<?>) {

            vector.addAll((ReportSDKVector<IXMLSerializable>) obj);
        }
        return vector;
    }

    /**
     * Get the objects of a specified class
     * 
     * @param <T>
     *            Objects type
     * @param clazz
     *            Class type
     * @return List of objects of the given class contained in the serializer
     */
    public <T extends IXMLSerializable> List<T> getObjects(final Class<T> clazz) {
        int index = 0;
        // Keeps the vector's order. Objects matching clazz, including subclasses, are returned as
        // a new list, so changing it does not affect the serializer.
        final List<T> objs = new ReportSDKVector<T>();
        IXMLSerializable obj = null;
        while (null != vec && index < vec.size() && !vec.isEmpty()) {
            obj = vec.elementAt(index);
            if (clazz.isInstance(obj)) {
                objs.add(clazz.cast(obj));
            }
            index++;
        }
        index = 0;
        return objs;
    }

    /**
     * @return `true' if underlying vector is empty or null
     */
    public boolean isEmpty() {
        return (null == vec || vec.isEmpty());
    }
}
