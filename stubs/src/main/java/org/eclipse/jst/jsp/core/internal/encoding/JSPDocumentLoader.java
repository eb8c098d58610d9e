// Stands in for Eclipse JST's JSP document loader (org.eclipse.jst.jsp.core.internal.encoding, not served): makes the
// structured document of a JSP page for WST's structured text editor, parsed by JSPSourceParser.
package org.eclipse.jst.jsp.core.internal.encoding;

import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jst.jsp.core.internal.parser.JSPSourceParser;
import org.eclipse.wst.sse.core.internal.document.AbstractDocumentLoader;
import org.eclipse.wst.sse.core.internal.document.IDocumentCharsetDetector;
import org.eclipse.wst.sse.core.internal.document.StructuredDocumentFactory;
import org.eclipse.wst.sse.core.internal.provisional.document.IEncodedDocument;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocument;
import org.eclipse.wst.sse.core.internal.text.BasicStructuredDocument;
import org.eclipse.wst.sse.core.internal.text.StructuredDocumentReParser;
import org.eclipse.wst.sse.core.internal.text.rules.StructuredTextPartitioner;

public class JSPDocumentLoader extends AbstractDocumentLoader
{
	protected IEncodedDocument newEncodedDocument()
	{
		IStructuredDocument document = StructuredDocumentFactory.getNewStructuredDocumentInstance(new JSPSourceParser());
		if (document instanceof BasicStructuredDocument)
			((BasicStructuredDocument) document).setReParser(new StructuredDocumentReParser());
		return document;
	}

	public IDocumentPartitioner getDefaultDocumentPartitioner()
	{
		// This is a generic WST partitioner; JST's loader gives its JSP partitioner, which also
		// separates Java and directive partitions.
		return new StructuredTextPartitioner();
	}

	public IDocumentCharsetDetector getDocumentEncodingDetector()
	{
		return new JSPDocumentCharsetDetector();
	}
}
