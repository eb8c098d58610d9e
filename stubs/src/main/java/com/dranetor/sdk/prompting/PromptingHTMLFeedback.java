// Stand-in for the report engine SDK (not served by any registry): the answers posted back from a prompt page.
package com.dranetor.sdk.prompting;

public class PromptingHTMLFeedback
{
	private String values;
	private String contextHandle;
	private String context;

	public String getValues() { return values; }

	public void setValues(String values) { this.values = values; }

	public String getContextHandle() { return contextHandle; }

	public void setContextHandle(String handle) { this.contextHandle = handle; }

	public String getContext() { return context; }

	public void setContext(String context) { this.context = context; }
}
