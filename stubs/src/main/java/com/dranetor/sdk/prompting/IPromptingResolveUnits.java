// Stand-in for the report engine SDK (not served by any registry): the user's answers to the prompts.
package com.dranetor.sdk.prompting;

public interface IPromptingResolveUnits
{
}
