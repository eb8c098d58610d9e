// Stand-in for the report engine SDK (not served by any registry): the HTML form a prompting engine renders its prompts into.
package com.dranetor.sdk.prompting;

import com.dranetor.client.helper.LocaleID;

public class PromptingHTMLRenderOption
{
	private String formID;
	private String contextHandleID;
	private String valueID;
	private String contextID;
	private LocaleID localeID;
	private LocaleID pvl;
	private String resourceURL;
	private boolean writeFormTag;

	public String getFormID() { return formID; }

	public void setFormID(String formID) { this.formID = formID; }

	public String getContextHandleID() { return contextHandleID; }

	public void setContextHandleID(String id) { this.contextHandleID = id; }

	public String getValueID() { return valueID; }

	public void setValueID(String id) { this.valueID = id; }

	public String getContextID() { return contextID; }

	public void setContextID(String id) { this.contextID = id; }

	public LocaleID getLocaleID() { return localeID; }

	public void setLocaleID(LocaleID localeID) { this.localeID = localeID; }

	public LocaleID getPVL() { return pvl; }

	public void setPVL(LocaleID pvl) { this.pvl = pvl; }

	public String getResourceURL() { return resourceURL; }

	public void setResourceURL(String url) { this.resourceURL = url; }

	public boolean getWriteFormTag() { return writeFormTag; }

	public void setWriteFormTag(boolean write) { this.writeFormTag = write; }
}
