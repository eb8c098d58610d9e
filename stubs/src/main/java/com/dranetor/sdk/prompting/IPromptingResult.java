// Stand-in for the report engine SDK (not served by any registry): what a prompting step gave: status 1 a rendered prompt page, status 0 the resolved answers.
package com.dranetor.sdk.prompting;

public interface IPromptingResult
{
	int getStatus();

	IPromptingRenderResult getRenderResult();

	IPromptingResolveUnits getResolveUnits();
}
