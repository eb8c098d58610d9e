// Stand-in for the report engine SDK (not served by any registry): the line modeller that breaks formatted text into lines for an exporter.
package com.dranetor.reports.formatter.formatter.linemodel;

import com.dranetor.reports.formatter.formatter.linemodel.rtf.LMRichTextModellersFactory;

public class LineModeller
{
	private final LMRichTextModellersFactory modellersFactory;

	public LineModeller(LMRichTextModellersFactory modellersFactory)
	{
		this.modellersFactory = modellersFactory;
	}

	public LMRichTextModellersFactory getModellersFactory()
	{
		return modellersFactory;
	}
}
