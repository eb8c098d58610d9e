// Stands in for Eclipse JST's JSP model loader (org.eclipse.jst.jsp.core.internal.modelhandler, not served): the
// structured model of a JSP page (JSPStructuredModel) over the document JSPDocumentLoader makes.
package org.eclipse.jst.jsp.core.internal.modelhandler;

import org.eclipse.jst.jsp.core.internal.encoding.JSPDocumentLoader;
import org.eclipse.wst.sse.core.internal.document.IDocumentLoader;
import org.eclipse.wst.sse.core.internal.model.AbstractModelLoader;
import org.eclipse.wst.sse.core.internal.provisional.IModelLoader;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;

public class JSPModelLoader extends AbstractModelLoader
{
	public IDocumentLoader getDocumentLoader()
	{
		if (documentLoaderInstance == null)
			documentLoaderInstance = new JSPDocumentLoader();
		return documentLoaderInstance;
	}

	public IModelLoader newInstance()
	{
		return new JSPModelLoader();
	}

	public IStructuredModel newModel()
	{
		return new JSPStructuredModel();
	}
}
