// Stand-in for the report engine SDK (not served by any registry): how a prompting engine presents its prompts.
package com.dranetor.sdk.prompting;

public class PromptingOption implements IPromptingOption
{
	private Object renderOption;

	public Object getRenderOption()
	{
		return renderOption;
	}

	public void setRenderOption(Object renderOption)
	{
		this.renderOption = renderOption;
	}
}
