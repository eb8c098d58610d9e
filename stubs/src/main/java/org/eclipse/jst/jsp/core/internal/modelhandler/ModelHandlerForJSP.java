// Stands in for Eclipse JST's JSP model handler (org.eclipse.jst.jsp.core.internal.modelhandler, not served), registered
// for the JSP content type in stubs' plugin.xml: WST's structured text editor asks it for a JSP page's document and model.
package org.eclipse.jst.jsp.core.internal.modelhandler;

import org.eclipse.jst.jsp.core.internal.encoding.JSPDocumentCharsetDetector;
import org.eclipse.jst.jsp.core.internal.encoding.JSPDocumentLoader;
import org.eclipse.wst.sse.core.internal.document.IDocumentCharsetDetector;
import org.eclipse.wst.sse.core.internal.document.IDocumentLoader;
import org.eclipse.wst.sse.core.internal.ltk.modelhandler.AbstractModelHandler;
import org.eclipse.wst.sse.core.internal.provisional.IModelLoader;

public class ModelHandlerForJSP extends AbstractModelHandler
{
	public static final String ASSOCIATED_CONTENT_TYPE_ID = "org.eclipse.jst.jsp.core.jspsource"; //$NON-NLS-1$
	private static final String MODEL_HANDLER_ID = "org.eclipse.jst.jsp.core.modelhandler"; //$NON-NLS-1$

	public ModelHandlerForJSP()
	{
		setId(MODEL_HANDLER_ID);
		setAssociatedContentTypeId(ASSOCIATED_CONTENT_TYPE_ID);
	}

	public IDocumentCharsetDetector getEncodingDetector()
	{
		return new JSPDocumentCharsetDetector();
	}

	public IDocumentLoader getDocumentLoader()
	{
		return new JSPDocumentLoader();
	}

	public IModelLoader getModelLoader()
	{
		return new JSPModelLoader();
	}
}
