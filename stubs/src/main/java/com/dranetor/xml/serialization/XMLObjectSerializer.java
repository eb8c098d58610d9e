// Stand-in for the report engine SDK (not served by any registry): writes an object graph (report objects, property bags) as XML of the stand-in's own and reads it back.
package com.dranetor.xml.serialization;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The format: each value is one element. {@code <n/>} null, {@code <s>} string, {@code <p c=..>} boxed primitive or
 * number, {@code <e c=..>} enum constant, {@code <k c=..>} code-list constant (its value()), {@code <b>} bytes (base64),
 * {@code <d>} date, {@code <l c=..>} collection, {@code <m c=..>} map (key, value pairs), {@code <a c=..>} array,
 * {@code <o c=.. id=..>} object with one {@code <f n=..>} per field, {@code <r id=..>} reference to an object written before,
 * {@code <j>} another serializable value of the JDK (Java serialization, base64).
 */
public class XMLObjectSerializer
{
	private final SaveOption saveOption = new SaveOption();

	public SaveOption getSaveOption()
	{
		return saveOption;
	}

	public void save(Object root, OutputStream out) throws IOException
	{
		try
		{
			XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
			w.writeStartDocument("UTF-8", "1.0");
			write(w, root, new IdentityHashMap<Object, Integer>());
			w.writeEndDocument();
			w.flush();
		}
		catch (XMLStreamException e)
		{
			throw new IOException(e.getMessage(), e);
		}
	}

	public void save(Object root, Writer out) throws IOException
	{
		try
		{
			XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
			w.writeStartDocument();
			write(w, root, new IdentityHashMap<Object, Integer>());
			w.writeEndDocument();
			w.flush();
		}
		catch (XMLStreamException e)
		{
			throw new IOException(e.getMessage(), e);
		}
	}

	public Object load(InputStream in) throws IOException, SAXException
	{
		return load(new InputSource(in));
	}

	public Object load(Reader in) throws IOException, SAXException
	{
		return load(new InputSource(in));
	}

	private Object load(InputSource source) throws IOException, SAXException
	{
		try
		{
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source).getDocumentElement();
			return read(root, new HashMap<String, Object>());
		}
		catch (ParserConfigurationException e)
		{
			throw new IOException(e.getMessage(), e);
		}
	}

	private static List<Field> fields(Class<?> c)
	{
		List<Field> result = new ArrayList<Field>();
		for (; c != null && c != Object.class && !c.getName().startsWith("java."); c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers()) && !f.isSynthetic())
					result.add(f);
		return result;
	}

	private static Method codeMethod(Class<?> c)
	{
		try
		{
			c.getMethod("from_int", int.class);
			return c.getMethod("value");
		}
		catch (NoSuchMethodException e)
		{
			return null;
		}
	}

	private void write(XMLStreamWriter w, Object v, IdentityHashMap<Object, Integer> seen) throws XMLStreamException, IOException
	{
		// a result set pushed to a table (POJO data) is data of a run, not part of the report file
		if (v == null || v instanceof com.dranetor.reports.common.data.CrystalResultSet)
		{
			w.writeEmptyElement("n");
			return;
		}
		Class<?> c = v.getClass();
		if (v instanceof String)
			text(w, "s", null, (String) v);
		else if (v instanceof Number || v instanceof Boolean || v instanceof Character)
			text(w, "p", c.getName(), v.toString());
		else if (v instanceof Enum)
			text(w, "e", ((Enum<?>) v).getDeclaringClass().getName(), ((Enum<?>) v).name());
		else if (v instanceof byte[])
			text(w, "b", null, Base64.getEncoder().encodeToString((byte[]) v));
		else if (v instanceof Date)
			text(w, "d", c.getName(), Long.toString(((Date) v).getTime()));
		else if (v instanceof Color)
			text(w, "p", Color.class.getName(), Integer.toString(((Color) v).getRGB()));
		else if (v instanceof Font)
			text(w, "p", Font.class.getName(), ((Font) v).getName() + "|" + ((Font) v).getStyle() + "|" + ((Font) v).getSize());
		else if (v instanceof Locale)
			text(w, "p", Locale.class.getName(), ((Locale) v).toLanguageTag());
		else if (codeMethod(c) != null)
		{
			try
			{
				text(w, "k", c.getName(), String.valueOf(codeMethod(c).invoke(v)));
			}
			catch (ReflectiveOperationException e)
			{
				throw new IOException(e);
			}
		}
		else if (seen.containsKey(v))
		{
			w.writeEmptyElement("r");
			w.writeAttribute("id", seen.get(v).toString());
		}
		else
		{
			int id = seen.size();
			seen.put(v, Integer.valueOf(id));
			if (v instanceof Collection)
			{
				start(w, "l", c, id);
				for (Object item : (Collection<?>) v)
					write(w, item, seen);
			}
			else if (v instanceof Map)
			{
				start(w, "m", c, id);
				for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
				{
					write(w, e.getKey(), seen);
					write(w, e.getValue(), seen);
				}
			}
			else if (c.isArray())
			{
				start(w, "a", c.getComponentType(), id);
				for (int i = 0; i < Array.getLength(v); i++)
					write(w, Array.get(v, i), seen);
			}
			else
			{
				if (c.getName().startsWith("java"))
				{
					if (!(v instanceof java.io.Serializable))
						throw new IOException("cannot write " + c.getName());
					java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
					try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes))
					{
						out.writeObject(v);
					}
					w.writeStartElement("j");
					w.writeAttribute("id", Integer.toString(id));
					w.writeCharacters(Base64.getEncoder().encodeToString(bytes.toByteArray()));
					w.writeEndElement();
					return;
				}
				start(w, "o", c, id);
				for (Field f : fields(c))
				{
					try
					{
						f.setAccessible(true);
						Object fv = f.get(v);
						if (fv == null && saveOption.getExcludeNullObjects())
							continue;
						w.writeStartElement("f");
						w.writeAttribute("n", f.getDeclaringClass().getName() + "." + f.getName());
						write(w, fv, seen);
						w.writeEndElement();
					}
					catch (IllegalAccessException e)
					{
						throw new IOException(e);
					}
				}
			}
			w.writeEndElement();
		}
	}

	private static void start(XMLStreamWriter w, String tag, Class<?> c, int id) throws XMLStreamException
	{
		w.writeStartElement(tag);
		w.writeAttribute("c", c.getName());
		w.writeAttribute("id", Integer.toString(id));
	}

	private static void text(XMLStreamWriter w, String tag, String cls, String text) throws XMLStreamException
	{
		w.writeStartElement(tag);
		if (cls != null)
			w.writeAttribute("c", cls);
		w.writeCharacters(text);
		w.writeEndElement();
	}

	private static List<Element> children(Element e)
	{
		List<Element> result = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				result.add((Element) n);
		return result;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object read(Element e, Map<String, Object> ids) throws IOException
	{
		String tag = e.getTagName();
		String text = e.getTextContent();
		try
		{
			if (tag.equals("n"))
				return null;
			if (tag.equals("s"))
				return text;
			if (tag.equals("b"))
				return Base64.getDecoder().decode(text);
			if (tag.equals("j"))
			{
				try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(Base64.getDecoder().decode(text))))
				{
					Object o = in.readObject();
					ids.put(e.getAttribute("id"), o);
					return o;
				}
			}
			if (tag.equals("r"))
			{
				if (!ids.containsKey(e.getAttribute("id")))
					throw new IOException("unknown reference " + e.getAttribute("id"));
				return ids.get(e.getAttribute("id"));
			}
			Class<?> c = Class.forName(e.getAttribute("c"));
			if (tag.equals("d"))
				return c.getConstructor(long.class).newInstance(Long.valueOf(text));
			if (tag.equals("e"))
				return Enum.valueOf((Class<Enum>) c, text);
			if (tag.equals("k"))
				return c.getMethod("from_int", int.class).invoke(null, Integer.valueOf(text));
			if (tag.equals("p"))
				return primitive(c, text);
			if (tag.equals("a"))
			{
				List<Element> items = children(e);
				Object array = Array.newInstance(c, items.size());
				ids.put(e.getAttribute("id"), array);
				for (int i = 0; i < items.size(); i++)
					Array.set(array, i, read(items.get(i), ids));
				return array;
			}
			Object o = instantiate(c);
			ids.put(e.getAttribute("id"), o);
			List<Element> items = children(e);
			if (tag.equals("l"))
			{
				((Collection) o).clear();
				for (Element item : items)
					((Collection) o).add(read(item, ids));
			}
			else if (tag.equals("m"))
			{
				((Map) o).clear();
				for (int i = 0; i + 1 < items.size(); i += 2)
					((Map) o).put(read(items.get(i), ids), read(items.get(i + 1), ids));
			}
			else
			{
				Map<String, Field> byName = new HashMap<String, Field>();
				for (Field f : fields(c))
					byName.put(f.getDeclaringClass().getName() + "." + f.getName(), f);
				for (Element item : items)
				{
					Field f = byName.get(item.getAttribute("n"));
					if (f == null)
						continue;
					List<Element> value = children(item);
					f.setAccessible(true);
					f.set(o, value.isEmpty() ? null : read(value.get(0), ids));
				}
			}
			return o;
		}
		catch (ReflectiveOperationException | IllegalArgumentException ex)
		{
			throw new IOException("cannot read <" + tag + "> " + e.getAttribute("c") + ": " + ex, ex);
		}
	}

	private static Object primitive(Class<?> c, String text)
	{
		if (c == Boolean.class)
			return Boolean.valueOf(text);
		if (c == Character.class)
			return Character.valueOf(text.charAt(0));
		if (c == Integer.class)
			return Integer.valueOf(text);
		if (c == Long.class)
			return Long.valueOf(text);
		if (c == Short.class)
			return Short.valueOf(text);
		if (c == Byte.class)
			return Byte.valueOf(text);
		if (c == Double.class)
			return Double.valueOf(text);
		if (c == Float.class)
			return Float.valueOf(text);
		if (c == BigDecimal.class)
			return new BigDecimal(text);
		if (c == BigInteger.class)
			return new BigInteger(text);
		if (c == Color.class)
			return new Color(Integer.parseInt(text), true);
		if (c == Locale.class)
			return Locale.forLanguageTag(text);
		if (c == Font.class)
		{
			String[] p = text.split("\\|");
			return new Font(p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2]));
		}
		throw new IllegalArgumentException("unknown value type " + c.getName());
	}

	/** A new instance by the no-argument constructor, else one made without running a constructor. */
	private static Object instantiate(Class<?> c) throws ReflectiveOperationException
	{
		try
		{
			Constructor<?> k = c.getDeclaredConstructor();
			k.setAccessible(true);
			return k.newInstance();
		}
		catch (NoSuchMethodException e)
		{
			Constructor<?> k = sun.reflect.ReflectionFactory.getReflectionFactory()
				.newConstructorForSerialization(c, Object.class.getDeclaredConstructor());
			return k.newInstance();
		}
	}
}
