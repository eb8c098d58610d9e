// Stands in for Eclipse JST's JSP encoding detector (org.eclipse.jst.jsp.core.internal.contenttype, not served): the
// encoding a page declares in its page directive, for WST's structured document loading.
package org.eclipse.jst.jsp.core.internal.encoding;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jst.jsp.core.internal.contenttype.JSPPageDirective;
import org.eclipse.wst.sse.core.internal.document.IDocumentCharsetDetector;

public class JSPDocumentCharsetDetector implements IDocumentCharsetDetector
{
	private static final int LIMIT = 8192;

	private String text = ""; //$NON-NLS-1$

	public String getEncoding() throws IOException
	{
		return JSPPageDirective.getEncoding(text);
	}

	public String getSpecDefaultEncoding()
	{
		return JSPPageDirective.SPEC_DEFAULT_ENCODING;
	}

	public void set(IDocument document)
	{
		text = document.get();
	}

	public void set(IStorage storage) throws CoreException
	{
		try (InputStream in = storage.getContents())
		{
			set(in);
		} catch (IOException e)
		{
			text = ""; //$NON-NLS-1$
		}
	}

	public void set(InputStream in)
	{
		// the directive is ASCII; read bytes one to one
		set(new InputStreamReader(in, java.nio.charset.StandardCharsets.ISO_8859_1));
	}

	public void set(Reader reader)
	{
		StringBuilder b = new StringBuilder();
		try
		{
			for (int c; b.length() < LIMIT && (c = reader.read()) >= 0;)
				b.append((char) c);
		} catch (IOException e)
		{
			// what was read so far
		}
		text = b.toString();
	}
}
