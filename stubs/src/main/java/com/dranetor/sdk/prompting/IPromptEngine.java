// Stand-in for the report engine SDK (not served by any registry): a prompting engine: renders the prompts of a report and takes the user's answers back.
package com.dranetor.sdk.prompting;

public interface IPromptEngine
{
	IPromptingResult startPrompting(IPromptingUnits units, IPromptingInfoProvider infoProvider, IPromptingOption option) throws PromptingException;

	IPromptingResult processPrompting(PromptingHTMLFeedback feedback) throws PromptingException;
}
