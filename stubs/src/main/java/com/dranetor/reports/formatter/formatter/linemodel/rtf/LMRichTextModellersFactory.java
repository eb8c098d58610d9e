// Stand-in for the report engine SDK (not served by any registry): the factory of the rich-text line modellers.
package com.dranetor.reports.formatter.formatter.linemodel.rtf;

public class LMRichTextModellersFactory
{
}
