// Stand-in for the report engine SDK (not served by any registry): how a prompting engine presents its prompts.
package com.dranetor.sdk.prompting;

public interface IPromptingOption
{
	Object getRenderOption();
}
