// Stand-in for the report engine SDK (not served by any registry): the prompts a prompting engine asks.
package com.dranetor.sdk.prompting;

public interface IPromptingUnits
{
}
