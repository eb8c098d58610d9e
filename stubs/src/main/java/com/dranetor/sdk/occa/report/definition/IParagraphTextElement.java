// Stand-in for the report engine SDK (not served by any registry): the IParagraphTextElement interface.
package com.dranetor.sdk.occa.report.definition;

public interface IParagraphTextElement extends IParagraphElement
{
	String getText();

	void setText(String value);
}
