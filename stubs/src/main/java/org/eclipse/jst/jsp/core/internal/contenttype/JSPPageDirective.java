// Stands in for the page-directive charset reading of Eclipse JST's JSP core (org.eclipse.jst.jsp.core.internal.contenttype,
// not served): the encoding a JSP page declares in its page directive.
package org.eclipse.jst.jsp.core.internal.contenttype;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class JSPPageDirective
{
	/** The JSP specification's encoding for a page that declares none. */
	public static final String SPEC_DEFAULT_ENCODING = "ISO-8859-1"; //$NON-NLS-1$

	private static final Pattern DIRECTIVE = Pattern.compile("<%@\\s*page\\s(.*?)%>", Pattern.DOTALL); //$NON-NLS-1$
	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')"); //$NON-NLS-1$

	private JSPPageDirective()
	{
	}

	/** The page's pageEncoding, else the charset of its contentType, else null. */
	public static String getEncoding(CharSequence text)
	{
		String fromContentType = null;
		Matcher directive = DIRECTIVE.matcher(text);
		while (directive.find())
		{
			Matcher attribute = ATTRIBUTE.matcher(directive.group(1));
			while (attribute.find())
			{
				String value = attribute.group(2) != null ? attribute.group(2) : attribute.group(3);
				if ("pageEncoding".equals(attribute.group(1))) //$NON-NLS-1$
					return value.trim();
				if ("contentType".equals(attribute.group(1)) && fromContentType == null) //$NON-NLS-1$
				{
					int charset = value.toLowerCase().indexOf("charset="); //$NON-NLS-1$
					if (charset >= 0)
						fromContentType = value.substring(charset + "charset=".length()).split(";")[0].trim(); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		return fromContentType;
	}
}
