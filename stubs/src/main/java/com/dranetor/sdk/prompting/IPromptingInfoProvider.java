// Stand-in for the report engine SDK (not served by any registry): where a prompting engine finds the lists of values of its prompts.
package com.dranetor.sdk.prompting;

public interface IPromptingInfoProvider
{
}
