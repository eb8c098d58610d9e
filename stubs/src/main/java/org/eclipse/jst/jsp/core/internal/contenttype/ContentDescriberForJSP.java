// Stands in for Eclipse JST's JSP content describer (org.eclipse.jst.jsp.core.internal.contenttype, not served): gives
// a JSP file's charset from its page directive.
package org.eclipse.jst.jsp.core.internal.contenttype;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.content.ITextContentDescriber;

public class ContentDescriberForJSP implements ITextContentDescriber
{
	private static final int LIMIT = 8192;

	public int describe(Reader contents, IContentDescription description) throws IOException
	{
		char[] buffer = new char[LIMIT];
		int n = 0;
		for (int r; n < LIMIT && (r = contents.read(buffer, n, LIMIT - n)) > 0;)
			n += r;
		String charset = JSPPageDirective.getEncoding(new String(buffer, 0, n));
		if (charset != null && description != null && description.isRequested(IContentDescription.CHARSET))
			description.setProperty(IContentDescription.CHARSET, charset);
		return VALID;
	}

	public int describe(InputStream contents, IContentDescription description) throws IOException
	{
		// the directive is ASCII; read bytes one to one
		return describe(new InputStreamReader(contents, JSPPageDirective.SPEC_DEFAULT_ENCODING), description);
	}

	public QualifiedName[] getSupportedOptions()
	{
		return new QualifiedName[] { IContentDescription.CHARSET };
	}
}
