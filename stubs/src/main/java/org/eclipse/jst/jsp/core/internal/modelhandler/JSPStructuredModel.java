// Stands in for Eclipse JST's JSP DOM model (org.eclipse.jst.jsp.core.internal.domdocument.DOMModelForJSP, not served),
// without the DOM: the indexed region at an offset is the page's structured document region there.
package org.eclipse.jst.jsp.core.internal.modelhandler;

import org.eclipse.wst.sse.core.internal.model.AbstractStructuredModel;
import org.eclipse.wst.sse.core.internal.provisional.IndexedRegion;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocument;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocumentRegion;

public class JSPStructuredModel extends AbstractStructuredModel
{
	public IndexedRegion getIndexedRegion(int offset)
	{
		IStructuredDocument document = getStructuredDocument();
		final IStructuredDocumentRegion region = document == null ? null : document.getRegionAtCharacterOffset(offset);
		if (region == null)
			return null;
		// In JST this is a DOM node; here it carries only the region's offsets.
		return new IndexedRegion()
		{
			public boolean contains(int testPosition)
			{
				return region.containsOffset(testPosition);
			}

			public int getEndOffset()
			{
				return region.getEndOffset();
			}

			public int getStartOffset()
			{
				return region.getStartOffset();
			}

			public int getLength()
			{
				return region.getLength();
			}
		};
	}
}
