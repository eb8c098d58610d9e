// Stand-in for the report engine SDK (not served by any registry): a prompt page rendered as HTML.
package com.dranetor.sdk.prompting;

public interface IPromptingHTMLRenderResult extends IPromptingRenderResult
{
	String getHTML();
}
